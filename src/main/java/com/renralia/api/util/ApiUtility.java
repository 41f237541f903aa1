/*
 * Static helpers for reading the app version name, detaching images and listeners from views,
 * recycling bitmaps and reading query parameters from a URL string.
 */
package com.renralia.api.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 共通処理
 */
public class ApiUtility {

	/**
	 * アプリのバージョン名を取得する
	 *
	 * @param context アプリケーションコンテキスト
	 * @return versionName（取得できない場合は空文字）
	 */
	public static String getApplicationVersion(Context context) {
		try {
			// A missing package gives an empty string instead of an exception.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Viewの画像とリスナーを解放する（View自体は引き続き使える）
	 */
	public static void cleanupView(View view) {
		if (view == null) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		view.setOnClickListener(null);
		view.setOnTouchListener(null);
	}

	/**
	 * Viewの配列をまとめて解放する
	 */
	public static void cleanupView(View[] views) {
		if (views == null) {
			return;
		}
		for (View view : views) {
			cleanupView(view);
		}
	}

	/**
	 * Bitmapを解放する
	 */
	public static void cleanupBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			// The isRecycled check makes repeated calls on the same bitmap harmless.
			bitmap.recycle();
		}
	}

	/**
	 * URLのパラメータ値を取得する
	 *
	 * @param url URL
	 * @param key パラメータ名
	 * @return 値（無い場合は空文字）
	 */
	public static String getParameterValue(String url, String key) {
		String value = splitParameter(url).get(key);
		return value == null ? "" : value;
	}

	/**
	 * URLのクエリをパラメータ名と値に分割する
	 *
	 * @param url URL
	 * @return パラメータ名→値
	 */
	public static Map<String, String> splitParameter(String url) {
		Map<String, String> paramMap = new LinkedHashMap<String, String>();
		// Only the text after the first '?' is parsed, and values are kept as written, without
		// percent decoding.
		int start = url.indexOf('?');
		if (start < 0) {
			return paramMap;
		}
		for (String param : url.substring(start + 1).split("&")) {
			int separator = param.indexOf('=');
			// Example: "p?a=1&b&=c&a=2" gives a→"2", b→"" and "=c"→"". A later duplicate key
			// overwrites the value but keeps its first position in the LinkedHashMap.
			if (separator > 0) {
				paramMap.put(param.substring(0, separator), param.substring(separator + 1));
			} else if (param.length() > 0) {
				paramMap.put(param, "");
			}
		}
		return paramMap;
	}
}
