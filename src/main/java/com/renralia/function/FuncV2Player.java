/*
 * Tracks the switch to the v2 story player through one ApiPreferences flag: isProvide stays true
 * until switchPlayer saves it. dlUnSupport sets the update date to -1 so that earlier downloads
 * count as outdated.
 */
package com.renralia.function;

import android.app.Activity;
import android.content.Context;

import com.renralia.api.ApiPreferences;

/**
 * v2（Unity）ストーリープレイヤーへの切替
 */
public class FuncV2Player {

	/**
	 * 切替が必要か（この端末で未切替の間 true）
	 */
	public static boolean isProvide(Context context) {
		return !ApiPreferences.loadUnityActivateFlg(context);
	}

	/**
	 * 旧プレイヤー用にダウンロードしたデータを更新対象にする（次回TOPで再ダウンロード）
	 */
	public void dlUnSupport(Activity activity) {
		ApiPreferences.saveUpdateDate(activity, -1);
	}

	/**
	 * v2プレイヤーへの切替を保存する
	 */
	public void switchPlayer(Activity activity) {
		ApiPreferences.saveUnityActivateFlg(activity, true);
	}
}
