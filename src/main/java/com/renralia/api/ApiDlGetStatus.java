/*
 * Static request builders for the app's server calls. Each method gathers values from
 * ApiPreferences, ApiUtility, FuncPreferences and the platform Build fields. It packs them into a
 * JSONObject, or into a GET query string, and hands them to ApiConnectMgr with a URL and reconnect
 * setting from define. The raw response bytes go back unparsed. An IOException from the call or
 * from URL encoding is swallowed and returned as null, while a JSONException from building the
 * body reaches the caller.
 */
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
			jsonObj.put(define.DLAPUID_PARAM, setuuid);
			// The response bytes are passed through as is; null here means the post threw an
			// IOException.
			getdata = ApiConnectMgr.httpPostData(define.url_get_userId, true, define.RECONNECT_GETSTATUS, jsonObj);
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
			jsonObj.put( define.DLAPUID_PARAM , ApiPreferences.loadAplUid(context));
			jsonObj.put( define.DEVICE_TOKEN , ApiPreferences.loadPushToken(context));
			// Names are URL-encoded as UTF-8 before going into the JSON, so a stored name such as
			// "Ann Lee" is sent as Ann+Lee. An encoding failure lands in the IOException catch
			// below, because UnsupportedEncodingException is an IOException.
			jsonObj.put( define.LAST_NAME , URLEncoder.encode(ApiPreferences.loadPlayLastName(context), "utf-8"));
			jsonObj.put( define.FIRST_NAME , URLEncoder.encode(ApiPreferences.loadPlayFirstName(context), "utf-8"));
			jsonObj.put( define.MAIL_ADDRESS , ApiPreferences.loadMailAddress(context));
			jsonObj.put( define.APL_VERSION , ApiUtility.getApplicationVersion(context));
			jsonObj.put( define.OS_VERSION, android.os.Build.VERSION.RELEASE );
			jsonObj.put( define.DEVICE_NAME, android.os.Build.MODEL );
			// Both flags go as ints: 1 when the stored boolean is true or was never saved, and 0
			// only when it was saved as false.
			jsonObj.put( define.MAIL_MAG_FLAG , ApiPreferences.loadMailMagagineFlagInt(context));
			jsonObj.put( define.CHARA_MAIL_FLAG , ApiPreferences.loadCharaMailFlagInt(context));

			// 読み込まれていない場合はDLFWに送信
			if( !ApiPreferences.loadTutorialFlg(context) ) {
				// The key is added only while the local tutorial flag is false or unset. Once it
				// is saved true, the body carries no tutorial key at all rather than a false
				// value.
				jsonObj.put( define.TUTORIAL_FLAG, true );
			}
			getdata = ApiConnectMgr.httpPostData(define.url_get_status, true, define.RECONNECT_GETSTATUS, jsonObj);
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

		// Banner type ids are copied in the order define lists them; the result is sent under
		// BANNER_PATTERN_TYPE.
		JSONArray typeId = new JSONArray();
		for(int baneerTypeId : define.BANNER_TYPE_ID){
			typeId.put(baneerTypeId);
		}
		try {

			jsonObj.put( define.DLAPUID_PARAM , ApiPreferences.loadAplUid(context));
			jsonObj.put( define.DEVICE_TOKEN , ApiPreferences.loadPushToken(context));
			jsonObj.put( define.LAST_NAME , URLEncoder.encode(ApiPreferences.loadPlayLastName(context), "utf-8"));
			jsonObj.put( define.FIRST_NAME , URLEncoder.encode(ApiPreferences.loadPlayFirstName(context), "utf-8"));
			jsonObj.put( define.MAIL_ADDRESS , ApiPreferences.loadMailAddress(context));
			jsonObj.put( define.APL_VERSION , ApiUtility.getApplicationVersion(context));
			jsonObj.put( define.OS_VERSION, android.os.Build.VERSION.RELEASE );
			jsonObj.put( define.DEVICE_NAME, android.os.Build.MODEL );
			jsonObj.put( define.MAIL_MAG_FLAG , ApiPreferences.loadMailMagagineFlagInt(context));
			jsonObj.put( define.CHARA_MAIL_FLAG , ApiPreferences.loadCharaMailFlagInt(context));
			jsonObj.put( define.BANNER_PATTERN_TYPE , typeId);
			// Epoch milliseconds from the device clock, sent next to the stored popup display date
			// read from FuncPreferences.
			jsonObj.put( define.CURRENT_TIME, System.currentTimeMillis());
			jsonObj.put( define.LAST_TIME, FuncPreferences.loadPopupbannerDispDate(context));

			// The full request body is logged, but LogD writes only in debuggable builds.
			ApiTraceLog.LogD(context, jsonObj.toString());

			// Same URL and reconnect setting as getStatus; this body differs only by the banner
			// and time keys.
			getdata = ApiConnectMgr.httpPostData(define.url_get_status, true, define.RECONNECT_GETSTATUS, jsonObj);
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
		reqLine.append("?dlap_uid=");
		// The id is appended as returned. When none is stored, loadAplUid gives an empty string
		// and the request ends in "?dlap_uid=" with no value.
		reqLine.append(ApiPreferences.loadAplUid(context));
		try {
			getdata = ApiConnectMgr.httpGetData(reqLine.toString(), true, define.RECONNECT_VIEW_DOWNLOAD_LIST);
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
			jsonObj.put( define.APL_VERSION , ApiUtility.getApplicationVersion(context));
			jsonObj.put( define.DLAPUID_PARAM , ApiPreferences.loadAplUid(context));
			// Same two-field body as checkPolicyAgreement, but posted to its own URL with the
			// force-update reconnect setting.
			getdata = ApiConnectMgr.httpPostData(define.url_appli_check_status, true, define.RECONNECT_FORCE_UPDATE, jsonObj);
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
			jsonObj.put( define.APL_VERSION , ApiUtility.getApplicationVersion(context));
			jsonObj.put( define.DLAPUID_PARAM , ApiPreferences.loadAplUid(context));
			getdata = ApiConnectMgr.httpPostData(define.url_policy_check_agreement, true, define.RECONNECT_POLICY_AGREEMENT, jsonObj);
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
			jsonObj.put( define.DLAPUID_PARAM , ApiPreferences.loadAplUid(context));
			// Sends only the user id, unlike checkPolicyAgreement which also sends the app
			// version; both use the same reconnect setting.
			getdata = ApiConnectMgr.httpPostData(define.url_policy_reg_agreement, true, define.RECONNECT_POLICY_AGREEMENT, jsonObj);
        } catch (IOException e) {
        	// 通信失敗時はnullを返す
        }

		return getdata;
	}
}
