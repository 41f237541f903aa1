package com.renralia.api;

import android.content.Context;

import com.renralia.g.define.define;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * シーズン別キャラクター情報取得API
 */
public class ApiDlGetListScenario {

	/*
	 *  シーズンのキャラクター情報を取得
	 *  @param context  アプリケーションコンテキスト
	 *  @param seasonId シーズンID
	 *  @param url 取得先URL
	 *  @return キャラクター情報（通信失敗時はnull）
	 *  @throws JSONException JSON生成失敗
	 */
	public static byte[] getCharacterSelectData(Context context, String seasonId, String url) throws JSONException {
		byte[] getdata = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(define.DLAPUID_PARAM, ApiPreferences.loadAplUid(context));
			jsonObj.put(define.CHARA_SELECT_SEASON_ID_PARAM, seasonId);
			getdata = ApiConnectMgr.httpPostData(url, true, define.RECONNECT_DLGET_LISTSCENARIO, jsonObj);
		} catch (IOException e) {
			// 通信失敗時はnullを返す
		}
		return getdata;
	}
}
