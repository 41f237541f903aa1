/*
 * Pairs each message name with a string resource ID from this build's R class, fixed at
 * construction. getId returns that ID, so the text can be resolved from resources in the device's
 * current locale. A new message needs both a constant here and the matching string resource.
 */
package com.renralia.g.define;

import com.renralia.g.ouji2.en.R;

/**
 * define の同名フィールドへ設定する文言リソース（define.init で使用）
 */
public enum MessageId {
	COMMON_OK(R.string.common_ok),
	COMMON_YES(R.string.common_yes),
	COMMON_NO(R.string.common_no),
	CONNECT_RETRY(R.string.connect_retry),
	CONNECT_ERROR(R.string.connect_error),
	APPLI_ERROR(R.string.appli_error),
	DATA_ERROR(R.string.data_error),
	EXPRESSION_WEBSITE_MSG(R.string.expression_website_msg),
	EXPRESSION_APPLI_MSG(R.string.expression_appli_msg),
	EXPRESSION_STORE_MSG(R.string.expression_store_msg),
	FORCEUPDATE_MSG(R.string.forceupdate_msg),
	MAILER_ACTIVATE_MSG(R.string.mailer_activate_msg),
	MAIL_SUBJECT(R.string.mail_subject),
	INCORRECT_MAIL_MSG(R.string.incorrect_mail_msg),
	NOW_LOADING(R.string.now_loading);

	/** 文言リソースID */
	private final int id;

	MessageId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
