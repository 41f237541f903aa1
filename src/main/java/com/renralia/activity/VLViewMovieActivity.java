/*
 * Plays the video named by the launching Intent's data URI and finishes the screen when playback
 * completes. finishActivity stops playback and removes the completion listener.
 */
package com.renralia.activity;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.renralia.g.ouji2.en.R;

/**
 * 動画画面の基底クラス（IntentのデータURIの動画を再生し、終了したら閉じる）
 */
public abstract class VLViewMovieActivity extends VLViewActivity {

	/** ログ用viewName */
	private static final String VIEW_NAME = "動画画面";

	/** 動画 */
	private VideoView videoView = null;

	@Override
	protected String getViewName() {
		return VIEW_NAME;
	}

	@Override
	protected void initActivity() {
		videoView = findViewById(R.id.videoView);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setVideoURI(getIntent().getData());
		videoView.start();
	}

	@Override
	protected void finishActivity() {
		// The null check and the clearing below make a repeat call do nothing.
		if (videoView != null) {
			videoView.stopPlayback();
			videoView.setOnCompletionListener(null);
			videoView = null;
		}
	}
}
