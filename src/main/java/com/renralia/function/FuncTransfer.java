/*
 * Reads the main and sub IDs that a data transfer came from. Both are strings under keys from
 * define, in the settings file that ApiPreferences uses, and a missing key gives an empty string
 * rather than null.
 */
package com.renralia.function;

import android.content.Context;

import com.renralia.g.define.define;

/**
 * データ移行ID
 */
public class FuncTransfer {

	/** 設定保存ファイル名（ApiPreferences と同じファイル） */
	private static final String PREFERENCE_NAME_SETTING = "SETTINGS_KOI-GAME";

	/**
	 * データ移行元のメインIDを取得
	 *
	 * @return メインID（無い場合は空文字）
	 */
	public static String loadTransferMainId(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE).getString(define.KEY_TRANSFER_MAIN_ID, "");
	}

	/**
	 * データ移行元のサブIDを取得
	 *
	 * @return サブID（無い場合は空文字）
	 */
	public static String loadTransferSubId(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE).getString(define.KEY_TRANSFER_SUB_ID, "");
	}
}
