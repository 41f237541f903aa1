package com.renralia.api;

import com.renralia.g.define.define;

import java.io.IOException;

/**
 * サーバーからバイナリを取得する
 */
public class ApiGetBinaryFromServer {

	/**
	 * フルパス指定でバイナリを取得する
	 *
	 * @param url 取得先URL
	 * @return 取得したデータ
	 * @throws IOException 通信失敗
	 */
	public static byte[] getBinaryFromFullPath(String url) throws IOException {
		return ApiConnectMgr.httpGetData(url, true, define.RECONNECT_GETBINARY_FROMSERVER);
	}
}
