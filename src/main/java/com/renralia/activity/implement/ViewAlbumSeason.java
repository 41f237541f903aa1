/*
 * Shows one season's characters six to a page, lets the user page through them, and opens the list
 * screen for a chosen character or goes back to the genre screen. Startup reads the season, genre
 * and story ids from the intent and derives the starting page. An AsyncTask then fetches the
 * character data, retrying through dialogs, and fills three maps that share the same slot keys.
 * When the data arrives, setCharactorButton draws each slot from those maps: a colour image for
 * entries flagged "1", a darkened, disabled one otherwise. Paging, touch feedback and navigation
 * all build a slot's key from nowSelectPage and the slot index, so that value must match the page
 * on screen.
 */
package com.renralia.activity.implement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.activity.VLViewAlbumActivity;
import com.renralia.activity.ViewEnum;
import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateDialog;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.util.ApiUtility;
import com.renralia.function.FuncSendError;
import com.renralia.g.define.define;
import com.renralia.g.ouji2.en.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アルバム(Season)画面
 * Activity
 */
public class ViewAlbumSeason extends VLViewAlbumActivity {

	/**
	 * Formatted with the season id in initSetting to choose the title bar image for this screen.
	 */
	private static final String BAR_NAME = "bar_scene_select_s%d";	// シーズン選択
	/**
	 * Formatted with the current genre id, so every visible slot on a page uses the same frame
	 * file.
	 */
	private static final String GENRE_IMAGE_NAME = "object_frame_%d";// ジャンルごとの枠画像ファイル名
		private static final String VIEW_NAME = "アルバム(Season)画面";

	/**
	 * Codes sent through publishProgress by the background loop and turned into dialogs by
	 * callDialog on the UI thread.
	 */
	private static final int DIALOG_CONNECT_RETRY = 1;
	private static final int DIALOG_CONNECT_ERROR = 2;
	private static final int DIALOG_APPLI_ERROR = 3;
	private static final int DIALOG_DATA_ERROR = 4;

	/**
	 * readCallBackData rebuilds all three maps with the same keys from the response, so one key
	 * finds the same character in each map. Lookups use the key that define.CHARA_SUB_PARAM forms
	 * from a zero-based overall index.
	 */
	private LinkedHashMap<String,String> albumCharaImageFileName;	// 表示用画像ファイル名
	/**
	 * Its size is taken as the total character count. It decides how many slots are filled and
	 * whether the next-page arrow appears.
	 */
	private LinkedHashMap<String,String> albumSeasonCharaId;		// シーズンキャラクターID
	/**
	 * A value of "1" makes the slot selectable; any other value, or a missing entry, shows the
	 * slot darkened and disabled.
	 */
	private LinkedHashMap<String,String> albumCharaDisplayFlag;		// 表示フラグ

	private View.OnTouchListener buttonOnTouchListener = null;	// タッチ用
	private View.OnClickListener buttonOnClickListener = null;	// クリック用
	private ImageButton buttonReturn = null;				// 戻るボタン

	private ImageButton buttonChara1 = null;				// ボタン1
	private ImageButton buttonChara2 = null;				// ボタン2
	private ImageButton buttonChara3 = null;				// ボタン3
	private ImageButton buttonChara4 = null;				// ボタン4
	private ImageButton buttonChara5 = null;				// ボタン5
	private ImageButton buttonChara6 = null;				// ボタン6
	/**
	 * The array is built from fields that are still null at construction, so its elements start
	 * null until setCharactorButton stores the found views in it. Slot i of each array pairs with
	 * index i of its id array. The length, six, is the per-page count used in all page arithmetic.
	 */
	private final ImageButton[] dlImageChara = { buttonChara1, buttonChara2, buttonChara3, buttonChara4, buttonChara5, buttonChara6 };
	private final int[] dlCharaViewId = { R.id.selectChara1, R.id.selectChara2, R.id.selectChara3, R.id.selectChara4, R.id.selectChara5, R.id.selectChara6 };

	/** キャラクター画像表示用オプション(表示フラグ判定用) */
	private ImageView optionImage1 = null;				// キャラクター1画像
	private ImageView optionImage2 = null;				// キャラクター2画像
	private ImageView optionImage3 = null;				// キャラクター3画像
	private ImageView optionImage4 = null;				// キャラクター4画像
	private ImageView optionImage5 = null;				// キャラクター5画像
	private ImageView optionImage6 = null;				// キャラクター6画像
	/**
	 * Filled per slot by setCharactorButton. An option image is set only on disabled slots and is
	 * cleared on empty ones.
	 */
	private final ImageView[] imageOption = { optionImage1, optionImage2, optionImage3, optionImage4, optionImage5, optionImage6 };
	private final int[] optionViewId = { R.id.optionImage1, R.id.optionImage2, R.id.optionImage3, R.id.optionImage4, R.id.optionImage5, R.id.optionImage6 };

	/** ジャンル枠画像 */
	private ImageView genreImageColor1 = null;				// キャラクター1ジャンル枠画像
	private ImageView genreImageColor2 = null;				// キャラクター2ジャンル枠画像
	private ImageView genreImageColor3 = null;				// キャラクター3ジャンル枠画像
	private ImageView genreImageColor4 = null;				// キャラクター4ジャンル枠画像
	private ImageView genreImageColor5 = null;				// キャラクター5ジャンル枠画像
	private ImageView genreImageColor6 = null;				// キャラクター6ジャンル枠画像
	private final ImageView[] imageGenreColor = { genreImageColor1, genreImageColor2, genreImageColor3, genreImageColor4, genreImageColor5, genreImageColor6 };
	private final int[] genreColorViewId = { R.id.genreImageColor1, R.id.genreImageColor2, R.id.genreImageColor3, R.id.genreImageColor4, R.id.genreImageColor5, R.id.genreImageColor6 };


	/** 名前画像 */
	private ImageView nameImage1 = null;				// キャラクター1名前画像
	private ImageView nameImage2 = null;				// キャラクター2名前画像
	private ImageView nameImage3 = null;				// キャラクター3名前画像
	private ImageView nameImage4 = null;				// キャラクター4名前画像
	private ImageView nameImage5 = null;				// キャラクター5名前画像
	private ImageView nameImage6 = null;				// キャラクター6名前画像
	private final ImageView[] imageName = { nameImage1, nameImage2, nameImage3, nameImage4, nameImage5, nameImage6 };
	private final int[] nameViewId = { R.id.nameImage1, R.id.nameImage2, R.id.nameImage3, R.id.nameImage4, R.id.nameImage5, R.id.nameImage6 };

	private ImageButton pagerLeft = null;					// 前画面ボタン
	private ImageButton pagerRight = null;					// 次画面ボタン
	/**
	 * One-based page. Slot i on page p shows overall index (p - 1) * 6 + i, so page 2 covers
	 * indices 6 to 11.
	 */
	private int nowSelectPage = 1;							// 選択中ページ

	private Activity mainActivity = null;

	/**
	 * Raised only by appliRetryAction when the user accepts a retry. Once it reaches 4, the fetch
	 * loop shows the connection error dialog instead of the retry dialog.
	 */
	private int connectRetryCount = 0;							// 接続リトライ数

	/**
	 * 画面生成処理
	 */
	@Override
	public void create(Bundle savedInstanceState) {
		initActivity();
	}

	/**
	 * 終了処理
	 */
	@Override
	public void destroy() {
		finishActivity();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_dl_album_season;
	}

	/**
	 * ボタンを押す・離す時の画像指定処理
	 */
	@Override
	public void touchAction(View v, MotionEvent action) {
		// The cast assumes every view wired to this listener is an ImageButton, which holds for
		// the return, pager and character buttons. Nothing happens when the button has no
		// drawable.
		ImageButton view = (ImageButton) v;
		Drawable draw = view.getDrawable();
		if (draw != null) {
			// On press, the three fixed buttons switch to a pressed version of their resource
			// image. A character button instead wraps the bitmap it currently shows, so its
			// pressed look depends on what setCharactorButton last drew.
			if (action.getAction() == MotionEvent.ACTION_DOWN) {
				/* 「戻る/次画面/前画面」ボタン */
				if (v == buttonReturn) {
					// 戻るボタン
					Bitmap onBitmap = ApiBitmapByte.getBitmap(getApplicationContext(), R.drawable.button_back);
					onBitmap = ApiCreateWiget.getOnButton(onBitmap);
					view.setImageBitmap(onBitmap);
				} else if (v == pagerRight) {
					// 次画面ボタン
					Bitmap onBitmap = ApiBitmapByte.getBitmap(getApplicationContext(), R.drawable.button_right);
					onBitmap = ApiCreateWiget.getOnButton(onBitmap);
					view.setImageBitmap(onBitmap);
				} else if (v == pagerLeft) {
					// 前画面ボタン
					Bitmap onBitmap = ApiBitmapByte.getBitmap(getApplicationContext(), R.drawable.button_left);
					onBitmap = ApiCreateWiget.getOnButton(onBitmap);
					view.setImageBitmap(onBitmap);
				} else {
					/* キャラクターボタン */
					for (final ImageButton button : dlImageChara) {
						// Matches by identity against the slot array, which holds the views stored
						// by the latest setCharactorButton call.
						if (v == button) {
							final BitmapDrawable bd = (BitmapDrawable) view.getDrawable();
							if (bd != null) {
								/* 画像取得 */
								final Bitmap pressedButton = bd.getBitmap();
								if (pressedButton != null) {
									view.setImageBitmap(ApiCreateWiget.getOnButton(pressedButton));
								}
							}
						}
					}
				}
			} else if ((action.getAction() == MotionEvent.ACTION_UP)
					|| (action.getAction() == MotionEvent.ACTION_CANCEL)) {
				/* 「戻る/次画面/前画面」ボタン */
				if (v == buttonReturn) {
					// 戻るボタン
					final Bitmap bmp = ApiBitmapByte.getBitmap(getApplicationContext(), R.drawable.button_back);
					// Fixed buttons go back to their plain resource image, undoing the pressed
					// version set on ACTION_DOWN.
					view.setImageBitmap(bmp);
				} else if (v == pagerRight) {
					// 次画面ボタン
					final Bitmap bmp = ApiBitmapByte.getBitmap(getApplicationContext(), R.drawable.button_right);
					view.setImageBitmap(bmp);
				} else if (v == pagerLeft) {
					// 前画面ボタン
					final Bitmap bmp = ApiBitmapByte.getBitmap(getApplicationContext(), R.drawable.button_left);
					view.setImageBitmap(bmp);
				} else {
					/* キャラクターボタン */
					final int length = dlImageChara.length;	// キャラクター数
					for (int i = 0;i < length;i++) {
						if (v == dlImageChara[i]) {
							byte[] imgData = null;

							/* 選択中キャラクターの画像ファイル名を取得 */
							final String fileName = albumCharaImageFileName.get(String.format(define.CHARA_SUB_PARAM, (((getNowPage() - 1) * length) + i)));

							try {
								/* キャラクタ(カラー)画像を取得し反映 */
								imgData =  ApiBitmapByte.loadFileData(getApplicationContext(), fileName);
							} catch (IOException e) {
								FuncSendError.writeLog(getApplicationContext(), e);
							}

							// If the file read fails, the pressed bitmap stays on the button and
							// the error is only logged.
							if (imgData != null) {
								dlImageChara[i].setImageBitmap(ApiBitmapByte.getBitmapFromByte(imgData));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 各ボタンへのクリックリスナー生成
	 */
	@Override
	protected View.OnClickListener getButtonOnClickListener() {
		// clickAction runs first, so the checks below see the page number after it has changed.
		// Each button's clickable state is then set for the next tap.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickAction(v);

				switch (v.getId()) {
				/* 「< 前画面」ボタン */
				case R.id.pagerLeft:
					// After stepping back to page 1, the left arrow is hidden and made
					// non-clickable. drawPagerLeft later sets its click listener again, and
					// View.setOnClickListener makes a view clickable again.
					if (getNowPage() == 1) {
						/* 先頭ページではボタンを押せないようにする */
						v.setClickable(false);
					} else {
						v.setClickable(true);
					}
					break;

				/* 「次画面 >」ボタン */
				case R.id.pagerRight:
					/* 画面ページ */
					final int nowPage = getNowPage();

					/* キャラクター全体数/キャラクター数(1ページ分) */
					if (albumSeasonCharaId.size() > (nowPage * dlImageChara.length)) {
						// With 13 characters, moving to page 2 gives 13 > 12, so the arrow stays
						// clickable. On page 3, 13 > 18 is false, so it stops responding.
						v.setClickable(true);
					} else {
						v.setClickable(false);
					}
					break;

				/* 上記以外(キャラクターボタン・戻る・) */
				default:
					// Character and return buttons become unclickable after their first tap
					// because moveNextActivity has already started the next screen and called
					// finish. A second tap would run moveNextActivity again.
					v.setClickable(false);
					break;
				}
			}
		};
	}

	/**
	 * 画面遷移
	 */
	@Override
	public void clickAction(View v) {
		// Pager cases change nowSelectPage, set the arrows and redraw all six slots for the new
		// page. Character and return cases play a sound and leave the screen.
		switch (v.getId()) {
		// Going back always leaves a later page, so the right arrow is shown unconditionally. The
		// left arrow stays only while the page is above 1.
		case R.id.pagerLeft:
			/* ページ-- */
			nowSelectPage--;

			/* 前へが押された→次へを登場させる */
			drawPagerRight();

			/* ページ=1(先頭)の時 */
			if (getNowPage() == 1) {
				/* 前へのアイコンを非表示へ */
				invisiblePagerLeft();
			} else {
				/* 前へのアイコンを表示へ */
				drawPagerLeft();
			}
			/* キャラクタボタン画像設定 */
			setCharactorButton(dlImageChara.length);

			break;

		// Going forward always leaves an earlier page, so the left arrow is shown. The right arrow
		// stays only while characters remain beyond this page, the same test initScreenDrawable
		// uses.
		case R.id.pagerRight:
			/* ページ++ */
			nowSelectPage++;

			/* 次へが押された→前へを登場させる */
			drawPagerLeft();

			/* キャラクター全体数/キャラクター数(1ページ分) */
			if (albumSeasonCharaId.size() > (getNowPage() * dlImageChara.length)) {
				/* 次へのアイコンを表示へ */
				drawPagerRight();
			} else {
				/* 「上限」に達した場合は追加表示がないので次へアイコンを非表示にする */
				invisiblePagerRight();
			}

			// キャラクタボタン画像設定
			setCharactorButton(dlImageChara.length);

			break;

		// The story id taken from the tag is read back by moveNextActivity through getNowStoryId
		// and extractSeasonCharaId, so it has to be set before that call.
		case R.id.selectChara1:
		case R.id.selectChara2:
		case R.id.selectChara3:
		case R.id.selectChara4:
		case R.id.selectChara5:
		case R.id.selectChara6:

			/* クリック効果音 */
			try {
				ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_01);
			} catch (IOException e) {
				FuncSendError.writeLog(getApplicationContext(), e);
			}
			// The tag holds the 1-based slot number. parseInt throws NumberFormatException on a
			// non-numeric tag.
			final String storyId = (String) v.getTag();
			if (storyId != null) {
			setNowStoryId(Integer.parseInt(storyId));
			}

			moveNextActivity(v);
			break;

		// Unlike the character case, the screen change starts before the return sound plays.
		case R.id.buttonReturnAlbum:
			/* 戻る画面 */
			moveNextActivity(v);

			/* 戻る効果音 */
			try {
				ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_02);
			} catch (IOException e) {
				FuncSendError.writeLog(getApplicationContext(), e);
			}
			break;

		default:
			// nop
			break;
		}
	}

	/**
	 * 画面名取得
	 */
	@Override
	protected String getViewName() {
		return VIEW_NAME;
	}

	/**
	 * 画面初期化
	 */
	@Override
	protected void initActivity() {
		// setActivity must run before the task starts because callDialog shows its dialogs on
		// getActivity(). initSetting must also run first so the season id the request sends is
		// already set.
		setActivity(this);
		initSetting();
		new AsyncConnectAlbum().execute();
	}

	/**
	 * 画面終了処理
	 */
	@Override
	protected void finishActivity() {
		// Releases each view the screen holds and empties the three maps. setCharactorButton and
		// touchAction read those maps, so they must not run after this.
		ApiUtility.cleanupView(buttonReturn);
		buttonReturn = null;

		ApiUtility.cleanupView(dlImageChara);
		ApiUtility.cleanupView(imageOption);
		ApiUtility.cleanupView(imageGenreColor);
		ApiUtility.cleanupView(imageName);
		ApiUtility.cleanupView(pagerLeft);
		pagerLeft = null;
		ApiUtility.cleanupView(pagerRight);
		pagerRight = null;
		buttonOnTouchListener = null;
		buttonOnClickListener = null;

		if (albumCharaImageFileName != null) {
			albumCharaImageFileName.clear();
			albumCharaImageFileName = null;
		}
		if (albumSeasonCharaId != null) {
			albumSeasonCharaId.clear();
			albumSeasonCharaId = null;
		}
		if (albumCharaDisplayFlag != null) {
			albumCharaDisplayFlag.clear();
			albumCharaDisplayFlag = null;
		}

		// Drops the activity reference used for dialogs, then requests a garbage collection.
		setActivity(null);
		System.gc();
	}

	/**
	 * 遷移先切り替え
	 *
	 * @param v 現在のボタン
	 */
	protected void moveNextActivity(View v) {
		// Only the six character buttons and the return button build an intent here, and each
		// starts the next screen before finishing this one.
		Intent intent = null;
		switch (v.getId()) {
		/* キャラクターが選択された場合 */
		case R.id.selectChara1:
		case R.id.selectChara2:
		case R.id.selectChara3:
		case R.id.selectChara4:
		case R.id.selectChara5:
		case R.id.selectChara6:

			/* アルバムリスト画面へ遷移 */
			intent = ViewEnum.ALBUM_LIST.getIntent(getApplicationContext());

			/* ストーリーIDをアルバムリスト画面へ渡す */
			intent.putExtra(define.PUT_EXTRA_STORY_ID, getNowStoryId());

			/* シーズンID */
			intent.putExtra(define.PUT_EXTRA_SEASON_ID, getNowSeasonId());

			// 現在扱っているキャラクターのseason_chara_id
			intent.putExtra(define.PUT_EXTRA_SEASON_CHARA_ID, extractSeasonCharaId() );
			break;

		/* 戻るボタンが選択された場合 */
		case R.id.buttonReturnAlbum:

			/* アルバムジャンル画面へ遷移 */
			intent = ViewEnum.GENRE.getIntent(getApplicationContext());

			/* シーズンIDをアルバムジャンル画面へ渡す */
			intent.putExtra(define.PUT_EXTRA_SEASON_ID, getNowSeasonId());

			break;

		default:
			// nop
			break;
		}
		// The list screen receives the story id, the season id and the season_chara_id looked up
		// from the slot's key. The genre screen receives only the season id.
		startActivity(intent);
		finish();
	}

	/**
	 * 初期設定処理
	 */
	protected void initSetting() {
		// Both listeners are built once. The buttons wired later in initScreenDrawable,
		// drawPagerRight, drawPagerLeft and setCharactorButton reuse these instances.
		buttonOnTouchListener = getButtonOnTouchListener();
		buttonOnClickListener = getButtonOnClickListener();

		// Bundle.getInt returns 0 for a missing key, so 0 below means absent. With no extras at
		// all, nothing is set and the page stays at its initial 1.
		final Bundle extras = getIntent().getExtras();

		if (extras != null) {
			/* put_extra_season_id */
			setNowSeasonId(extras.getInt(define.PUT_EXTRA_SEASON_ID));

			/* シーズンIDを用いてバーを生成 */
			final ImageView charaSelectBar = this.findViewById(R.id.albumBar);
			String barName;
			try {
				// If the bitmap lookup throws any of the three exceptions caught below, the error
				// is logged and the bar gets no image.
				barName = String.format(BAR_NAME, getNowSeasonId());
				Bitmap barPic = ApiBitmapByte.getBitmapFromActivity(getApplicationContext(), barName);
				charaSelectBar.setImageBitmap(barPic);
			} catch (ClassNotFoundException e) {
				FuncSendError.writeLog(getApplicationContext(), e);
			} catch (IllegalAccessException e) {
				FuncSendError.writeLog(getApplicationContext(), e);
			} catch (NoSuchFieldException e) {
				FuncSendError.writeLog(getApplicationContext(), e);
			}
			ApiTraceLog.LogD(getApplicationContext(), "nowSeasonId : " + getNowSeasonId());

			/* put_extra_genre_id */
			if (extras.getInt(define.PUT_EXTRA_GENRE_ID) != 0) {
				// A missing or zero genre id falls back to genre 1, which selects the frame image
				// used by every slot.
				setNowGenreId(extras.getInt(define.PUT_EXTRA_GENRE_ID));
			} else {
				setNowGenreId(1);
			}
			ApiTraceLog.LogD(getApplicationContext(), "nowSelectGenreId : " + getNowGenreId());

			/* put_extra_story_id */
			if (extras.getInt(define.PUT_EXTRA_STORY_ID) != 0) {
				// A missing story id falls back to 1. Integer division then puts ids 1 to 6 on
				// page 1 and id 13 on page 3, since (13 - 1) / 6 + 1 = 3.
				setNowStoryId(extras.getInt(define.PUT_EXTRA_STORY_ID));
			} else {
				setNowStoryId(1);
			}

			// 例：story_id=1であれば「page=1」、story_id=7であれば「page=2」(1page当たりのキャラ数=6の時)
			setNowPage(((getNowStoryId() - 1) / dlImageChara.length) + 1);
			ApiTraceLog.LogD(getApplicationContext(), "nowSelectPage : " + getNowPage());

			/* season_chara_id */
			if (extras.getInt(define.PUT_EXTRA_SEASON_CHARA_ID) != 0) {
				// The season_chara_id is stored only when present and non-zero; otherwise the
				// earlier value stays.
				setNowSeasonCharaId(extras.getInt(define.PUT_EXTRA_SEASON_CHARA_ID));
			}
		}
	}

	/**
	 * 画面構築
	 */
	protected void initScreenDrawable() {

		/* 戻るボタン */
		buttonReturn = findViewById(R.id.buttonReturnAlbum);
		// The return button is wired once here. The arrows get listeners only when drawPagerRight
		// or drawPagerLeft shows them.
		buttonReturn.setOnClickListener(buttonOnClickListener);
		buttonReturn.setOnTouchListener(buttonOnTouchListener);

		/* キャラクタ画像 */
		setCharactorButton(dlImageChara.length);

		/* キャラクター全体数/キャラクター数(1ページ分) */
		if (albumSeasonCharaId.size() > (dlImageChara.length * getNowPage())) {
			drawPagerRight();
		}

		// The left arrow appears on the first draw only when the start page is above 1, for
		// example when story 7 opened the screen on page 2.
		if (getNowPage() != 1) {
			drawPagerLeft();
		}
	}

	/**
	 * 「＞」ボタンの表示及びアニメーション
	 */
	protected void drawPagerRight() {
		// The view is looked up again on every call, which also sets the field that
		// invisiblePagerRight uses. The animation shifts the arrow horizontally between 2 and 0,
		// with 34900 cycles over 10,000,000 ms, about one swing every 286 ms.
		pagerRight = findViewById(R.id.pagerRight);
		final TranslateAnimation moveArrowPager = new TranslateAnimation(2, 0, 0, 0);
		moveArrowPager.setDuration(10000000);
		moveArrowPager.setInterpolator(new CycleInterpolator(34900));
		pagerRight.startAnimation(moveArrowPager);
		pagerRight.setVisibility(View.VISIBLE);
		pagerRight.setOnClickListener(buttonOnClickListener);
		pagerRight.setOnTouchListener(buttonOnTouchListener);
	}

	/**
	 * 「＞」ボタンの非表示
	 */
	protected void invisiblePagerRight() {
		// Depends on drawPagerRight having stored the view first. clearAnimation stops the sway
		// before hiding.
		pagerRight.clearAnimation();
		pagerRight.setVisibility(View.INVISIBLE);
	}

	/**
	 * 「＜」ボタンの表示及びアニメーション
	 */
	protected void drawPagerLeft() {
		pagerLeft = this.findViewById(R.id.pagerLeft);
		final TranslateAnimation moveArrowPager = new TranslateAnimation(2, 0, 0, 0);
		moveArrowPager.setDuration(10000000);
		moveArrowPager.setInterpolator(new CycleInterpolator(34900));
		pagerLeft.startAnimation(moveArrowPager);
		pagerLeft.setVisibility(View.VISIBLE);
		pagerLeft.setOnClickListener(buttonOnClickListener);
		pagerLeft.setOnTouchListener(buttonOnTouchListener);
	}

	/**
	 * 「＜」ボタンの非表示
	 */
	protected void invisiblePagerLeft() {
		// Reached from a left tap, when drawPagerLeft has already stored the view. The animation
		// is cleared before hiding.
		pagerLeft.clearAnimation();
		pagerLeft.setVisibility(View.INVISIBLE);
	}

	protected void setActivity(Activity mainActivity) {
		// Holds the activity that callDialog passes to the dialog helpers; finishActivity resets
		// it to null.
		this.mainActivity = mainActivity;
	}

	protected Activity getActivity() {
		return mainActivity;
	}

	/** キャラクタボタン画像設定 */
	@SuppressLint("DefaultLocale")
	protected void setCharactorButton(int charaCountPerPage) {

		// Runs on the first draw and on every page change. Each slot's views are looked up by id
		// again and stored back into the arrays, so the arrays hold the views from the latest
		// call.
		ApiUtility.cleanupView(dlImageChara);
		ApiUtility.cleanupView(imageOption);

		for (int i = 0; i < charaCountPerPage; i++) {
			byte[] imgData = null;				// キャラクター画像
			byte[] imgGenreData = null;			// ジャンル枠カラー
			byte[] imgNameData = null;			// 名前画像

			// Overall zero-based index of this slot. Slot 4 on page 2 gives (2 - 1) * 6 + 4 = 10,
			// the tag stores 11, and extractSeasonCharaId turns that back into index 10.
			final int iconNo = ((getNowPage() - 1) * charaCountPerPage) + i;

			final ImageButton charaImage = findViewById(dlCharaViewId[i]);

			/* 選択中キャラクターボタンを保持 */
			dlImageChara[i] = charaImage;

			/* ストーリーID ※「story_id」ではなく「1」スタート */
			charaImage.setTag(String.valueOf(iconNo + 1));

			final ImageView optionImage = findViewById(optionViewId[i]);

			/* ジャンル枠画像 */
			imageGenreColor[i] = findViewById(genreColorViewId[i]);
			/* 名前画像 */
			imageName[i] = findViewById(nameViewId[i]);

			/* 判別用オプション画像 */
			imageOption[i] = optionImage;

			/* キャラクター総数 */
			final int charaCount = albumSeasonCharaId.size();

			final String charaNo = String.format(define.CHARA_SUB_PARAM, iconNo);

			// Slots past the character count are hidden and lose their listeners in the else
			// branch. With 8 characters, page 2 fills slots 0 and 1 and hides slots 2 to 5.
			if (iconNo < charaCount) {

				/* 選択中キャラクターの画像ファイル名を取得 */
				final String fileName = albumCharaImageFileName.get(charaNo);

				try {
					/* キャラクタ(カラー)画像を取得し反映 */
					imgData =  ApiBitmapByte.loadFileData(getApplicationContext(), fileName);
				} catch (IOException e) {
					FuncSendError.writeLog(getApplicationContext(), e);
				}

				/* 表示フラグを取得 */
				String displayFlag = albumCharaDisplayFlag.get(charaNo);

				/* 表示フラグがnullの場合は未表示とする */
				if (displayFlag == null) {
					displayFlag = "0";
				}

				/* 表示フラグ判定 */
				if (displayFlag.equals("1")) {

					// A selectable slot gets the full image and both listeners. If the file could
					// not be read, this branch changes nothing on the button itself.
					if (imgData != null) {
						/* キャラクタボタン画像表示 */
						charaImage.setImageBitmap(ApiBitmapByte.getBitmapFromByte(imgData));
						charaImage.setOnTouchListener(buttonOnTouchListener);
						charaImage.setOnClickListener(buttonOnClickListener);

						/* ボタンを表示 */
						charaImage.setVisibility(View.VISIBLE);

						/* ボタン有効化 */
						charaImage.setEnabled(true);

					}

					/* カラー画像を反映 */
					if (imgData != null) {
							// dlImageChara[i] is the same view as charaImage, assigned above.

						/* ボタンの表示(カラー) */
						dlImageChara[i].setImageBitmap(ApiBitmapByte.getBitmapFromByte(imgData,0,imgData.length));
						dlImageChara[i].setOnTouchListener(buttonOnTouchListener);
						dlImageChara[i].setOnClickListener(buttonOnClickListener);

						/* ボタンを表示 */
						dlImageChara[i].setVisibility(View.VISIBLE);

						/* ボタン有効化 */
						dlImageChara[i].setEnabled(true);
					}

					/* カラー画像枠を取得し反映 */
					final String genreFileName = String.format(GENRE_IMAGE_NAME, getNowGenreId());

					// Unlike the character image, the frame and name loads catch every exception
					// and only print the stack trace. A missing frame or name file leaves that
					// view without a new image.
					try {
						/* フレーム画像 */
						imgGenreData = ApiBitmapByte.loadFileData(getApplicationContext(), genreFileName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (imgGenreData != null) {
						imageGenreColor[i].setImageBitmap(ApiBitmapByte.getBitmapFromByte(imgGenreData));

						/* ジャンルの色枠画像を表示 */
						imageGenreColor[i].setVisibility(View.VISIBLE);
					}

					/* 名前画像 */
					// name画像取得後、bitmap変換
					imageName[i].setImageDrawable(null);
					// The name file sits next to the character file, with "_name" inserted before
					// the first dot, so "a.png" becomes "a_name.png". The file name must contain a
					// dot, because indexOf returns -1 otherwise and insert then throws.
					StringBuffer sb = new StringBuffer(fileName);
					sb.insert(sb.indexOf("."), "_name");
					final String namefileName = sb.toString();
					try {
						imgNameData = ApiBitmapByte.loadFileData(getApplicationContext(), namefileName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (imgNameData != null) {
						imageName[i].setImageBitmap(ApiBitmapByte.getBitmapFromByte(imgNameData));

						/* 名前画像を表示 */
						imageName[i].setVisibility(View.VISIBLE);
					}

				} else {
					// A slot not flagged "1" gets the pressed-style image from getOnButton, no
					// listeners, setEnabled(false) and the unselectable marker in its option view.
					// When the image could not be loaded, nothing in this branch is drawn.
					if (imgData != null) {

						/* 表示フラグ切り替え(ボタンを押せなく＋暗く) */
						charaImage.setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmapFromByte(imgData)));
						charaImage.setOnTouchListener(null);
						charaImage.setOnClickListener(null);

						/* ボタンの表示 */
						charaImage.setVisibility(View.VISIBLE);

						/* ボタン無効化 */
						charaImage.setEnabled(false);

						/* 判別用画像無し */
						optionImage.setImageDrawable(null);

						/* 選択不可のオプション画像を設定する */
						optionImage.setImageBitmap(ApiBitmapByte.getBitmap(getApplicationContext(), R.drawable.button_select_chara_cs));
					}

					/* 画像を反映 */
					if (imgData != null) {

						/* ボタンの表示(暗く) */
						dlImageChara[i].setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmapFromByte(imgData,0,imgData.length)));
						dlImageChara[i].setOnTouchListener(null);
						dlImageChara[i].setOnClickListener(null);

						/* ボタン表示可能 */
						dlImageChara[i].setVisibility(View.VISIBLE);

						/* ボタン無効化（クリック判定を無くす） */
						dlImageChara[i].setEnabled(false);

						/* カラー画像枠を取得し反映 */
						final String genreFileName = String.format(GENRE_IMAGE_NAME, getNowGenreId());
						try {
							imgGenreData = ApiBitmapByte.loadFileData(getApplicationContext(), genreFileName);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (imgGenreData != null) {
							imageGenreColor[i].setImageBitmap(ApiBitmapByte.getBitmapFromByte(imgGenreData));

							/* ジャンルの色枠画像を表示 */
							imageGenreColor[i].setVisibility(View.VISIBLE);
						}

						/* 名前画像 */
						// name画像取得後、bitmap変換
						imageName[i].setImageDrawable(null);
						StringBuffer sb = new StringBuffer(fileName);
						sb.insert(sb.indexOf("."), "_name");
						final String namefileName = sb.toString();
						try {
							imgNameData = ApiBitmapByte.loadFileData(getApplicationContext(), namefileName);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (imgNameData != null) {
							imageName[i].setImageBitmap(ApiBitmapByte.getBitmapFromByte(imgNameData));

							/* 名前画像を表示 */
							imageName[i].setVisibility(View.VISIBLE);
						}

						imageOption[i].setImageDrawable(null);
						imageOption[i].setImageBitmap(ApiBitmapByte.getBitmap(getApplicationContext(), R.drawable.button_select_chara_cs));
					}
				}
			} else {
				/* 無条件にボタンを無効にする */
				charaImage.setOnTouchListener(null);
				// Listeners are removed as well as disabling the button, so a hidden slot keeps
				// nothing wired from a previous page.
				charaImage.setOnClickListener(null);
				charaImage.setEnabled(false);

				/* 無条件にボタンを不可視にする */
				charaImage.setVisibility(View.INVISIBLE);

				/* ジャンルの色枠画像へ設定された画像を解除 */
				imageGenreColor[i].setImageDrawable(null);
				/* ジャンルの色枠画像を非表示へ */
				imageGenreColor[i].setVisibility(View.GONE);

				/* 名前画像へ設定された画像を解除 */
				imageName[i].setImageDrawable(null);
				/* 名前画像を非表示へ */
				imageName[i].setVisibility(View.GONE);

				/* 判別用画像を設定解除 */
				optionImage.setImageDrawable(null);
			}
		}
	}

	/**
	 * シーズンキャラクターID取り出し処理
	 * @return int
	 */
	protected int extractSeasonCharaId() {
		/* 選択中のseason_chara_idを取得 */
		// The key is nowStoryId - 1, so story 7 reads "chara06". A missing key gives
		// parseInt(null), which throws NumberFormatException.
		return Integer.parseInt(albumSeasonCharaId.get(String.format(define.CHARA_SUB_PARAM,getNowStoryId()-1)));
	}

	/** 現在表示されているページ設定 */
	protected void setNowPage(int nowPage) {
		nowSelectPage = nowPage;
	}

	/** 現在表示されているページ取得 */
	protected int getNowPage() {
		return nowSelectPage;
	}

	/**
	 * アルバム情報通信処理(非同期通信内で処理)
	 *
	 */
	private class AsyncConnectAlbum extends AsyncTask <Void, Integer, Void>{

		/* 事前処理 */
		@Override
		protected void onPreExecute() {
			// The indicator shown here is removed in onPostExecute whether or not the screen gets
			// drawn.
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onPreExecute：START");
			setIndicator();
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onPreExecute：END");
		}

		/* 非同期処理 */
		@Override
		protected Void doInBackground(Void... status) {
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：doInBackground：START");
			// Runs off the UI thread and returns when the loop either breaks on success or stops
			// because waitDialog returned false.
			getAlbumCharaConnectData();
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：doInBackground：END");
			return null;
		}

		/* UI処理 */
		@Override
		protected void onProgressUpdate(Integer... id) {
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onProgressUpdate：START");
			// Dialogs must be shown on the UI thread, so the background loop passes a dialog code
			// through publishProgress and this method turns it into a dialog.
			callDialog(id[0]);
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onProgressUpdate：END");
		}

		/* 事後処理 */
		@Override
		protected void onPostExecute(Void result) {
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onPostExecute：START");
			// appliEndFlag is set by appliEndAction or by refusing a retry. The screen is then not
			// drawn, since readCallBackData may never have created the maps.
			if (appliEndFlag == false) {
				initScreenDrawable();
			}
			removeIndicator();
			ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME + " ：onPostExecute：END");
		}

		/**
		 * キャラステータス情報取得(非同期通信内で呼び出し)
		 */
		protected void getAlbumCharaConnectData() {
			ApiTraceLog.LogD(getApplicationContext(), "getAlbumCharaConnectData：START");
			// Each pass makes one request, then either breaks on success or publishes a dialog
			// code and blocks in waitDialog. With no data, passes at connectRetryCount 0 to 3 show
			// the retry dialog and each Yes adds one. The fifth empty answer, at count 4, shows
			// the connection error instead.
			while (true) {
				try {
					/* 通信データ */
					byte[] callBackData = ApiDlGetListScenario.getCharacterSelectData(getApplicationContext(), String.valueOf(getNowSeasonId()), define.url_charactor_album);
					/* データ取得成功 */
					if (callBackData != null) {
						ApiTraceLog.LogD(getApplicationContext(), "getAlbumCharaConnectData：GET DATA");
						// A false result comes from an empty answer, a missing field or a bad
						// encoding, and shows the application error dialog.
						if (readCallBackData(callBackData)) {
							ApiTraceLog.LogD(getApplicationContext(), "getAlbumCharaConnectData：RESOLVE DATA");
							break;
						} else {
							ApiTraceLog.LogD(getApplicationContext(), "getAlbumCharaConnectData：NOT RESOLVE DATA");
							publishProgress(DIALOG_APPLI_ERROR);
						}
					} else if (connectRetryCount == 4) {
						publishProgress(DIALOG_CONNECT_ERROR);
					} else {
						publishProgress(DIALOG_CONNECT_RETRY);
					}
				} catch (JSONException e) {
					// Any exception from the request or parsing, JSON or otherwise, leads to the
					// same data error dialog and is logged.
					publishProgress(DIALOG_DATA_ERROR);
					FuncSendError.writeLog(getApplicationContext(), e);
				} catch (Exception e) {
					publishProgress(DIALOG_DATA_ERROR);
					FuncSendError.writeLog(getApplicationContext(), e);
				}
				/* ダイアログの終了を待つ */
				if (!waitDialog()) {
					return;
				}
			}
			ApiTraceLog.LogD(getApplicationContext(), "getTopConnectData：END");
		}

		/**
		 * encodingしたデータをデコードしてMapにセットする
		 * @param callBackData callBackData
		 * @return 成功したか否か
		 */
		protected boolean readCallBackData(byte[] callBackData) {
			boolean result = false;	// 成功したか否か
			try {
				// A null playData means the response could not be decoded, and the result is
				// false. A decoded response without the character object still counts as success,
				// with three empty maps that leave every slot hidden.
				JSONObject playData = ApiCreateWiget.returnEncodingCode(callBackData);
				if (playData != null) {
					/* キャラクタ情報 */
					JSONObject selectDataChara = playData.optJSONObject(define.CHARA_MAIN_PARAM);
					// Fresh maps replace the old ones on every call, so a retry never mixes in
					// entries from an earlier response.
					albumCharaImageFileName = new LinkedHashMap<String, String>();
					albumSeasonCharaId = new LinkedHashMap<String, String>();
					albumCharaDisplayFlag = new LinkedHashMap<String, String>();

					if (selectDataChara != null) {
						final int selectDataCharaLength = selectDataChara.length();
						JSONObject[] appliListChara = new JSONObject[selectDataCharaLength];

						/* キャラクタ情報抽出(Keyをソートして抽出する) */
						final Iterator<String> charaIte = selectDataChara.keys();

						final List<String> charaKeyList = new ArrayList<String>(selectDataCharaLength);
						while (charaIte.hasNext()) {
							final String charaHashId = charaIte.next();
							charaKeyList.add(charaHashId);
						}
						// Keys are sorted as strings, which sets insertion order in the
						// LinkedHashMaps. Lookups elsewhere go by key, so the order does not
						// change which character a slot shows.
						Collections.sort(charaKeyList);

						/* ソート済みのキー順に結果を配列に抽出しなおす */
						for (int i = 0;i < selectDataCharaLength; i++) {
							final String charaKey = charaKeyList.get(i);
							final JSONObject charaData = selectDataChara.optJSONObject(charaKey);

							appliListChara[i] = charaData;

							// Entries whose value is not a JSON object are skipped and so are not
							// counted in albumSeasonCharaId.size(). getString throws JSONException
							// when any of the three fields is missing; the catch below logs it,
							// and the method returns false with the entries put so far.
							if (charaData != null) {
								/* 情報格納 */
								albumCharaImageFileName.put(charaKey, charaData.getString(define.ALBUM_CHARA_IMAGE_FILE_NAME_PARAM));
								albumSeasonCharaId.put(charaKey, charaData.getString(define.ALBUM_CHARA_SEASON_CHARA_ID_PARAM));
								albumCharaDisplayFlag.put(charaKey ,charaData.getString(define.ALBUM_CHARA_DISPLAY_PARAM));
							}
						}
					}
				}
				result = playData != null;
			} catch (UnsupportedEncodingException e) {
				FuncSendError.writeLog(getApplicationContext(), e);
			} catch (JSONException e) {
				FuncSendError.writeLog(getApplicationContext(), e);
			}
			return result;
		}

		/**
		 * ダイアログを作成する
		 * @param value value
		 */
		protected void callDialog(Integer value) {
			// Each error code opens a one-button dialog with AppliErrorDialogOnClickListener. Only
			// the retry code opens a two-button Yes/No dialog.
			switch (value) {
			/* ダイアログ再通信 */
			case DIALOG_CONNECT_RETRY:
				ApiCreateDialog.showTwoButtonDialog(getActivity(), define.CONNECT_RETRY, define.COMMON_YES, define.COMMON_NO, new AppliRetryDialogOnClickListener());
				break;
			/* ダイアログ接続エラー */
			case DIALOG_CONNECT_ERROR:
				ApiCreateDialog.showOneButtonDialog(getActivity(), define.CONNECT_ERROR, define.COMMON_OK, new AppliErrorDialogOnClickListener());
				break;
			/* ダイアログアプリケーション通信エラー */
			case DIALOG_APPLI_ERROR:
				ApiCreateDialog.showOneButtonDialog(getActivity(), define.APPLI_ERROR, define.COMMON_OK, new AppliErrorDialogOnClickListener());
				break;
			/* ダイアログデータエラー */
			case DIALOG_DATA_ERROR:
				ApiCreateDialog.showOneButtonDialog(getActivity(), define.DATA_ERROR, define.COMMON_OK, new AppliErrorDialogOnClickListener());
				break;
			default:
				// nop
				break;
			}
		}
	}

	/* ダイアログ：エラー終了 */
	@Override
	public void appliEndAction(DialogInterface dialog, int which) {
		// Setting the flag before finishByError makes onPostExecute skip initScreenDrawable.
		appliEndFlag = true;
		finishByError();
		dialog.dismiss();
	}

	/* ダイアログ：再試行 */
	@Override
	public void appliRetryAction(DialogInterface dialog, int which) {
		/* はい */
		if(DialogInterface.BUTTON_POSITIVE == which) {
			// Yes adds one to the count the fetch loop checks and clears dialogWaitFlag. No sets
			// appliEndFlag and ends the screen the same way appliEndAction does.
			connectRetryCount = connectRetryCount + 1;
			dialogWaitFlag = false;

		/* いいえ */
		} else if(DialogInterface.BUTTON_NEGATIVE == which) {
			/* アプリ終了処理 */
			appliEndFlag = true;
			finishByError();
		}
		dialog.dismiss();
	}
}
