/*
 * Launch screen that makes sure a user ID exists before opening TOP. With a stored ID it opens TOP
 * at once. Otherwise a background task asks the server for an ID, passing a new random UUID, and
 * reads the ID from the JSON reply's main object. It stores that ID and opens TOP once the task
 * returns. JSON and encoding errors are logged and not retried, so TOP can start without an ID.
 */
package com.renralia.g.ouji2.en;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.renralia.activity.ViewEnum;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlGetStatus;
import com.renralia.api.ApiPreferences;
import com.renralia.function.FuncSendError;
import com.renralia.g.define.define;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 起動画面（ユーザーIDが無ければ取得してからTOPへ）
 */
public class ViewStart extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ApiPreferences.loadAplUid(getApplicationContext()).length() == 0) {
			new AsyncGetUserId().execute();
		} else {
			startTop();
		}
	}

	/**
	 * TOP画面へ
	 */
	private void startTop() {
		startActivity(ViewEnum.TOP.getIntent(getApplicationContext()));
		// Finishing removes this screen, so Back from TOP does not come back here.
		finish();
	}

	/** ユーザーID取得（失敗してもTOPへ進み、TOPで通信エラーを案内する） */
	private class AsyncGetUserId extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				byte[] callBackData = ApiDlGetStatus.getUserId(getApplicationContext(), UUID.randomUUID().toString());
				JSONObject jsonObject = ApiCreateWiget.returnEncodingCode(callBackData);
				// A null reply object skips the save, leaving the ID unset.
				if (jsonObject != null) {
					String userId = jsonObject.getJSONObject(define.USER_CREATE_MAIN_PARAM).getString(define.USER_CREATE_ID_PARAM);
					ApiPreferences.saveAplUid(getApplicationContext(), userId);
				}
			} catch (JSONException e) {
				FuncSendError.writeLog(getApplicationContext(), e);
			} catch (UnsupportedEncodingException e) {
				FuncSendError.writeLog(getApplicationContext(), e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after doInBackground returns, including when no ID was saved.
			startTop();
		}
	}
}
