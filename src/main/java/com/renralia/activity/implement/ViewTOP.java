/*
 * Runs the title screen's startup and its buttons. First it checks the app status (maintenance or
 * forced update), then fetches the title-screen status, then shows the buttons, downloads the
 * banner and may open the news overlay on its own. Three AsyncTask inner classes form a chain,
 * each started from the previous one's onPostExecute: ViewCheckAppliStatus calls doConnectTop, and
 * AsyncConnectTop calls doGetTopBanner. Both status loops share connectRetryCount, and they call
 * waitDialog after each dialog raised through publishProgress, stopping when it returns false.
 * Buttons either change screens, open confirm dialogs that carry the ACTION_* codes
 * webConnectDialogAction switches on, or lay a WebView over the screen whose link taps are routed
 * by the client from createWebViewClient.
 */
package com.renralia.activity.implement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.activity.AppKoiGame;
import com.renralia.activity.VLViewTOPActivity;
import com.renralia.activity.VLViewUnityActivity;
import com.renralia.activity.ViewEnum;
import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateDialog;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDialogClickListener;
import com.renralia.api.ApiDlGetStatus;
import com.renralia.api.ApiGetBinaryFromServer;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.util.ApiUtility;
import com.renralia.function.FuncCampaign;
import com.renralia.function.FuncSendError;
import com.renralia.function.FuncV2Player;
import com.renralia.g.define.define;
import com.renralia.g.ouji2.en.R;
import com.renralia.vlink.sdk.VLinkManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State shared by the tasks lives in fields. The status response fills the banner path and link,
 * the news file name and flag, and the last-update date, and later steps read them. imageButton
 * holds the eight TOP buttons in buttonViewId order, with index 6 the banner and index 7 the
 * campaign button. It starts as eight nulls, because the button fields are still null when the
 * array is built, and initScreenDrawable fills it.
 */
public class ViewTOP extends VLViewTOPActivity {

	/** 画面名称 */
	private static final String VIEW_NAME = "TOP画面";

	/** 外部ブラウザで開くURLのパラメータ */
	private static final String EXTERNAL_LINK_URL = "external_link_url=";

	/** TOP画面 情報取得失敗 リトライダイアログ */
	protected static final int DIALOG_CONNECT_RETRY = 1;

	/** TOP画面 通信エラーの場合のダイアログ */
	protected static final int DIALOG_CONNECT_ERROR = 2;

	/** TOP画面 アプリケーションエラーのダイアログ */
	protected static final int DIALOG_APPLI_ERROR = 3;

	/** データ処理エラーダイアログ */
	protected static final int DIALOG_DATA_ERROR = 4;

	/** TOP画面 強制アップデート失敗 リトライダイアログ */
	private static final int FU_DIALOG_CONNECT_RETRY = 201;

	/** TOP画面 通信エラーの場合のダイアログ */
	private static final int FU_DIALOG_CONNECT_ERROR = 202;

	/** TOP画面 アプリケーションエラーのダイアログ */
	private static final int FU_DIALOG_APPLI_ERROR = 203;

	/** データ処理エラーダイアログ */
	private static final int FU_DIALOG_DATA_ERROR = 204;

	/** 動的取得によるアップデート案内ダイアログ */
	private static final int FU_DIALOG_FORCE_UPDATE = 300;

	/** TOPのお知らせ表示選択：お知らせ */
	protected static final int NEWS_PAGE = 1;

	/** TOPのお知らせ表示選択：キャンペーン */
	protected static final int CANPAIGN_PAGE = 2;

	/** お知らせリンク表示フラグ */
	protected int topNewsDisplayFlag;

	/** 最終更新情報日付 */
	private int topDlLastUpdateDate;

	/** バナー画像パス格納用 */
	private String topGuideImagePath;

	/** バナーリンクURL格納用 */
	private String topGuideImageUrl;

	/** 表示するお知らせファイル名 */
	private String topNewsDisplayFileName;

	/** メインの処理を行うUIスレッド */
	private Activity mainActivity;

	/** ボタン押下時View切り替え用Listener */
	private View.OnTouchListener buttonOnTouchListener = null;

	/** ボタンクリック時アクション処理用Listener */
	private View.OnClickListener buttonOnClickListener = null;

	/** HPリンクのURL格納用 */
	private String openBrowserUrl;

	/** バックドロップアニメーション */
	private AnimationDrawable animation = null;

	/** バックドロップ */
	protected ImageView imageAnim = null;

	/** ストーリーボタン */
	private ImageButton buttonStory = null;

	/** つづきからボタン */
	private ImageButton buttonConOrPro = null;

	/** コラボアプリボタン(カタログ) */
	private ImageButton buttonCatalog = null;

	/** ヘルプ・ロードボタン */
	private ImageButton buttonHelp = null;

	/** お知らせボタン */
	private ImageButton buttonInfo = null;

	/** 設定ボタン */
	private ImageButton buttonOption = null;

	/** バナーボタン */
	private ImageButton buttonEachlink = null;

	/** キャンペーンボタン */
	protected ImageButton buttonCampaign = null;

	/** 半透明の黒背景 */
	protected ImageView blackPermeationBg = null;

	/** TOP画面のボタン一覧 */
	protected final ImageButton[] imageButton = { buttonStory, buttonConOrPro, buttonCatalog, buttonHelp, buttonInfo,
			buttonOption, buttonEachlink, buttonCampaign };

	/** ボタンViewID */
	private final int[] buttonViewId = { R.id.button_top_story, R.id.buuton_top_procon, R.id.button_top_catalog, R.id.button_top_help, R.id.button_top_info,
			R.id.button_top_option, R.id.button_top_eachlink, R.id.button_top_campaign };

	/** ボタンDrawableID */
	private final int[] buttonDrawableId = { R.drawable.button_top_story, R.drawable.button_top_next, R.drawable.button_top_catalog,
			R.drawable.button_top_question, R.drawable.button_top_info, R.drawable.button_top_setting, R.drawable.eachlink_topbottom_sp, 0 };

	/** TOP画面 各リンクバナー */
	private Bitmap bannerBitmap = null;

	/** お知らせ画面 閉じる処理 */
	private ImageButton buttonClose = null;

	/** キャンペーンwebView */
	private WebView internalWebView = null;

	/** ニュースのレイアウト取得用 */
	private FrameLayout frameLayoutNews = null;

	/** TOP画面のレイアウト取得用 */
	protected FrameLayout frameLayoutTop = null;

	/** 通信リトライ回数 */
	protected int connectRetryCount;

	/** アプリ強制アップデートフラグ */
	private int forceUpdateFlag;

	/** メンテナンスの開始フラグ */
	private int maintenanceFlag;

	/* (非 Javadoc)
	 * @see com.renralia.activity.VLViewTOPActivity#create(android.os.Bundle)
	 */
	@Override
	public void create(Bundle savedInstanceState) {
		// Views are not wired here; buttons and animation are set up only after the status tasks
		// finish.
		initActivity();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.renralia.activity.VLViewTOPActivity#touchAction(android.view.View,
	 * android.view.MotionEvent)
	 */
	@Override
	public void touchAction(View v, MotionEvent action) {
		// Every view routed here must be an ImageButton, or the cast throws ClassCastException. A
		// button without an image drawable gets no effect at all.
		Drawable buttonDrawable = ((ImageButton) v).getDrawable();
		if (buttonDrawable != null) {
			// バナーボタン以外
			if (v != imageButton[6]) {
				// The banner (index 6) gets no press effect. The campaign button (index 7) hands
				// the event to FuncCampaign. The rest play the large start animation on
				// ACTION_DOWN and the end animation on ACTION_UP, and any other action, such as
				// ACTION_MOVE or ACTION_CANCEL, starts nothing.
				if (v == imageButton[7]) {
					// キャンペーンボタン
					FuncCampaign.touchAction(v, action);
				} else if (action.getAction() == MotionEvent.ACTION_DOWN) {
					Animation btn_effect_start = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_effect_start_large);
					v.startAnimation(btn_effect_start);
				} else if (action.getAction() == MotionEvent.ACTION_UP) {
					Animation btn_effect_end = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_effect_end_large);
					v.startAnimation(btn_effect_end);
				}
			}
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.renralia.activity.VLViewTOPActivity#destroy()
	 */
	@Override
	public void destroy() {
		// finishActivity releases the views, the banner bitmap and the campaign state, and nulls
		// the listener fields, so nothing on this instance can be rewired afterwards.
		finishActivity();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.renralia.activity.VLViewTOPActivity#clickAction(android.view.View)
	 */
	@Override
	public void clickAction(View v) {
		// Each screen-change button plays SE_01 and then calls moveNextActivity. A sound failure
		// is only logged, and the move still happens. The catalog and banner cases act only while
		// the view is clickable, and they ask for confirmation before anything opens.
		switch (v.getId()) {
		case R.id.button_top_story:
			// ストーリアイコン押下
			// クリック時SE
			try {
				ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_01);
			} catch (IOException e1) {
				FuncSendError.writeLog(getApplicationContext(), e1);
			}
			moveNextActivity(v);
			break;

		case R.id.buuton_top_procon:
			// つづきからアイコン押下
			// クリック時SE
			try {
				ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_01);
			} catch (IOException e1) {
				FuncSendError.writeLog(getApplicationContext(), e1);
			}
			moveNextActivity(v);
			break;

		case R.id.button_top_catalog:
			// カタログ(コラボアプリ)押下
			if (v.isClickable()) {
				// クリック時SE
				try {
					ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_01);
				} catch (IOException e) {
					FuncSendError.writeLog(getApplicationContext(), e);
				}
				// ACTION_KOI_CATALOG is the code for which webConnectDialogAction uses the fixed
				// catalog address.
				ApiCreateDialog.showTwoButtonDialog(this, define.EXPRESSION_WEBSITE_MSG, define.COMMON_YES, define.COMMON_NO, new AppKoiGame.WebSiteOnClickListener(ACTION_KOI_CATALOG, v));
			}
			break;

		case R.id.button_top_help:
			// ヘルプ・ロードアイコン押下
			// クリック時SE
			try {
				ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_01);
			} catch (IOException e1) {
				FuncSendError.writeLog(getApplicationContext(), e1);
			}
			moveNextActivity(v);
			break;

		case R.id.button_top_option:
			// 設定アイコン押下
			// クリック時SE
			try {
				ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_01);
			} catch (IOException e1) {
				FuncSendError.writeLog(getApplicationContext(), e1);
			}
			moveNextActivity(v);
			break;

		case R.id.button_top_info:
			// インフォメーションアイコン押下
			// クリック時SE
			try {
				ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_01);
			} catch (IOException e1) {
				FuncSendError.writeLog(getApplicationContext(), e1);
			}
			// Opening the news overlay also strips the listeners from all eight buttons until the
			// close button puts them back.
			internalWebviewDrawable(NEWS_PAGE);
			v.setClickable(true);
			break;

		case R.id.button_top_eachlink:
			// バナーアイコン押下
			if (v.isClickable()) {
				// クリック時SE
				try {
					ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_01);
				} catch (IOException e) {
					FuncSendError.writeLog(getApplicationContext(), e);
				}
				// ACTION_BANNER makes webConnectDialogAction use topGuideImageUrl, the link read
				// from the status response.
				ApiCreateDialog.showTwoButtonDialog(this, define.EXPRESSION_WEBSITE_MSG, define.COMMON_YES, define.COMMON_NO, new AppKoiGame.WebSiteOnClickListener(ACTION_BANNER, v));
			}
			break;

		case R.id.buttonClose:
			// お知らせの閉じるボタン
			try {
				ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_02);
			} catch (IOException e1) {
				FuncSendError.writeLog(getApplicationContext(), e1);
			}
			// Restores the listeners that internalWebviewDrawable removed, over the same eight
			// entries. The campaign button at index 7 gets the same shared listeners back here.
			int length = imageButton.length;
			for (int i = 0; i < length; i++) {
				imageButton[i].setOnClickListener(buttonOnClickListener);
				imageButton[i].setOnTouchListener(buttonOnTouchListener);
			}
			blackPermeationBg.setVisibility(View.INVISIBLE);
			// closeNewsPage drops the WebView and the close button, and removes the inflated
			// overlay from the TOP layout.
			closeNewsPage();
			v.setClickable(true);
			break;

		case R.id.button_top_campaign:
			try {
				ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_01);
			} catch (IOException e1) {
				FuncSendError.writeLog(getApplicationContext(), e1);
			}
			// Same flow as the info button, but the overlay loads the campaign address built from
			// url_campaign.
			internalWebviewDrawable(CANPAIGN_PAGE);
			v.setClickable(true);
			break;

		default:
			break;
		}
	}

	/*
	 * (非 Javadoc)
	 * @see com.renralia.activity.VLViewTOPActivity#getViewName()
	 */
	@Override
	protected String getViewName() {
		return VIEW_NAME;
	}

	/** Webサイト接続アクション種別 */
	private static final int ACTION_KOI_CATALOG = 1;
	private static final int ACTION_BANNER = 2;
	/**
	 * ACTION_OPEN_BROWSER reads back openBrowserUrl, so setOpenBrowserUrl must run before a dialog
	 * carrying this code is shown.
	 */
	private static final int ACTION_OPEN_BROWSER = 3;
	private static final int ACTION_FB = 4;

	/*
	 * (非 Javadoc)
	 * @see com.renralia.activity.VLViewTOPActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.view_dl_snded_title;
	}

	/** アクティビティー初期化 */
	@Override
	protected void initActivity() {
		// UIスレッド設定
		setActivity(this);

		// ボタンリスナー取得
		initSetting();

		// アプリ状態チェックへ
		new ViewCheckAppliStatus().execute();
	}

	/**
	 * FinishActivity
	 */
	@Override
	protected void finishActivity() {
		// アニメーション参照解放
		animation = null;
		// View解放
		ApiUtility.cleanupView(imageAnim);
		imageAnim = null;
		// The entries stay in the final array after cleanup; only imageAnim and bannerBitmap are
		// nulled.
		ApiUtility.cleanupView(imageButton);
		// Bitmap解放
		ApiUtility.cleanupBitmap(bannerBitmap);
		bannerBitmap = null;
		// キャンペーン終了処理
		FuncCampaign.finish();
		buttonOnTouchListener = null;
		buttonOnClickListener = null;
		// ガベージコレクション
		System.gc();
	}

	/**
	 * TOPからの画面遷移アクション
	 * 
	 * @param view
	 */
	protected void moveNextActivity(View view) {
		// Only the four screen-change buttons are routed here. Each gets its target Intent from
		// ViewEnum, and the story button also passes SEASON1 as the season id. This screen is
		// finished right after the next one starts, so back does not return to it.
		Intent intent = null;

		switch (view.getId()) {
		case R.id.button_top_story:
			// ストーリ選択画面遷移
			intent = ViewEnum.GENRE.getIntent(getApplicationContext());
			intent.putExtra(define.PUT_EXTRA_SEASON_ID, define.SEASON1);
			break;

		case R.id.buuton_top_procon:
			// つづきから選択画面遷移
			intent = ViewEnum.CONTINUE.getIntent(getApplicationContext());
			break;

		case R.id.button_top_option:
			// 設定画面遷移
			intent = ViewEnum.SETTING.getIntent(getApplicationContext());
			break;

		case R.id.button_top_help:
			// ヘルプ・ロード画面遷移
			intent = ViewEnum.HELP.getIntent(getApplicationContext());
			break;

		default:
			break;
		}

		startActivity(intent);
		finish();
	}

	/**
	 * Turns an ACTION_* code into a URL. Only when a network is active and connected does it hand
	 * the URL to VLinkManager.openStoreLink and start ViewTOPMultiBanner. With no connection
	 * nothing happens and no message is shown.
	 */
	@Override
	public void webConnectDialogAction(int type) {
		String url = null;

		switch (type) {
		case ACTION_KOI_CATALOG:
			url = "http://apps.example/index/?";
			break;
		case ACTION_BANNER:
			url = getTopBannerImageLink();
			break;
		case ACTION_OPEN_BROWSER:
			url = getOpenBrowserUrl();
			break;
		case ACTION_FB:
			// isFaceBookApp gives null when no matching share target is installed. In that case
			// the web page address is used; otherwise the app-scheme address is used.
			String activityName = isFaceBookApp();
			ApiTraceLog.LogD(getApplicationContext(), "activityName : " + activityName);
			if (activityName == null) {
				url = "https://www.facebook.com/100000000000000";
			} else {
				url = "fb://page/100000000000000";
			}
			break;
		default:
			break;
		}
		boolean airPlaneModeFlag = false;
		// airPlaneModeFlag is set for any missing or unconnected active network, not only for
		// airplane mode.
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			airPlaneModeFlag = true;
		}
		if (!airPlaneModeFlag) {
			Intent intent = new Intent(getApplicationContext(), ViewTOPMultiBanner.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			VLinkManager.openStoreLink(this, url, define.APPLI_PLATFORM_ID, define.APPLI_CONTENTS_ID, ApiPreferences.loadAplUid(getApplicationContext()));
			// A URL containing VLINK_PARAM starts ViewTOPMultiBanner through multiStartActivity.
			// Any other URL first calls finishIncludeUnity and sets
			// VLViewUnityActivity.finishFlag, then starts it with startActivity.
			if (url.indexOf(define.VLINK_PARAM) != -1) {
				multiStartActivity(intent);
			} else {
				// ViewTopからの公式サイト
				finishIncludeUnity();
				VLViewUnityActivity.finishFlag = true;
				startActivity(intent);
			}
		}
	}

	/**
	 * FacebookAppが導入されているかを確認する
	 * 
	 * @return 対象アプリを利用できるActivityクラス名
	 */
	private String isFaceBookApp() {
		// Scans the activities that take a plain-text ACTION_SEND, in the order PackageManager
		// returns them. It gives the class name of the first one whose package equals packageName.
		// An empty list or no match gives null. MATCH_DEFAULT_ONLY keeps only activities that
		// accept the default category.
		String packageName = "com.facebook.katana";
		String activityName = null;
		final PackageManager pm = getApplicationContext().getPackageManager();

		// テキスト共有に対応するActivityの中からFacebookアプリを探す
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
		final int properties = list.size();
		for (int propertyCnt = 0; propertyCnt < properties; propertyCnt++) {
			ResolveInfo res = list.get(propertyCnt);
			ActivityInfo activity = res.activityInfo;
			if (activity.packageName.equals(packageName)) {
				activityName = activity.name;
				break;
			}
		}
		return activityName;
	}

	/**
	 * 初期設定（共通レイアウトのみ）
	 */
	protected void initSetting() {
		// Both listeners are fetched once and cached. Every later wiring, including the restore
		// after the news overlay, reuses these two objects.
		buttonOnTouchListener = getButtonOnTouchListener();
		buttonOnClickListener = getButtonOnClickListener();
	}

	/**
	 * 画面レイアウトとバックドロップアニメーションの初期化
	 */
	protected void initScreenDrawable() {
		// 画面レイアウトの設定
		int length = imageButton.length;
		// Walks buttonViewId by index into imageButton, so the two arrays must keep the same order
		// and length. The banner starts hidden until initBanner has an image. The campaign button
		// is handed to FuncCampaign.createButton together with both listeners.
		for (int i = 0; i < length; i++) {
			ImageButton button = findViewById(buttonViewId[i]);

			// バナーボタンの処理
			if (button.getId() == R.id.button_top_eachlink) {
				button.setVisibility(View.INVISIBLE);
			} else if (button.getId() == R.id.button_top_campaign) {
				FuncCampaign.createButton(getApplicationContext(), button, buttonOnClickListener, buttonOnTouchListener);
			} else {
				// バナーボタン以外の処理
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(buttonOnClickListener);
				button.setOnTouchListener(buttonOnTouchListener);
			}
			// Storing each found button fills the null slots. touchAction, internalWebviewDrawable
			// and the close branch of clickAction all index this array, so this must run before
			// them.
			imageButton[i] = button;
		}
		// バックドロップアニメーション
		imageAnim = findViewById(R.id.imageAnim);
		imageAnim.setVisibility(View.VISIBLE);
		// The background is read back and cast to AnimationDrawable, so R.anim.top_animation must
		// be an animation-list, or the cast fails.
		imageAnim.setBackgroundResource(R.anim.top_animation);
		// 背景オブジェクトを取り出す
		animation = (AnimationDrawable) imageAnim.getBackground();
		// アニメーション開始
		animation.start();

		// The overlay toggles in internalWebviewDrawable and in clickAction rely on this lookup
		// having run.
		blackPermeationBg = findViewById(R.id.imageBlackPermeation);
	}

	/** 広告バナー処理 */
	protected void initBanner() {
		// Runs after the banner download. A null bitmap, from an empty path or from failed tries,
		// leaves the banner button hidden as initScreenDrawable left it.
		if (bannerBitmap != null) {
			ApiTraceLog.LogD(getApplicationContext(), "initBanner : START");
			// バナーボタン
			imageButton[6] = findViewById(R.id.button_top_eachlink);
			// Drawableセット
			imageButton[6].setImageBitmap(bannerBitmap);
			// クリックリスナーセット
			imageButton[6].setOnClickListener(buttonOnClickListener);
			imageButton[6].setOnTouchListener(buttonOnTouchListener);
			imageButton[6].setVisibility(View.VISIBLE);
			ApiTraceLog.LogD(getApplicationContext(), "initBanner : END");
		}
	}

	/**
	 * UIスレッド設定
	 * 
	 * @param activity
	 */
	protected void setActivity(Activity activity) {
		this.mainActivity = activity;
	}

	/**
	 * Holds the activity set in initActivity. Dialogs from the background tasks and from the
	 * WebView client are shown on it.
	 */
	protected Activity getActivity() {
		return mainActivity;
	}

	/**
	 * Filled from the status response. An empty string, which optString gives for a missing key,
	 * makes getTopBanner skip the download.
	 */
	protected String getTopBannerImagePath() {
		return topGuideImagePath;
	}

	protected void setTopBannerImagePath(String topGuideImagePath) {
		this.topGuideImagePath = topGuideImagePath;
	}

	/**
	 * Read by webConnectDialogAction for ACTION_BANNER.
	 */
	protected String getTopBannerImageLink() {
		return topGuideImageUrl;
	}

	protected void setTopBannerImageLink(String topGuideImageUrl) {
		this.topGuideImageUrl = topGuideImageUrl;
	}

	/**
	 * お知らせファイル名上書き
	 * 
	 * @param fileName
	 */
	protected void setTopNewsDisplayFileName(String fileName) {
		this.topNewsDisplayFileName = fileName;
	}

	/**
	 * お知らせリンク表示フラグ 上書き
	 */
	protected void setTopNewsDisplayFlag(int flag) {
		this.topNewsDisplayFlag = flag;
	}

	/**
	 * 最終データ更新日付 上書き
	 */
	protected void setTopDlLastUpdateDate(int updateDate) {
		this.topDlLastUpdateDate = updateDate;
	}

	/**
	 * お知らせ・キャンペーン内部リンク生成処理
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void internalWebviewDrawable(int pageSelect) {
		// Each call inflates a fresh overlay into the TOP layout through setInflater; only
		// closeNewsPage removes it again.
		ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：internalWebviewDrawable：START");

		// Viewの設定
		setInflater();

		// お知らせの閉じるボタン処理
		buttonClose = findViewById(R.id.buttonClose);
		// The close button gets the shared click listener, and its R.id.buttonClose branch in
		// clickAction undoes this overlay.
		buttonClose.setOnClickListener(buttonOnClickListener);
		buttonClose.setOnTouchListener(buttonOnTouchListener);

		// Webview処理
		internalWebView = createDefaultSettingWebView(R.id.newsWebView);
		// 垂直スクロールバーを有効
		internalWebView.setVerticalScrollBarEnabled(true);
		// フォーカスを設定
		internalWebView.requestFocus(View.FOCUS_DOWN);
		// Every link tap inside the overlay goes through the client built by createWebViewClient.
		internalWebView.setWebViewClient(createWebViewClient());

		// url生成
		String url;
		if (pageSelect == NEWS_PAGE) {
			// Format arguments, in order: the news file name from the last status response, the
			// stored user id, and the contents id "138".
			url = String.format(define.url_news, topNewsDisplayFileName, ApiPreferences.loadAplUid(getApplicationContext()), define.APPLI_CONTENTS_ID);
		} else {
			// Any value other than NEWS_PAGE, in practice CANPAIGN_PAGE, builds the campaign
			// address from url_campaign with the stored user id only.
			url = String.format(define.url_campaign, ApiPreferences.loadAplUid(getApplicationContext()));
		}
		ApiTraceLog.LogD(getApplicationContext(), "url" + url);
		// URLセット
		internalWebView.loadUrl(url);

		// 各ボタン押せないようにする
		int length = imageButton.length;
		// Listeners are removed from all eight buttons while the overlay is up, so taps cannot
		// reach the screen beneath it.
		for (int i = 0; i < length; i++) {
			imageButton[i].setOnClickListener(null);
			imageButton[i].setOnTouchListener(null);
		}
		blackPermeationBg.setVisibility(View.VISIBLE);
		ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：internalWebviewDrawable：end");
	}

	/**
	 * Builds a new client on each call, each with its own webConnectFlag. shouldOverrideUrlLoading
	 * always returns true, so the WebView never follows a link on its own. The only page loads are
	 * the explicit loadUrl calls in its branches.
	 */
	protected WebViewClient createWebViewClient() {
		return new WebViewClient() {
			/** 外部のformに接続できなかったとき用フラグ */
			boolean webConnectFlag = true;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：shouldOverrideUrlLoading：");
				String actionPackage;

				startSE(url);
				// viewIDの取得
				int viewID = getNextViewId(url);
				// app_id取得
				actionPackage = ApiUtility.getParameterValue(url, define.START_APP_ID);

				// Branches are tried in order and the first match wins: a non-zero view id, an app
				// id, an app-name link, a full-view link, the external_link_url marker, a
				// non-outside link, and finally an in-place load kept hidden. A URL with both a
				// view id and an app id therefore navigates and never checks the app.
				if (viewID != 0) {
					// viewIDが含まれていた場合
					Intent intent = getIntentNavigation(url);
					startActivity(intent);
					finish();
				} else if (!"".equals(actionPackage)) {
					// パッケージ名が取得できた場合
					try {
						// インストール済みか確認
						ApplicationInfo a_info = getPackageManager().getApplicationInfo(actionPackage, PackageManager.GET_META_DATA);

						// ダイアログ表示
						ApiCreateDialog.showTwoButtonDialog(getActivity(), define.EXPRESSION_APPLI_MSG, define.COMMON_OK, define.COMMON_NO, new AppliStartOnClickListener(a_info.packageName));
					} catch (PackageManager.NameNotFoundException e) {
						// ストアへダイアログ
						setOpenBrowserUrl(define.URL_GOOGLE_PLAY_SCHEME_DETAIL + actionPackage);
						// NameNotFoundException means the package is not installed. The store
						// details address is stored in openBrowserUrl so that the
						// ACTION_OPEN_BROWSER answer can read it.
						ApiCreateDialog.showTwoButtonDialog(getActivity(), define.EXPRESSION_STORE_MSG, define.COMMON_YES, define.COMMON_NO, new ViewTOP.WebSiteOnClickListener(ACTION_OPEN_BROWSER));
					}
				} else if (checkAppliNameLink(url)) {
					try {
						// The package name is URL_APPLI_SCHEME followed by the APPLI_NAME
						// parameter. getApplicationInfo is called only to throw when that package
						// is missing, and its result is ignored.
						String PackageName = define.URL_APPLI_SCHEME + ApiUtility.getParameterValue(url, define.APPLI_NAME);
						PackageManager pm = getPackageManager();
						pm.getApplicationInfo(PackageName, PackageManager.GET_META_DATA);
						Intent intent = ViewEnum.FULL_VIEW.getIntent(getApplicationContext());
						intent.putExtra(define.PUT_EXTRA_FULL_VIEW_URL, url);
						startActivity(intent);
						finish();
					} catch (PackageManager.NameNotFoundException e) {
						// 未インストールの時の処理
						String install_url = ApiUtility.getParameterValue(url, define.NO_INST_TMPL);
						// When the package is missing, the NO_INST_TMPL parameter and the user id
						// fill url_appli_name_link, and that address loads in the same WebView.
						String create_url = String.format(define.url_appli_name_link, install_url, ApiPreferences.loadAplUid(getApplicationContext()));
						internalWebView.loadUrl(create_url);
					}
				} else if (checkFullViewLink(url)) {
					// フルビューのリンクの場合、専用画面に遷移
					Intent intent = ViewEnum.FULL_VIEW.getIntent(getApplicationContext());
					intent.putExtra(define.PUT_EXTRA_FULL_VIEW_URL, url);
					startActivity(intent);
					finish();
				} else if (url.contains(EXTERNAL_LINK_URL)) {
					// 外部ブラウザで開く処理
					int getUrlHeadStartIndex = url.indexOf(EXTERNAL_LINK_URL);
					// Everything after the marker becomes the browser URL. For example, with the
					// marker at index 10, its 18 characters end at 28, and substring(28) keeps the
					// rest, including any further parameters.
					int getUrlHeadEndIndex = getUrlHeadStartIndex + EXTERNAL_LINK_URL.length();
					setOpenBrowserUrl(url.substring(getUrlHeadEndIndex));
					// ダイアログ表示
					ApiCreateDialog.showTwoButtonDialog(getActivity(), define.EXPRESSION_WEBSITE_MSG, define.COMMON_YES, define.COMMON_NO, new ViewTOP.WebSiteOnClickListener(ACTION_OPEN_BROWSER));
				} else if (!checkOutsideLink(url)) {
					// 外部リンクの場合
					setOpenBrowserUrl(url);
					// ダイアログ表示
					ApiCreateDialog.showTwoButtonDialog(getActivity(), define.EXPRESSION_WEBSITE_MSG, define.COMMON_YES, define.COMMON_NO, new ViewTOP.WebSiteOnClickListener(ACTION_OPEN_BROWSER));
				} else {
					// フォーム接続のための処理
					internalWebView.loadUrl(url);
					// The page stays hidden until onPageFinished shows it, and only if no load
					// error has cleared webConnectFlag.
					internalWebView.setVisibility(View.INVISIBLE);
				}
				// Returning true tells the WebView that this client handled the URL.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 読み込み完了後に表示する
				ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onPageFinished：START");
				// webConnectFlag is never set back to true. After one onReceivedError, this client
				// leaves later pages hidden as well.
				if (webConnectFlag) {
					internalWebView.setVisibility(View.VISIBLE);
				}
				ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onPageFinished：END");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onReceivedError：START");
				// 外部のformに接続できなかった時の処置
				internalWebView.setVisibility(View.INVISIBLE);
				webConnectFlag = false;
				ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onReceivedError：END");
			}
		};
	}

	/**
	 * リソースファイル取得関連
	 */
	protected void setInflater() {
		// TOP画面レイアウト取得
		frameLayoutTop = findViewById(R.id.FrameLayoutTop);
		// お知らせ画面レイアウト取得
		frameLayoutNews = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.internal_webview, null);
		// レイアウトの設置
		frameLayoutTop.addView(frameLayoutNews);
		// レイアウトの表示
		frameLayoutNews.setVisibility(View.VISIBLE);
	}

	/**
	 * リソースファイル解放
	 */
	protected void removeInflater() {
		// closeNewsPage calls this only while frameLayoutNews is non-null, so the layout set up by
		// setInflater is still present.
		frameLayoutNews.setVisibility(View.GONE);
		// レイアウトの削除
		frameLayoutTop.removeView(frameLayoutNews);
		frameLayoutNews = null;
	}

	/**
	 * お知らせ閉じるボタン処理
	 */
	protected void closeNewsPage() {
		// Each part is checked or released on its own, so a close after a partial setup skips the
		// WebView, and frameLayoutNews gets the same null check below.
		if (internalWebView != null) {
			unregisterForContextMenu(internalWebView);
			// View解放
			ApiUtility.cleanupView(internalWebView);
			internalWebView = null;
		}
		// お知らせ閉じるボタン解放
		ApiUtility.cleanupView(buttonClose);
		buttonClose = null;

		// リソースファイル解放
		if (frameLayoutNews != null) {
			removeInflater();
		}
		// ガベージコレクション
		System.gc();
	}

	/**
	 * TOP画面URL接続開始
	 */
	protected void doConnectTop() {
		// 非同期でタイトル画面情報を取得する
		new ViewTOP.AsyncConnectTop().execute();
	}

	/**
	 * 各リンクバナー取得開始
	 */
	protected void doGetTopBanner() {
		// Started only from AsyncConnectTop's onPostExecute, after initScreenDrawable has run.
		new ViewTOP.AsyncDlTopBanner().execute();
	}

	/**
	 * アプリ終了（メンテナンス終了）
	 * 
	 * @param dialog
	 * @param which
	 */
	@Override
	public void appliEndAction(DialogInterface dialog, int which) {
		// appliEndFlag makes the onPostExecute of both status tasks skip all further work.
		appliEndFlag = true;
		finishByError();
		dialog.dismiss();
	}

	/**
	 * TOP画面情報取得リトライダイアログアクション
	 * 
	 * @param dialog
	 * @param which
	 */
	@Override
	public void appliRetryAction(DialogInterface dialog, int which) {
		// A positive answer raises connectRetryCount and clears dialogWaitFlag. A negative answer
		// sets appliEndFlag and calls finishByError, and the dialog is dismissed either way. The
		// count is never reset, so retries during the app status check also count for the TOP
		// status check. For example, three retries there leave one more retry dialog here, and the
		// failure after that shows the connect error.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// 状態取得Getリクエスト再開
			connectRetryCount++;
			dialogWaitFlag = false;
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			// 終了処理
			appliEndFlag = true;
			finishByError();
		}
		dialog.dismiss();
	}

	/**
	 * One URL is held at a time; each call overwrites the last.
	 */
	protected void setOpenBrowserUrl(String url) {
		openBrowserUrl = url;
	}

	protected String getOpenBrowserUrl() {
		return openBrowserUrl;
	}

	/**
	 * Any value Integer.parseInt rejects, including a missing parameter, gives 0, and 0 means no
	 * view id to the link routing. For example, "12" gives 12 and "abc" gives 0, so a literal 0 is
	 * also treated as absent.
	 */
	protected int getNextViewId(String url) {
		int viewID;
		String viewIDStr = ApiUtility.getParameterValue(url, define.VIEW_ID);
		try {
			viewID = Integer.parseInt(viewIDStr);
		} catch (NumberFormatException e) {
			// 変換失敗時(viewIDがない場合)
			viewID = 0;
		}
		return viewID;
	}

	/**
	 * Unknown view ids, and several known ones, lead back to TOP. Character select and intro take
	 * season, genre and story type from the URL, with defaults of SEASON1, 1 and 1. Story intro
	 * defaults the season to SUBSTORY and always sets PUT_EXTRA_STORY_INTRO_BACK to 1.
	 */
	protected Intent getIntentNavigation(String url) {
		Intent intent = null;

		Map<String, String> paramMap = ApiUtility.splitParameter(url);
		String viewId = paramMap.get(define.VIEW_ID);
		if (viewId.equals(define.TOP_VIEW_ID_VALUE)) {
			// TOP画面への遷移
			intent = ViewEnum.TOP.getIntent(getApplicationContext());
		} else if (viewId.equals(define.SELECT_CHARACTER_VIEW_ID_VALUE)) {
			// キャラクター選択画面への遷移
			intent = ViewEnum.CHARACTER_SELECT.getIntent(getApplicationContext());
			intent.putExtra(define.PUT_EXTRA_SEASON_ID, getParamValue(paramMap, define.SEASON_ID_KEY, define.SEASON1));
			intent.putExtra(define.PUT_EXTRA_GENRE_ID, getParamValue(paramMap, define.GENRE_ID_KEY, 1));
			intent.putExtra(define.PUT_EXTRA_GSTORY_TYPE_ID, getParamValue(paramMap, define.GSTORY_TYPE_ID_KEY, 1));

		} else if (viewId.equals(define.CHARA_INTRO_ID_VALUE)) {
			// キャラクター自己紹介画面への遷移
			intent = ViewEnum.CHARACTER_INTRO.getIntent(getApplicationContext());
			intent.putExtra(define.PUT_EXTRA_SEASON_ID, getParamValue(paramMap, define.SEASON_ID_KEY, define.SEASON1));
			intent.putExtra(define.PUT_EXTRA_GENRE_ID, getParamValue(paramMap, define.GENRE_ID_KEY, 1));
			intent.putExtra(define.PUT_EXTRA_GSTORY_TYPE_ID, getParamValue(paramMap, define.GSTORY_TYPE_ID_KEY, 1));

		} else if (viewId.equals(define.SCENE_CHARACTER_VIEW_ID_VALUE)) {
			// TOP画面への遷移
			intent = ViewEnum.TOP.getIntent(getApplicationContext());

		} else if (viewId.equals(define.READ_SCENARIO_VIEW_ID_VALUE)) {
			// TOP画面への遷移
			intent = ViewEnum.TOP.getIntent(getApplicationContext());

		} else if (viewId.equals(define.STORY_INTRO_ID_VALUE)) {
			// ストーリー紹介画面への遷移
			intent = ViewEnum.STORY_INTRO.getIntent(getApplicationContext());
			intent.putExtra(define.PUT_EXTRA_SEASON_ID, getParamValue(paramMap, define.SEASON_ID_KEY, define.SUBSTORY));
			intent.putExtra(define.PUT_EXTRA_GSTORY_TYPE_ID, getParamValue(paramMap, define.GSTORY_TYPE_ID_KEY, 1));
			intent.putExtra(define.PUT_EXTRA_STORY_INTRO_BACK, 1);
		} else if (viewId.equals(define.SCENE_STORY_VIEW_ID_VALUE)) {
			// TOP画面への遷移
			intent = ViewEnum.TOP.getIntent(getApplicationContext());

		} else if (viewId.equals(define.SETTING_VIEW_ID)) {
			// 設定画面への遷移
			intent = ViewEnum.SETTING.getIntent(getApplicationContext());
		} else if (viewId.equals(define.MAIL_SETTING_VIEW_ID)) {
			// メール登録画面への遷移
			intent = ViewEnum.MAIL_RESIST.getIntent(getApplicationContext());

		} else if (viewId.equals(define.HELP_VIEW_ID)) {
			// ヘルプへの遷移
			intent = ViewEnum.HELP.getIntent(getApplicationContext());

		} else {
			// TOP画面へ遷移
			intent = ViewEnum.TOP.getIntent(getApplicationContext());
		}
		return intent;
	}

	/**
	 * 遷移先へのパラメータ取得
	 * 
	 * @param paramMap
	 * @param key
	 * @param defValue
	 * @return
	 */
	protected int getParamValue(Map<String, String> paramMap, String key, int defValue) {
		// The default stays when the key is missing or its value fails to parse. For example, "5"
		// gives 5, and "x" with a default of 1 gives 1. Catching Exception also covers a null
		// value.
		int value = defValue;
		if (paramMap.containsKey(key)) {
			try {
				value = Integer.parseInt(paramMap.get(key));
			} catch (Exception e) {
				// 変換できない場合はデフォルト値を使用
			}
		}
		return value;
	}

	/**
	 * アプリ起動クリックリスナークラス
	 */
	protected class AppliStartOnClickListener extends ApiDialogClickListener {

		private String packageName = "";

		/** コンストラクタ */
		public AppliStartOnClickListener(String packacgeName) {
			this.packageName = packacgeName;
		}

		/* (非 Javadoc)
		 * @see com.renralia.api.ApiDialogClickListener#clickPositive(android.content.DialogInterface, int)
		 */
		@Override
		protected void clickPositive(DialogInterface dialog, int which) {
			// Launches the installed package's own launch intent in a new task with CLEAR_TOP, and
			// then finishes this screen.
			Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

		/* (非 Javadoc)
		 * @see com.renralia.api.ApiDialogClickListener#clickNegative(android.content.DialogInterface, int)
		 */
		@Override
		protected void clickNegative(DialogInterface dialog, int which) {
			// 何もしない
		}
	}

	/** 非同期方法でTOP画面データ取得 */
	protected class AsyncConnectTop extends AsyncTask<Void, Integer, Void> {

		/**
		 * Logs only. The indicator shown by ViewCheckAppliStatus is still up, because the normal
		 * path there does not remove it.
		 */
		@Override
		protected void onPreExecute() {
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onPreExecute：START");
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onPreExecute：END");
		}

		@Override
		protected Void doInBackground(Void... value) {
			// The whole retry loop runs on the background thread, and its dialogs reach the UI
			// thread through publishProgress.
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：doInBackground：START");
			// 状態取得イベント
			getTopConnectData();

			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：doInBackground：END");
			return null;
		}

		/**
		 * onProgressUpdate runs on the UI thread, which is why callDialog can show dialogs from
		 * here.
		 */
		@Override
		protected void onProgressUpdate(Integer... value) {
			// エラーダイアログが表示された場合・・・ダイアログからの操作を待つ
			callDialog(value[0]);
		}

		@Override
		protected void onPostExecute(Void result) {

			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onPostExecute：START");
			// A set appliEndFlag means an error dialog chose to end the app, so nothing more is
			// shown.
			if (!appliEndFlag) {
				Intent intent = getIntent();

				// ダウンロード完了後の起動であれば最終更新日を保存
				Bundle bundle = intent.getExtras();
				// After a finished download (PUT_EXTRA_DL_FINISH_FLAG true), the server date is
				// saved first so that the check below passes. For example, with saved 5, server 7
				// and the flag set, 7 is saved and 7 < 7 is false, so TOP stays. Without the flag,
				// 5 < 7, so 7 is saved and FIRST_DOWNLOAD starts.
				if (bundle != null) {
					boolean dlFinishFlag = bundle.getBoolean(define.PUT_EXTRA_DL_FINISH_FLAG, false);
					if (dlFinishFlag) {
						// 最終更新日セット
						ApiPreferences.saveUpdateDate(getApplicationContext(), topDlLastUpdateDate);
					}
				}

				// 保存済みの最終更新日より新しいデータがある場合は初回ダウンロード画面へ
				int preferencesUpdateDate = ApiPreferences.loadUpdateDate(getApplicationContext());
				if (preferencesUpdateDate < topDlLastUpdateDate) {
					ApiPreferences.saveUpdateDate(getApplicationContext(), topDlLastUpdateDate);
					intent = ViewEnum.FIRST_DOWNLOAD.getIntent(getApplicationContext());
					startActivity(intent);
					finish();
					// The indicator is removed here because this path skips the banner task, whose
					// onPostExecute removes it otherwise.
					removeIndicator();
					return;
				}

				// 画面におけるボタンの各処理を設定し、それぞれのボタンを表示
				initScreenDrawable();
				// バナーのダウンロードを開始
				doGetTopBanner();
				
				// v2プレイヤー定義
				if (FuncV2Player.isProvide(getApplicationContext())) {
					FuncV2Player v2Player = new FuncV2Player();
					v2Player.dlUnSupport(getActivity());
					v2Player.switchPlayer(getActivity());
				}
			}
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onPostExecute：END");
		}

		/**
		 * 情報取得イベント
		 */
		protected void getTopConnectData() {
			// Loops until a response parses, or until waitDialog returns false after a dialog. A
			// null response shows the retry dialog, unless connectRetryCount is exactly 4, in
			// which case it shows the connect error. An unparseable response shows the app error,
			// and any exception shows the data error.
			byte[] callBackData;
			ApiTraceLog.LogD(getApplicationContext(), "getTopConnectData：START");
			while (true) {
				try {
					// Get送信
					callBackData = ApiDlGetStatus.getStatus(getApplicationContext());
					if (callBackData != null) {
						ApiTraceLog.LogD(getApplicationContext(), "getTopConnectData：GET DATA");
						// Json形式のデータを解析
						if (readCallBackData(callBackData)) {
							ApiTraceLog.LogD(getApplicationContext(), "getTopConnectData：RESOLVE DATA");
							// 続行可能な場合・・・以降の処理を続行
							break;
						} else {
							ApiTraceLog.LogD(getApplicationContext(), "getTopConnectData：NOT RESOLVE DATA");
							// 続行不可能な場合・・・アプリ終了
							publishProgress(DIALOG_APPLI_ERROR);
						}
					} else if (connectRetryCount == 4) {
						// リトライ回数が上限に達した場合・・・アプリ終了
						// アプリエラーのダイアログ表示
						publishProgress(DIALOG_CONNECT_ERROR);
					} else {
						publishProgress(DIALOG_CONNECT_RETRY);
					}
				} catch (JSONException e) {
					// JsonParseException
					FuncSendError.writeLog(getApplicationContext(), e);
					publishProgress(DIALOG_DATA_ERROR);
				} catch (Exception e) {
					// Exception
					FuncSendError.writeLog(getApplicationContext(), e);
					publishProgress(DIALOG_DATA_ERROR);
				}
				// The return skips the END log. onPostExecute still runs afterwards and checks
				// appliEndFlag.
				if (!waitDialog()) {
					return;
				}
			}
			ApiTraceLog.LogD(getApplicationContext(), "getTopConnectData：END");
		}

		/**
		 * Json形式のレスポンスデータを解析
		 * 
		 * @param callBackData
		 * @return true:データ取得成功 false:データ取得失敗
		 */
		protected boolean readCallBackData(byte[] callBackData) {
			// A null object from returnEncodingCode (an empty answer) counts as a failure.
			boolean connectFlag = true;
			JSONObject jsonObject = null;

			try {
				// Encode設定
				jsonObject = ApiCreateWiget.returnEncodingCode(callBackData);
				if (jsonObject != null) {
					// レスポンスから各値を取得
					setTopBannerImagePath(jsonObject.optString(define.LEAD_IMAGE_PATH_PARAM));
					setTopBannerImageLink(jsonObject.optString(define.LEAD_IMAGE_URL_PARAM));
					setTopNewsDisplayFileName(jsonObject.optString(define.NEWS_FILENAME_PARAM));
					setTopNewsDisplayFlag(jsonObject.optInt(define.NEWS_FLAG_PARAM));
					setTopDlLastUpdateDate(jsonObject.optInt(define.LAST_UPDATE_PARAM));
					FuncCampaign.setProvide(getApplicationContext(), jsonObject.optInt(define.CAMPAIGN_DISPLAY_PARAM) == 1);
				} else {
					connectFlag = false;
				}
			} catch (UnsupportedEncodingException e) {
				// UnsupportedEncodingException
				FuncSendError.writeLog(getApplicationContext(), e);
				connectFlag = false;
			} catch (JSONException e) {
				// JSONException
				FuncSendError.writeLog(getApplicationContext(), e);
				connectFlag = false;
			}
			return connectFlag;
		}

		/**
		 * リトライダイアログ表示メソッド
		 * 
		 * @param value
		 *            ダイアログ種別
		 */
		protected void callDialog(Integer value) {
			// Only DIALOG_CONNECT_RETRY offers a two-button choice. The three error codes show one
			// OK button with AppliErrorDialogOnClickListener, and any other code shows nothing.
			switch (value) {
			case DIALOG_CONNECT_RETRY:
				// リトライダイアログ表示 ( YES：再接続処理 / NO：終了 )
				ApiCreateDialog.showTwoButtonDialog(getActivity(), define.CONNECT_RETRY, define.COMMON_YES, define.COMMON_NO, new ViewTOP.AppliRetryDialogOnClickListener());
				break;
			case DIALOG_CONNECT_ERROR:
				// エラーダイアログ表示 ( OK：アプリ終了 )
				ApiCreateDialog.showOneButtonDialog(getActivity(), define.CONNECT_ERROR, define.COMMON_OK, new ViewTOP.AppliErrorDialogOnClickListener());
				break;
			case DIALOG_APPLI_ERROR:
				// エラーダイアログ表示 ( OK：アプリ終了 )
				ApiCreateDialog.showOneButtonDialog(getActivity(), define.APPLI_ERROR, define.COMMON_OK, new ViewTOP.AppliErrorDialogOnClickListener());
				break;
			case DIALOG_DATA_ERROR:
				// エラーダイアログ表示 ( OK：アプリ終了 )
				ApiCreateDialog.showOneButtonDialog(getActivity(), define.DATA_ERROR, define.COMMON_OK, new ViewTOP.AppliErrorDialogOnClickListener());
				break;
			default:
				break;
			}
		}
	}

	/** 非同期方法でTOP画面のバナーダウンロード */
	protected class AsyncDlTopBanner extends AsyncTask<Void, Integer, Void> {

		/** 画面名称 */
		private static final String VIEW_NAME = "AsyncDlTopBanner";
		/** リトライ回数 */
		private int retryCount = 0;

		@Override
		protected Void doInBackground(Void... value) {
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：doInBackground：START");
			getTopBanner();
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：doInBackground：END");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs after getTopBanner returns, whether or not a bitmap was fetched.
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onPostExecute：START");

			// News opens on its own only when the response flag is 1 and the saved flag is still
			// 0. Saving 1 before opening keeps later starts from opening it again.
			ApiTraceLog.LogD(getApplicationContext(), "bannerBitmap : " + bannerBitmap);

			// 広告バナー処理
			initBanner();

			// お知らせ表示フラグがONで、まだ自動表示していない場合
			if (topNewsDisplayFlag == 1 && ApiPreferences.loadAppliNewsFlag(getApplicationContext()) == 0) {
				// 表示済みに切替
				ApiPreferences.saveAppliNewsFlag(getApplicationContext(), 1);
				// お知らせ画面
				internalWebviewDrawable(NEWS_PAGE);
			}

			// The indicator shown since ViewCheckAppliStatus.onPreExecute comes down here, at the
			// end of the normal startup chain.
			removeIndicator();
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onPostExecute：END");
		}

		/**
		 * 画像取得イベント
		 */
		protected void getTopBanner() {
			// Fetches until a bitmap decodes or retryCount reaches MAX_CONNECT_LIMIT, with no
			// pause between tries. A limit of N gives N + 1 tries; for example, 3 gives tries at
			// counts 0, 1, 2 and 3. retryCount is a field of this task instance, so it counts only
			// this run.
			byte[] callBackData;

			// 画像URLが取得できていた場合
			if (getTopBannerImagePath() != null && getTopBannerImagePath().length() > 0) {
				ApiTraceLog.LogD(getApplicationContext(), "getTopBanner：START");
				while (true) {
					try {
						// Get送信
						callBackData = ApiGetBinaryFromServer.getBinaryFromFullPath(getTopBannerImagePath());
						if (callBackData != null) {
							ApiTraceLog.LogD(getApplicationContext(), "getTopBanner：GET DATA");
							// Bitmap変更
							bannerBitmap = ApiBitmapByte.getBitmapFromByte(callBackData);
							if (bannerBitmap != null) {
								ApiTraceLog.LogD(getApplicationContext(), "getTopBanner：RESOLVE DATA");
								// 取得できた場合・・・取得終了
								break;
							} else {
								ApiTraceLog.LogD(getApplicationContext(), "getTopBanner：NOT RESOLVE DATA");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						FuncSendError.writeLog(getApplicationContext(), e);
					}
					ApiTraceLog.LogD(getApplicationContext(), "retryCount : " + retryCount);
					// リトライ回数を超えた場合
					if (retryCount >= define.MAX_CONNECT_LIMIT) {
						break;
					} else {
						retryCount++;
					}
				}
				ApiTraceLog.LogD(getApplicationContext(), "getTopBanner：END");
			}
		}
	}

	/** アプリ強制アップデート処理 */
	private class ViewCheckAppliStatus extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			ApiTraceLog.LogD(getApplicationContext(), "onPreExecute：START");
			// The indicator goes up before any network work and stays up across the chain until a
			// later step removes it.
			setIndicator();
			ApiTraceLog.LogD(getApplicationContext(), "onPreExecute：END");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			ApiTraceLog.LogD(getApplicationContext(), "doInBackground：START");

			// アプリ強制アップデート処理
			forceUpdateVersionCheck();

			ApiTraceLog.LogD(getApplicationContext(), "doInBackground：END");
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			ApiTraceLog.LogD(getApplicationContext(), "onProgressUpdate：START");
			// エラーダイアログが表示された場合・・・ダイアログからの操作を待つ
			if (values[0] > 200) {
				callDialog(values[0]);
			}
			ApiTraceLog.LogD(getApplicationContext(), "onProgressUpdate：END");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			ApiTraceLog.LogD(getApplicationContext(), "onPostExecute：START");

			if (!appliEndFlag) {
				// Maintenance wins over a forced update when both flags are 1. Otherwise the chain
				// moves on to doConnectTop with the indicator still shown.
				if (maintenanceFlag == 1) {
					// メンテナンス状態の場合
					removeIndicator();
					Intent intent = ViewEnum.MAINTENANCE.getIntent(getApplicationContext());
					startActivity(intent);
					finishIncludeUnity();
				} else if (forceUpdateFlag == 1) {
					// 強制アップデート状態の場合
					removeIndicator();
					// The update dialog is raised through publishProgress, so it reaches
					// callDialog through onProgressUpdate.
					publishProgress(FU_DIALOG_FORCE_UPDATE);
				} else {
					// TOP画面データ取得へ
					doConnectTop();
				}
			}
			ApiTraceLog.LogD(getApplicationContext(), "onPostExecute：END");
		}

		private class ForceUpdateDialogOnClickListener extends ApiDialogClickListener {
			/* (非 Javadoc)
			 * @see com.renralia.api.ApiDialogClickListener#clickPositive(android.content.DialogInterface, int)
			 */
			@Override
			protected void clickPositive(DialogInterface dialog, int which) {
				// Intentからマーケットを開く
				removeIndicator();
				// Opens the store address in URL_GOOGLE_PLAY with ACTION_VIEW in a new task, then
				// calls finishIncludeUnity.
				Intent rollbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(define.URL_GOOGLE_PLAY));
				rollbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				multiStartActivity(rollbackIntent);
				finishIncludeUnity();
			}

			/* (非 Javadoc)
			 * @see com.renralia.api.ApiDialogClickListener#clickNegative(android.content.DialogInterface, int)
			 */
			@Override
			protected void clickNegative(DialogInterface dialog, int which) {
				// 何もしない
			}
		}

		/** アプリ強制アップデートチェック */
		private void forceUpdateVersionCheck() {
			// Same loop shape as getTopConnectData, but with FU_* codes, and it catches only
			// JSONException and IOException. Its connect retries share connectRetryCount with the
			// TOP status loop.
			byte[] callBackData;
			ApiTraceLog.LogD(getApplicationContext(), "forceUpdateVersionCheck：START");
			while (true) {
				try {
					// Get送信
					callBackData = ApiDlGetStatus.getAppliStatus(getApplicationContext());
					if (callBackData != null) {
						ApiTraceLog.LogD(getApplicationContext(), "forceUpdateVersionCheck：GET DATA");
						// Json形式のデータを解析
						if (readCallBackVersionData(callBackData)) {
							ApiTraceLog.LogD(getApplicationContext(), "forceUpdateVersionCheck：RESOLVE DATA");
							// 続行可能な場合・・・以降の処理を続行
							break;
						} else {
							ApiTraceLog.LogD(getApplicationContext(), "forceUpdateVersionCheck：NOT RESOLVE DATA");
							// 続行不可能な場合・・・アプリ終了
							publishProgress(FU_DIALOG_APPLI_ERROR);
						}
					} else {
						// 取得に失敗した場合
						ApiTraceLog.LogD(getApplicationContext(), "forceUpdateVersionCheck：CONNECT ERROR");
						if (connectRetryCount == 4) {
							// リトライ回数が上限に達した場合・・・アプリ終了
							// アプリエラーのダイアログ表示
							publishProgress(FU_DIALOG_CONNECT_ERROR);
						} else {
							publishProgress(FU_DIALOG_CONNECT_RETRY);
						}
					}
				} catch (JSONException e) {
					// JsonParseException
					FuncSendError.writeLog(getApplicationContext(), e);
					publishProgress(FU_DIALOG_DATA_ERROR);
				} catch (IOException e) {
					// IOException
					FuncSendError.writeLog(getApplicationContext(), e);
					publishProgress(FU_DIALOG_DATA_ERROR);
				}

				// Nothing follows the loop, so break ends the method here just as return does in
				// getTopConnectData.
				if (!waitDialog()) {
					break;
				}
			}
		}

		/**
		 * Json形式のレスポンスデータを解析
		 * 
		 * @param callBackData
		 * @return true:データ取得成功 false:データ取得失敗
		 */
		protected boolean readCallBackVersionData(byte[] callBackData) throws UnsupportedEncodingException, JSONException {
			// Stays false only when returnEncodingCode gives null, which leads to the app error
			// dialog. Both exceptions go to the caller. UnsupportedEncodingException is an
			// IOException, so the caller's IOException branch reports it as a data error.
			boolean connectFlag = false;
			// Encode設定
			JSONObject jsonObject = ApiCreateWiget.returnEncodingCode(callBackData);
			// forceUpdateFlag is read from every parsed response. maintenanceFlag is read only
			// outside debuggable builds. In a debuggable build it keeps its initial 0, so the
			// maintenance branch never runs.
			if (jsonObject != null) {
				// 強制アップデートフラグ
				forceUpdateFlag = jsonObject.optInt(define.UPDATEFLAG_PARAM);
				ApiTraceLog.LogV(getApplicationContext(), "************getStatus************");
				ApiTraceLog.LogV(getApplicationContext(), "forceUpdateFlag:" + forceUpdateFlag);
				ApiTraceLog.LogV(getApplicationContext(), "*********************************");
				// メンテナンスフラグ（デバッグ版では取得しない）

				if (!ApiTraceLog.isDebuggable(getApplicationContext())) {
					maintenanceFlag = jsonObject.optInt(define.MAINTENANCE_PARAM);
				}

				ApiTraceLog.LogV(getApplicationContext(), "************getStatus************");
				ApiTraceLog.LogV(getApplicationContext(), "maintenanceFlag:" + maintenanceFlag);
				ApiTraceLog.LogV(getApplicationContext(), "*********************************");
				connectFlag = true;
			}
			return connectFlag;
		}

		/**
		 * リトライダイアログ表示メソッド
		 * 
		 * @param value
		 *            ダイアログ種別
		 */
		protected void callDialog(Integer value) {
			// FU_DIALOG_FORCE_UPDATE shows a single OK that goes to the store. The other codes
			// mirror the DIALOG_* dialogs of AsyncConnectTop.
			switch (value) {
			case FU_DIALOG_FORCE_UPDATE:
				// アップデート案内ダイアログ表示 ( OK：ストアへ )
				ApiCreateDialog.showOneButtonDialog(getActivity(), define.FORCEUPDATE_MSG, define.COMMON_OK, new ForceUpdateDialogOnClickListener());
				break;
			case FU_DIALOG_CONNECT_RETRY:
				// リトライダイアログ表示 ( YES：再接続処理 / NO：終了 )
				ApiCreateDialog.showTwoButtonDialog(getActivity(), define.CONNECT_RETRY, define.COMMON_YES, define.COMMON_NO, new AppliRetryDialogOnClickListener());
				break;
			case FU_DIALOG_CONNECT_ERROR:
				// エラーダイアログ表示 ( OK：アプリ終了 )
				ApiCreateDialog.showOneButtonDialog(getActivity(), define.CONNECT_ERROR, define.COMMON_OK, new AppliErrorDialogOnClickListener());
				break;
			case FU_DIALOG_APPLI_ERROR:
				// エラーダイアログ表示 ( OK：アプリ終了 )
				ApiCreateDialog.showOneButtonDialog(getActivity(), define.APPLI_ERROR, define.COMMON_OK, new AppliErrorDialogOnClickListener());
				break;
			case FU_DIALOG_DATA_ERROR:
				// エラーダイアログ表示 ( OK：アプリ終了 )
				ApiCreateDialog.showOneButtonDialog(getActivity(), define.DATA_ERROR, define.COMMON_OK, new AppliErrorDialogOnClickListener());
				break;
			default:
				break;
			}
		}
	}
}
