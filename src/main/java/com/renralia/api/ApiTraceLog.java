/*
 * Logging wrapper over android.util.Log under one fixed tag. Debug, verbose, info and heap output
 * appear only when the installed package has FLAG_DEBUGGABLE set, rechecked through PackageManager
 * on every call; warnings and errors are always written.
 */
package com.renralia.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.util.Log;

/**
 * Log出力管理
 *
 */
public class ApiTraceLog {

	/**
	 * If the package lookup fails, the result stays false and every gated log stays silent.
	 */
	public static boolean isDebuggable (Context context) {
	    boolean debuggable = false;

	    PackageManager  pm = context.getPackageManager();
	    try {
	        ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(),0);
	        debuggable =     (0 != ( appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE ));
	    } catch(PackageManager.NameNotFoundException e) {
	        /*debuggable is already set to false*/
	    }

	    return debuggable;
	}


	public static void LogD(Context context, String str) {
		if ( isDebuggable(context) ) {
			Log.d("Voltage", str);
		}
	}

	public static void LogV(Context context, String str) {
		if ( isDebuggable(context) ) {
			Log.v("Voltage", str);
		}
	}

	public static void LogI(Context context, String str) {
		if ( isDebuggable(context) ) {
			Log.i("Voltage", str);
		}
	}

	public static void LogW(String str) {
	    Log.w("Voltage", str);
	}

	public static void LogE(String str) {
	    Log.e("Voltage", str);
	}
	/*
	 * メモリ使用状況をログ出力
	 */
	public static void heapSizeLog(Context context, String title) {

		if ( isDebuggable(context) ) {
		    Runtime rt = Runtime.getRuntime();
		    // Comma-led line of KB values with truncating division: title, native free, native
		    // allocated, native heap, Java free, Java used, Java total, native heap plus Java
		    // total, Java max. For example, 1,048,576 bytes prints 1024.
		    String str = ","
		             + title  + ","
		             + Long.toString(Debug.getNativeHeapFreeSize()/1024)    + ","
		             + Long.toString(Debug.getNativeHeapAllocatedSize()/1024)    + ","
		             + Long.toString(Debug.getNativeHeapSize()/1024)    + ","
		             + Long.toString(rt.freeMemory()/1024)   + ","
		             + Long.toString((rt.totalMemory() - rt.freeMemory())/1024) + ","
		             + Long.toString(rt.totalMemory()/1024)                  + ","
		             + Long.toString(Debug.getNativeHeapSize()/1024  + rt.totalMemory()/1024)                  + ","
		             + Long.toString(rt.maxMemory()/1024 );

		    Log.d("Voltage", str);
		}
	}
}
