package com.renralia.function;

import android.content.Context;
import android.util.Log;

import com.renralia.api.ApiTraceLog;

/**
 * エラー記録
 */
public class FuncSendError {

	/**
	 * 例外のスタックトレースをエラーログへ出力する
	 *
	 * @param context アプリケーションコンテキスト
	 * @param e 例外
	 */
	public static void writeLog(Context context, Exception e) {
		ApiTraceLog.LogE(context.getPackageName() + " " + Log.getStackTraceString(e));
	}
}
