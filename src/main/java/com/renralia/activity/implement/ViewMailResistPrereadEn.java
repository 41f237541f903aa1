/*
 * Mail-address registration screen shown before the story is read. It restores the saved address
 * and two opt-in flags, and lets the user toggle those flags. The user can then save the flags and
 * move to the Unity screen, skip registration, or open the privacy policy. initActivity, called
 * from create, starts the BGM, reads the scenario and story type IDs from the launching intent,
 * and then binds the views and listeners. clickAction passes clicks to moveNextActivity, which
 * forwards those two IDs to the next screen. The flags and the address field are static, so every
 * instance shares them.
 */
package com.renralia.activity.implement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;

import com.renralia.activity.VLViewMailRegisterActivity;
import com.renralia.activity.ViewEnum;
import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateDialog;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlGetStatus;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.util.ApiUtility;
import com.renralia.function.FuncSendError;
import com.renralia.g.define.define;
import com.renralia.g.ouji2.en.R;

import java.io.IOException;

import org.json.JSONException;

/**
 * コントロータークラス(メールアドレス入力画面)
 */
public class ViewMailResistPrereadEn extends VLViewMailRegisterActivity {

	/** ログ用viewName */
	private static final String VIEW_NAME = "メールアドレス入力画面(ストーリー読む前)";

	/**
	 * Pending opt-in choices for the mail magazine and character mail. initScreenDrawable loads
	 * them from preferences and the checkbox listener flips them. They are written back only when
	 * mailRegist accepts the address.
	 */
	private static boolean tempMailMagagineFlag = true;
	private static boolean tempCharaMailFlag = true;
	/**
	 * Static so that mailRegist and moveNextActivity read the same field that initScreenDrawable
	 * sets. finishActivity resets it to null.
	 */
	private static EditText mailAddressEditText = null;

	/* チェックボタンリスナー */
	private static View.OnClickListener checkBoxButtonOnClickListener = new View.OnClickListener() {
		// Both checkboxes share this listener. It picks the flag by view ID, inverts it and
		// redraws that box, so clicking a checked box shows the empty-box image.
		@Override
		public void onClick(View v) {

			/** メルマガ配信可否フラグ */
			if (v.getId() == R.id.mailMagagineCheckBox) {
				tempMailMagagineFlag = tempMailMagagineFlag ? false : true;
				setCheckBoxCheckedImage(v, tempMailMagagineFlag);
			}
			/** キャラメール配信可否フラグ */
			else if (v.getId() == R.id.charaMailCheckBox) {
				tempCharaMailFlag = tempCharaMailFlag ? false : true;
				setCheckBoxCheckedImage(v, tempCharaMailFlag);
			}
		}
	};

	/* 全ボタン */
	private View.OnTouchListener buttonOnTouchListener = null;
	/**
	 * Obtained from the parent class in initSetting. They must be set before initScreenDrawable
	 * attaches them to the three buttons.
	 */
	private View.OnClickListener buttonOnClickListener = null;

	/* ボタン対象 */
	private ImageButton buttonSendMail = null;
	private ImageButton mailManagineCheckBox = null;
	private ImageButton charaMailCheckBox = null;
	private ImageButton buttonPrivacy = null;
	private ImageButton buttonSkip = null;

	/* 各種初期化 */
	private final ImageButton[] imageButton = { buttonSendMail, buttonPrivacy, buttonSkip };
	/**
	 * Indexed in parallel with imageButton: 0 is send, 1 is privacy and 2 is skip. touchAction
	 * loads buttonDrawableId[i] for the view at imageButton[i], so both arrays must keep this
	 * order. imageButton holds three nulls until initScreenDrawable fills it.
	 */
	private final int[] buttonDrawableId = {

			/* 送信ボタン */
			R.drawable.button_mailsend,

			/* プライバシーポリシー */
			R.drawable.button_privacy,

			/* ボタン・スキップ */
			R.drawable.button_skip };

	/** 現在のシナリオID */
	private int nowScenarioId = 0;

	/** 現在のGストーリー種別ID */
	private int nowSelectGStoryTypeId = 1;

	/**
	 * All setup is delegated to initActivity.
	 */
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

	/**
	 * Finds the touched view's index among the registered buttons. On press it shows a
	 * pressed-look bitmap built from that button's drawable and plays the start animation; on
	 * release it restores the plain drawable and plays the end animation. Unregistered views,
	 * views with a null drawable, and other actions such as move change nothing.
	 */
	@Override
	public void touchAction(View v, MotionEvent action) {

		/* 各種ボタン処理 */
		for (int i = 0, length = imageButton.length; i < length; ++i) {

			if (v == imageButton[i] && ((ImageButton) v).getDrawable() != null) {

				if (action.getAction() == MotionEvent.ACTION_DOWN) {

					/** ボタンを押下時のシャドウを作成 */
					Bitmap onBitmap = ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(getApplicationContext(), buttonDrawableId[i]));
					((ImageButton) v).setImageBitmap(onBitmap);
					Animation btn_effect_start = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_effect_start_large);
					v.startAnimation(btn_effect_start);

				} else if (action.getAction() == MotionEvent.ACTION_UP) {

					/** ボタンを元の状態へ復帰 */
					Bitmap normalBitmap = ApiBitmapByte.getBitmap(getApplicationContext(), buttonDrawableId[i]);
					((ImageButton) v).setImageBitmap(normalBitmap);
					Animation btn_effect_end = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_effect_end_large);
					v.startAnimation(btn_effect_end);

				}
			}
		}
	}

	/* クリック半時処理 Interface:VLViewActivity */
	@Override
	public void clickAction(View v) {
		// A JSONException is only printed to the stack trace and is not sent through
		// FuncSendError.
		try {
			moveNextActivity(v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getViewName() {
		return VIEW_NAME;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_dl_sign_up_mail_preread_en;
	}

	/**
	 * A BGM IOException is logged and setup continues. initSetting must run first because
	 * initScreenDrawable binds the listeners it fetches.
	 */
	@Override
	protected void initActivity() {

		/* BGM再生 */
		try {
			ApiMediaMgr.startMenuModeBGM(getApplicationContext(), define.BGM_01);
		} catch (IOException e) {
			FuncSendError.writeLog(getApplicationContext(), e);
		}

		/* 初期設定 */
		initSetting();

		/* 画面領域について、配置を正しい位置にする */
		initScreenDrawable();

	}

	/**
	 * Drops the view references this screen holds, including the static address field, and both
	 * listeners, then requests garbage collection. The static flags keep their values.
	 */
	@Override
	protected void finishActivity() {
		/* チェックボタンメモリ破棄 */
		ApiUtility.cleanupView(mailManagineCheckBox);
		mailManagineCheckBox = null;
		ApiUtility.cleanupView(charaMailCheckBox);
		charaMailCheckBox = null;
		mailAddressEditText = null;

		/* 各種ボタンメモリ破棄 */
		ApiUtility.cleanupView(buttonPrivacy);
		buttonPrivacy = null;
		ApiUtility.cleanupView(buttonSendMail);
		buttonSendMail = null;
		ApiUtility.cleanupView(buttonSkip);
		buttonSkip = null;

		buttonOnTouchListener = null;
		buttonOnClickListener = null;

		System.gc();
	}

	/**
	 * 次画面へ推移するメソッド
	 *
	 * @param v
	 * @throws JSONException
	 */
	@SuppressWarnings("static-access")
	protected void moveNextActivity(View v) throws JSONException {

		/* button押下時のSE再生 */
		try {
			// The click sound plays for every routed click, before the view ID is checked.
			ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_01);
		} catch (IOException e1) {
			FuncSendError.writeLog(getApplicationContext(), e1);
		}

		/** 次へ進むIntent */
		Intent intent = null;

		// Each branch that leaves the screen fills intent. The non-clickable and wrong-address
		// paths return early, so the screen stays open.
		switch (v.getId()) {

		/* メールアドレス登録 */
		case R.id.mailRegist:

			/* ボタン連打防止 */
			if (v.isClickable()) {

				/* noop */
			} else {

				/* 何もせず処理抜け */
				return;
			}

			// Needs initScreenDrawable to have set the static field and finishActivity not to have
			// cleared it yet.
			String mailAddress = mailAddressEditText.getText().toString();

			// mailRegist both validates the address and, on success, saves it together with the
			// two flags.
			if (mailRegist(mailAddress)) {

				// The status fetch runs on a background thread while this screen already starts
				// the next one and finishes.
				new AsyncConnectTop().execute();

				/* UnityActivityへ遷移 */
				intent = ViewEnum.UNITY.getIntent(getApplicationContext());
				intent.putExtra(define.PUT_EXTRA_GSTORY_TYPE_ID, getNowGStoryTypeId());
				intent.putExtra(define.PUT_EXTRA_SCENARIO_ID, getNowScenarioId());

				/* 音楽再生止 */
				ApiMediaMgr.stopMenuModeBGM();

			} else {

				/* アラートダイアログ表示 */
				ShowWrongMailDialogOnClickListener listener = new ShowWrongMailDialogOnClickListener(v);
				// The dialog keeps the user on this screen; the listener receives the clicked
				// button.
				ApiCreateDialog.showOneButtonDialog(this, define.INCORRECT_MAIL_MSG, define.COMMON_OK, listener);

				return;
			}
			break;

		/* 登録しない */
		case R.id.notMailRegist:

			/* UnityActivityへ遷移 */
			intent = ViewEnum.UNITY.getIntent(getApplicationContext());
			intent.putExtra(define.PUT_EXTRA_GSTORY_TYPE_ID, getNowGStoryTypeId());
			intent.putExtra(define.PUT_EXTRA_SCENARIO_ID, getNowScenarioId());

			/* 音楽再生止 */
			ApiMediaMgr.stopMenuModeBGM();
			break;

		/* プライバシーポリシー */
		case R.id.privacyPolicy:

			/* 個人情報画面へ遷移 */
			intent = ViewEnum.PERSONAL_INFO.getIntent(getApplicationContext());
			intent.putExtra(define.PUT_EXTRA_GSTORY_TYPE_ID, getNowGStoryTypeId());
			intent.putExtra(define.PUT_EXTRA_SCENARIO_ID, getNowScenarioId());
			// Tells the privacy screen which screen to return to.
			intent.putExtra(define.PUT_EXTRA_PERSONAL_INFO_BACK, define.BACK_MAIL_PREREAD);
			break;

		default:
			break;

		}

		/* 別画面遷移 */
		startActivity(intent);
		// Runs after startActivity, so this screen leaves the back stack once the next one is
		// launched.
		finish();
	}

	/**
	 * 初期設定
	 */
	protected void initSetting() {

		buttonOnTouchListener = getButtonOnTouchListener();
		buttonOnClickListener = getButtonOnClickListener();

		/** インテントデータ取得 */
		Bundle bundle = getIntent().getExtras();

		// Without extras the IDs keep their defaults, scenario 0 and story type 1. If extras exist
		// but a key is missing, getInt yields 0.
		if (bundle != null) {
			setNowScenarioId(bundle.getInt(define.PUT_EXTRA_SCENARIO_ID));
			setNowGStoryTypeId(bundle.getInt(define.PUT_EXTRA_GSTORY_TYPE_ID));
		}
	}

	/**
	 * 各領域についてレイアウトを再設定
	 */
	protected void initScreenDrawable() {

		/** キャラクターメール受信可否 */
		charaMailCheckBox = findViewById(R.id.charaMailCheckBox);
		// The stored preference overrides any value a previous instance left in the static flag,
		// so the image matches what is saved.
		tempCharaMailFlag = ApiPreferences.loadCharaMailFlag(getApplicationContext());
		setCheckBoxCheckedImage(charaMailCheckBox, tempCharaMailFlag);
		charaMailCheckBox.setOnClickListener(checkBoxButtonOnClickListener);

		/** メルマガ受信可否 */
		mailManagineCheckBox = findViewById(R.id.mailMagagineCheckBox);
		tempMailMagagineFlag = ApiPreferences.loadMailMagagineFlag(getApplicationContext());
		setCheckBoxCheckedImage(mailManagineCheckBox, tempMailMagagineFlag);
		mailManagineCheckBox.setOnClickListener(checkBoxButtonOnClickListener);

		/** アドレス */
		mailAddressEditText = findViewById(R.id.mailAddressEditText);
		mailAddressEditText.setText(ApiPreferences.loadMailAddress(getApplicationContext()));

		/** プライバシーポリシー */
		buttonPrivacy = findViewById(R.id.privacyPolicy);
		buttonPrivacy.setOnClickListener(buttonOnClickListener);
		buttonPrivacy.setOnTouchListener(buttonOnTouchListener);

		/** メール送信 **/
		buttonSendMail = findViewById(R.id.mailRegist);
		buttonSendMail.setOnClickListener(buttonOnClickListener);
		buttonSendMail.setOnTouchListener(buttonOnTouchListener);

		/** スキップ */
		buttonSkip = findViewById(R.id.notMailRegist);
		buttonSkip.setOnClickListener(buttonOnClickListener);
		buttonSkip.setOnTouchListener(buttonOnTouchListener);

		/* タッチ処理の対象ボタンを登録 */
		imageButton[0] = buttonSendMail;
		imageButton[1] = buttonPrivacy;
		imageButton[2] = buttonSkip;

	}

	/**
	 * チェックボタン設定
	 */
	private static void setCheckBoxCheckedImage(View v, boolean flag) {

		// Null views are ignored. A true flag shows the check image and false shows the empty box.
		if (v != null) {

			/* チェックON */
			if (flag) {
				((ImageButton) v).setImageResource(R.drawable.button_check);
			} else {
				/* チェックOFF */
				((ImageButton) v).setImageResource(R.drawable.button_box);
			}
		}
	}

	/**
	 * 現在のシナリオIDをセットするメソッド
	 *
	 * @param pScenarioId
	 */
	protected void setNowScenarioId(int pScenarioId) {
		this.nowScenarioId = pScenarioId;
	}

	/**
	 * 現在のシナリオIDを取得するメソッド
	 *
	 * @return
	 */
	protected int getNowScenarioId() {
		return this.nowScenarioId;
	}

	/**
	 * 現在のGストーリー種別IDをセットするメソッド
	 *
	 * @param pSelectGStoryTypeId
	 */
	protected void setNowGStoryTypeId(int pSelectGStoryTypeId) {
		this.nowSelectGStoryTypeId = pSelectGStoryTypeId;
	}

	/**
	 * 現在のGストーリー種別IDを取得するメソッド
	 *
	 * @return
	 */
	protected int getNowGStoryTypeId() {
		return this.nowSelectGStoryTypeId;
	}

	/**
	 * メールアドレス入力チェック
	 *
	 * @param mailAddress
	 */
	private boolean mailRegist(String mailAddress) {

		// Returns false and only tints the field when the check fails, saving nothing. On success
		// it saves both flags and the address and marks the address as registered.
		boolean flag = true;
		byte bytes[] = mailAddress.getBytes();

		/*********************************
		 * 入力文字チェック
		 *********************************/
		if (bytes.length != mailAddress.length()) {
			/* 半角のみでなかった場合、背景色を変えるく */
			mailAddressEditText.setBackgroundColor(getResources().getColor(R.color.input_error_color));
			/* 入力文字エラー時 */
			flag = false;

		} else {

			/* 設定をローカルに保存 */
			ApiPreferences.saveMailMagagineFlag(getApplicationContext(), tempMailMagagineFlag);
			ApiPreferences.saveCharaMailFlag(getApplicationContext(), tempCharaMailFlag);
			ApiPreferences.saveMailAddress(getApplicationContext(), mailAddress);

			/* メールアドレス登録済みへ変更 */
			ApiPreferences.saveInitMailAddressFlag(getApplicationContext(), true);
		}

		return flag;
	}

	/**
	 * The only work is ApiDlGetStatus.getStatus; the pre and post steps write trace logs. As an
	 * inner class it keeps a reference to the activity while it runs.
	 */
	protected class AsyncConnectTop extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onPreExecute：START");
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onPreExecute：END");
		}

		@Override
		protected Void doInBackground(Void... value) {
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：doInBackground：START");

			/** 状態取得 */
			getTopConnectData();

			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：doInBackground：END");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onPostExecute：START");
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onPostExecute：END");
		}

		/**
		 * 状態取得
		 */
		protected void getTopConnectData() {

			ApiTraceLog.LogD(getApplicationContext(), "getTopConnectData：START");

			try {

				// A JSONException is written through FuncSendError, and the task still ends
				// normally.
				ApiDlGetStatus.getStatus(getApplicationContext());

			} catch (JSONException e) {
				/* 原因不明エラー */
				FuncSendError.writeLog(getApplicationContext(), e);
			}

			ApiTraceLog.LogD(getApplicationContext(), "getTopConnectData：END");
		}

	}
}
