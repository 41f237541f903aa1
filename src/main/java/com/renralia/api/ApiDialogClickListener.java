/*
 * Sends a dialog's positive and negative button presses to two subclass methods. When built with a
 * view, it keeps that view unclickable from construction until a button is pressed.
 */
package com.renralia.api;

import android.content.DialogInterface;
import android.view.View;

/**
 * ダイアログのボタン押下処理
 * View を指定した場合、ダイアログの回答までそのViewはクリックを受け付けない。
 */
public abstract class ApiDialogClickListener implements DialogInterface.OnClickListener {

	/** ダイアログを開いたView */
	private View view = null;

	public ApiDialogClickListener() {
	}

	public ApiDialogClickListener(View view) {
		this.view = view;
		view.setClickable(false);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (view != null) {
			// The view is re-enabled before dispatch, so it is clickable again whichever button is
			// pressed. Any other which value, such as a neutral button, is ignored.
			view.setClickable(true);
		}
		if (which == DialogInterface.BUTTON_POSITIVE) {
			clickPositive(dialog, which);
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			clickNegative(dialog, which);
		}
	}

	/** はい・OK 押下 */
	protected abstract void clickPositive(DialogInterface dialog, int which);

	/** いいえ 押下 */
	protected abstract void clickNegative(DialogInterface dialog, int which);
}
