/*
 * Shows a season's characters as icon buttons, six per page, grouped under up to four genre
 * buttons; the data is fetched in the background and the user's pick is passed on to the next
 * screen. initActivity reads the season and genre from the intent and starts
 * AsyncConnectStorySelect, which downloads the list and retries through dialogs. readCallBackData
 * then turns the JSON into maps keyed by "genreKey-charaKey", plus a per-genre list of character
 * keys in genreSeasonCharaId. Once loading succeeds, onPostExecute picks the starting page and
 * initScreenDrawable draws the genre buttons, pager arrows and icons from those maps. Paging
 * redraws the icons for nowSelectPage; a genre change flips every frame to back-face views filled
 * for the new genre; a click on an icon or the back button starts the chosen screen and finishes
 * this one.
 */
package com.renralia.activity.implement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.activity.VLViewStorySelectActivity;
import com.renralia.activity.ViewEnum;
import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateDialog;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ApiTurnAnimation;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * キャラクター選択画面 クラス
 */
public class ViewStorySelectSeason extends VLViewStorySelectActivity
{

  /** 画面の名称 */
  private static final String VIEW_NAME = "キャラクター選択(Season/Icon)画面";

  /** 接続確認ダイアログ */
  private static final int DIALOG_CONNECT_RETRY = 1;

  /** エラーダイアログ  */
  private static final int DIALOG_CONNECT_ERROR = 2;

  /** 予期せぬエラーダイアログ */
  private static final int DIALOG_APPLI_ERROR = 3;

  /** データエラーダイアログ */
  private static final int DIALOG_DATA_ERROR = 4;

  /** タイトルバーのファイル名 */
  private static final String BAR_NAME = "bar_select_s%d";

  /** ボタンのタッチアクション用オブジェクト */
  private View.OnTouchListener buttonOnTouchListener = getButtonOnTouchListener();

  /** ボタンのクリックアクション用オブジェクト */
  private View.OnClickListener buttonOnClickListener = getButtonOnClickListener();

  /** キャラ選上のタイトルバー */
  private ImageView charaSelectBar = null;

  /** キャラクターフレームのオブジェクト */
  private final int[] charaFrameId = {R.id.charaFrame1,R.id.charaFrame2,
      R.id.charaFrame3,R.id.charaFrame4,R.id.charaFrame5,R.id.charaFrame6};

  /** 戻るボタン */
  private ImageButton buttonReturn = null;
  /** キャラクターボタン */
  private ImageButton buttonChara1 = null;
  /**
   * The array initializers below copy these per-slot fields while they are still null, so
   * dlImageChara, imageReverse, imageOption and imageOptionReverse all start with null entries
   * that are filled with findViewById results later. dlImageChara.length, six, is also the page
   * size used in every page calculation.
   */
  private ImageButton buttonChara2 = null;
  private ImageButton buttonChara3 = null;
  private ImageButton buttonChara4 = null;
  private ImageButton buttonChara5 = null;
  private ImageButton buttonChara6 = null;
  /** ダウンロードより取得する画像のオブジェクト */
  private final ImageButton[] dlImageChara = {buttonChara1,buttonChara2,
      buttonChara3,buttonChara4,buttonChara5,buttonChara6};
  /** ダウンロードより取得する画像を設置するＩＤ */
  private final int[] dlCharaViewId = {R.id.selectChara1,R.id.selectChara2,
      R.id.selectChara3,R.id.selectChara4,R.id.selectChara5,R.id.selectChara6};

  /** フリックアクション表面 */
  private ImageView buttonChara1Reverse = null;
  private ImageView buttonChara2Reverse = null;
  private ImageView buttonChara3Reverse = null;
  private ImageView buttonChara4Reverse = null;
  private ImageView buttonChara5Reverse = null;
  private ImageView buttonChara6Reverse = null;
  /** フリックアクション表面 */
  private final ImageView[] imageReverse = {buttonChara1Reverse,
      buttonChara2Reverse,buttonChara3Reverse,buttonChara4Reverse,
      buttonChara5Reverse,buttonChara6Reverse};
  /** フリックアクションのレイアウト表面 */
  private final int[] reverseViewId = {R.id.selectChara1Reverse,
      R.id.selectChara2Reverse,R.id.selectChara3Reverse,
      R.id.selectChara4Reverse,R.id.selectChara5Reverse,
      R.id.selectChara6Reverse};

  /** ボタンオプション */
  private ImageView optionImage1 = null;
  private ImageView optionImage2 = null;
  private ImageView optionImage3 = null;
  private ImageView optionImage4 = null;
  private ImageView optionImage5 = null;
  private ImageView optionImage6 = null;
  /** ボタンオプション */
  private final ImageView[] imageOption = {optionImage1,
      optionImage2,optionImage3,optionImage4,
      optionImage5,optionImage6};
  /** ボタンオプションのレイアウト表面 */
  private final int[] optionViewId = {R.id.optionImage1,
      R.id.optionImage2,R.id.optionImage3,
      R.id.optionImage4,R.id.optionImage5,
      R.id.optionImage6};

  /** フリックアクションオプション */
  private ImageView optionImage1Reverse = null;
  private ImageView optionImage2Reverse = null;
  private ImageView optionImage3Reverse = null;
  private ImageView optionImage4Reverse = null;
  private ImageView optionImage5Reverse = null;
  private ImageView optionImage6Reverse = null;
  /** フリックアクションオプション */
  private final ImageView[] imageOptionReverse = {optionImage1Reverse,
      optionImage2Reverse,optionImage3Reverse,optionImage4Reverse,
      optionImage5Reverse,optionImage6Reverse};
  /** フリックアクションオプションのレイアウト表面 */
  private final int[] optionReverseViewId = {R.id.optionImage1Reverse,
      R.id.optionImage2Reverse,R.id.optionImage3Reverse,
      R.id.optionImage4Reverse,R.id.optionImage5Reverse,
      R.id.optionImage6Reverse};

  /**
   * As with the character slots, imageSelectType starts with four null entries, and setGenreButton
   * replaces them index for index with the views found from selectTypeId.
   */
  private ImageButton selectTypeImage1 = null;
  private ImageButton selectTypeImage2 = null;
  private ImageButton selectTypeImage3 = null;
  private ImageButton selectTypeImage4 = null;
  /** ストーリータイプ選択ボタン */
  private final ImageButton[] imageSelectType = {selectTypeImage1,
      selectTypeImage2,selectTypeImage3,selectTypeImage4};
  /** ストーリータイプ選択ボタンのレイアウト表面 */
  private final int[] selectTypeId = {R.id.selectStoryType1,
      R.id.selectStoryType2,R.id.selectStoryType3,
      R.id.selectStoryType4};

  /** ＜ボタン */
  private ImageButton pagerLeft = null;
  /** ＞ボタン */
  private ImageButton pagerRight = null;

  /** ジャンル別ボタン表示名 */
  private static final String STORY_TYPE_BUTTON_NAME =
      "button_select_genre_%d";

  /** ジャンル別ボタン表示名 */
  private static final String STORY_TYPE_BUTTON_NAME_ON =
      "button_select_genre_%d_on";

  /** キャラクター画像のファイル名 */
  private LinkedHashMap<String,String> characterImageFileName;

  /** シーズンキャラＩＤ */
  private LinkedHashMap<String,String> characterSeasonId;

  /** ジャンルID */
  private LinkedHashMap<String,String> storyGenreId;

  /** マッピング用のジャンルID */
  private LinkedHashMap<String,String> storyMappingGenre;

  /** 表示旗 */
  private LinkedHashMap<String,String> storyDisplayFlag;

  /** ストーリータイプID */
  private LinkedHashMap<String,String> storyGstoryTypeId;

  /** シーズンキャラＩＤ */
  private LinkedHashMap<String,String> storySeasonCharaId;

  /** 課金有無 */
  private LinkedHashMap<String,String> storyPaymentFlag;

  /** 購入ボタンイメージファイル */
  private LinkedHashMap<String,String> storyBuyImageFileName;

  /** 購入フラグ */
  protected LinkedHashMap<String,Boolean> storyBuyFlag;

  /** フリー表示フラグ */
  private LinkedHashMap<String,String> storyFreeFlag;

  /** 購入の商品番号 */
  private LinkedHashMap<String,String> storyBuyProductNumber;

  /** アイテムＩＤ*/
  private LinkedHashMap<String,String> storyBuyItemId;

  /** セール表示フラグ */
  private LinkedHashMap<String, String> storySaleFlag;

  /** 表示中の画像ＩＤハッシュマップ */
  private LinkedHashMap<Integer, List<String>> genreSeasonCharaId;

  /** 現在のページ */
  private int nowSelectPage = 1;

  /** 通信読込データ */
  private JSONObject[] appliListChara = null;
  /**
   * Raw JSON objects kept from the last parse in readCallBackData; apart from that method, only
   * finishActivity touches them, to null their entries.
   */
  private JSONObject selectDataChara = null;
  private JSONObject[] appliListStory = null;
  private JSONObject selectDataStory = null;
  private JSONObject[] appliSubListStory = null;

  /** アクティビティオブジェクト */
  private Activity mainActivity = null;

  /** データ接続実施回数 */
  private int connectRetryCount = 0;

  @Override
  public void create(Bundle savedInstanceState)
  {
    // All screen work is delegated to initActivity, which sets up the static parts and then starts
    // the asynchronous load.
    initActivity();
  }

  @Override
  public void destroy()
  {
    finishActivity();
  }

  @Override
  protected int getLayoutId()
  {
    // The layout whose charaFrame, selectChara, option, pager and selectStoryType ids are looked
    // up throughout this class.
    return R.layout.view_dl_menu_charachoice_icon;
  }

  /**
   * タッチのアクション
   * @param v
   *  ビュー
   * @param action
   *  アクションオブジェクト
   */
  @Override
  public void touchAction(View v,MotionEvent action)
  {
    // 画像が設定されていなかったら、何もせずに終わる
    if (((ImageButton) v).getDrawable() == null)
    {
      return;
    }

    // アクションボタンが「プッシュ」された時
    if (action.getAction() == MotionEvent.ACTION_DOWN)
    {
      // Pressed state: each fixed button is redrawn from its own drawable resource through
      // getOnButton. A character icon has no resource of its own, so its current bitmap is used as
      // the source instead.
      Bitmap onBitmap = null;
      // --- 戻るボタン ---
      if (v == buttonReturn)
      {
        onBitmap = ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(getApplicationContext(),
            R.drawable.button_back));
        ((ImageButton) v).setImageBitmap(onBitmap);
      }
      // --- ＞ボタン --- //
      else if (v == pagerRight)
      {
        onBitmap = ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(getApplicationContext(),
            R.drawable.button_right));
        ((ImageButton) v).setImageBitmap(onBitmap);
      }
      // --- ＜ボタン --- //
      else if (v == pagerLeft)
      {
        onBitmap = ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(getApplicationContext(),
            R.drawable.button_left));
        ((ImageButton) v).setImageBitmap(onBitmap);
      }
      else
      {
        // Only views stored in dlImageChara count as character icons, and the loop is capped both
        // by the genre's character count and by the six slots.
        int charaCount = getCharCount();
        int dlImageCharaLength = dlImageChara.length;
        for (int i = 0;i < charaCount;i++)
        {
          if (i < dlImageCharaLength && v == dlImageChara[i])
          {
            // The icon's current bitmap is turned into its pressed version and then recycled,
            // because the button now shows the new bitmap; the release branch reloads the original
            // from its file rather than reusing it.
            BitmapDrawable bd = (BitmapDrawable) ((ImageButton) v).getDrawable();
            Bitmap image = bd.getBitmap();
            onBitmap = ApiCreateWiget.getOnButton(image);
            ((ImageButton) v).setImageBitmap(onBitmap);
            if (image != null)
            {
              image.recycle();
            }
          }
        }
      }
    }
    // フリックアウトされた時
    // アクションボタンが「リリース」された時
    else if (action.getAction() == MotionEvent.ACTION_UP
        || action.getAction() == MotionEvent.ACTION_CANCEL)
    {
      // Release or cancel: each fixed button gets its plain resource image back.
      Bitmap normalBitmap = null;
      // --- 戻るボタン ---
      if (v == buttonReturn)
      {
        normalBitmap = ApiBitmapByte.getBitmap(getApplicationContext(),
            R.drawable.button_back);
        ((ImageButton) v).setImageBitmap(normalBitmap);
      }
      // --- ＞ボタン --- //
      else if (v == pagerRight)
      {
        normalBitmap = ApiBitmapByte.getBitmap(getApplicationContext(),
            R.drawable.button_right);
        ((ImageButton) v).setImageBitmap(normalBitmap);
      }
      // --- ＜ボタン --- //
      else if (v == pagerLeft)
      {
        normalBitmap = ApiBitmapByte.getBitmap(getApplicationContext(),
            R.drawable.button_left);
        ((ImageButton) v).setImageBitmap(normalBitmap);
      }
      else
      {
        int charaCount = getCharCount();
        int dlImageCharaLength = dlImageChara.length;
        for (int i = 0;i < charaCount;i++)
        {
          if (i < dlImageCharaLength && v == dlImageChara[i])
          {
            byte[] data = null;
            // The icon's file is found from its absolute position in the genre list, (page - 1) *
            // 6 + slot. For example, slot 1 on page 2 reads list entry 7, and that entry's
            // character key selects the file name.
            String fileName = characterImageFileName
                .get(genreSeasonCharaId.get(getNowGenreId()).get(
                    (getNowPage() - 1) * dlImageCharaLength + i));
            try
            {
              data = ApiBitmapByte.loadFileData(getApplicationContext(),
                  fileName);
            }
            catch (IOException e)
            {
              FuncSendError.writeLog(getApplicationContext(), e);
            }
            // If the file cannot be read, the pressed bitmap stays on the button and the error is
            // only logged.
            if (null != data)
            {
              dlImageChara[i].setImageBitmap(ApiBitmapByte.getBitmapFromByte(data));
            }
          }
        }
      }
    }
  }

  /**
   * ボタンのアクションを生成する
   * @return
   */
  @Override
  protected View.OnClickListener getButtonOnClickListener()
  {
    // Every view given this listener runs clickAction first, then has its clickability set from
    // the state clickAction left behind.
    return new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        //クリックのアクション
        clickAction(v);
        // This switch runs after clickAction, so it sees the page number already changed by the
        // arrow just pressed.
        switch (v.getId())
        {
          // --- ＜ボタン ---
          case R.id.pagerLeft:
            // The left arrow stays clickable unless the page is now the first.
            if (getNowPage() == 1)
            {
              v.setClickable(false);
            }
            else
            {
              v.setClickable(true);
            }
            break;
          // --- ＞ボタン ---
          case R.id.pagerRight:
            // The right arrow stays clickable only while characters remain past this page. With 14
            // characters, page 2 covers up to 12 so the arrow stays clickable; page 3 covers up to
            // 18 so it does not.
            if (getCharCount() > getNowPage() * dlImageChara.length)
            {
              v.setClickable(true);
            }
            else
            {
              v.setClickable(false);
            }
            break;
          default:
              // Every other view is left unclickable, which also overrides the setClickable(true)
              // done for genre buttons in clickAction. Views become clickable again when
              // setCharactorButton or setGenreButton reattaches the listener, because
              // setOnClickListener makes a view clickable.
              v.setClickable(false);
            break;
        }
      }
    };
  }

  /**
   * クリックのアクション
   * @param v
   * ビュー
   */
  @Override
  public void clickAction(View v)
  {
    switch (v.getId())
    {
      // --- ＜ボタン ---
      case R.id.pagerLeft:
        // ページを一つ戻る
        nowSelectPage -= 1;
        // 次のページが存在するかを判定させる＞ボタン。
        drawPagerRight();
          // ページが先頭の場合
          if (getNowPage() == 1)
          {
              invisiblePagerLeft();
            }
            else
            {
              // 一つ戻るスペースがある場合＜ボタンが表示される
              drawPagerLeft();
            }
        // Going back always leaves a later page, which is why the right arrow is redrawn without a
        // check. The slots are then redrawn with the whole genre's count, which setCharactorButton
        // caps at six slots from the new page.
        setCharactorButton(getCharCount());
        break;

      // --- ＞ボタン ---
      case R.id.pagerRight:
          // ページを一つ進む
          nowSelectPage += 1;
          // ＜ボタンを表示する
          drawPagerLeft();
        // 一つ進むスペースがあるかを判定する
          if (getCharCount() > (getNowPage() * dlImageChara.length))
          {
              drawPagerRight();
            }
            else
            {
              // 一つ進むスペースがなくなった場合の処理
              invisiblePagerRight();
            }
        // キャラが表示されているかを確認し、画像の登録処理
        setCharactorButton(getCharCount());
        break;


      // --- 画面遷移部分 ---
      // --- キャラクター選択 ---
      case R.id.selectChara1:
      case R.id.selectChara2:
      case R.id.selectChara3:
      case R.id.selectChara4:
      case R.id.selectChara5:
      case R.id.selectChara6:
          // Selecting an icon plays the first sound effect; a sound failure is logged and does not
          // stop the move.
          try
        {
          ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_01);
        }
        catch (IOException e)
        {
          FuncSendError.writeLog(getApplicationContext(), e);
        }
        // The tag is the icon's absolute index in the genre list, set by setCharactorButton. The
        // value given to setNowStoryId is that index, and getCharaNo uses getNowStoryId as the
        // same index to find the character key.
        String storyId = (String)v.getTag();
        if (null != storyId)
        {
          setNowStoryId(Integer.parseInt(storyId));
        }
      // moveNextActivity starts the next screen and finishes this one.
      moveNextActivity(v);
        break;

      // --- ジャンル切替 ---//
      case R.id.selectStoryType1:
      case R.id.selectStoryType2:
      case R.id.selectStoryType3:
      case R.id.selectStoryType4:
          // Genre buttons play the same sound. Their tag holds a genre id from the story data, so
          // changeGenre receives a genre id, not a slot index.
          try
        {
          ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_01);
        }
        catch (IOException e)
        {
          FuncSendError.writeLog(getApplicationContext(), e);
        }
        String genreId = (String)v.getTag();
        if (null != genreId)
        {
          changeGenre(Integer.parseInt(genreId));
        }
        // The outer click listener sets this button back to unclickable right after clickAction
        // returns.
        v.setClickable(true);
        break;

      // --- ジャンル選択画面接続 --- //
      case R.id.buttonReturnCharaSelect:
      try
      {
        // The back button plays the second sound effect before returning to the genre screen.
        ApiMediaMgr.startSoundEffect(getApplicationContext(), define.SE_02);
      }
      catch (IOException e)
      {
        FuncSendError.writeLog(getApplicationContext(), e);
      }
        moveNextActivity(v);
        break;
      default:
          break;
    }
  }

  /**
   * 画面名を取得する
   * @return
   *  ログ出力用の画面名
   */
  @Override
  protected String getViewName()
  {
    return VIEW_NAME;
  }

  /**
   * 画面初期化
   */
  @Override
  protected void initActivity()
  {
    // The activity is stored first because the dialogs shown during the download get their owner
    // through getActivity. initSetting must run before the task, since the download uses the
    // season id it reads.
    setActivity(this);
    //画面の設定
    initSetting();

    // 通信処理
    new AsyncConnectStorySelect().execute();
  }

  /**
   * 画面終了処理
   */
  @Override
  protected void finishActivity()
  {
      // -------------------------------------------------------------------
      // ボタンのリソース解放
      // -------------------------------------------------------------------

      // 戻るボタン
      ApiUtility.cleanupView(buttonReturn);
      // buttonReturn, charaSelectBar and the two pager fields are nulled after cleanup, while the
      // final view arrays are only passed to cleanupView.
      buttonReturn = null;

      ApiUtility.cleanupView(charaSelectBar);
      charaSelectBar = null;

      // 6つのキャラクター選択ボタン
      ApiUtility.cleanupView(dlImageChara);

      // フリックアクション用のイメージ
      ApiUtility.cleanupView(imageReverse);

      // ボタンオプション
      ApiUtility.cleanupView(imageOption);

      // フリックアクションオプションのビュー解放
      ApiUtility.cleanupView(imageOptionReverse);

      // ストーリータイプ選択ボタン
      ApiUtility.cleanupView(imageSelectType);

      // ＜ボタン
      ApiUtility.cleanupView(pagerLeft);
      pagerLeft = null;

      // ＞ボタン
      ApiUtility.cleanupView(pagerRight);
      pagerRight = null;

      // Each raw JSON array has its entries nulled before the array itself is dropped, and each
      // map is cleared before its field is nulled, so anything still holding a map sees it empty.
      int length = 0;
      if (null != appliListChara)
      {
        length = appliListChara.length;
        for (int i = 0; i < length; i++)
        {
          appliListChara[i] = null;
        }
        appliListChara = null;
      }
      selectDataChara = null;

      if (null != appliListStory)
      {
        length = appliListStory.length;
        for (int i = 0; i < length; i++)
        {
          appliListStory[i] = null;
        }
        appliListStory = null;
      }
      selectDataStory = null;

      if (null != appliSubListStory)
      {
        length = appliSubListStory.length;
        for (int i = 0; i < length; i++)
        {
          appliSubListStory[i] = null;
        }
        appliSubListStory = null;
      }
      if (null != characterImageFileName)
      {
        characterImageFileName.clear();
        characterImageFileName = null;
      }
      if (null != characterSeasonId)
      {
        characterSeasonId.clear();
        characterSeasonId = null;
      }
      if (null != storyGenreId)
      {
        storyGenreId.clear();
        storyGenreId = null;
      }
      if (null != storyMappingGenre)
      {
        storyMappingGenre.clear();
        storyMappingGenre = null;
      }
      if (null != storyDisplayFlag)
      {
        storyDisplayFlag.clear();
        storyDisplayFlag = null;
      }
      if (null != storyGstoryTypeId)
      {
        storyGstoryTypeId.clear();
        storyGstoryTypeId = null;
      }
      if (null != storySeasonCharaId)
      {
        storySeasonCharaId.clear();
        storySeasonCharaId = null;
      }
      if (null != storyPaymentFlag)
      {
        storyPaymentFlag.clear();
        storyPaymentFlag = null;
      }
      if (null != storyBuyImageFileName)
      {
        storyBuyImageFileName.clear();
        storyBuyImageFileName = null;
      }
      if (null != storyBuyFlag)
      {
        storyBuyFlag.clear();
        storyBuyFlag = null;
      }
      if (null != storyFreeFlag)
      {
        storyFreeFlag.clear();
        storyFreeFlag = null;
      }
      if (null != storyBuyProductNumber)
      {
        storyBuyProductNumber.clear();
        storyBuyProductNumber = null;
      }
      if (null != storyBuyItemId)
      {
        storyBuyItemId.clear();
        storyBuyItemId = null;
      }
      if (null != storySaleFlag)
      {
        storySaleFlag.clear();
        storySaleFlag = null;
      }
      if (null != genreSeasonCharaId)
      {
        // The lists in genreSeasonCharaId are detached from their entries before the map is
        // cleared.
        for (Map.Entry<Integer, List<String>> entry : genreSeasonCharaId.entrySet())
        {
          entry.setValue(null);
        }
        genreSeasonCharaId.clear();
        genreSeasonCharaId = null;
      }
      // The stored activity is reset last, so getActivity returns null from here on, and then a
      // garbage collection is requested.
      setActivity(null);
      System.gc();
  }

  /**
   * 次の画面へ移動する
   */
  protected void moveNextActivity(View v)
  {
    Intent nextActivity = null;

    switch (v.getId())
    {
      case R.id.selectChara1:
      case R.id.selectChara2:
      case R.id.selectChara3:
      case R.id.selectChara4:
      case R.id.selectChara5:
      case R.id.selectChara6:
      // キャラクター選択画面から
      String charaNo = getCharaNo();
      // The map key joins the genre's JSON key, found from the genre id through storyMappingGenre,
      // with the character key, matching the keys readCallBackData built; genre key "x" and
      // character key "y" give "x-y".
      StringBuffer mapKey = new StringBuffer();
      mapKey.append(extractMappngKey(getNowGenreId()));
      mapKey.append("-");
      mapKey.append(charaNo);
      // 追加課金済キャラの場合
      if (extractPaymentFlag(charaNo) == 1)
        {
         // チャプター選択画面に飛ぶ
          nextActivity = ViewEnum.CHAPTER.getIntent(getApplicationContext());
          // A character whose payment flag is 1 goes straight to the chapter screen, with its
          // season, story type and the current page.
          nextActivity.putExtra(define.PUT_EXTRA_SEASON_ID, getNowSeasonId());
          nextActivity.putExtra(define.PUT_EXTRA_GSTORY_TYPE_ID, extractGStoryTypeId(mapKey.toString()));
          nextActivity.putExtra(define.PUT_EXTRA_STORY_PAGER_ID, getNowPage());
        }
      else
        {
          // キャラクター紹介画面へ飛ぶ
          nextActivity =
              ViewEnum.CHARACTER_INTRO.getIntent(getApplicationContext());
         // パラメータ設定
          nextActivity.putExtra(define.PUT_EXTRA_SEASON_ID, getNowSeasonId());
          // Any other flag opens the character intro with everything its buy button needs, all
          // read from the maps under the same key, along with the current page.
          nextActivity.putExtra(define.PUT_EXTRA_GENRE_ID, getNowGenreId());
          nextActivity.putExtra(define.PUT_EXTRA_GSTORY_TYPE_ID,
              extractGStoryTypeId(mapKey.toString()));
          nextActivity.putExtra(define.PUT_EXTRA_BUY_BUTTON,
              extractBuyImageFileName(mapKey.toString()));
          // extractBuyFlag unboxes a Boolean, so it throws NullPointerException if the key has no
          // buy flag.
          nextActivity.putExtra(define.PUT_EXTRA_BUY_FLAG,
              extractBuyFlag(mapKey.toString()));

          nextActivity.putExtra(define.PUT_EXTRA_PRODUCT_NUMBER,
              extractBuyProductNumber(mapKey.toString()));

          nextActivity.putExtra(define.PUT_EXTRA_ITEM_ID,
              extractBuyItemId(mapKey.toString()));
         // extractFreeDisplayFlag and extractSaleFlag parse their strings with Integer.parseInt,
         // which throws for a missing or non-numeric value.
         nextActivity.putExtra(define.PUT_EXTRA_FREE_FLAG,
            extractFreeDisplayFlag(mapKey.toString()));

         nextActivity.putExtra(define.PUT_EXTRA_STORY_PAGER_ID, getNowPage());


         nextActivity.putExtra(define.PUT_EXTRA_SALE_FLAG,
             extractSaleFlag(mapKey.toString()));
        }
      break;
      // ジャンル選択画面に戻る
      case R.id.buttonReturnCharaSelect:
      // The back button returns to the genre screen with only the season id.
      nextActivity = ViewEnum.GENRE.getIntent(getApplicationContext());
        nextActivity.putExtra(define.PUT_EXTRA_SEASON_ID, getNowSeasonId());
      break;
      default:
        break;
    }
    // The new screen is started before this one finishes.
    startActivity(nextActivity);
    finish();
  }

  /**
   * 画面の初期設定
   */
  protected void initSetting()
  {
    //画面の設定
    Bundle extras =  getIntent().getExtras();
    // Without extras nothing is set here, and the title bar is left without an image.
    if (extras != null)
    {
      // Bundle.getInt returns 0 for a missing key, so an absent season or genre id reads as 0; a
      // genre of 0 is later replaced by the first genre in setGenreButton.
      setNowSeasonId(extras.getInt(define.PUT_EXTRA_SEASON_ID));
      if (extras.getInt(define.PUT_EXTRA_GENRE_ID) != 0)
      {
        setNowGenreId(extras.getInt(define.PUT_EXTRA_GENRE_ID));
      }
      else
      {
        setNowGenreId(0);
      }

      charaSelectBar = findViewById(R.id.charaSelectBar);
      try
      {
        // The bar image is picked by season; season 3 gives "bar_select_s3". The name is resolved
        // through a lookup that can throw the three reflection exceptions below, each of which is
        // only logged and leaves the bar without an image.
        charaSelectBar.setImageBitmap(ApiBitmapByte.getBitmapFromActivity(
            getApplicationContext(),
            String.format(BAR_NAME, getNowSeasonId())));
      }
      catch (ClassNotFoundException e)
      {
        FuncSendError.writeLog(getApplicationContext(), e);
      }
      catch (IllegalAccessException e)
      {
        FuncSendError.writeLog(getApplicationContext(), e);
      }
      catch (NoSuchFieldException e)
      {
        FuncSendError.writeLog(getApplicationContext(), e);
      }
    }
  }

  /**
   * 画像の配置部分
   */
  protected void initScreenDrawable()
  {
    // 戻るボタン
      buttonReturn = findViewById(R.id.buttonReturnCharaSelect);
      // The back button shares the touch and click listeners used by every button on this screen.
      buttonReturn.setOnClickListener(buttonOnClickListener);
      buttonReturn.setOnTouchListener(buttonOnTouchListener);

      // This runs only after the download has filled the maps. setGenreButton must come first,
      // because it selects a default genre when none is set and draws the pager, and
      // setCharactorButton reads that genre.
      setGenreButton(imageSelectType.length);
      setCharactorButton(getCharCount());
  }

  /**
   * ページャーの設定
   */
  protected void setPager()
  {
    // The page is the one already set: the preselected page on the first draw, page 1 after a
    // genre change.
    if (getCharCount() > (dlImageChara.length * getNowPage()))
    {
      drawPagerRight();
    }
    else
    {
      // The arrow fields are only assigned by the draw methods, so on a first draw they can still
      // be null, and hiding is then skipped.
      if (null != pagerRight)
      {
        invisiblePagerRight();
      }
    }
    // The left arrow shows on every page but the first.
    if (getNowPage() != 1)
    {
      drawPagerLeft();
    }
    else
    {
      if (null != pagerLeft)
      {
        invisiblePagerLeft();
      }
    }
  }

  /**
   * ＞ページャーの表示
   */
  protected void drawPagerRight()
  {
    // The view is looked up again on each draw, and this is the only place that assigns
    // pagerRight.
    pagerRight = findViewById(R.id.pagerRight);
    // The arrow's x offset moves from 2 px toward 0. With CycleInterpolator the interpolated
    // fraction swings between -1 and 1, so the offset, 2 - 2 * fraction, moves between 0 and 4 px.
    TranslateAnimation moveArrowPager = new TranslateAnimation(2, 0, 0, 0);
    // With 34,900 cycles over 10,000,000 ms, each swing lasts about 287 ms and the whole animation
    // runs about 2.8 hours.
    moveArrowPager.setDuration(10000000);
    moveArrowPager.setInterpolator(new CycleInterpolator(34900));
    pagerRight.startAnimation(moveArrowPager);
    pagerRight.setVisibility(View.VISIBLE);
    // The listeners are reattached on each draw, which also makes the arrow clickable again.
    pagerRight.setOnClickListener(buttonOnClickListener);
    pagerRight.setOnTouchListener(buttonOnTouchListener);
  }

  /**
   * ＞ページャーの非表示
   */
  protected void invisiblePagerRight()
  {
    // The long-running animation is cleared before hiding; pagerRight must already have been found
    // by drawPagerRight.
    pagerRight.clearAnimation();
    pagerRight.setVisibility(View.INVISIBLE);
  }

  /**
   * ＜ページャーの表示
   */
  protected void drawPagerLeft()
  {
    pagerLeft = findViewById(R.id.pagerLeft);
    TranslateAnimation moveArrowPager = new TranslateAnimation(2, 0, 0, 0);
    moveArrowPager.setDuration(10000000);
    moveArrowPager.setInterpolator(new CycleInterpolator(34900));
    pagerLeft.startAnimation(moveArrowPager);
    pagerLeft.setVisibility(View.VISIBLE);
    pagerLeft.setOnClickListener(buttonOnClickListener);
    pagerLeft.setOnTouchListener(buttonOnTouchListener);
  }

  /**
   * ＜ページャーの非表示
   */
  protected void invisiblePagerLeft()
  {
    // Same rule as the right arrow: pagerLeft exists only after drawPagerLeft has run.
    pagerLeft.clearAnimation();
    pagerLeft.setVisibility(View.INVISIBLE);
  }

  /**
   * アクティビティの保持
   * @param activity
   * アクティビティ
   */
  protected void setActivity(Activity activity)
  {
    // Holds the activity handed to the dialogs; finishActivity resets it to null.
    mainActivity = activity;
  }

  /**
   * アクティビティの取得
   * @return
   */
  protected Activity getActivity()
  {
    return mainActivity;
  }

  /**
   * ジャンルの変更
   * @param id
   *  ジャンルＩＤ
   */
  protected void changeGenre(int id)
  {
    // Clicking the genre already shown does nothing.
    if (id != getNowGenreId())
    {
      // A new genre starts at its first page. The back faces are filled with the target genre's
      // icons before the genre id changes, so the flip reveals the new set.
      setNowPage(1);
      setCharactorButtonReverse(genreSeasonCharaId.get(id).size(), id);
      // setGenreButton below redraws the genre buttons for the new id and the pager arrows.
      setNowGenreId(id);
      // ストーリータイプボタン
      setGenreButton(imageSelectType.length);
      // キャラクター選択
      int length = dlCharaViewId.length;
      for (int i = 0;i < length;i++)
      {
        // Each of the six frames flips from its front pair of views to its back pair.
        FrameLayout frame = findViewById(charaFrameId[i]);

        ImageView viewChara = findViewById(dlCharaViewId[i]);
        viewChara.setVisibility(View.VISIBLE);
        // Front and back views are disabled during the flip so no icon takes a click
        // mid-animation; setCharactorButton re-enables the usable ones when the flip ends.
        viewChara.setEnabled(false);
        ImageView viewCharaAction = findViewById(reverseViewId[i]);
        viewCharaAction.setVisibility(View.GONE);
        viewCharaAction.setEnabled(false);
        ImageView viewOption = findViewById(optionViewId[i]);
        ImageView viewOptionAction = findViewById(optionReverseViewId[i]);
        viewOptionAction.setVisibility(View.GONE);
        Animation.AnimationListener listener = null;

        // 最後のフレームにのみ終了リスナーを設定する
        if (i >= length - 1)
        {
          // Only the frame with index five gets the end listener. That listener hides the back
          // faces and redraws the fronts for the new genre.
          listener = getAnimationListener();
        }
        // ApiTurnAnimation receives the front pair, the back pair and the frame index.
        frame.startAnimation(new ApiTurnAnimation(new View[]
        {viewChara,viewOption}, new View[]
        {viewCharaAction,viewOptionAction}, i, listener));
      }
    }
  }

  /**
   * キャラクターボタンの設定
   * @param count
   * 表示数
   */
  @SuppressLint("DefaultLocale")
  protected void setCharactorButton(final int count)
  {
     // ボタンのリソース解放
     ApiUtility.cleanupView(dlImageChara);

     // オプションイメージのリソース解放
     ApiUtility.cleanupView(imageOption);

     byte[] data = null;
     int dlCharaViewIdLength = dlCharaViewId.length;
     // The loop is bounded by count, but only slots below six are drawn, and each slot maps to
     // iconNo = (page - 1) * 6 + slot. With 14 characters on page 3, slots 0 and 1 get icons 12
     // and 13, and the size check skips slots 2 to 5.
     for (int i = 0; i < count; i++)
     {
       if (i < dlCharaViewIdLength)
       {
         int iconNo = (getNowPage() - 1) * dlCharaViewIdLength + i;
         if (genreSeasonCharaId.get(getNowGenreId()).size() > iconNo)
         {
           String charaNo = genreSeasonCharaId.get(getNowGenreId()).get(iconNo);
           ImageButton charaImage = findViewById(dlCharaViewId[i]);
           // The found view is stored back into the array so that touchAction and cleanup work on
           // the same views.
           dlImageChara[i] = charaImage;
           // The tag carries the absolute index, which clickAction reads to remember the choice.
           charaImage.setTag(String.valueOf(iconNo));

           ImageView optionImage = findViewById(optionViewId[i]);
           imageOption[i] = optionImage;
           // キャラが存在するかを判定する
           int charaCount = characterSeasonId.size();
           // An index at or past the season's total character count, taken from characterSeasonId,
           // gets the placeholder image in the else branch.
           if (iconNo < charaCount)
           {
             // キャラアイコンを設定する
             String fileName = characterImageFileName.get(charaNo);
             // data is reset before each read so that a failed read cannot reuse the previous
             // icon's bytes.
             data = null;
             try
             {
               data = ApiBitmapByte.loadFileData(getApplicationContext(), fileName);
             }
             catch (IOException e)
             {
               FuncSendError.writeLog(getApplicationContext(), e);
             }
             StringBuffer mapKey = new StringBuffer();
             mapKey.append(extractMappngKey(getNowGenreId()));
             mapKey.append("-");
             mapKey.append(charaNo);
             // The display flag is looked up under "genreKey-charaKey"; a missing flag counts as
             // "0", the disabled case.
             String displayFag = storyDisplayFlag.get(mapKey.toString());
             if (displayFag == null)
             {
               displayFag = "0";
             }
             // 表示判定条件 有効
             if (displayFag.equals("1"))
             {
               // With flag "1" but no file data, nothing on this slot is set.
               if (null != data)
               {
                 charaImage.setImageBitmap(ApiBitmapByte.getBitmapFromByte(data));
                 charaImage.setOnTouchListener(buttonOnTouchListener);
                 charaImage.setOnClickListener(buttonOnClickListener);
                 charaImage.setVisibility(View.VISIBLE);
                 charaImage.setEnabled(true);

                 // A displayable icon always gets a visible overlay: the paid badge when its
                 // payment flag is 1, otherwise an empty image.
                 int charaPaymentFlag = extractPaymentFlag(charaNo);
                 // アイコンイメージにオプションを付加（課金の場合）
                 optionImage.setImageDrawable(null);
                 if (charaPaymentFlag == 1)
                 {
                   // （課金の場合）
                   optionImage.setImageBitmap(ApiBitmapByte.getBitmap(
                           getApplicationContext(),R.drawable.button_select_paid));
                 }
                 optionImage.setVisibility(View.VISIBLE);
               }
             }
            // 表示判定条件 無効
            else
            {
              // 画像が取得できた場合
              if (null != data)
              {
                // キャラアイコンを設定する
                charaImage.setImageBitmap(ApiBitmapByte.getBitmapFromByte(data));
                // A listed but non-displayable character shows its icon with no listeners and
                // disabled, under the button_select_chara_cs overlay.
                charaImage.setOnTouchListener(null);
                charaImage.setOnClickListener(null);
                charaImage.setVisibility(View.VISIBLE);
                charaImage.setEnabled(false);
                optionImage.setImageDrawable(null);
                optionImage.setVisibility(View.VISIBLE);
                optionImage.setImageBitmap(ApiBitmapByte.getBitmap(
                    getApplicationContext(),R.drawable.button_select_chara_cs));
              }
            }
          }
          else
          {
            /* not found */
            charaImage.setImageBitmap(ApiBitmapByte.getBitmap(
                    getApplicationContext(),R.drawable.button_select_chara_no));
            // Placeholder for an index past the season's character count; it takes no input and
            // hides the overlay.
            charaImage.setOnTouchListener(null);
            charaImage.setOnClickListener(null);
            charaImage.setEnabled(false);
            charaImage.setVisibility(View.VISIBLE);
            optionImage.setImageDrawable(null);
            optionImage.setVisibility(View.GONE);
          }
        }
      }
    }
  }

  /**
   * キャラクター選択フリックアクションイメージの設定
   * @param count
   * 表示数
   * @param nextGenreId
   * 切替先のジャンルＩＤ
   */
  @SuppressLint("DefaultLocale")
  protected void setCharactorButtonReverse(final int count,
      final int nextGenreId)
  {
    // Fills the back-face views for nextGenreId the same way setCharactorButton fills the fronts.
    // It uses the page already set to 1 by changeGenre, so the icons come from the start of the
    // new genre's list.
    byte[] reverseData = null;
    int dlCharaViewIdLength = dlCharaViewId.length;
    for (int i = 0; i < count; i++)
    {
      if (i < dlCharaViewIdLength)
      {
        int iconNo = (getNowPage() - 1) * dlCharaViewIdLength + i;

        if (genreSeasonCharaId.get(nextGenreId).size() > iconNo)
        {
          String charaNo = genreSeasonCharaId.get(nextGenreId).get(iconNo);

          // The back views are cast to ImageButton and kept in imageReverse, which the end
          // listener hides and cleans up.
          ImageButton charaImageReverse = findViewById(reverseViewId[i]);
          imageReverse[i] = charaImageReverse;
          charaImageReverse.setTag(String.valueOf(iconNo));

          ImageView optionImage = findViewById(optionReverseViewId[i]);
          imageOptionReverse[i] = optionImage;

          // キャラが存在するかを判定する
          int charaCount = characterSeasonId.size();
          // The same total-count check as on the front decides between a real icon and the
          // placeholder.
          if (iconNo < charaCount)
          {
            String fileName = characterImageFileName.get(charaNo);
            reverseData = null;
            try
            {
              reverseData = ApiBitmapByte.loadFileData(getApplicationContext(), fileName);
            }
            catch (IOException e)
            {
              FuncSendError.writeLog(getApplicationContext(), e);
            }
            StringBuffer mapKey = new StringBuffer();
            mapKey.append(extractMappngKey(nextGenreId));
            mapKey.append("-");
            mapKey.append(charaNo);
            // The display flag is read under the next genre's key; a missing flag counts as "0".
            String displayFag = storyDisplayFlag.get(mapKey.toString());
            if (displayFag == null)
            {
              displayFag = "0";
            }
            // 表示判定条件 有効
            if (displayFag.equals("1"))
            {
              if (null != reverseData)
              {
                charaImageReverse.setImageBitmap(ApiBitmapByte.getBitmapFromByte(reverseData));
                charaImageReverse.setOnTouchListener(buttonOnTouchListener);
                charaImageReverse.setOnClickListener(buttonOnClickListener);
                charaImageReverse.setVisibility(View.VISIBLE);
                charaImageReverse.setEnabled(true);

                // The payment flag is read straight from storyPaymentFlag with the next genre's
                // key, because extractPaymentFlag would use the genre that is still current at
                // this point.
                StringBuffer mapKeyAction = new StringBuffer();
                mapKeyAction.append(extractMappngKey(nextGenreId));
                mapKeyAction.append("-");
                mapKeyAction.append(charaNo);
                int charaPaymentFlag = Integer.parseInt(storyPaymentFlag.get(mapKeyAction.toString()));
                // アイコンイメージにオプションを付加（課金の場合）
                optionImage.setImageDrawable(null);
                if (charaPaymentFlag == 1)
                {
                  // （課金の場合）
                  optionImage.setImageBitmap(ApiBitmapByte.getBitmap(
                          getApplicationContext(),R.drawable.button_select_paid));
                }
              }
            }
            // 表示判定条件 無効
            else
            {
              // 画像が取得できた場合
              if (null != reverseData)
              {
                // キャラアイコンを設定する
                charaImageReverse.setImageBitmap(ApiBitmapByte.getBitmapFromByte(reverseData));
                // A non-displayable character gets the same disabled look as on the front.
                charaImageReverse.setOnTouchListener(null);
                charaImageReverse.setOnClickListener(null);
                charaImageReverse.setVisibility(View.VISIBLE);
                charaImageReverse.setEnabled(false);
                optionImage.setImageDrawable(null);

                optionImage.setImageBitmap(ApiBitmapByte.getBitmap(
                    getApplicationContext(),R.drawable.button_select_chara_cs));
              }
            }
          }
          else
          {
            /* not found */
            charaImageReverse.setImageBitmap(ApiBitmapByte.getBitmap(
                    getApplicationContext(),R.drawable.button_select_chara_no));
            // Placeholder back face for an index past the season's character count.
            charaImageReverse.setOnTouchListener(null);
            charaImageReverse.setOnClickListener(null);
            charaImageReverse.setEnabled(false);
            charaImageReverse.setVisibility(View.VISIBLE);
            optionImage.setImageDrawable(null);
          }
        }
      }
    }
  }


  protected Animation.AnimationListener getAnimationListener()
  {
    // Built by changeGenre for the last frame only; the start and repeat callbacks do nothing.
    return new Animation.AnimationListener()
    {
      @Override
      public void onAnimationStart(Animation animation)
      {
      }

      @Override
      public void onAnimationRepeat(Animation animation)
      {
      }

      @Override
      public void onAnimationEnd(Animation animation)
      {
        // At the end of the flip every back face is hidden and released, and the front slots are
        // redrawn for the now-current genre, which re-enables the displayable icons.
        for (ImageView image : imageReverse)
        {
          if (null != image)
          {
            image.setVisibility(View.GONE);
          }
        }
        for (ImageView image : imageOptionReverse)
        {
          if (null != image)
          {
            image.setVisibility(View.GONE);
          }
        }
        // ボタンアクション用のイメージのリソース解放
        ApiUtility.cleanupView(imageReverse);

        // オプションアクション用のイメージのリソース解放
        ApiUtility.cleanupView(imageOptionReverse);

        // The count passed is the new genre's full size; setCharactorButton caps it at six slots
        // from the current page.
        setCharactorButton(genreSeasonCharaId.get(getNowGenreId()).size());
      }
    };
  }

  /**
   * ジャンルボタンの設定
   * @param genreCount
   * ジャンル数
   */
  @SuppressLint("DefaultLocale")
  protected void setGenreButton(final int genreCount)
  {
     // ジャンル未設定の場合は先頭ジャンルを選択する
     if (getNowGenreId() == 0)
     {
       // With no genre chosen, the genre stored under the index-0 key becomes current;
       // Integer.parseInt throws if that key is absent.
       setNowGenreId(Integer.parseInt(storyGenreId.get(String.format(
           define.STORY_SUB_GENRE_PARAM, 0))));
     }
     // ジャンルボタン数分回す
     for (int i = 0; i < genreCount; i++)
     {
       // Slot i shows the genre whose JSON key equals the slot index formatted with
       // STORY_SUB_GENRE_PARAM, so button order follows those formatted keys.
       imageSelectType[i] = findViewById(selectTypeId[i]);
       String genreId = storyGenreId
           .get(String.format(define.STORY_SUB_GENRE_PARAM,i));
       // ジャンルボタンが存在するかを判定する。
       if (null != genreId)
       {
         // The tag holds the genre id that clickAction passes to changeGenre.
         imageSelectType[i].setTag(genreId);
         imageSelectType[i].setImageDrawable(null);
         // 当該ジャンル情報と一致する場合は
         String fileName = null;
         // The current genre gets the "_on" image: genre 5 loads "button_select_genre_5_on" when
         // selected and "button_select_genre_5" otherwise.
         if (getNowGenreId() == Integer.parseInt(genreId))
         {
           fileName =
               String.format(STORY_TYPE_BUTTON_NAME_ON,
                   Integer.parseInt(genreId));
         }
         else
         {
           fileName =
               String.format(STORY_TYPE_BUTTON_NAME,
                   Integer.parseInt(genreId));
         }
         try
         {
           // A missing or unreadable image is logged and leaves the button blank, since its
           // drawable was cleared above; the listeners are attached either way.
           byte[] binary = ApiBitmapByte.loadFileData(getApplicationContext(),
               fileName);
           imageSelectType[i].setImageBitmap(ApiBitmapByte.getBitmapFromByte(binary));
         }
         catch (IOException e)
         {
           FuncSendError.writeLog(getApplicationContext(), e);
         }
         catch (Exception e)
         {
           FuncSendError.writeLog(getApplicationContext(), e);
         }
         imageSelectType[i].setOnClickListener(buttonOnClickListener);
         imageSelectType[i].setOnTouchListener(buttonOnTouchListener);
       }
       else
       {
         // A slot with no genre is cleaned up but left visible.
         ApiUtility.cleanupView(imageSelectType[i]);
         imageSelectType[i].setVisibility(View.VISIBLE);
       }
     }
     // The pager arrows are refreshed here, so every genre redraw also resets the arrows for the
     // current page.
     setPager();
  }

  /**
   * ページ数の保持
   * @param page
   *  ページ数
   */
  protected void setNowPage(int page)
  {
    nowSelectPage = page;
  }

  /**
   * ページ数の取得
   * @return
   *  ページ数
   */
  protected int getNowPage()
  {
    return nowSelectPage;
  }

  /**
   * ストーリータイプＩＤを取得する（事前選択用）
   * @param mapKey
   * マッピング条件
   * @return
   * 現在のストーリータイプＩＤ
   */
  protected int extractGStoryTypeId(String mapKey)
  {
    // Parses the story type under the full map key; a missing key makes Integer.parseInt throw
    // NumberFormatException.
    return Integer.parseInt(storyGstoryTypeId.get(mapKey));
  }

  /**
   * ストーリータイプＩＤを取得する（画面表示用）
   * @param genre
   * ジャンル番号
   * @param chara
   * キャラクター番号
   * @return
   * 現在のストーリータイプＩＤ
   */
  protected int extractTargetGStoryTypeId(int genre,int chara)
  {
    // Unlike the other extractors, the genre part of this key is the formatted slot index, not a
    // key looked up by genre id, and the character comes from the current genre's list at position
    // chara. A missing entry gives 0 instead of an exception.
    StringBuffer mapKey = new StringBuffer();
    mapKey.append(String.format(define.STORY_SUB_GENRE_PARAM,genre));
    mapKey.append("-");
    mapKey.append(genreSeasonCharaId.get(getNowGenreId()).get(chara));
    int id = 0;
    String buff = storyGstoryTypeId.get(mapKey.toString());
    if (buff != null)
    {
      id = Integer.parseInt(buff);
    }
    return id;
  }


  /**
   * 課金有無を検証する
   * @param charaNo
   * キャラクターＮＯ
   * @return
   * 課金有無
   */
  protected int extractPaymentFlag(String charaNo)
  {
    // Keyed by the current genre, so the result only holds for characters of the genre being
    // shown.
    StringBuffer mapKey = new StringBuffer();
    mapKey.append(extractMappngKey(getNowGenreId()));
    mapKey.append("-");
    mapKey.append(charaNo);
    return  Integer.parseInt(storyPaymentFlag.get(mapKey.toString()));
  }

  /**
   * 購入ボタンイメージファイル名を取得する
   * @param mapKey
   * マッピング条件
   * @return
   * ファイル名
   */
  protected String extractBuyImageFileName(String mapKey)
  {
    return storyBuyImageFileName.get(mapKey);
  }

  /**
   * 購入フラグを取得する
   * @param mapKey
   * マッピング条件
   * @return
   * 購入フラグ
   */
  protected boolean extractBuyFlag(String mapKey)
  {
    // Unboxing a missing Boolean throws NullPointerException.
    return storyBuyFlag.get(mapKey);
  }

  /**
   * 購入の商品番号を取得する
   * @param mapKey
   * マッピング条件
   * @return
   * 商品番号
   */
  protected String extractBuyProductNumber(String mapKey)
  {
    return storyBuyProductNumber.get(mapKey);
  }

  /**
   * アイテムＩＤを取得する
   * @param mapKey
   * マッピング条件
   * @return
   * アイテムＩＤ
   */
  protected String extractBuyItemId(String mapKey)
  {
    return storyBuyItemId.get(mapKey);
  }


  /**
   * フリー表示フラグを取得する
   * @param mapKey
   * マッピング条件
   * @return
   * フリー表示フラグ
   */
  protected int extractFreeDisplayFlag(String mapKey)
  {
    // Integer.parseInt throws for a missing or non-numeric free flag.
    return Integer.parseInt(storyFreeFlag.get(mapKey));
  }

  /**
   * セール表示フラグを取得する
   * @param mapKey マッピング条件
   * @return セール表示フラグ
   */
  protected int extractSaleFlag(String mapKey)
  {
    // Integer.parseInt throws for a missing or non-numeric sale flag.
    return Integer.parseInt(storySaleFlag.get(mapKey));
  }

  /**
   * マッピングキーを取り出す
   * @param genreId
   * ジャンルＩＤ
   * @return
   * マッピングキー
   */
  protected String extractMappngKey(int genreId)
  {
    // Maps a genre id back to the JSON key readCallBackData stored it under. An unknown id returns
    // null, which StringBuffer.append writes as "null" in any key built from it.
    return storyMappingGenre.get(String.valueOf(genreId));
  }

  /**
   * キャラクター表示数を取得する
   * @return
   *  キャラクター表示数
   */
  protected int getCharCount()
  {
    // The size of the current genre's list; throws NullPointerException if the genre id has no
    // list.
    return genreSeasonCharaId.get(getNowGenreId()).size();
  }
  /**
   * 選択画像ＩＤを取得する
   * @return
   * チャプター選択詳細IDキー
   */
  protected String getCharaNo()
  {
    // Uses the stored now-story id as an index into the current genre's list; that id holds the
    // icon's absolute position, taken from its tag.
    return genreSeasonCharaId
        .get(getNowGenreId()).get(getNowStoryId());
  }

  @Override
  public void appliEndAction(DialogInterface dialog,int which)
  {
    // Marks the app as ended so onPostExecute skips drawing, then finishes the screen.
    appliEndFlag = true;
    finish();
    dialog.dismiss();
  }

  @Override
  public void appliRetryAction(DialogInterface dialog,int which)
  {
    // Yes counts one more retry, and that count is what getStorySelectConnectData compares with
    // four. No ends the screen through finishByError. Both buttons clear dialogWaitFlag before the
    // dialog is dismissed.
    if(DialogInterface.BUTTON_POSITIVE == which)
    {
      connectRetryCount++;
      dialogWaitFlag = false;
    }
    else if(DialogInterface.BUTTON_NEGATIVE == which)
    {
      dialogWaitFlag = false;
      finishByError();
    }
    dialog.dismiss();
  }

  /**
   * ＤＬデータ接続用非同期処理クラス
   */
  private class AsyncConnectStorySelect extends AsyncTask<Void,Integer,Void>
  {

    @Override
    protected void onPreExecute()
    {
      // Runs on the UI thread before the download and shows the loading indicator.
      ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME+" ：onPreExecute："+"START");
      // インジケータを表示するメソッド
      setIndicator();
      ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME+" ：onPreExecute："+"END");
    }

    @Override
    protected Void doInBackground(Void... value)
    {

      ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME+" ：doInBackground："+"START");
      // The whole fetch-and-retry loop runs on the worker thread.
      getStorySelectConnectData();
      ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME+" ：doInBackground："+"END");
      return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
      ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME+" ：onProgressUpdate："+"START");
      // Dialogs are requested through publishProgress so they are created on the UI thread;
      // values[0] is one of the DIALOG_ ids.
      callDialog(values[0]);
      ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME+" ：onProgressUpdate："+"END");
    }
    @Override
    protected void onPostExecute(Void result)
    {
      // アプリ終了済みの場合は画面を表示しない
      if (!appliEndFlag)
      {
        ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME+" ：onPostExecute："+"START");
        // Chooses the starting page. With a preselected story type from the intent, it is the page
        // holding the current genre's character whose story type matches; otherwise it is page 1.
        Bundle extras =  getIntent().getExtras();
        if (extras != null)
        {
          if(extras.getInt(define.PUT_EXTRA_GSTORY_TYPE_ID) != 0)
          {
            setNowGStoryTypeId(extras.getInt(define.PUT_EXTRA_GSTORY_TYPE_ID));
            // The outer loop tries each of the four genre-slot keys, and the break only leaves the
            // inner loop, so a match under a later slot overrides an earlier one. A match at
            // character 8 gives page 8 / 6 + 1 = 2.
            for (int i = 0,length = imageSelectType.length;i < length;i++)
            {
              int charaCount = getCharCount();
              for(int j = 0; j < charaCount; j++)
              {
                if(getNowGStoryTypeId() == extractTargetGStoryTypeId(i,j))
                {
                  setNowPage((j / dlImageChara.length) + 1);
                  break;
                }
              }
            }
          }
          else
          {
            setNowPage(1);
          }
        }
        // Drawing happens only after the data has parsed, so the maps are filled for
        // initScreenDrawable; without extras the page keeps its starting value of 1.
        initScreenDrawable();
        // インジケータを消去するメソッド
        removeIndicator();
        ApiTraceLog.LogD(getApplicationContext(), VIEW_NAME+" ：onPostExecute："+"END");
      }
    }

    /**
     * データ取得処理
     */
    protected void getStorySelectConnectData()
    {
      ApiTraceLog.LogD(getApplicationContext(), "getStorySelectConnectData："+"START");
      // Loops until the data parses or waitDialog returns false; every failure shows a dialog and
      // waits on it before the next try.
      while (true)
      {
        try
        {
          // Requests the season's character data from the character-select URL.
          byte callBackData[] = ApiDlGetListScenario.getCharacterSelectData(
                  getApplicationContext(),
                  String.valueOf(getNowSeasonId()),
                  define.url_charactor_select);
          if (null != callBackData)
          {
            ApiTraceLog.LogD(getApplicationContext(), "getStorySelectConnectData："+"GET DATA");
            // 各データの読み込み、マッピングをする
            if(readCallBackData(callBackData))
            {
              ApiTraceLog.LogD(getApplicationContext(), "getStorySelectConnectData："+"RESOLVE DATA");
              break;
            }
            ApiTraceLog.LogD(getApplicationContext(), "getStorySelectConnectData："+"NOT RESOLVE DATA");
            // Data that arrives but does not parse gets the unexpected-error dialog.
            publishProgress(DIALOG_APPLI_ERROR);
          }
          // リトライ画面表示
          else
          {
            // 接続リトライ上限に達した場合
            if (connectRetryCount == 4)
            {
              // A null response offers a retry until four retries have been accepted. The first
              // failure shows the retry dialog with a count of 0; after four Yes answers, the next
              // null response shows the connection error instead.
              publishProgress(DIALOG_CONNECT_ERROR);
            }
            else
            {
              publishProgress(DIALOG_CONNECT_RETRY);
            }
          }
        }
        catch (JSONException e)
        {
          // An exception during the fetch or parse gets the data-error dialog and is logged.
          publishProgress(DIALOG_DATA_ERROR);
          FuncSendError.writeLog(getApplicationContext(), e);
        }
        catch (Exception e)
        {
          publishProgress(DIALOG_DATA_ERROR);
          FuncSendError.writeLog(getApplicationContext(), e);
        }

        // The loop stops here when waitDialog returns false, without logging END.
        if (!waitDialog())
        {
          return;
        }
      }
      ApiTraceLog.LogD(getApplicationContext(), "getStorySelectConnectData："+"END");
    }

    /**
     * 読み込み処理
     * @return
     * 読み込み成功　true
     * 読み込み失敗　false
     */
    protected boolean readCallBackData(byte[] callBackData)
    {
      try
      {
        // The bytes are decoded into JSON by ApiCreateWiget.returnEncodingCode; a null result
        // reports failure.
        JSONObject playData = ApiCreateWiget.returnEncodingCode(callBackData);
        if (null != playData)
        {
          // -------------------------------------------------------------
          // 画像情報
          // -------------------------------------------------------------
          selectDataChara = playData.optJSONObject(define.CHARA_MAIN_PARAM);

          // The maps are created fresh on every call, replacing those of any earlier attempt.
          characterImageFileName = new LinkedHashMap<String,String>();
          characterSeasonId = new LinkedHashMap<String,String>();

          List<String> charaKeyList = null;

          if (selectDataChara != null)
          {
            int selectDataCharaLength = selectDataChara.length();
            appliListChara = new JSONObject[selectDataCharaLength];
            Iterator<String> charaIte = selectDataChara.keys();
            // Character keys are sorted as strings, so "10" sorts before "2". This order decides
            // the icon order within every genre and the index positions used for paging.
            charaKeyList = new ArrayList<String>(selectDataCharaLength);
            while (charaIte.hasNext())
            {
              String charaHashId = charaIte.next();
              charaKeyList.add(charaHashId);
            }
            // ソート
            Collections.sort(charaKeyList);

            for (int i = 0;i < selectDataCharaLength;i++)
            {
              String charaKey = charaKeyList.get(i);
              JSONObject appliChara = selectDataChara.optJSONObject(charaKey);
              appliListChara[i] = appliChara;
              // A key whose value is not an object keeps a null entry in appliListChara and gets
              // no file name or season id.
              if (appliChara != null)
              {
                characterImageFileName.put(charaKey,
                    appliChara.getString(define.CHARA_IMAGE_FILE_NAME_PARAM));
                characterSeasonId.put(charaKey,
                    appliChara.getString(define.CHARA_SEASON_CHARA_ID_PARAM));
              }
            }
          }

          // -------------------------------------------------------------
          // ストーリー情報
          // -------------------------------------------------------------
          selectDataStory = playData.optJSONObject(define.STORY_MAIN_PARAM);

          storyGenreId = new LinkedHashMap<String,String>();
          storyMappingGenre = new LinkedHashMap<String,String>();
          storyDisplayFlag = new LinkedHashMap<String,String>();
          storyGstoryTypeId = new LinkedHashMap<String,String>();
          storySeasonCharaId = new LinkedHashMap<String,String>();
          storyPaymentFlag = new LinkedHashMap<String,String>();
          storyBuyImageFileName = new LinkedHashMap<String,String>();
          storyBuyFlag = new LinkedHashMap<String,Boolean>();
          storyFreeFlag = new LinkedHashMap<String,String>();
          storyBuyProductNumber = new LinkedHashMap<String,String>();
          storyBuyItemId = new LinkedHashMap<String,String>();
          genreSeasonCharaId = new LinkedHashMap<Integer,List<String>>();
          storySaleFlag = new LinkedHashMap<String, String>();
          if (selectDataStory != null)
          {
            int selectDataStoryLength = selectDataStory.length();
            appliListStory = new JSONObject[selectDataStoryLength];
            Iterator<String> storyGenreIte = selectDataStory.keys();
            List<String> storyGenreKeyList = new ArrayList<String>(selectDataStoryLength);
            while (storyGenreIte.hasNext())
            {
              String storyGenreHashId = storyGenreIte.next();
              storyGenreKeyList.add(storyGenreHashId);
            }
            // ソート
            Collections.sort(storyGenreKeyList);
            for (int i = 0;i < selectDataStoryLength;i++)
            {
              JSONObject appliStory = selectDataStory.optJSONObject(storyGenreKeyList.get(i));
              appliListStory[i] = appliStory;
              if (appliStory != null)
              {
                storyGenreId.put(storyGenreKeyList.get(i),
                    appliStory.getString(define.STORY_LOWER_GENRE_PARAM));
                // Two maps are kept, genre key to genre id and genre id back to genre key;
                // extractMappngKey uses the second to build the composite keys.
                storyMappingGenre.put(appliStory.getString(define.STORY_LOWER_GENRE_PARAM),
                    storyGenreKeyList.get(i));

                // Without a character section the key list is empty, so every genre ends up with
                // an empty character list.
                if (charaKeyList == null)
                {
                  charaKeyList = new ArrayList<String>();
                }
                // appliSubListStory is reallocated for each genre, so after the loop it holds only
                // the last genre's entries.
                appliSubListStory = new JSONObject[charaKeyList.size()];
                List<String> charaList = new ArrayList<String>();
                int charaKeyListSize = charaKeyList.size();
                for (int j = 0;j < charaKeyListSize;j++)
                {
                  String charaKey = charaKeyList.get(j);
                  JSONObject subListStory = appliStory.optJSONObject(charaKey);
                  appliSubListStory[j] = subListStory;
                  // A character appears in a genre only if the genre object has an entry under
                  // that character's key, and the list follows the sorted character keys.
                  if (subListStory != null)
                  {
                    StringBuffer key = new StringBuffer();
                    key.append(storyGenreKeyList.get(i));
                    key.append("-");
                    key.append(charaKey);
                    // Every per-character field is stored under "genreKey-charaKey"; genre key "x"
                    // and character key "y" give "x-y".
                    String mapKey = key.toString();
                    charaList.add(charaKey);
                    storyDisplayFlag.put(mapKey,
                        subListStory.getString(define.STORY_DISPLAY_PARAM));
                    storyGstoryTypeId.put(mapKey,
                        subListStory.getString(define.STORY_GSTORY_TYPE_ID_PARAM));
                    storySeasonCharaId.put(mapKey,
                        subListStory.getString(define.STORY_SEASON_CHARA_ID_PARAM));
                    storyPaymentFlag.put(mapKey,
                        subListStory.getString(define.STORY_PAYMENT_FLAG_PARAM));

                    storyBuyImageFileName.put(mapKey,
                        subListStory.getString(define.STORY_BUY_IMAGE_FILE_NAME_PARAM));
                    // The buy flag becomes a boolean: any nonzero value is true.
                    storyBuyFlag.put(mapKey,
                        subListStory.getInt(define.STORY_BUY_FLAG) != 0 ? true : false);

                    storyFreeFlag.put(mapKey,subListStory.getString(define.STORY_FREE_DISPLAY_FLAG_PARAM));

                    storyBuyProductNumber.put(mapKey,subListStory.getString(define.STORY_PRODUCT_NUMBER_PARAM));
                    // アイテムＩＤ
                    storyBuyItemId.put(mapKey,subListStory.getString(define.STORY_ITEM_ID_PARAM));
                    // セール表示フラグ
                    storySaleFlag.put(mapKey, subListStory.getString(define.STORY_SALE_FLAG_PARAM));
                  }
                }

                // The character list is keyed by the numeric genre id, the same id the genre
                // buttons carry in their tags.
                int genreId = Integer.parseInt(appliStory.getString(define.STORY_LOWER_GENRE_PARAM));
                genreSeasonCharaId.put(genreId,charaList);
              }
            }
          }
        }
        else
        {
          return false;
        }
      }
      catch (UnsupportedEncodingException e)
      {
        FuncSendError.writeLog(getApplicationContext(), e);
        return false;
      }
      catch (JSONException e)
      {
        // A JSON field missing partway leaves the maps partly filled and returns false, so the
        // caller shows the error dialog.
        FuncSendError.writeLog(getApplicationContext(), e);
        return false;
      }
      // Returns true even when both sections are absent; the maps are then empty.
      return true;
    }

    /**
     * 各ダイアログの表示
     * @param dialogId
     *  ダイアログID
     */
    protected void callDialog(Integer dialogId)
    {
      // Maps each DIALOG_ id to its message. Only the retry case offers two buttons, with
      // AppliRetryDialogOnClickListener; the other three show one OK button with
      // AppliErrorDialogOnClickListener, and any other id shows nothing.
      switch(dialogId)
      {
      case DIALOG_CONNECT_RETRY:
        ApiCreateDialog.showTwoButtonDialog(
                getActivity(), define.CONNECT_RETRY,
                define.COMMON_YES,
                define.COMMON_NO, new AppliRetryDialogOnClickListener());
        break;
      case DIALOG_CONNECT_ERROR:
        ApiCreateDialog.showOneButtonDialog(
                getActivity(), define.CONNECT_ERROR,
                define.COMMON_OK,new AppliErrorDialogOnClickListener());
        break;
      case DIALOG_APPLI_ERROR:
        ApiCreateDialog.showOneButtonDialog(
              getActivity(), define.APPLI_ERROR,
              define.COMMON_OK,new AppliErrorDialogOnClickListener());
        break;
      case DIALOG_DATA_ERROR:
        ApiCreateDialog.showOneButtonDialog(
              getActivity(), define.DATA_ERROR,
              define.COMMON_OK,new AppliErrorDialogOnClickListener());
        break;
        default:
          break;
      }
    }
  }
}
