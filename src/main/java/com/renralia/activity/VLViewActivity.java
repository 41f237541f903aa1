/*
 * Base class for the non-Unity screens. It fixes the lifecycle order: the layout is set before
 * create, and destroy runs before the platform teardown. It also gives subclasses shared button
 * listeners, a loading indicator, guarded screen starts and the retry and error dialog handling. A
 * background thread blocks in waitDialog while a dialog is shown, and the dialog's click handlers
 * end that wait: clearing dialogWaitFlag means retry, and setting appliEndFlag through
 * finishByError means stop. Both flags are volatile because the UI thread writes them and that
 * background thread reads them.
 */
package com.renralia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.renralia.api.ApiTraceLog;
import com.renralia.g.define.define;

/**
 * 画面共通の基底クラス
 */
public abstract class VLViewActivity extends Activity {

	/** ダイアログ回答待ちの間隔(ms) */
	private static final long DIALOG_WAIT_INTERVAL = 50;

	/** アプリ（画面）終了フラグ（バックグラウンド処理と共有） */
	protected volatile boolean appliEndFlag = false;

	/** ダイアログ回答待ちフラグ（バックグラウンド処理と共有） */
	protected volatile boolean dialogWaitFlag = false;

	/** ローディングインジケータ */
	private ProgressDialog indicator = null;

	/** multiStartActivity で起動済みか */
	private boolean multiStartFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApiTraceLog.LogD(getApplicationContext(), getViewName() + " ：onCreate");
		// The layout is set before create, so subclasses can look up their views inside create.
		setContentView(getLayoutId());
		create(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared each time the screen returns to the foreground, so multiStartActivity accepts
		// one launch per visit.
		multiStartFlag = false;
	}

	@Override
	protected void onDestroy() {
		ApiTraceLog.LogD(getApplicationContext(), getViewName() + " ：onDestroy");
		destroy();
		super.onDestroy();
	}

	/** 画面生成処理 */
	public abstract void create(Bundle savedInstanceState);

	/** 画面終了処理 */
	public abstract void destroy();

	/** レイアウトID */
	protected abstract int getLayoutId();

	/** ログ用画面名 */
	protected abstract String getViewName();

	/** アクティビティー初期化 */
	protected abstract void initActivity();

	/** アクティビティー終了処理 */
	protected abstract void finishActivity();

	/**
	 * ボタンのタッチ時アクション（ボタンを持つ画面の基底クラスが宣言する）
	 */
	public void touchAction(View v, MotionEvent action) {
		// ボタンを持たない画面では何もしない
	}

	/**
	 * ボタンのクリック時アクション（ボタンを持つ画面の基底クラスが宣言する）
	 */
	public void clickAction(View v) {
		// ボタンを持たない画面では何もしない
	}

	/**
	 * ボタン押下時View切り替え用Listener（クリックはそのまま通す）
	 */
	protected View.OnTouchListener getButtonOnTouchListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchAction(v, event);
				// Returning false leaves the event unconsumed, so the click listener still fires
				// after touchAction has updated the button.
				return false;
			}
		};
	}

	/**
	 * ボタンクリック時アクション処理用Listener
	 */
	protected View.OnClickListener getButtonOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickAction(v);
			}
		};
	}

	/**
	 * ダイアログの回答を待つ（バックグラウンドスレッドから呼ぶ）
	 *
	 * @return true:処理を続ける false:画面終了
	 */
	protected boolean waitDialog() {
		// Polls every 50 ms and must not be called on the UI thread, because the dialog click that
		// ends the wait is delivered there. Example: pressing yes clears dialogWaitFlag, the loop
		// exits with appliEndFlag false, and the method returns true. Pressing no sets
		// appliEndFlag, so it returns false. An interrupt or a destroyed screen also gives false.
		dialogWaitFlag = true;
		while (dialogWaitFlag && !appliEndFlag && !isDestroyed()) {
			try {
				Thread.sleep(DIALOG_WAIT_INTERVAL);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return !appliEndFlag && !isDestroyed();
	}

	/**
	 * ローディングインジケータを表示する
	 */
	protected void setIndicator() {
		// Only one indicator exists at a time, so a call while one is shown does nothing.
		// removeIndicator clears the field, so the next call shows a new one.
		if (indicator == null) {
			indicator = new ProgressDialog(this);
			indicator.setMessage(define.NOW_LOADING);
			indicator.setCancelable(false);
			indicator.show();
		}
	}

	/**
	 * ローディングインジケータを消す
	 */
	protected void removeIndicator() {
		if (indicator != null) {
			indicator.dismiss();
			indicator = null;
		}
	}

	/**
	 * エラーによる画面終了
	 */
	protected void finishByError() {
		// Set first so that a background thread waiting in waitDialog sees the end and returns
		// false.
		appliEndFlag = true;
		removeIndicator();
		finish();
	}

	/**
	 * この画面と起動中のUNITY画面を終了する
	 */
	protected void finishIncludeUnity() {
		// VLViewUnityActivity.onResume reads this static flag, so the Unity screen closes when it
		// comes back to the front after this screen finishes.
		VLViewUnityActivity.finishFlag = true;
		finish();
	}

	/**
	 * 画面起動（この画面に戻るまでの重複起動は無視）
	 */
	protected void multiStartActivity(Intent intent) {
		if (!multiStartFlag) {
			multiStartFlag = true;
			startActivity(intent);
		}
	}

	/**
	 * エラーダイアログ：アプリ終了
	 */
	public void appliEndAction(DialogInterface dialog, int which) {
		finishByError();
		dialog.dismiss();
	}

	/**
	 * リトライダイアログ：はい=再試行 いいえ=終了
	 */
	public void appliRetryAction(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			dialogWaitFlag = false;
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			finishByError();
		}
		dialog.dismiss();
	}

	/**
	 * リトライダイアログのリスナー
	 */
	public class AppliRetryDialogOnClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			appliRetryAction(dialog, which);
		}
	}

	/**
	 * エラーダイアログのリスナー
	 */
	public class AppliErrorDialogOnClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			appliEndAction(dialog, which);
		}
	}
}
