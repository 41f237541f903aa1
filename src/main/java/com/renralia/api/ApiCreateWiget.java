/*
 * Builds a darkened pressed-state copy of a button image and turns a UTF-8 response body into a
 * JSONObject.
 */
package com.renralia.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 画面部品・受信データの生成
 */
public class ApiCreateWiget {

	/** 押下時の明るさ */
	private static final int PRESSED_COLOR = 0xFF999999;

	/**
	 * 押下時のボタン画像（暗くした複製）を作成する
	 *
	 * @param bitmap 元画像（解放は呼び出し側）
	 * @return 押下時画像
	 */
	public static Bitmap getOnButton(Bitmap bitmap) {
		Bitmap onBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(onBitmap);
		Paint paint = new Paint();
		// LightingColorFilter multiplies each color channel by 0x99/0xFF and adds nothing, so a
		// channel of 200 becomes 200*153/255 = 120. Alpha is left as it is.
		paint.setColorFilter(new LightingColorFilter(PRESSED_COLOR, 0));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return onBitmap;
	}

	/**
	 * 受信データ(UTF-8)をJSONに変換する
	 *
	 * @param data 受信データ
	 * @return JSON（データが空の場合はnull）
	 * @throws UnsupportedEncodingException 文字コード変換失敗
	 * @throws JSONException JSON解析失敗
	 */
	public static JSONObject returnEncodingCode(byte[] data) throws UnsupportedEncodingException, JSONException {
		// A null or empty body gives null instead of a parse error, so callers must check for
		// null.
		if (data == null || data.length == 0) {
			return null;
		}
		return new JSONObject(new String(data, "UTF-8"));
	}
}
