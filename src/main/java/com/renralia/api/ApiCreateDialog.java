/*
 * Shows alert dialogs that the back key or an outside touch cannot close, so closing them goes
 * through a button and the listener passed in.
 */
package com.renralia.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * ダイアログ表示（キャンセル不可）
 */
public class ApiCreateDialog {

	/**
	 * ボタン1つのダイアログ
	 */
	public static void showOneButtonDialog(Activity activity, String msg, String ok, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage(msg)
				.setPositiveButton(ok, listener)
				.setCancelable(false)
				.show();
	}

	/**
	 * ボタン2つ（はい・いいえ）のダイアログ
	 */
	public static void showTwoButtonDialog(Activity activity, String msg, String yes, String no, DialogInterface.OnClickListener listener) {
		// Both buttons share one listener, which tells them apart by which, BUTTON_POSITIVE or
		// BUTTON_NEGATIVE.
		new AlertDialog.Builder(activity)
				.setMessage(msg)
				.setPositiveButton(yes, listener)
				.setNegativeButton(no, listener)
				.setCancelable(false)
				.show();
	}
}
