/*
 * Base class for the mail address registration screen. Subclasses must supply their own button
 * handling, and the nested listener closes the wrong-address dialog while the user stays on this
 * screen.
 */
package com.renralia.activity;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import com.renralia.api.ApiDialogClickListener;

/**
 * メールアドレス登録画面の基底クラス
 */
public abstract class VLViewMailRegisterActivity extends VLViewActivity {

	@Override
	public abstract void touchAction(View v, MotionEvent action);

	@Override
	public abstract void clickAction(View v);

	/**
	 * メールアドレス入力誤りダイアログのリスナー（OKで閉じ、この画面に留まる）
	 */
	protected class ShowWrongMailDialogOnClickListener extends ApiDialogClickListener {

		public ShowWrongMailDialogOnClickListener(View view) {
			// The superclass keeps view unclickable until OK is pressed.
			super(view);
		}

		@Override
		protected void clickPositive(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

		@Override
		protected void clickNegative(DialogInterface dialog, int which) {
			// ボタン1つのダイアログのため押されない
		}
	}
}
