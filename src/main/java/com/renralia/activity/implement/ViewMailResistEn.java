/*
 * Runs the English mail-address registration screen. It loads the saved address and two opt-in
 * flags into the layout and lets the user toggle the flags. Pressing return, privacy or send moves
 * to the next screen. initActivity must run initSetting before initScreenDrawable, because the
 * listeners fetched there are attached to the views afterwards. The two flags and three view
 * references are static, so toggles live in those fields and reach preferences only when
 * mailRegist accepts the address. touchAction swaps each button's image by matching the view
 * against imageButton, whose slots line up with buttonDrawableId.
 */
package com.renralia.activity.implement;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.util.ApiUtility;
import com.renralia.function.FuncSendError;
import com.renralia.g.define.define;
import com.renralia.g.ouji2.en.R;

import java.io.IOException;

public class ViewMailResistEn extends VLViewMailRegisterActivity {
	private static final String VIEW_NAME = "メールアドレス入力画面";
	private static final int BUTTON_RETURN = 0;
    private static final int BUTTON_SEND_MAIL = 1;
	private static final int BUTTON_PRIVACY = 2;
	
	private static ImageButton mailManagineCheckBox = null;
	private static ImageButton charaMailCheckBox = null;
	/**
	 * Working copies of the two opt-in flags. initScreenDrawable overwrites them from preferences,
	 * the check-box listener flips them, and mailRegist saves them.
	 */
	private static boolean tempMailMagagineFlag = true;
    private static boolean tempCharaMailFlag = true;
    private static EditText mailAddressEditText = null;
    
    /**
     * Shared by both check boxes, which are told apart by view id. Each click flips the matching
     * flag and redraws its image; for example, a checked magazine box (true) becomes false and
     * shows button_box. Nothing is saved here.
     */
    private static View.OnClickListener checkBoxButtonOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.mailMagagineCheckBox){
				tempMailMagagineFlag = (tempMailMagagineFlag)?false:true;
				setCheckBoxCheckedImage(v, tempMailMagagineFlag);
			}
			else if(v.getId() == R.id.charaMailCheckBox){
				tempCharaMailFlag = (tempCharaMailFlag)?false:true;
				setCheckBoxCheckedImage(v, tempCharaMailFlag);
			}
		}
	};
	
	private View.OnTouchListener buttonOnTouchListener = null;
	private View.OnClickListener buttonOnClickListener = null;
	private ImageButton buttonReturn = null;
	private ImageButton buttonSendMail = null;
	private ImageButton buttonPrivacy = null;
	
	/**
	 * Built from fields that are still null when the array is created, so every slot is null until
	 * initScreenDrawable stores the looked-up buttons at BUTTON_RETURN, BUTTON_SEND_MAIL and
	 * BUTTON_PRIVACY.
	 */
	private final ImageButton[] imageButton = {
			buttonReturn, buttonSendMail, buttonPrivacy
	};
	
	/**
	 * Index-matched with imageButton: the button in slot i is redrawn from entry i here, both
	 * pressed and released.
	 */
	private final int[] buttonDrawableId = {
			R.drawable.button_back, R.drawable.button_change, R.drawable.button_privacy
	};
	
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
		// Finds which slot the touched view occupies. Views not in imageButton, such as the check
		// boxes, match no slot and keep their image, and a button whose drawable is null is
		// skipped too.
		int count_image_button = imageButton.length;
		for(int i = 0; i < count_image_button; i++){
			if(v == imageButton[i] && null != ((ImageButton)v).getDrawable()){
				//タッチしたとき
				if(action.getAction() == MotionEvent.ACTION_DOWN){
					// On press, the pressed bitmap is derived from the same drawable through
					// getOnButton and a large start animation runs. On release, the plain drawable
					// is reloaded and the matching end animation plays.
					Bitmap onBitmap = ApiCreateWiget.getOnButton(
							ApiBitmapByte.getBitmap(getApplicationContext(), buttonDrawableId[i]));
					((ImageButton)v).setImageBitmap(onBitmap);
					
					Animation btn_effect_start = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_effect_start_large);
					v.startAnimation(btn_effect_start);
				}
				else if(action.getAction() == MotionEvent.ACTION_UP){
					Bitmap normalBitmap = ApiBitmapByte.getBitmap(getApplicationContext(), buttonDrawableId[i]);
					((ImageButton)v).setImageBitmap(normalBitmap);
					
					Animation btn_effect_end = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_effect_end_large);
					v.startAnimation(btn_effect_end);
				}
			}
		}
	}
	
    //クリックアクション
	@Override
	public void clickAction(View v){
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
		return R.layout.view_dl_sign_up_mail_en;
	}
	
	@Override
    protected void initActivity(){
		initSetting();
		initScreenDrawable();
	}
	
	@Override
	protected void finishActivity(){
		// Releases the three buttons, then clears the static view references. The two flags are
		// left as they are, since initScreenDrawable reloads them from preferences.
		ApiUtility.cleanupView(imageButton);
		
		ApiUtility.cleanupView(mailManagineCheckBox);
		mailManagineCheckBox = null;
		
		ApiUtility.cleanupView(charaMailCheckBox);
		charaMailCheckBox = null;
		mailAddressEditText = null;
		
		buttonOnTouchListener = null;
		buttonOnClickListener = null;
		
		System.gc();
	}
	
	protected void moveNextActivity(View v){
		Intent intent = null;
		// Each branch plays a sound effect, where an IOException is only logged and does not stop
		// the move, then picks the target screen. After the switch the chosen intent is started
		// and this screen finished.
		switch(v.getId()){
            case R.id.buttonReturn:
            	try{
            		ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_02);
            	}
            	catch(IOException e){
            		FuncSendError.writeLog(getApplicationContext(), e);
            	}
            	intent = ViewEnum.SETTING.getIntent(getApplicationContext());
            	break;
            case R.id.buttonPrivacy:
            	try{
            		ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_01);
            	}
            	catch(IOException e){
            		FuncSendError.writeLog(getApplicationContext(), e);
            	}
            	intent = ViewEnum.PERSONAL_INFO.getIntent(getApplicationContext());
            	// Tells the privacy screen to come back to this mail-settings screen.
            	intent.putExtra(define.PUT_EXTRA_PERSONAL_INFO_BACK, define.BACK_MAIL_SETTING);
            	break;
            case R.id.buttonSendMail:
            	if(v.isClickable()){
            		try{
                		ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_01);
                	}
                	catch(IOException e){
                		FuncSendError.writeLog(getApplicationContext(), e);
                	}
                	// A rejected address shows a one-button dialog and returns before
                	// startActivity and finish, so the user stays here with the field marked. An
                	// accepted one goes to the top screen.
                	if(!mailRegist(mailAddressEditText.getText().toString())){
                    	ApiCreateDialog.showOneButtonDialog(this, define.INCORRECT_MAIL_MSG, define.COMMON_OK, new ShowWrongMailDialogOnClickListener(v));
                    	return;
                    }
                	intent = ViewEnum.TOP.getIntent(getApplicationContext());
            	}
                break;
			default:
				break;
		}
		startActivity(intent);
		finish();
	}
	
	protected void initSetting(){
		try{
			ApiMediaMgr.startMenuModeBGM(getApplicationContext(), define.BGM_01);
		}
		catch(IOException e){
			FuncSendError.writeLog(getApplicationContext(), e);
		}
		// Fetched before initScreenDrawable attaches them; in the other order the buttons would
		// get null listeners.
		buttonOnTouchListener = getButtonOnTouchListener();
		buttonOnClickListener = getButtonOnClickListener();	
	}
	
    //---------------------------------------
	//スクリーンに関わる設定
	//---------------------------------------
    protected void initScreenDrawable(){
    	buttonReturn = findViewById(R.id.buttonReturn);
    	imageButton[BUTTON_RETURN] = buttonReturn;
    	buttonReturn.setOnClickListener(buttonOnClickListener);
		buttonReturn.setOnTouchListener(buttonOnTouchListener);
		
		
		mailAddressEditText = findViewById(R.id.mailAddressEditText);
		// The field starts with the saved address, and each check box starts with its saved flag
		// and matching image.
		mailAddressEditText.setText(ApiPreferences.loadMailAddress(getApplicationContext()));
		
		charaMailCheckBox = findViewById(R.id.charaMailCheckBox);
		tempCharaMailFlag = ApiPreferences.loadCharaMailFlag(getApplicationContext());
		setCheckBoxCheckedImage(charaMailCheckBox, tempCharaMailFlag);
		// Check boxes get the shared toggle listener rather than buttonOnClickListener, so their
		// clicks never reach moveNextActivity.
		charaMailCheckBox.setOnClickListener(checkBoxButtonOnClickListener);
		charaMailCheckBox.setOnTouchListener(buttonOnTouchListener);
		
		mailManagineCheckBox = findViewById(R.id.mailMagagineCheckBox);
		tempMailMagagineFlag = ApiPreferences.loadMailMagagineFlag(getApplicationContext());
		setCheckBoxCheckedImage(mailManagineCheckBox, tempMailMagagineFlag);
		mailManagineCheckBox.setOnClickListener(checkBoxButtonOnClickListener);
		mailManagineCheckBox.setOnTouchListener(buttonOnTouchListener);
		
		buttonPrivacy = findViewById(R.id.buttonPrivacy);
		imageButton[BUTTON_PRIVACY] = buttonPrivacy;
		buttonPrivacy.setOnClickListener(buttonOnClickListener);
		buttonPrivacy.setOnTouchListener(buttonOnTouchListener);
		
		buttonSendMail = findViewById(R.id.buttonSendMail);
		imageButton[BUTTON_SEND_MAIL] = buttonSendMail; 
		buttonSendMail.setOnClickListener(buttonOnClickListener);
		buttonSendMail.setOnTouchListener(buttonOnTouchListener);	
    }
    
    
    /**
     * A null view is ignored. Checked draws button_check, unchecked draws button_box.
     */
    private static void setCheckBoxCheckedImage(View v, boolean isChecked){
		if(null != v){
			if(isChecked){
				((ImageButton)v).setImageResource(R.drawable.button_check);
			}
			else{
				((ImageButton)v).setImageResource(R.drawable.button_box);
			}
		}
	}
    
    
    private boolean mailRegist(String mailAddress){
    	boolean result = true;
    	if(mailAddress.getBytes().length != mailAddress.length()){		//メールアドレスが全角を含む
    		mailAddressEditText.setBackgroundColor(getResources().getColor(R.color.input_error_color));
    		result = false;
    	}
    	else{
    		// Only an accepted address saves both flags, the address and the initial-address flag;
    		// a rejected one saves nothing.
    		ApiPreferences.saveMailMagagineFlag(getApplicationContext(), tempMailMagagineFlag);
        	ApiPreferences.saveCharaMailFlag(getApplicationContext(), tempCharaMailFlag);
   			ApiPreferences.saveMailAddress(getApplicationContext(), mailAddress);
   			ApiPreferences.saveInitMailAddressFlag(getApplicationContext(), true);
    	}
    	return result;
    }

}
