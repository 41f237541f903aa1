/*
 * Base class for the TOP screen, which hosts WebViews. It gives subclasses a JavaScript-enabled
 * WebView and helpers that check a loaded URL for a sound effect, an app-launch link, a
 * full-screen link, or whether it lies under the game's server base. Its dialog listener sends a
 * confirmed web-site connection to webConnectDialogAction with the chosen type.
 */
package com.renralia.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.renralia.api.ApiDialogClickListener;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.util.ApiUtility;
import com.renralia.function.FuncSendError;
import com.renralia.g.define.define;

import java.io.IOException;

/**
 * TOP画面の基底クラス
 */
public abstract class VLViewTOPActivity extends VLViewActivity {

	@Override
	public abstract void touchAction(View v, MotionEvent action);

	@Override
	public abstract void clickAction(View v);

	/**
	 * Webサイト接続確認ダイアログで「はい」が押された時の処理
	 *
	 * @param type 接続アクション種別
	 */
	public abstract void webConnectDialogAction(int type);

	/**
	 * レイアウトのWebViewを取得し、JavaScriptを有効にする
	 *
	 * @param id WebViewのID
	 * @return WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected WebView createDefaultSettingWebView(int id) {
		WebView webView = findViewById(id);
		webView.getSettings().setJavaScriptEnabled(true);
		return webView;
	}

	/**
	 * URLに指定された効果音を再生する
	 *
	 * @param url URL
	 */
	protected void startSE(String url) {
		// A missing key yields an empty string, so a URL without the sound parameter plays
		// nothing.
		String seId = ApiUtility.getParameterValue(url, define.WEB_BUTTON_SE_KEY);
		if (seId.length() > 0) {
			try {
				ApiMediaMgr.startSoundEffect(getApplicationContext(), seId);
			} catch (IOException e) {
				FuncSendError.writeLog(getApplicationContext(), e);
			}
		}
	}

	/**
	 * アプリ起動判定リンクか
	 */
	protected boolean checkAppliNameLink(String url) {
		return ApiUtility.getParameterValue(url, define.APPLI_NAME).length() > 0;
	}

	/**
	 * 全画面表示リンクか
	 */
	protected boolean checkFullViewLink(String url) {
		// This is a plain substring test, so the marker counts wherever it appears in the path or
		// the query.
		return url.contains(define.FULL_VIEW_ON);
	}

	/**
	 * ゲームのサイト内のページか
	 *
	 * @return true:アプリ内で表示 false:外部サイト
	 */
	protected boolean checkOutsideLink(String url) {
		// True when the URL begins with define.URL_DOMAIN, the server base built when the app
		// starts.
		return url.startsWith(define.URL_DOMAIN);
	}

	/**
	 * Webサイト接続確認ダイアログのリスナー
	 */
	public class WebSiteOnClickListener extends ApiDialogClickListener {

		/** 接続アクション種別 */
		private final int type;

		public WebSiteOnClickListener(int type) {
			// Uses the superclass constructor without a view, so no view is disabled while this
			// dialog is open.
			this.type = type;
		}

		@Override
		protected void clickPositive(DialogInterface dialog, int which) {
			webConnectDialogAction(type);
		}

		@Override
		protected void clickNegative(DialogInterface dialog, int which) {
			// 何もしない
		}
	}
}
