/*
 * Plays sound effects and one looping menu BGM from files in the app's private files directory.
 * Each effect gets its own MediaPlayer, which releases itself when playback ends. The BGM player
 * and its name are kept in static fields guarded by the class lock, so a repeated request for the
 * same track keeps it playing.
 */
package com.renralia.api;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 効果音・BGMの再生（音声ファイルはダウンロード済みゲームデータから名前で取得）
 */
public class ApiMediaMgr {

	/** メニューBGM */
	private static MediaPlayer menuBgmPlayer = null;

	/** 再生中のメニューBGM名 */
	private static String menuBgmName = null;

	/**
	 * 効果音を再生する
	 *
	 * @param context アプリケーションコンテキスト
	 * @param name 音声ファイル名
	 * @throws IOException ファイルが無い・再生できない場合
	 */
	public static void startSoundEffect(Context context, String name) throws IOException {
		MediaPlayer player = createPlayer(context, name);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	/**
	 * メニューBGMをループ再生する（同じBGMが再生中ならそのまま）
	 *
	 * @param context アプリケーションコンテキスト
	 * @param name 音声ファイル名
	 * @throws IOException ファイルが無い・再生できない場合
	 */
	public static synchronized void startMenuModeBGM(Context context, String name) throws IOException {
		// If the same name is already playing, playback continues unchanged. Any other name stops
		// and releases the old player first.
		if (menuBgmPlayer != null && name.equals(menuBgmName)) {
			return;
		}
		stopMenuModeBGM();
		MediaPlayer player = createPlayer(context, name);
		player.setLooping(true);
		player.start();
		menuBgmPlayer = player;
		menuBgmName = name;
	}

	/**
	 * メニューBGMを停止する
	 */
	public static synchronized void stopMenuModeBGM() {
		if (menuBgmPlayer != null) {
			menuBgmPlayer.stop();
			menuBgmPlayer.release();
			menuBgmPlayer = null;
			menuBgmName = null;
		}
	}

	private static MediaPlayer createPlayer(Context context, String name) throws IOException {
		File file = new File(context.getFilesDir(), name);
		if (!file.isFile()) {
			// Checked first, so a missing file fails with its path instead of failing inside
			// MediaPlayer.
			throw new FileNotFoundException(file.getPath());
		}
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(file.getPath());
			player.prepare();
		} catch (IOException e) {
			// Released before rethrowing, so a failed prepare leaves no player holding resources.
			player.release();
			throw e;
		}
		return player;
	}
}
