/*
 * Runs the mail-registration screen shown before a story is read. It receives a scenario id and a
 * story type id and offers privacy, send and skip buttons plus a mail-magazine check box,
 * forwarding the two ids to the next screen. Every routed click plays a sound; privacy then opens
 * the personal-info screen, skip launches the Unity screen with BGM stopped, and send asks through
 * a yes/no dialog. Only the yes answer opens the device mail app, saving the magazine choice on
 * the way. initSetting must run before initScreenDrawable so the listeners exist when attached.
 */
package com.renralia.activity.implement;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.renralia.activity.VLViewMailRegisterActivity;
import com.renralia.activity.ViewEnum;
import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateDialog;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDialogClickListener;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.util.ApiUtility;
import com.renralia.function.FuncSendError;
import com.renralia.g.define.define;
import com.renralia.g.ouji2.en.R;

import java.io.IOException;

public class ViewMailResistPreread extends VLViewMailRegisterActivity {
	private static final String VIEW_NAME = "メールアドレス入力画面(ストーリー読む前)";
	
	private View.OnTouchListener buttonOnTouchListener = null;
	private View.OnClickListener buttonOnClickListener = null;
	private ImageButton buttonSendMail = null;
	private CheckBox mailManagineCheckBox = null;
	private ImageButton buttonPrivacy = null;
	private ImageButton buttonSkip = null;
	
	/**
	 * Holds nulls when created. initScreenDrawable stores send at 0, privacy at 1 and skip at 2,
	 * matching the order of buttonDrawableId so touchAction picks the right image.
	 */
	private final ImageButton[] imageButton = {
			buttonSendMail, buttonPrivacy, buttonSkip
	};
	
	private final int[] buttonDrawableId = {
			R.drawable.button_mailsend, R.drawable.button_privacy, R.drawable.button_skip
	};
	
	/**
	 * Defaults used when no extras arrive: scenario 0 and story type 1.
	 */
	private int nowScenarioId = 0;
	private int nowSelectGStoryTypeId = 1;
	
	//---------------------------------------
	//可視処理、破棄処理
	//---------------------------------------
	@Override
	public void create(Bundle savedInstanceState) {	
		initActivity();
	}

	@Override
	public void destroy(){
		finishActivity();
	}
	
	//---------------------------------------
	//アクション登録
	//---------------------------------------
	//タッチアクション
	@Override
	public void touchAction(View v, MotionEvent action){
		int length = imageButton.length;
		for(int i = 0; i < length; i++){
			// Only the three image buttons match, and their pressed and released looks use the
			// small variants of the button animations.
			if(v == imageButton[i] && null != ((ImageButton)v).getDrawable()){
				//タッチしたとき
				if(action.getAction() == MotionEvent.ACTION_DOWN){
					Bitmap onBitmap = ApiCreateWiget.getOnButton(
							ApiBitmapByte.getBitmap(getApplicationContext(), buttonDrawableId[i]));
					((ImageButton)v).setImageBitmap(onBitmap);
					
					Animation btn_effect_start = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_effect_start_small);
					v.startAnimation(btn_effect_start);
				}
				else if(action.getAction() == MotionEvent.ACTION_UP){
					Bitmap normalBitmap = ApiBitmapByte.getBitmap(getApplicationContext(), buttonDrawableId[i]);
					((ImageButton)v).setImageBitmap(normalBitmap);
					
					Animation btn_effect_end = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_effect_end_small);
					v.startAnimation(btn_effect_end);
				}
			}
		}
	}
	
    //クリックアクション
	@Override
	public void clickAction(View v){
		// Keeps the magazine check box clickable before the click is routed through
		// moveNextActivity.
		if( v.getId() == R.id.mailMagagineCheckBox ){
			v.setClickable(true);
		}
		
		moveNextActivity(v);
		
	}
	
	//---------------------------------------
	//インスタンス系アクション登録
	//---------------------------------------
	@Override
    protected String getViewName(){
		return VIEW_NAME;
	}
	
	@Override
	protected int getLayoutId(){
		return R.layout.view_dl_sign_up_mail_preread;
	}
	
	@Override
    protected void initActivity(){
		initSetting();
		initScreenDrawable();
	}
	
	@Override
	protected void finishActivity(){
		// Releases the check box and the three buttons and clears the listeners. Nothing is saved
		// here, so a magazine toggle is kept only if the mail view was opened.
		ApiUtility.cleanupView(mailManagineCheckBox);
		mailManagineCheckBox = null;
		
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
	
	protected void moveNextActivity(View v){
		Intent intent = null;
		
		// The sound plays for every routed click, before the target is known; a failure is logged
		// and the move continues.
		try{
    		ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_01);
    	}
    	catch(IOException e){
    		FuncSendError.writeLog(getApplicationContext(), e);
    	}
		
		switch(v.getId()){
			//プライバシーポリシー
			case R.id.privacyPolicy:
				intent = ViewEnum.PERSONAL_INFO.getIntent(getApplicationContext());
				// Passes BACK_MAIL_PREREAD with both ids so the privacy screen can return here
				// with the same story context.
				intent.putExtra(define.PUT_EXTRA_PERSONAL_INFO_BACK, define.BACK_MAIL_PREREAD);
				intent.putExtra(define.PUT_EXTRA_GSTORY_TYPE_ID, getNowGStoryTypeId());
				intent.putExtra(define.PUT_EXTRA_SCENARIO_ID, getNowScenarioId());
				break;
			case R.id.mailRegist:
				// Returns before startActivity and finish, so the screen stays up while the dialog
				// asks; the yes button in TwoButtonDialogOnClickListener does the rest.
				if(v.isClickable()){
					ApiCreateDialog.showTwoButtonDialog(this, define.MAILER_ACTIVATE_MSG, define.COMMON_YES, define.COMMON_NO, new TwoButtonDialogOnClickListener(v));
					return;
				}
				break;
			case R.id.notMailRegist:
				intent = ViewEnum.UNITY.getIntent(getApplicationContext());
				intent.putExtra(define.PUT_EXTRA_GSTORY_TYPE_ID, getNowGStoryTypeId());
				intent.putExtra(define.PUT_EXTRA_SCENARIO_ID, getNowScenarioId());
				// Skipping goes straight to the Unity screen with the same ids, stopping the menu
				// BGM first.
				ApiMediaMgr.stopMenuModeBGM();
				break;
			default:
				break;
		}
	
	startActivity(intent);
	finish();
	}
	
	protected void initSetting(){
		buttonOnTouchListener = getButtonOnTouchListener();
		buttonOnClickListener = getButtonOnClickListener();
		
		//アクティビティからの情報を受け取る
		Bundle extras = getIntent().getExtras();
    	// Bundle.getInt yields 0 for a missing key, so extras that lack a key set that id to 0
    	// rather than keeping the default; for example, story type 1 becomes 0.
    	if(null != extras){
    		setNowScenarioId(extras.getInt(define.PUT_EXTRA_SCENARIO_ID));
    		setNowGStoryTypeId(extras.getInt(define.PUT_EXTRA_GSTORY_TYPE_ID));
    	}
	}
	
	//---------------------------------------
	//スクリーンに関わる設定
	//---------------------------------------
    protected void initScreenDrawable(){
    	//表示と同時にイベントリスナーを登録できるものはここで登録
    	mailManagineCheckBox = findViewById(R.id.mailMagagineCheckBox);
    	// Shows the saved magazine flag. The box gets no listener here, and its state is read only
    	// when the mail view opens.
    	mailManagineCheckBox.setChecked(ApiPreferences.loadMailMagagineFlag(getApplicationContext()));
		
		buttonPrivacy = findViewById(R.id.privacyPolicy);
		imageButton[1] = buttonPrivacy;
		buttonPrivacy.setOnClickListener(buttonOnClickListener);
		buttonPrivacy.setOnTouchListener(buttonOnTouchListener);
        
		buttonSendMail = findViewById(R.id.mailRegist);
		imageButton[0] = buttonSendMail;
		buttonSendMail.setOnClickListener(buttonOnClickListener);
		buttonSendMail.setOnTouchListener(buttonOnTouchListener);
		
        buttonSkip = findViewById(R.id.notMailRegist);
        imageButton[2] = buttonSkip;
        buttonSkip.setOnClickListener(buttonOnClickListener);
        buttonSkip.setOnTouchListener(buttonOnTouchListener);
    }
    
    
  //現在のシナリオを指定
  	protected void setNowScenarioId(int scenarioId) {
  		this.nowScenarioId = scenarioId;
  	}

  	//ストーリーのシナリオを返す
  	protected int getNowScenarioId() {
  		return nowScenarioId;
  	}
  	
  	//現在選択されているGストーリータイプを指定
  	protected void setNowGStoryTypeId(int selectGStoryTypeId) {
  		this.nowSelectGStoryTypeId = selectGStoryTypeId;
  	}

  	//現在選択されているGストーリータイプを返す
  	protected int getNowGStoryTypeId() {
  		return nowSelectGStoryTypeId;
  	}
    
  	//ダイアログのアクション
    private class TwoButtonDialogOnClickListener extends ApiDialogClickListener{

		/**
		 * Wraps the clicked send view. Yes opens the mail app through showSendMailView, while no
		 * does nothing and leaves this screen open.
		 */
		public TwoButtonDialogOnClickListener(View view) {
			super(view);
		}

		@Override
		protected void clickPositive(DialogInterface dialog, int button) {
			showSendMailView();
		}

		@Override
		protected void clickNegative(DialogInterface dialog, int button) {
			
		}
    	
    }
    
    
    /**
     * Saves the magazine choice and forces the character-mail flag to true, whether or not a mail
     * is then sent. It then opens the mail app with ACTION_SENDTO on the mailto address that
     * APK_CONSTRUCT_TYPE picks from URL_MAIL_TO, with the fixed subject and a body that
     * ApiConnectMgr.pass builds from the stored app uid.
     */
    protected void showSendMailView(){
    	//メーラーを開く
    	String body = ApiConnectMgr.pass(ApiPreferences.loadAplUid(getApplicationContext()));
    	
    	int index = define.APK_CONSTRUCT_TYPE;
    	Uri uri = Uri.parse(define.URL_MAIL_TO[index]);
    	boolean checked = mailManagineCheckBox.isChecked();
    	ApiPreferences.saveMailMagagineFlag(getApplicationContext(), checked);					//メルマガフラグを保存
    	ApiPreferences.saveCharaMailFlag(getApplicationContext(), true);						//キャラクターメールは送る設定で保存
    	Intent sendMailIntent = new Intent(Intent.ACTION_SENDTO, uri);
    	sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, define.MAIL_SUBJECT);
    	sendMailIntent.putExtra(Intent.EXTRA_TEXT, body);
    	// Starts the mail app in a new task, after which this screen closes through
    	// finishIncludeUnity rather than plain finish.
    	sendMailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(sendMailIntent);
    	finishIncludeUnity();
    }
    
}
