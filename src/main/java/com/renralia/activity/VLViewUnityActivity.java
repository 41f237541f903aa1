/*
 * Unity story player screen that finishes itself on returning to the front if another screen has
 * set the static finishFlag.
 */
package com.renralia.activity;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * UNITY画面（ストーリープレイヤー）
 */
public class VLViewUnityActivity extends UnityPlayerActivity {

	/** 他の画面から終了を指示されたか（前面に戻った時に閉じる） */
	public static boolean finishFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 起動前に出された終了指示は、新しく起動したこの画面には向けられていない
		finishFlag = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (finishFlag) {
			finishFlag = false;
			finish();
		}
	}
}
