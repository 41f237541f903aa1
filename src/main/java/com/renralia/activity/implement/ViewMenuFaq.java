/*
 * FAQ screen whose behavior comes from its parent class. This subclass supplies the layout
 * resource and calls initActivity on create and finishActivity on destroy.
 */
package com.renralia.activity.implement;

import android.os.Bundle;

import com.renralia.activity.VLViewFaqActivity;
import com.renralia.g.ouji2.en.R;

/**
 * コントロータークラス(FAQ画面)
 */
public class ViewMenuFaq extends VLViewFaqActivity {

	@Override
	public void create(Bundle savedInstanceState) {

		/* Activity初期意処理 */
		initActivity();
	}

	@Override
	public void destroy() {
		/* 終了処理 */
		finishActivity();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_dl_menu_faq;
	}
}
