/*
 * Shows the FAQ web page for the saved user in a WebView and returns to the TOP screen through a
 * back button. initActivity wires the button to the shared listeners from VLViewActivity and loads
 * the page, and finishActivity detaches both views. While pressed, the button shows a darkened
 * copy of its image, and it shows the normal image again on release or cancel.
 */
package com.renralia.activity;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.util.ApiUtility;
import com.renralia.function.FuncSendError;
import com.renralia.g.define.define;
import com.renralia.g.ouji2.en.R;

import java.io.IOException;

/**
 * FAQ画面の基底クラス
 */
public abstract class VLViewFaqActivity extends VLViewActivity {

	/** ログ用viewName */
	private static final String VIEW_NAME = "FAQ画面";

	/** 戻るボタン */
	private ImageButton buttonReturn = null;

	/** FAQページ */
	private WebView faqWebView = null;

	@Override
	protected String getViewName() {
		return VIEW_NAME;
	}

	@Override
	protected void initActivity() {
		buttonReturn = findViewById(R.id.buttonReturnFaq);
		buttonReturn.setOnClickListener(getButtonOnClickListener());
		buttonReturn.setOnTouchListener(getButtonOnTouchListener());

		faqWebView = findViewById(R.id.faqWebView);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser app.
		faqWebView.setWebViewClient(new WebViewClient());
		// url_other_faq is a format string whose placeholder is filled with the stored user ID.
		faqWebView.loadUrl(String.format(define.url_other_faq, ApiPreferences.loadAplUid(getApplicationContext())));
	}

	@Override
	protected void finishActivity() {
		ApiUtility.cleanupView(buttonReturn);
		buttonReturn = null;
		ApiUtility.cleanupView(faqWebView);
		faqWebView = null;
	}

	@Override
	public void touchAction(View v, MotionEvent action) {
		if (v == buttonReturn) {
			if (action.getAction() == MotionEvent.ACTION_DOWN) {
				Bitmap normalBitmap = ApiBitmapByte.getBitmap(getApplicationContext(), R.drawable.button_back);
				buttonReturn.setImageBitmap(ApiCreateWiget.getOnButton(normalBitmap));
				// getOnButton draws into a new bitmap, so the decoded source can be recycled
				// straight away.
				ApiUtility.cleanupBitmap(normalBitmap);
			} else if (action.getAction() == MotionEvent.ACTION_UP || action.getAction() == MotionEvent.ACTION_CANCEL) {
				buttonReturn.setImageResource(R.drawable.button_back);
			}
		}
	}

	@Override
	public void clickAction(View v) {
		if (v.getId() == R.id.buttonReturnFaq) {
			// If the sound fails it is only logged, and the return to TOP still happens.
			try {
				ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_02);
			} catch (IOException e) {
				FuncSendError.writeLog(getApplicationContext(), e);
			}
			startActivity(ViewEnum.TOP.getIntent(getApplicationContext()));
			finish();
		}
	}
}
