package com.renralia.api;

import android.content.Context;

import com.renralia.api.util.ApiUtility;
import com.renralia.function.FuncPreferences;
import com.renralia.g.define.define;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method returns the raw response bytes, or null when an IOException is caught. A
 * JSONException from building the body is not caught and reaches the caller.
 */
public class ApiDlGetStatus {
	
	/*
	 *  DLFWからユーザーIDの付与を受けるAPI
	 *  @param context  アプリケーションコンテキスト
	 *  @param setuuid UUID
	 *  @return ユーザーID
	 *  @throws JSONException JSON解析失敗
	 */
	public static byte[] getUserId(Context context, String setuuid) throws JSONException {
		byte[] getdata = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("dlap_uid", setuuid);
			// The body carries only the UUID passed in, not the stored dlap_uid, because the user
			// ID is what this call obtains.
			getdata = ApiConnectMgr.httpPostData(define.url_get_userId, true, 3005, jsonObj);
		} catch (IOException e) {
			// 通信失敗時はnullを返す
		}

		return getdata;
	}
	
	/*
	 *  ステータス取得API
	 *  @param context  アプリケーションコンテキスト
	 *  @return ステータス
	 *  @throws JSONException JSON解析失敗
	 */
	public static byte[] getStatus(Context context) throws JSONException {
		byte[] getdata = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put( "dlap_uid" , ApiPreferences.loadAplUid(context));
			jsonObj.put( "push_token" , ApiPreferences.loadPushToken(context));
			// URLEncoder's UnsupportedEncodingException is an IOException, so it lands in the same
			// catch and returns null. Names are URL-encoded inside the JSON, e.g. "山田" becomes
			// "%E5%B1%B1%E7%94%B0" and a space becomes "+". An unsaved name encodes to "".
			jsonObj.put( "user_lname" , URLEncoder.encode(ApiPreferences.loadPlayLastName(context), "utf-8"));
			jsonObj.put( "user_fname" , URLEncoder.encode(ApiPreferences.loadPlayFirstName(context), "utf-8"));
			jsonObj.put( "mail_address" , ApiPreferences.loadMailAddress(context));
			jsonObj.put( "apl_ver" , ApiUtility.getApplicationVersion(context));
			jsonObj.put( "os_version", android.os.Build.VERSION.RELEASE );
			jsonObj.put( "device_name", android.os.Build.MODEL );
			jsonObj.put( "mag_flag" , ApiPreferences.loadMailMagagineFlagInt(context));
			jsonObj.put( "chara_mail_flag" , ApiPreferences.loadCharaMailFlagInt(context));

			// 読み込まれていない場合はDLFWに送信
			if( !ApiPreferences.loadTutorialFlg(context) ) {
				jsonObj.put( "tutorial_flag", true );
			}
			getdata = ApiConnectMgr.httpPostData(define.url_get_status, true, 3005, jsonObj);
		} catch (IOException e) {
			// 通信失敗時はnullを返す
		}

		return getdata;
	}

	/*
	 *  ポップアップバナー用ステータス取得API
	 *  @param context  アプリケーションコンテキスト
	 *  @return ステータス
	 *  @throws JSONException JSON解析失敗
	 */
	public static byte[] getStatusMultiBanner(Context context) throws JSONException {
		byte[] getdata = null;
		JSONObject jsonObj = new JSONObject();

		JSONArray typeId = new JSONArray();
		// The type IDs are copied in the order of define.BANNER_TYPE_ID. This runs outside the
		// try, so the array is built before any preference is read.
		for(int baneerTypeId : define.BANNER_TYPE_ID){
			typeId.put(baneerTypeId);
		}
		try {

			jsonObj.put( "dlap_uid" , ApiPreferences.loadAplUid(context));
			jsonObj.put( "push_token" , ApiPreferences.loadPushToken(context));
			jsonObj.put( "user_lname" , URLEncoder.encode(ApiPreferences.loadPlayLastName(context), "utf-8"));
			jsonObj.put( "user_fname" , URLEncoder.encode(ApiPreferences.loadPlayFirstName(context), "utf-8"));
			jsonObj.put( "mail_address" , ApiPreferences.loadMailAddress(context));
			jsonObj.put( "apl_ver" , ApiUtility.getApplicationVersion(context));
			jsonObj.put( "os_version", android.os.Build.VERSION.RELEASE );
			jsonObj.put( "device_name", android.os.Build.MODEL );
			jsonObj.put( "mag_flag" , ApiPreferences.loadMailMagagineFlagInt(context));
			jsonObj.put( "chara_mail_flag" , ApiPreferences.loadCharaMailFlagInt(context));
			jsonObj.put( "banner_pattern_type" , typeId);
			// current_time is device-clock epoch milliseconds. last_time is passed through exactly
			// as stored for the popup banner.
			jsonObj.put( "current_time", System.currentTimeMillis());
			jsonObj.put( "last_time", FuncPreferences.loadPopupbannerDispDate(context));

			// Printed only when the app is debuggable; see ApiTraceLog.LogD.
			ApiTraceLog.LogD(context, jsonObj.toString());

			// Same URL as getStatus. The added banner fields are what set this request apart.
			getdata = ApiConnectMgr.httpPostData(define.url_get_status, true, 3005, jsonObj);
		} catch (IOException e) {
			// 通信失敗時はnullを返す
		}

		return getdata;
	}

	/*
	 * 一覧取得API
	 * @param context  アプリケーションコンテキスト
	 * @return ステータス
	 */
	public static byte[] getFirstDlData(Context context) {
		byte[] getdata = null;
		StringBuffer reqLine = new StringBuffer();
		reqLine.append(define.url_download_list);
		// The ID is appended exactly as loadAplUid returns it. With no stored ID this sends
		// "?dlap_uid=" with an empty value.
		reqLine.append("?dlap_uid=");
		reqLine.append(ApiPreferences.loadAplUid(context));
		try {
			// This is the only GET here; all the other calls POST a JSON body.
			getdata = ApiConnectMgr.httpGetData(reqLine.toString(), true, 3006);
		} catch (IOException e) {
			// 通信失敗時はnullを返す
		}
		return getdata;
	}
	
	/*
	 *  アプリケーション推奨ステータスを取得
	 *  @param context  アプリケーションコンテキスト
	 *  @return ステータス
	 *  @throws JSONException JSON解析失敗
	 */
	public static byte[] getAppliStatus(Context context) throws JSONException {
		byte[] getdata = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put( "apl_ver" , ApiUtility.getApplicationVersion(context));
			jsonObj.put( "dlap_uid" , ApiPreferences.loadAplUid(context));
			getdata = ApiConnectMgr.httpPostData(define.url_appli_check_status, true, 3003, jsonObj);
        } catch (IOException e) {
        	// 通信失敗時はnullを返す
        }
		
		return getdata;
	}
	
	/*
	 *  同意文言の確認状況を取得
	 *  @param context  アプリケーションコンテキスト
	 *  @return ステータス
	 *  @throws JSONException JSON解析失敗
	 */
	public static byte[] checkPolicyAgreement(Context context) throws JSONException {
		byte[] getdata = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put( "apl_ver" , ApiUtility.getApplicationVersion(context));
			jsonObj.put( "dlap_uid" , ApiPreferences.loadAplUid(context));
			getdata = ApiConnectMgr.httpPostData(define.url_policy_check_agreement, true, 3010, jsonObj);
        } catch (IOException e) {
        	// 通信失敗時はnullを返す
        }

		return getdata;
	}

	/*
	 *  同意文言が確認を登録
	 *  @param context  アプリケーションコンテキスト
	 *  @return ステータス
	 *  @throws JSONException JSON解析失敗
	 */
	public static byte[] regPolicyAgreement(Context context) throws JSONException {
		byte[] getdata = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put( "dlap_uid" , ApiPreferences.loadAplUid(context));
			// Only dlap_uid is sent. apl_ver is not, unlike checkPolicyAgreement.
			getdata = ApiConnectMgr.httpPostData(define.url_policy_reg_agreement, true, 3010, jsonObj);
        } catch (IOException e) {
        	// 通信失敗時はnullを返す
        }

		return getdata;
	}
}
