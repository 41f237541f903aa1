/*
 * Decodes bitmaps from resources, from byte arrays, or from a drawable name looked up by
 * reflection. It also reads whole files from the app's private files directory into memory.
 */
package com.renralia.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 画像・ファイルデータの取得
 */
public class ApiBitmapByte {

	/**
	 * リソースから画像を取得する
	 */
	public static Bitmap getBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * バイト列から画像を取得する
	 */
	public static Bitmap getBitmapFromByte(byte[] data) {
		// Decodes the whole array, and BitmapFactory returns null when the bytes are not a
		// decodable image.
		return getBitmapFromByte(data, 0, data.length);
	}

	/**
	 * バイト列の指定範囲から画像を取得する
	 */
	public static Bitmap getBitmapFromByte(byte[] data, int offset, int length) {
		return BitmapFactory.decodeByteArray(data, offset, length);
	}

	/**
	 * ダウンロード済みゲームデータ（アプリのファイル領域）を読み込む
	 *
	 * @param context アプリケーションコンテキスト
	 * @param name ファイル名
	 * @return ファイルの内容
	 * @throws IOException ファイルが無い・読めない場合
	 */
	public static byte[] loadFileData(Context context, String name) throws IOException {
		File file = new File(context.getFilesDir(), name);
		// The array is sized from the file length before the file is opened. A missing file gives
		// length 0, and the open then throws FileNotFoundException.
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int offset = 0;
			int length;
			// read may return fewer bytes than asked for, so reading repeats until the array is
			// full or the stream ends.
			while (offset < data.length && (length = in.read(data, offset, data.length - offset)) != -1) {
				offset += length;
			}
		} finally {
			in.close();
		}
		return data;
	}

	/**
	 * R.drawable の名前から画像を取得する
	 *
	 * @param context アプリケーションコンテキスト
	 * @param name drawable名
	 * @return 画像
	 */
	public static Bitmap getBitmapFromActivity(Context context, String name) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
		Class<?> drawable = Class.forName(context.getPackageName() + ".R$drawable");
		// Reads the static int field of the app's generated R.drawable class; an unknown name
		// throws NoSuchFieldException.
		return getBitmap(context, drawable.getField(name).getInt(null));
	}
}
