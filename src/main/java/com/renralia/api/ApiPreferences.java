package com.renralia.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.renralia.function.FuncTransfer;
import com.renralia.g.define.define;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DLアプリ通信用の設定値をSharedPreferencesで管理する
 *
 */
@SuppressLint("DefaultLocale")
public class ApiPreferences {
	// 設定保存ファイル名
	private static final String PREFERENCE_NAME_SETTING = "SETTINGS_KOI-GAME";
	
	// First Activate flag  用のkey定義
	private static final String KEY_NAME_FIRST_ACTIVATE_FLAG = "FIRST_ACTIVATE_FLAG";

	// Unity Activate flag 用のkey定義
	private static final String KEY_UNITY_ACTIVATE_FLAG = "KEY_UNITY_ACTIVATE_FLAG";
	
	// チュートリアルフラグ
	private static final String TUTORIAL_FLAG = "TUTORIAL";
	
	// 姓・名 管理用のkey定義
	private static final String KEY_NAME_LAST_NAME = "LAST_NAME";
	private static final String KEY_NAME_FIRST_NAME = "FIRST_NAME";
	
	//メールマガジンフラグ
	private static final String KEY_MAIL_MAGAGINE_FLAG = "KEY_MAIL_MAGAGINE";
	
	//メールアドレス
	private static final String KEY_MAIL_ADDRESS = "KEY_MAIL_ADDRESS";
	
	// キャラクターメール フラグ
	private static final String KEY_CHARA_MAIL_FLAG = "KEY_CHARA_MAIL";
	
	//アップデート日付
	private static final String KEY_UPDATE_DATE = "KEY_UPDATE_DATE";
	
	//初回ダウンロードフラグ
	private static final String KEY_FIRST_DOWNLOAD = "KEY_FIRST_DOWNLOAD";
	// PushToken
	private static final String KEY_PUSH_TOKEN = "KEY_PUSH_TOKEN";
	// Push Appliのお知らせフラグ
	private static final String KEY_APPLI_NEWS_FLAG = "KEY_APPLI_NEWS_FLAG";

	// 新規ハートをタップしない配信用
	private static final String KEY_NEW_DISPLAY_FLAG = "KEY_NEW_DISPLAY_FLAG%d";

	// 無料ガチャ用タイプ
	private static final String KEY_NEW_GSTORY_TYPE_ID = "KEY_NEW_GSTORY_TYPE_ID%d";

	//メールアドレス入力フラグ
	private static final String KEY_INIT_MAIL_ADDRESS_FLAG = "KEY_INIT_MAIL_ADDRESS_FLAG";
	
	
	/**
	 * UUIDを保存
	 * 
	 * @param context  アプリケーションコンテキスト
	 * @param setUuid セットするUUID
	 */
	public static void saveAplUid ( Context context, String setUuid ) {
		// Every value lives in one preferences file opened with MODE_PRIVATE. Every save
		// uses commit(), which writes synchronously and blocks the calling thread until the write
		// ends. The class-level @SuppressLint covers String.format running with the default locale
		// when building the season keys.
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The value is stored after passing through ApiConnectMgr.pass, not as the raw UUID.
		// loadAplUid reverses it with decode.
		String dlap = ApiConnectMgr.pass( setUuid );
		editor.putString( define.PREF_USERID , dlap);
		editor.commit();
	}

	/**
	 * UUIDを取得
	 *
	 * @param context  アプリケーションコンテキスト
	 * @return dlap_uid
	 */
	public static String loadAplUid ( Context context ) {
		SharedPreferences settings = context.getSharedPreferences( PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE );
		// The editor is used only in the rewrite branch below.
		SharedPreferences.Editor editor = settings.edit();
		String dlap = settings.getString( define.PREF_USERID, "" );
		String main = FuncTransfer.loadTransferMainId(context);
		String sub = FuncTransfer.loadTransferSubId(context);
		// A missing or empty stored ID returns "" at once, without decoding. Callers receive ""
		// for "no ID".
		if (dlap == null || dlap.length() <= 0) {
			return "";
		}
		// When either transfer ID, main or sub, is missing or empty, pass is applied again to the
		// stored value and the result is written back. This happens on every such load, before
		// decoding.
		if (dlap.length() > 0 && (main == null || main.length() <= 0 ||
				sub == null || sub.length() <= 0)) {

			dlap = ApiConnectMgr.pass( dlap );
			editor.putString( define.PREF_USERID, dlap );
			editor.commit();
		}

		try {
			// The decoded bytes are read as Shift_JIS. On any exception the trace is printed and
			// dlap keeps its undecoded value.
			byte[] bdlap = ApiConnectMgr.decode( dlap.getBytes() );
			dlap = new String( bdlap, "SJIS" );
		} catch ( UnsupportedEncodingException e ) {
			e.printStackTrace();
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		// "\\D" matches any non-digit. If the first decode still leaves one, a second decode runs.
		// Example: a result "12345" is returned after one round. A result with letters is decoded
		// once more.
		Pattern p = Pattern.compile( "\\D" );

		Matcher m = p.matcher( dlap );

		// There are at most two decode rounds. A value that still has non-digits after the second
		// round is returned as it is.
		if ( m.find() ) {
			try {
				byte[] bdlap = ApiConnectMgr.decode( dlap.getBytes() );
				dlap = new String( bdlap, "SJIS" );
			} catch ( UnsupportedEncodingException e ) {
				e.printStackTrace();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}

		return dlap;
	}

	/**
	 * DLデータバージョン保存
	 * 
	 * @param context  アプリケーションコンテキスト
	 * @param keyId 設定Key
	 * @param dLDataVersionID 該当DLデータのバージョン
	 */
	public static void savedlDataVer ( Context context, String keyId, int dLDataVersionID) {		
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// keyId shares the file with the fixed keys above. A caller key equal to one of them would
		// overwrite that setting.
		editor.putInt(keyId, dLDataVersionID);
		editor.commit();
	}
	
	/**
	 * DLデータバージョン取得
	 * 
	 * @param context  アプリケーションコンテキスト
	 * @param keyId DLデータID 
	 * @return DLデータのバージョン
	 */
	public static int loaddlDataVer ( Context context, String keyId ) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		
		// Returns 0 when no version has been saved for keyId.
		return prefs.getInt( keyId, 0);
	}

	/**
	 * FirstActivateFlag を保存
	 * 
	 * @param context  アプリケーションコンテキスト
	 * @param activateFlag アクティベートフラグ
	 */
	public static void saveFirstActivateFlg ( Context context, boolean activateFlag ) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_NAME_FIRST_ACTIVATE_FLAG, activateFlag);
		editor.commit();
	}
	
	/**
	 * FirstActivateFlag を取得
	 * 
	 * @param context  アプリケーションコンテキスト
	 * @return フラグデータ
	 */
	public static boolean loadFirstActivateFlg ( Context context ) {		
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		
		return prefs.getBoolean(KEY_NAME_FIRST_ACTIVATE_FLAG,false);
	}	

	/**
	 * チュートリアルフラグを保存
	 *
	 * @param context  アプリケーションコンテキスト
	 * @param activateFlag チュートリアルフラグ
	 */
	public static void saveTutorialFlg ( Context context, boolean activateFlag ) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(TUTORIAL_FLAG, activateFlag);
		editor.commit();
	}

	/**
	 * チュートリアルフラグを取得
	 *
	 * @param context  アプリケーションコンテキスト
	 * @return フラグデータ
	 */
	public static boolean loadTutorialFlg ( Context context ) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		// Defaults to false, so on a fresh install getStatus sends tutorial_flag.
		return prefs.getBoolean(TUTORIAL_FLAG,false);
	}


	/**
	 * UnityActivateFlag を保存
	 *
	 * @param context  アプリケーションコンテキスト
	 * @param activateFlag アクティベートフラグ
	 */
	public static void saveUnityActivateFlg ( Context context, boolean activateFlag ) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_UNITY_ACTIVATE_FLAG, activateFlag);
		editor.commit();
	}

	/**
	 * UnityActivateFlag を取得
	 *
	 * @param context  アプリケーションコンテキスト
	 * @return フラグデータ
	 */
	public static boolean loadUnityActivateFlg ( Context context ) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);

		return prefs.getBoolean(KEY_UNITY_ACTIVATE_FLAG,false);
	}

	/**
	 * プレイヤー名（姓）を取得
	 *
	 * @param context  アプリケーションコンテキスト
	 * @return プレイヤー名（姓）
	 */
	public static String loadPlayLastName ( Context context ) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		return prefs.getString(KEY_NAME_LAST_NAME, "");
	}
	
	/**
	 * プレイヤー名（姓）を保存
	 *
	 * @param context  アプリケーションコンテキスト
	 * @param playName プレイヤー名（姓）
	 */
	public static void savePlayLastName ( Context context, String playName ) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_NAME_LAST_NAME, playName);
		editor.commit();
	}	
	
	
	/**
	 * プレイヤー名（名）を取得
	 *
	 * @param context  アプリケーションコンテキスト
	 * @return プレイヤー名（名）
	 */
	public static String loadPlayFirstName ( Context context ) {		
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		return prefs.getString(KEY_NAME_FIRST_NAME, "");
	}
	
	/**
	 * プレイヤー名（名）を保存
	 *
	 * @param context  アプリケーションコンテキスト
	 * @param playName プレイヤー名（名）
	 */
	public static void savePlayFirstName ( Context context, String playName ) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_NAME_FIRST_NAME, playName);
		editor.commit();
	}	

	/**
	 * メールマガジンフラグ取得
	 *
	 * @param context  アプリケーションコンテキスト
	 * @return true : 許可 false : 拒否
	 */
	public static boolean loadMailMagagineFlag ( Context context ) {		
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		
		// Defaults to true: the user counts as opted in until a value is saved.
		return prefs.getBoolean(KEY_MAIL_MAGAGINE_FLAG, true);
	}
	
	/**
	 * メールマガジンフラグ取得
	 * 
	 * @param context  アプリケーションコンテキスト
	 * @return 1 : 許可 0 : 拒否
	 */
	public static int loadMailMagagineFlagInt ( Context context ) {		
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		
		// This integer form reads the same key with the same true default, so it yields 1 when
		// never saved. These 1/0 values are what the status requests send as mag_flag.
		if ( !prefs.getBoolean(KEY_MAIL_MAGAGINE_FLAG, true) ) {
			return 0;
		} else {
			return 1;
		}
	}
	
	/**
	 * メールマガジンフラグ保存
	 *
	 * @param context  アプリケーションコンテキスト
	 * @param magagineFlag true : 許可 false : 拒否
	 */
	public static void saveMailMagagineFlag ( Context context, boolean magagineFlag ) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_MAIL_MAGAGINE_FLAG, magagineFlag );
		editor.commit();
	}
	
	/**
	 * メールアドレス取得
	 * 
	 * @param context  アプリケーションコンテキスト
	 * @return メールアドレス
	 */
	public static String loadMailAddress ( Context context ) {		
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		
		return prefs.getString(KEY_MAIL_ADDRESS, "");
	}
	
	/**
	 * メールアドレス保存
	 * 
	 * @param context  アプリケーションコンテキスト
	 * @param mailAddress メールアドレス
	 */
	public static void saveMailAddress ( Context context, String mailAddress ) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_MAIL_ADDRESS, mailAddress );
		editor.commit();
	}
	
	/**
	 * キャラを送付検出用のフラグを取得
	 *
	 * @param context  アプリケーションコンテキスト
	 * @return true : 許可 false : 拒否
	 */
	public static boolean loadCharaMailFlag ( Context context ) {		
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		
		return prefs.getBoolean(KEY_CHARA_MAIL_FLAG, true);
	}
	
	/**
	 *  キャラを送付検出用のフラグを取得 int型
	 * 
	 * @param context  アプリケーションコンテキスト
	 * @return 1 : 許可 0 : 拒否
	 */
	public static int loadCharaMailFlagInt ( Context context ) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		
		// Same rule as the mail-magazine flag: unsaved means 1. This value is sent as
		// chara_mail_flag.
		if ( !prefs.getBoolean( KEY_CHARA_MAIL_FLAG, true) ) {
			return 0;
		} else {
			return 1;
		}
	}
	
	/**
	 * キャラ送付検出用フラグ保存
	 *
	 * @param context  アプリケーションコンテキスト
	 * @param mailFlag true : 許可 false : 拒否
	 */
	public static void saveCharaMailFlag ( Context context, boolean mailFlag ) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_CHARA_MAIL_FLAG, mailFlag );
		editor.commit();
	}
	
	/**
	 * アップデート日付取得
	 * @param context  アプリケーションコンテキスト
	 * @return -1:未保存
	 * 		  その他:アップデート日付
	 */
	public static int loadUpdateDate ( Context context ) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// -1 means never saved. Saved values are returned as stored.
		return settings.getInt(KEY_UPDATE_DATE, -1);
	}
	
	/**
	 * アップデート日付保存
	 * @param context  アプリケーションコンテキスト
	 * @param updateDate アップデート日付
	 */
	public static void saveUpdateDate ( Context context, int updateDate ) {
		
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(KEY_UPDATE_DATE, updateDate);
		editor.commit();
	}
	/**
	 * 初回ダウンロードフラグ保存
	 * @param context  アプリケーションコンテキスト
	 */
	public static void saveFirstDownloadFlag ( Context context) {
		
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Only ever writes 1. Nothing in this class resets it to 0.
		editor.putInt(KEY_FIRST_DOWNLOAD, 1);
		editor.commit();
	}
	
	/**
	 * 初回ダウンロードフラグ取得
	 * @param context  アプリケーションコンテキスト
	 * @return 0:未ダウンロード 1:ダウンロード済
	 */
	public static int loadFirstDownloadFlag ( Context context ) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		return settings.getInt(KEY_FIRST_DOWNLOAD, 0);
	}

	/**
	 * PushToken保存
	 * @param context  アプリケーションコンテキスト
	 */
	public static void savePushToken ( Context context, String PushToken ) {

		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_PUSH_TOKEN, PushToken);
		editor.commit();
	}
	/**
	 * PushToken取得
	 * @param context  アプリケーションコンテキスト
	 * @return PushToken
	 */
	public static String loadPushToken ( Context context ) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Returns "" when no token has been saved. That empty string is sent as push_token.
		return settings.getString(KEY_PUSH_TOKEN, "");
	}

	/**
	 * はじめのアプリからのお知らせ保存
	 * @param context  アプリケーションコンテキスト
	 */
	public static void saveAppliNewsFlag ( Context context, int flag ) {

		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(KEY_APPLI_NEWS_FLAG, flag);
		editor.commit();
	}
	/**
	 * アプリからのお知らせフラグ取得
	 * @param context  アプリケーションコンテキスト
	 * @return フラグ
	 */
	public static int loadAppliNewsFlag ( Context context ) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		return settings.getInt(KEY_APPLI_NEWS_FLAG, 0);
	}

	/**
	 * 新ハート タップしないフラグ取得
	 * @param context  アプリケーションコンテキスト
	 * @return フラグ
	 */
	public static int loadNewDisplayNoTapFlag ( Context context, Integer season) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// The season fills %d, e.g. season 3 gives "KEY_NEW_DISPLAY_FLAG3". A null season formats
		// as "null", giving "KEY_NEW_DISPLAY_FLAGnull". An unsaved season reads as 1.
		String key = String.format(KEY_NEW_DISPLAY_FLAG, season);
		return settings.getInt(key, 1);
	}
	/**
	 * 新ハート タップしないフラグ保存
	 * @param context  アプリケーションコンテキスト
	 */
	public static void saveNewDisplayNoTapFlag ( Context context, int newDispFlag, Integer season) {

		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String key = String.format(KEY_NEW_DISPLAY_FLAG, season);
		editor.putInt(key, newDispFlag);
		editor.commit();
	}

	/**
	 * 無料ガチャ class 種別ID保存
	 * @param context  アプリケーションコンテキスト
	 */
	public static void saveNewGStoryTypeId ( Context context, int gstorytype, Integer season) {

		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Same per-season key scheme as the display flag. loadNewGStoryTypeId returns 1 for a
		// season never saved.
		String key = String.format(KEY_NEW_GSTORY_TYPE_ID, season);
		editor.putInt(key, gstorytype);
		editor.commit();
	}
	/**
	 * 無料ガチャ class 種別ID取得
	 * @param context  アプリケーションコンテキスト
	 * @return GStoryType
	 */
	public static int loadNewGStoryTypeId ( Context context, Integer season) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		String key = String.format(KEY_NEW_GSTORY_TYPE_ID, season);
		return settings.getInt(key, 1);
	}

	/**
	 * メールアドレス入力フラグ保存
	 * @param context  アプリケーションコンテキスト
	 * @param newDispFlag フラグ
	 */
	public static void saveInitMailAddressFlag( Context context, boolean newDispFlag) {

		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_INIT_MAIL_ADDRESS_FLAG, newDispFlag);
		editor.commit();
	}

	/**
	 * メールアドレス入力フラグ取得
	 * @param context アプリケーションコンテキスト
	 * @return フラグ
	 */
	public static boolean loadInitMailAddressFlag( Context context ) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SETTING, Context.MODE_PRIVATE);
		// Defaults to false until a value is saved.
		return settings.getBoolean(KEY_INIT_MAIL_ADDRESS_FLAG, false);
	}
}
