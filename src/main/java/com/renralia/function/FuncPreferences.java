/*
 * Reads the time a popup banner was last shown. It is stored as a long in the shared settings file
 * that ApiPreferences also writes, and a time never saved reads as 0.
 */
package com.renralia.function;

import android.content.Context;

/**
 * 機能別の設定値
 */
public class FuncPreferences {

	/** 設定保存ファイル名（ApiPreferences と同じファイル） */
	private static final String PREFERENCE_NAME_SETTING = "SETTINGS_KOI-GAME";

	/** ポップアップバナー表示日時のkey */
	private static final String KEY_POPUP_BANNER_DISP_DATE = "KEY_POPUP_BANNER_DISP_DATE";

	/**
	 * ポップアップバナーを表示した日時を取得
	 *
	 * @return 表示日時（未保存の場合は0）
	 */
	public static long loadPopupbannerDispDate(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE).getLong(KEY_POPUP_BANNER_DISP_DATE, 0);
	}
}
