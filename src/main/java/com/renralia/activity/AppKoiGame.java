/*
 * Sets the app-wide values in define once at process start, before any screen is created. It loads
 * text through define.init, then picks the user-ID preference key for this build type, then builds
 * the server base URL and each API URL from it. Screens and API helpers read these static fields
 * instead of building URLs themselves. The nested listener passes a confirmed web-site dialog back
 * to the TOP screen that owns the clicked view.
 */
package com.renralia.activity;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;

import com.renralia.api.ApiDialogClickListener;
import com.renralia.g.define.define;
import com.renralia.g.ouji2.en.R;

/**
 * アプリケーション（起動時に定数を設定する）
 */
public class AppKoiGame extends Application {

	/** サブドメイン */
	private static final String CONTENTS_SUB_DOMAIN = "ouji2.en";

	@Override
	public void onCreate() {
		super.onCreate();
		// 文言
		define.init(this);

		// APK_CONSTRUCT_TYPE indexes both PREF_USERID_LIST and URL_DOMAIN_LIST, so both arrays
		// need an entry for the current build type.
		int type = define.APK_CONSTRUCT_TYPE;
		define.PREF_USERID = define.PREF_USERID_LIST[type];

		// ドメイン
		define.CONTENTS_SUB_DOMAIN = CONTENTS_SUB_DOMAIN;
		define.CONTENTS_DOMAIN = getString(R.string.contents_domain);
		// The list entry is a format string that takes the sub domain and then the domain, and
		// URL_DOMAIN_DIR is appended after formatting. Every url_ field below is URL_DOMAIN plus a
		// fixed path, so this line has to run first.
		define.URL_DOMAIN = String.format(define.URL_DOMAIN_LIST[type], define.CONTENTS_SUB_DOMAIN, define.CONTENTS_DOMAIN) + define.URL_DOMAIN_DIR;

		// URL
		define.url_get_userId = define.URL_DOMAIN + define.URL_GET_USER_ID;
		define.url_get_status = define.URL_DOMAIN + define.URL_GET_STATUS;
		define.url_download_list = define.URL_DOMAIN + define.URL_DOWNLOAD_LIST;
		define.url_appli_check_status = define.URL_DOMAIN + define.URL_APPLI_CHECK_STATUS;
		define.url_policy_check_agreement = define.URL_DOMAIN + define.URL_POLICY_CHECK_AGREEMENT;
		define.url_policy_reg_agreement = define.URL_DOMAIN + define.URL_POLICY_REG_AGREEMENT;
		define.url_news = define.URL_DOMAIN + define.URL_NEWS;
		define.url_campaign = define.URL_DOMAIN + define.URL_CAMPAIGN;
		define.url_appli_name_link = define.URL_DOMAIN + define.URL_APPLI_LINK;
		define.url_other_faq = define.URL_DOMAIN + define.URL_OTHER_FAQ;
		define.url_charactor_album = define.URL_DOMAIN + define.URL_ALBUM_CHARA_SELECT;
		define.url_charactor_select = define.URL_DOMAIN + define.URL_GET_STORY_SELECT;
	}

	/**
	 * Webサイト接続確認ダイアログのリスナー（「はい」で v を持つTOP画面が接続する）
	 */
	public static class WebSiteOnClickListener extends ApiDialogClickListener {

		/** 接続アクション種別 */
		private final int type;

		/** ダイアログを開いたView */
		private final View view;

		/**
		 * The superclass makes v unclickable until the dialog is answered. v must belong to a
		 * VLViewTOPActivity, because clickPositive casts its context to that type.
		 */
		public WebSiteOnClickListener(int type, View v) {
			super(v);
			this.type = type;
			this.view = v;
		}

		@Override
		protected void clickPositive(DialogInterface dialog, int which) {
			((VLViewTOPActivity) view.getContext()).webConnectDialogAction(type);
		}

		@Override
		protected void clickNegative(DialogInterface dialog, int which) {
			// 何もしない
		}
	}
}
