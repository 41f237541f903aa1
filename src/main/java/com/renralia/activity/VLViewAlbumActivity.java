/*
 * Holds the season, genre, story and season-character IDs that the album screens carry between
 * steps. It re-declares both button actions abstract, so each album screen must handle its own
 * buttons instead of inheriting the no-op versions.
 */
package com.renralia.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * アルバム画面の基底クラス
 */
public abstract class VLViewAlbumActivity extends VLViewActivity {

	/** 選択中のシーズンID */
	private int nowSeasonId;

	/** 選択中のジャンルID */
	private int nowGenreId;

	/** 選択中のストーリーID */
	private int nowStoryId;

	/** 選択中のシーズンキャラクターID */
	private int nowSeasonCharaId;

	@Override
	public abstract void touchAction(View v, MotionEvent action);

	@Override
	public abstract void clickAction(View v);

	/**
	 * Every ID reads 0 until its setter has been called.
	 */
	protected int getNowSeasonId() {
		return nowSeasonId;
	}

	protected void setNowSeasonId(int nowSeasonId) {
		this.nowSeasonId = nowSeasonId;
	}

	protected int getNowGenreId() {
		return nowGenreId;
	}

	protected void setNowGenreId(int nowGenreId) {
		this.nowGenreId = nowGenreId;
	}

	protected int getNowStoryId() {
		return nowStoryId;
	}

	protected void setNowStoryId(int nowStoryId) {
		this.nowStoryId = nowStoryId;
	}

	protected void setNowSeasonCharaId(int nowSeasonCharaId) {
		this.nowSeasonCharaId = nowSeasonCharaId;
	}
}
