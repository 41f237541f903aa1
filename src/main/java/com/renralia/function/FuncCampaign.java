/*
 * Keeps a process-wide flag saying whether the server status offers a campaign and shows or hides
 * the campaign button from it. It also plays enlarge and restore animations when the button is
 * touched. setProvide must run before createButton for the button to appear, and finish resets the
 * flag to false.
 */
package com.renralia.function;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.renralia.g.ouji2.en.R;

/**
 * キャンペーンボタン
 */
public class FuncCampaign {

	/** ステータスでキャンペーンが提供されているか */
	private static volatile boolean provide = false;

	/**
	 * キャンペーン提供有無を保持する
	 */
	public static void setProvide(Context context, boolean flag) {
		provide = flag;
	}

	/**
	 * キャンペーンボタンを生成する（提供時のみ表示）
	 */
	public static void createButton(Context context, ImageButton button, View.OnClickListener clickListener, View.OnTouchListener touchListener) {
		if (provide) {
			button.setOnClickListener(clickListener);
			button.setOnTouchListener(touchListener);
			button.setVisibility(View.VISIBLE);
		} else {
			// GONE also takes the button out of the layout, and no listeners are attached while it
			// is hidden.
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * キャンペーンボタン押下時の効果
	 */
	public static void touchAction(View v, MotionEvent action) {
		// Only DOWN and UP start an animation; other actions leave the view as it is.
		if (action.getAction() == MotionEvent.ACTION_DOWN) {
			v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.button_effect_start_large));
		} else if (action.getAction() == MotionEvent.ACTION_UP) {
			v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.button_effect_end_large));
		}
	}

	/**
	 * 保持内容を破棄する
	 */
	public static void finish() {
		provide = false;
	}
}
