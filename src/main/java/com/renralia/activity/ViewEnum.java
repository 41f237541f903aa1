/*
 * Maps each screen to its Activity class name, so callers can build a launch Intent without
 * referencing the class directly.
 */
package com.renralia.activity;

import android.content.Context;
import android.content.Intent;

/**
 * 画面の一覧
 */
public enum ViewEnum {
	PERSONAL_INFO("com.renralia.activity.implement.ViewPersonalInfo"),
	UNITY("com.renralia.activity.VLViewUnityActivity"),
	SETTING("com.renralia.activity.implement.ViewMenuSetting"),
	/**
	 * TOP is the screen that the FAQ back button returns to.
	 */
	TOP("com.renralia.activity.implement.ViewTOP"),
	GENRE("com.renralia.activity.implement.ViewStorySelectGenre"),
	CONTINUE("com.renralia.activity.implement.ViewContinue"),
	HELP("com.renralia.activity.implement.ViewMenuFaq"),
	FIRST_DOWNLOAD("com.renralia.activity.implement.ViewFirstDownload"),
	MAINTENANCE("com.renralia.activity.implement.ViewMaintenance"),
	FULL_VIEW("com.renralia.activity.implement.ViewFullView"),
	CHARACTER_SELECT("com.renralia.activity.implement.ViewStorySelectSeason"),
	CHARACTER_INTRO("com.renralia.activity.implement.ViewCharacterIntro"),
	STORY_INTRO("com.renralia.activity.implement.ViewStoryIntro"),
	MAIL_RESIST("com.renralia.activity.implement.ViewMailResistEn"),
	CHAPTER("com.renralia.activity.implement.ViewChapter"),
	ALBUM_LIST("com.renralia.activity.implement.ViewAlbumList");

	/** 画面のクラス名 */
	private final String className;

	ViewEnum(String className) {
		this.className = className;
	}

	/**
	 * 画面を起動するIntentを取得する
	 */
	public Intent getIntent(Context context) {
		// setClassName pairs the context's package with the fully qualified name. A misspelled
		// name is only caught when the Intent is started, and startActivity then throws
		// ActivityNotFoundException.
		return new Intent().setClassName(context, className);
	}
}
