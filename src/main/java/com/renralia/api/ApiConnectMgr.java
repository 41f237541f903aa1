/*
 * Sends GET requests or JSON POST requests, optionally with a fixed number of attempts, and
 * returns the whole response body. It also converts user IDs with a reversible digit-letter swap.
 * httpGetData and httpPostData both go through connect, which treats any non-200 status as a
 * failure, so that status is retried like a network error.
 */
package com.renralia.api;

import com.renralia.g.define.define;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * サーバー通信とユーザーIDの保存用符号化
 */
public class ApiConnectMgr {

	/** 数字と入れ替える文字（'0'～'9' と 'A'～'J' を相互に入れ替える） */
	private static final char PASS_BASE = 'A';

	/**
	 * ユーザーIDの符号化
	 * 数字と 'A'～'J' を入れ替える。2回通すと元に戻る。
	 *
	 * @param str 対象文字列
	 * @return 符号化した文字列
	 */
	public static String pass(String str) {
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Example: "12AB" becomes "BC01". Any other character, including 'K' and lowercase
			// letters, is kept.
			chars[i] = (char) swap(chars[i]);
		}
		return new String(chars);
	}

	/**
	 * pass で符号化したデータを戻す
	 *
	 * @param data 符号化済みデータ
	 * @return 復号したデータ
	 */
	public static byte[] decode(byte[] data) {
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// Java bytes are signed, so values above 0x7F arrive negative and pass through
			// unchanged; only ASCII digits and 'A' to 'J' are swapped.
			result[i] = (byte) swap(data[i]);
		}
		return result;
	}

	private static int swap(int c) {
		if (c >= '0' && c <= '9') {
			// Digit d maps to 'A'+d and letter 'A'+k maps back to '0'+k, so applying swap twice
			// returns the original character.
			return PASS_BASE + (c - '0');
		} else if (c >= PASS_BASE && c <= PASS_BASE + 9) {
			return '0' + (c - PASS_BASE);
		}
		return c;
	}

	/**
	 * JSONをPOST送信する
	 *
	 * @param url 送信先
	 * @param retry true:define.MAX_CONNECT_LIMIT回まで試行する
	 * @param code リトライ対象処理CODE（ログ用）
	 * @param body 送信するJSON
	 * @return レスポンス
	 * @throws IOException 全ての試行に失敗した場合
	 */
	public static byte[] httpPostData(String url, boolean retry, int code, JSONObject body) throws IOException {
		return connect(url, retry, code, body.toString().getBytes("UTF-8"));
	}

	/**
	 * GET送信する
	 *
	 * @param url 送信先
	 * @param retry true:define.MAX_CONNECT_LIMIT回まで試行する
	 * @param code リトライ対象処理CODE（ログ用）
	 * @return レスポンス
	 * @throws IOException 全ての試行に失敗した場合
	 */
	public static byte[] httpGetData(String url, boolean retry, int code) throws IOException {
		return connect(url, retry, code, null);
	}

	private static byte[] connect(String url, boolean retry, int code, byte[] body) throws IOException {
		// Without retry, exactly one attempt is made. With retry, up to MAX_CONNECT_LIMIT attempts
		// run one after another with no pause.
		int limit = retry ? define.MAX_CONNECT_LIMIT : 1;
		IOException error = null;
		for (int count = 1; count <= limit; count++) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(define.CONNECT_TIMEOUT);
				connection.setReadTimeout(define.CONNECT_TIMEOUT);
				if (body != null) {
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
				}
				// getResponseCode sends the request and waits for the status. A non-200 answer is
				// thrown here, so the catch logs it and the loop tries again.
				int status = connection.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP status " + status);
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int length;
				while ((length = in.read(buffer)) != -1) {
					data.write(buffer, 0, length);
				}
				in.close();
				return data.toByteArray();
			} catch (IOException e) {
				error = e;
				ApiTraceLog.LogW("connect error code:" + code + " (" + count + "/" + limit + ") " + url + " : " + e.getMessage());
			} finally {
				if (connection != null) {
					// Runs after a successful return as well as after a failure, so each attempt's
					// connection is released.
					connection.disconnect();
				}
			}
		}
		// The exception from the last attempt is the one reported to the caller.
		throw error;
	}
}
