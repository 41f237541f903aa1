/*
 * Holds the app's shared configuration as static members: fixed parameter keys, relative server
 * paths and format strings, three-entry lists of base addresses (one per production-, test- and
 * staging-named host), and mutable static fields that start as null, or with the literal given,
 * and are meant to hold resolved URLs and display text. The only code here that writes to any
 * field is init(Context). It walks every MessageId constant and, by reflection, copies the
 * matching string resource into the public static field of the same name. Readers of the message
 * fields must run after init, because before it those fields are still null.
 */
package com.renralia.g.define;

import android.content.Context;
import android.content.res.Resources;

import java.util.EnumSet;

/**
 * 定数定義
 */
public class define {
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// 定数定義
	////////////////////////////////////////////////////////////////////////////////////////////////////
	/** プロジェクトタイプ */
	public static final int APK_CONSTRUCT_TYPE = Environment.ACTUAL.getIdx();
	/** 言語 */
	public static final Language LANGUAGE = Language.ENGLISH;
	/** スタジオ */
	public static final Studio STUDIO = Studio.EBISU;
	/** デバッグ用チャージスキップ */
	public static final boolean DEBUG_CHARGE_SKIP_FLAG = false;

	/** 外部リンクURL */
	public static final String[] EXTERNAL_LINK_URL = {
		"http://link.studio-a.example/",
		"https://app.adjust.com/",
		"https://play.google.com/",
		"market://details?id=",
		"http://catlg.en.mkt-mon.game-prod.example/",
		"https://www.youtube.com/",
		"https://www.facebook.com/",
	};

	/** VLINKパラメータ */
	public static String VLINK_PARAM = "vlink";
	/** APPVERパラメータ */
	public static final String APPVER_PARAM = "appver";
	/** 更新フラグパラメータ */
	public static String UPDATEFLAG_PARAM = "update_flag";
	/** メンテナンスフラグパラメータ */
	public static String MAINTENANCE_PARAM = "maintenance_flag";
	/** 利用規約同意フラグ */
	public static String AGREEMENT_PARAM = "agreement_flag";
	/** OSバージョンパラメータ */
	public static final String OS_VERSION = "os_version";
	/** デバイス名パラメータ */
	public static final String DEVICE_NAME = "device_name";
	/** デバイストークンパラメータ */
	public static final String DEVICE_TOKEN = "push_token";
	/** アプリ名パラメータ */
	public static final String APPLI_NAME = "judge_app_scheme";
	/** アプリバージョンパラメータ */
	public static final String APL_VERSION = "apl_ver";
	/** デバイス識別キーパラメータ */
	public static final String SECURE_UDID_PARAM = "device_identifier_key";
	/** プロバイダ固有キーパラメータ */
	public static final String PROVIDER_UNIQUE_PARAM = "provider_unique_key";
	/** DLAPユーザーIDパラメータ */
	public static final String DLAPUID_PARAM = "dlap_uid";
	/** エラーレポートパラメータ */
	public static final String ERROR_PARAM = "error_report";

	/** コンテンツID */
	public static final String APPLI_CONTENTS_ID = "138";
	/** プラットフォームID */
	public static final String APPLI_PLATFORM_ID = "25";
	/** サイト名 */
	public static final String SITE_NAME = "ouji2_en";
	/** ビューID別バナータイプ */
	public static final int[] BANNER_TYPE_ID = { 2, 3, 4 };

	/** PUSH通知作成用クラスパス */
	public static final String PUSH_SET_CLASS = "com.renralia.g.ouji2.en.ViewStart";
	/** Push通知SenderID */
	public static final String SENDER_ID = "YOUR_SENDER_ID";

	/** AD送信データ */
	public static final String JSON_SEND_DATA = "ada";
	/** ADURL */
	public static final String ADURI_PARAM = "extarnalAdUrl";
	/** ADアクションキー */
	public static final String AD_ACTION_KEY_PARAM = "ouji2en";
	/** AD用ggl */
	public static final String AD_GGL_PARAM = "ggl";

	/** 左バナータイプ */
	public static final int LEFT_BANNER_TYPE = 2;
	/** 右バナータイプ */
	public static final int RIGHT_BANNER_TYPE = 3;
	/** 正規バナータイプ */
	public static final int NORMAL_BANNER_TYPE = 1;
	/** ポップアップバナータイプ */
	public static final int POP_BANNER_TYPE = 4;

	/** リード画像パラメータ */
	public static final String LEAD_IMAGE_PATH_PARAM = "lead_img_path";
	/**
	 * Like the path key above, these are parameter names for the lead image group, not addresses.
	 * The values they look up come with the data being parsed.
	 */
	public static final String LEAD_IMAGE_URL_PARAM = "lead_url";
	/**
	 * Kept next to the path and URL keys so that all three keys of one lead entry are changed
	 * together.
	 */
	public static final String LEAD_IMAGE_TEXT_PARAM = "lead_txt";

	/** マルチドメイン対応 */
	public static String CONTENTS_NAME;
	/**
	 * Non-final and without an initializer, so this and the field below stay null until something
	 * assigns them. Code that formats URLs from them must run after that assignment.
	 */
	public static String CONTENTS_SUB_DOMAIN;
	/**
	 * Paired with the sub domain above; together they describe one content's host.
	 */
	public static String CONTENTS_DOMAIN;
	/** ドメインディレクトリ */
	public static final String URL_DOMAIN_DIR = "v3/ggl";

	public static final String[] URL_DOMAIN_LIST = {
			"http://%s.ggl.%s.com/",
			"http://%s.ggl.game-test.example/",
			"http://%s.ggl.game-stage.example/",
	};
	/**
	 * Resolved base address taken from the list above. It is null until assigned, so building any
	 * relative cgi path from it before then yields a string starting with "null".
	 */
	public static String URL_DOMAIN;
	/** AD用 */
	public static final String[] URL_AD_LIST = {
			"http://adv.kks.game-prod.example/ggl/",
			"http://adv.kks.game-test.example/ggl/",
			"http://adv.kks.game-stage.example/ggl/",
	};
	/**
	 * Resolved advertising base chosen from URL_AD_LIST, which has the same three-entry order. It
	 * is null until assigned.
	 */
	public static String URL_AD;
	/** サポート用 */
	public static final String[] URL_SUPPORT_LIST = {
			"http://support.game-prod.example/",
			"http://support.game-test.example/",
			"http://support.game-stage.example/",
	};
	/**
	 * Resolved support base from URL_SUPPORT_LIST. The inquiry paths URL_INQUIRE and
	 * URL_SUPPORT_END are relative and need a base like this in front of them.
	 */
	public static String URL_SUPPORT_INQUIRE;
	/** KCAFE用 */
	public static final String[] URL_CROSSING_LIST = {
			"http://crossing.en.game-prod.example/ggl/",
			"http://crossing.en.game-test.example/ggl/",
			"http://crossing.en.game-stage.example/ggl/",
	};
	/**
	 * Resolved base from URL_CROSSING_LIST. It is null until assigned.
	 */
	public static String URL_CROSSING_DOMAIN;

	/** KCAFE用 */
	public static final String[] URL_CROSSING_LIST_KKS = {
			"http://crossing.en.kks.game-prod.example/ggl/",
			"http://crossing.en.kks.game-test.example/ggl/",
			"http://crossing.en.kks.game-stage.example/ggl/",
	};
	/**
	 * Separate field for the kks crossing hosts, so the plain and kks crossing bases can be
	 * resolved and used independently of each other.
	 */
	public static String URL_CROSSING_DOMAIN_KKS;

	/**
	 * Uses the same hosts as the kks crossing list with a license path appended, and keeps the
	 * same three-entry order.
	 */
	public static final String[] URL_VIEW_LICENSE_DOMAIN_LIST = {
			"http://crossing.en.kks.game-prod.example/license/ggl/",
			"http://crossing.en.kks.game-test.example/license/ggl/",
			"http://crossing.en.kks.game-stage.example/license/ggl/",
	};
	/**
	 * Resolved license base from the list above. It is null until assigned.
	 */
	public static String URL_VIEW_LICENSE_DOMAIN;

	/** アプリリンク */
	public static final String URL_APPLI_LINK = "/cgi-bin/appli/view_pg.cgi?tf=%s&dlap_uid=%s";
	/**
	 * Intended for URL_APPLI_LINK, which takes two %s arguments in the order tf, then user id. For
	 * example, format("top", "u1") gives "/cgi-bin/appli/view_pg.cgi?tf=top&dlap_uid=u1".
	 */
	public static String url_appli_name_link;

	/** エラーレポート */
	public static final String URL_ERRORREPORT_HANDLER = "/cgi-bin/appli/appli_errorreport_handler.cgi";

	/** アプリスキーム */
	public static final String URL_APPLI_SCHEME = "com.renralia.g.";
	/** マイグレーション処理URL */
	public static final String URL_APPLI_REG_DEVICE_EX = "/cgi-bin/appli/appli_reg_device_ex.cgi";
	/**
	 * Resolved form of the migration path above. The path has no placeholders, so it only needs a
	 * base in front.
	 */
	public static String url_appli_reg_device_ex;
	/** リトライ対象処理CODE 定義 */
	public static final int RECONNECT_FUNCTION = 3001;
	/**
	 * Retry codes are consecutive integers from 3001. Each one must stay unique so that a retry
	 * can be matched back to the operation that failed. A new code would naturally take the next
	 * free value after 3010.
	 */
	public static final int RECONNECT_DLGET_LISTSCENARIO = 3002;
	public static final int RECONNECT_FORCE_UPDATE = 3003;
	public static final int RECONNECT_GETBINARY_FROMSERVER = 3004;
	public static final int RECONNECT_GETSTATUS = 3005;
	public static final int RECONNECT_VIEW_DOWNLOAD_LIST = 3006;
	public static final int RECONNECT_GETBITMAP_FROMSERVER = 3007;
	public static final int RECONNECT_POSTBUGREPORT = 3008;
	public static final int RECONNECT_APPLI_UPDATE = 3009;
	/**
	 * Last code in the retry block. Keep it distinct from EXCEPTION_CONNECT_APIGETSTATUS, 2001,
	 * which lives in a different range.
	 */
	public static final int RECONNECT_POLICY_AGREEMENT = 3010;

	/** 画像ダウンロードURL */
	public static final String URL_IMAGES = "/init/";
	/**
	 * Resolved image download location built from URL_IMAGES. That path is a directory with a
	 * trailing slash, so file names are appended directly after it.
	 */
	public static String url_image_dl;

	/** 暗号済みUDID取得URL */
	public static final String URL_IDENTIFY = "/cgi-bin/appli/identify_device.cgi";
	/**
	 * Resolved address for the device identifier request. The path carries no query, so any
	 * parameters are sent separately.
	 */
	public static String url_get_udid;

	/** エラーコード送信URL */
	public static final String URL_ERROR_CODE = "/cgi-bin/appli/appli_send_error.cgi";
	/**
	 * Resolved error-code sending address. It has no placeholders.
	 */
	public static String url_send_error;

	/** ステータスチェック用URL */
	public static final String URL_APPLI_CHECK_STATUS = "/cgi-bin/appli/appli_check_status.cgi";
	/**
	 * Resolved status-check address, which is distinct from the status-fetch address below.
	 */
	public static String url_appli_check_status;

	/** ステータス取得URL */
	public static final String URL_GET_STATUS = "/cgi-bin/appli/appli_get_status2.cgi";
	/**
	 * Resolved status-fetch address for appli_get_status2.
	 */
	public static String url_get_status;

	/** ダウンロードリストURL */
	public static final String URL_DOWNLOAD_LIST = "/cgi-bin/appli/appli_download_list.cgi";
	/**
	 * Resolved download-list address.
	 */
	public static String url_download_list;

	/** メンテナンス */
	public static final String URL_MAINTENANCE = "/cgi-bin/appli/view_maintenance.cgi";
	/**
	 * Resolved maintenance page address.
	 */
	public static String url_maintenance;

	/** メインメニュー_お知らせ */
	public static final String URL_NEWS = "/html/%s.html?dlap_uid=%s&contents_id=%s";
	/**
	 * URL_NEWS takes three %s arguments: file name, user id and contents id. For example,
	 * format("n1", "u1", APPLI_CONTENTS_ID) gives "/html/n1.html?dlap_uid=u1&contents_id=138".
	 */
	public static String url_news;

	/** メインメニュー_続きから */
	public static final String URL_CONTINUE = "/cgi-bin/appli/view_continue.cgi?dlap_uid=%s";
	/**
	 * URL_CONTINUE takes a single %s, the user id.
	 */
	public static String url_continue;

	/** メインメニュー_キャンペーン情報 */
	public static final String URL_CAMPAIGN = "/cgi-bin/appli/view_campaign.cgi?&dlap_uid=%s";
	/**
	 * URL_CAMPAIGN also takes a single %s for the user id.
	 */
	public static String url_campaign;

	/** Web連携_テクニカルサポート */
	public static final String URL_INQUIRE = "/cgi-bin/inquire/view_inquire.cgi?dlap_uid=%s";

	/** サポート問い合わせ */
	public static final String URL_SUPPORT_END = "/cgi-bin/view_inquire.cgi?dlap_uid=%s";
	/**
	 * The two inquiry formats above differ only in their path prefix. Each takes one %s for the
	 * user id, and either can fill this field depending on which base is prepended.
	 */
	public static String url_inquire;

	/** Web連携_ストーリーイントロダクション */
	public static final String URL_STORY_INTRODUCTION = "/cgi-bin/appli/view_chara_profile.cgi?gstory_id=%d&season_id=%d";
	/**
	 * URL_STORY_INTRODUCTION uses %d, so its arguments must be integers in the order gstory id,
	 * then season id. Passing a String makes String.format throw IllegalFormatConversionException.
	 * For example, format(5, 2) ends with "gstory_id=5&season_id=2".
	 */
	public static String url_story_intro;

	/** Web連携_チャプター */
	public static final String URL_CHAPTER = "/cgi-bin/appli/view_chapter.cgi?dlap_uid=%s&season_id=%d&gstory_id=%d";
	/**
	 * The argument order differs from the introduction URL: user id (%s), then season id (%d),
	 * then gstory id (%d).
	 */
	public static String url_chapter;

	/** Web連携_ギャラリー */
	public static final String URL_ALBUM_LIST = "/cgi-bin/appli/view_still_list.cgi?dlap_uid=%s&season_id=%d&season_chara_id=%d";
	/**
	 * URL_ALBUM_LIST takes the user id as %s, then season id and season character id as integers.
	 */
	public static String url_album_list;

	/** Web連携_ギャラリーEX */
	public static final String URL_ALBUM_LIST_EXTRA = "/cgi-bin/appli/view_still_list_extra.cgi?dlap_uid=%s&gstory_id=%d";
	/**
	 * The extra gallery format takes the user id as %s and the gstory id as %d.
	 */
	public static String url_album_list_extra;

	/** Web連携_キャラアルバム選択 */
	public static final String URL_ALBUM_CHARA_SELECT = "/cgi-bin/appli/appli_get_chara_for_season.cgi";
	/**
	 * Matches URL_ALBUM_CHARA_SELECT, which has no placeholders. The character select field below
	 * has no paired path constant here.
	 */
	public static String url_charactor_album;
	/** キャラクター選択 */
	public static String url_charactor_select;

	/** Web連携_フロアプラン */
	public static final String URL_FLOOR_PLAN = "/cgi-bin/appli/view_pg.cgi?tf=plot_s%d&dlap_uid=%s";
	/**
	 * URL_FLOOR_PLAN puts an integer directly after "plot_s" and then a %s user id. For example,
	 * format(2, "u1") gives "tf=plot_s2&dlap_uid=u1".
	 */
	public static String url_floor_plan;

	/** Web連携_遊び方 */
	public static final String URL_EXPLAIN_PLAYING = "/cgi-bin/inquire/view_question.cgi?tf=question_1";
	/**
	 * The how-to-play path has no placeholders, so it can be used as is after a base.
	 */
	public static String url_explain_playing;

	/** Web連携_その他FAQ */
	public static final String URL_OTHER_FAQ = "/cgi-bin/inquire/view_question.cgi?tf=question_2&dlap_uid=%s";
	/**
	 * The other-FAQ path takes one %s for the user id.
	 */
	public static String url_other_faq;

	/** 個人情報の取り扱い */
	public static final String URL_PERSONAL_INFO = "/cgi-bin/inquire/view_question.cgi?tf=mailregist_privacy";
	/**
	 * The personal information path has no placeholders.
	 */
	public static String url_personal_info;

	/** 品質レビュー */
	public static final String URL_QUALITY_REVIEW = "/cgi-bin/appli/view_quality_review.cgi?dlap_uid=%s&scenario_id=%s";
	/**
	 * URL_QUALITY_REVIEW takes two %s arguments: user id, then scenario id.
	 */
	public static String url_quality_review;

	/** AS送信用 */
	public static final String URL_AS_END = "/v3/cgi-bin/ad_install_conversion/ad_install_conversion.cgi";

	/** チャージフロー開始 */
	public static final String URL_COMFIRM_GGL_RECEIPT_START = "/php/billing/comfirm_ggl_receipt_start.php";
	/**
	 * Resolved address for starting the receipt confirmation flow. It is used together with the
	 * finish address below.
	 */
	public static String url_comfirm_ggl_receipt_start;

	/** チャージフロー終了 */
	public static final String URL_COMFIRM_GGL_RECEIPT_FINISH = "/php/billing/comfirm_ggl_receipt_finish.php";
	/**
	 * Resolved address for finishing the receipt confirmation flow.
	 */
	public static String url_comfirm_ggl_receipt_finish;

	/** 前払いチケットチャージ完了URL */
	public static final String URL_AHEAD_TICKET_COMPLETE = "/php/billing/comfirm_ggl_receipt.php/?";
	/**
	 * The ticket completion path ends in "/?", so its query string is appended by concatenation.
	 * The no-pay variant below uses the same pattern.
	 */
	public static String url_ahead_ticket_complete;
	/** 前払いチケットチャージ完了URL(払込番号なし) */
	public static final String URL_AHEAD_TICKET_COMPLETE_NO_PAY = "/php/billing/temp_comfirm_ggl_receipt.php/?";
	/** Facebookアプリ起動スキーム */
	public static final String URL_START_FACEBOOK_APP = "fb://page/156602444406116";

	/** FacebookページURL */
	public static final String URL_FACEBOOK = "https://www.facebook.com/156602444406116";
	/** Google Playストアリンク */
	public static final String URL_GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=com.renralia.g.ouji2.en";
	/** Google Playストア詳細スキーム */
	public static final String URL_GOOGLE_PLAY_SCHEME_DETAIL = "market://details?id=";
	/** Google Playストアスキーム */
	public static final String URL_GOOGLE_PLAY_SCHEME = "market:";
	/** カタログURL */
	public static final String URL_KOI_CATALOG = "http://catlg.en.mkt-mon.game-prod.example/index/?";
	/** KCAFEリンク */
	public static final String URL_KCAFE_LINK = "/kcafe_en/cgi-bin/connect_appli/link.cgi";

	/** 不正チェック */
	public static final String URL_FRAUD_CHECK_DOWNLOAD_FILE = "http://fraud.kks.studio-a.example/ps_en/common/";
	/**
	 * Unlike most paths here, both fraud-check addresses are complete and final. They do not
	 * depend on which environment entry is chosen.
	 */
	public static final String URL_FRAUD_CHECK_REPORT = "http://fraud.kks.studio-a.example/ps_en/bin/errorreport.php";

	/** ファンクションURL */
	public static final String URL_FUNCTION = "/cgi-bin/appli/appli_function.cgi";

	/** シーズンリストデータURL */
	public static final String URL_GET_SEASON_LIST = "/cgi-bin/appli/appli_get_season.cgi";
	/**
	 * Resolved season list address. It has no placeholders.
	 */
	public static String url_season_list_data;

	/** ストーリー選択 */
	public static final String URL_GET_STORY_SELECT = "/cgi-bin/appli/appli_get_season_story.cgi";
	/** ストーリー選択(ジャンル別) */
	public static final String URL_GET_STORY_SELECT_EXTRA = "/cgi-bin/appli/appli_get_story_for_genre.cgi";
	/**
	 * Resolved genre-based story select address. The plain story select path above has no field of
	 * its own here.
	 */
	public static String url_story_select_extra;
	/** ストーリー選択(Unityから) */
	public static final String URL_GET_STORY_SELECT_FROM_UNITY = "/cgi-bin/appli/appli_get_story.cgi";
	/**
	 * Resolved story select address for the path used when coming from Unity.
	 */
	public static String url_story_select_from_unity;

	/** 不正ユーザーログ送信 */
	public static final String URL_TRANSFER_ERROR_LOG = "/cgi-bin/appli/transfer_illegal_user_handler.cgi";
	/**
	 * Resolved address for sending illegal-user logs.
	 */
	public static String url_transfer_error_log;

	/** DLAPユーザーID取得URL */
	public static final String URL_GET_USER_ID = "/cgi-bin/appli/transfer_user_id_create.cgi";
	/**
	 * Resolved address that creates a user id.
	 */
	public static String url_get_userId;

	/** PUSH開封結果 */
	public static final String URL_PUSH_OPEN_RESULT = "/cgi-bin/appli/push_open_result.cgi";
	/**
	 * Resolved address for reporting that a push notification was opened.
	 */
	public static String url_push_open_result;

	/** ポリシー同意確認 */
	public static final String URL_POLICY_CHECK_AGREEMENT = "/cgi-bin/appli/appli_check_agreement.cgi";
	/**
	 * Resolved address for checking policy agreement, paired with the registration address below.
	 */
	public static String url_policy_check_agreement;

	/** ポリシー同意登録 */
	public static final String URL_POLICY_REG_AGREEMENT = "/cgi-bin/appli/appli_reg_agreement.cgi";
	/**
	 * Resolved address for registering policy agreement.
	 */
	public static String url_policy_reg_agreement;
	/** プライバシーポリシー */
	public static final String URL_POLICY_VIEW_PRIVACY = "/cgi-bin/view_policy.cgi?from=%s";
	/**
	 * URL_POLICY_VIEW_PRIVACY takes one %s for its from value.
	 */
	public static String url_policy_view_privacy;

	/** ライセンス */
	public static final String URL_POLICY_VIEW_LICENSE = "/cgi-bin/view_license.cgi?from=%s";
	/**
	 * URL_POLICY_VIEW_LICENSE also takes one %s for its from value.
	 */
	public static String url_policy_view_license;

	/** データ移行 */
	public static final String URL_DATATRANSFER = "/cgi-bin/appli/transfer_playhistory.cgi?dlap_uid=%s";
	/**
	 * Ends in "transfer_uid=" without a placeholder, so the id is appended by concatenation
	 * instead of String.format. It shares its script with URL_DATATRANSFER.
	 */
	public static final String URL_RE_REGISTRATION = "/cgi-bin/appli/transfer_playhistory.cgi?transfer_uid=";
	/**
	 * Intended for URL_DATATRANSFER, which takes the user id as its only %s.
	 */
	public static String url_data_transfer;
	/**
	 * Keys for the two transfer ids. They are distinct strings, so both can sit in one map.
	 */
	public static final String KEY_TRANSFER_MAIN_ID = "main_id";
	/**
	 * Companion to the main id key.
	 */
	public static final String KEY_TRANSFER_SUB_ID = "sub_id";

	///////////////////////////////////////////////////////////////////////////////////////////////////
	/// Loading定義
	///////////////////////////////////////////////////////////////////////////////////////////////////
	/** [送信]リトライ回数 */
	public static final int MAX_CONNECT_LIMIT =5;
	/** [送信]接続タイムアウト 20秒 */
	public static final int CONNECT_TIMEOUT =20000;
	/** エラー ステータス取得 */
	public static final int EXCEPTION_CONNECT_APIGETSTATUS = 2001;
	/** 強制アップデートメッセージ */
	public static String FORCEUPDATE_MSG;

	/** レビューポップアップメッセージ */
	public static String REVIEW_POPUP_MSG;
	/** 環境別ユーザーID保存キー */
	public static final String PREF_USERID_LIST[] = {
		"DLAP_UID",
		"DLAP_UID_TEST",
		"DLAP_UID_STAGING",
	};
	/**
	 * Preference key chosen from PREF_USERID_LIST. Each entry in that list is a different key, so
	 * the saved user id for one host set never overwrites the id for another.
	 */
	public static String PREF_USERID;
	/** SEパラメータ */
	public static final String SE_01 = "se_01";
	/** OK */
	public static String COMMON_OK;
	/** はい */
	public static String COMMON_YES;
	/** いいえ */
	public static String COMMON_NO;
	/** 閉じる */
	public static String COMMON_END;
	/** ストレージ空き容量チェック */
	public static final int EXCEPTION_MEMORY_POPUP_BYTE = 50;
	/** ビューID */
	public static final String VIEW_ID = "view_id";
	/** ユーザー情報 */
	public static final String FIRST_NAME = "user_fname";
	/**
	 * Keys for the user's names and mail settings, grouped with the first-name key above.
	 */
	public static final String LAST_NAME = "user_lname";
	/**
	 * Mail address key.
	 */
	public static final String MAIL_ADDRESS = "mail_address";
	/**
	 * Mail magazine flag key.
	 */
	public static final String MAIL_MAG_FLAG = "mag_flag";
	/** 初回プロローグダウンロード:バージョン */
	public static final String FIRST_DL_DATA_VERSION_PARAM = "ver";
	/** 初回プロローグダウンロード:ファイル名 */
	public static final String FIRST_DL_FILE_NAME_PARAM = "file_name";
	/** キャラクター情報 */
	public static final String CHARA_MAIN_PARAM = "chara";
	/**
	 * Two-digit zero-padded key. For example, String.format with 3 gives "chara03" and with 12
	 * gives "chara12". A value of 100 or more produces three digits.
	 */
	public static final String CHARA_SUB_PARAM = "chara%02d";
	/**
	 * Keys read from each numbered chara entry.
	 */
	public static final String CHARA_IMAGE_FILE_NAME_PARAM = "chara_image_file_name";
	/**
	 * The character id key within a chara entry.
	 */
	public static final String CHARA_SEASON_CHARA_ID_PARAM = "season_chara_id";
	/**
	 * Same string as INTRO_SEASON_ID_PARAM, STORY_SELECT_SEASON_ID_PARAM and SEASON_ID_KEY, so
	 * these keys all read the same entry.
	 */
	public static final String CHARA_SELECT_SEASON_ID_PARAM = "season_id";
	/** プロローグ */
	public static final String PROLOGUE_PARAM = "prologue";
	/**
	 * Prologue id key; it is the bare string "id".
	 */
	public static final String PROLOGUE_ID_PARAM = "id";
	/** タイプID */
	public static final String PROLOGUE_TYPE_ID_PARAM = "type";
	/** シーズン情報 */
	public static final String SEASON_PARAM = "season";
	/**
	 * Numbered season keys follow the same %02d pattern. For example, 1 gives "season01".
	 */
	public static final String SEASON_DATA_PARAM = "season%02d";
	/**
	 * Season id key within a numbered season entry.
	 */
	public static final String SEASON_ID_PARAM = "m_season_id";
	/**
	 * Holds the same string, "file_name", as FIRST_DL_FILE_NAME_PARAM.
	 */
	public static final String SEASON_BACKGROUND_PARAM = "file_name";
	/** イントロダクション */
	public static final String INTRO_GSTORY_ID_PARAM = "gstory_id";
	/**
	 * Duplicates the value of other season id keys. It differs from the gstory key above only by
	 * name.
	 */
	public static final String INTRO_SEASON_ID_PARAM = "season_id";
	/** BGM 設定 */
	public static final String BGM_01 = "bgm01";
	/** バナーポップアップ制御 */
	public static final String BANNER_POPUP_DISP_SPAN = "pop_disp_span";
	/**
	 * Banner pattern key, used next to the popup display span key.
	 */
	public static final String BANNER_PATTERN_TYPE = "banner_pattern_type";
	/** インターネット接続ワード */
	public static String CONNECT_ERROR;
	/**
	 * Filled from a resource when a MessageId of the same name exists; otherwise it stays null.
	 */
	public static String CONNECT_RETRY;
	/** ジャンルID */
	public static final String GENRE_ID_KEY = "genre_id";
	/** グローバルストーリータイプID */
	public static final String GSTORY_TYPE_ID_KEY = "gstory_id";
	/** シナリオID */
	public static final String SCENARIO_ID_KEY = "scenario_id";
	/** シーズンID */
	public static final String SEASON_ID_KEY = "season_id";
	/** ダウンロード中 */
	public static String DOWNLOADING;
	/** ボタンタグ */
	public static final int BUTTON_TAG = -1;
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// シーズン定数
	//////////////////////////////////////////////////////////////////////////////////////////////////
	public static final int SEASON1 = 1;

	/**
	 * Seasons are numbered 1 through 3, with SUBSTORY following at 4.
	 */
	public static final int SEASON2 = 2;

	/**
	 * Third season value.
	 */
	public static final int SEASON3 = 3;

	/**
	 * Continues the sequence at 4 so a substory never equals a season number. It has no connection
	 * to POP_BANNER_TYPE, which also happens to be 4.
	 */
	public static final int SUBSTORY = 4;
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// ビューID定義
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// トップ画面
	public static final String TOP_VIEW_ID_VALUE = "1";
	// キャラクター選択画面
	public static final String SELECT_CHARACTER_VIEW_ID_VALUE = "3";
	// ストーリーイントロダクション画面
	public static final String STORY_INTRO_ID_VALUE = "9";
	// ストーリーキャラクター画面
	public static final String SCENE_CHARACTER_VIEW_ID_VALUE = "6";
	// ストーリー閲覧画面
	public static final String SCENE_STORY_VIEW_ID_VALUE = "10";
	// ストーリー導入画面
	public static final String READ_SCENARIO_VIEW_ID_VALUE = "7";
	// キャラクターイントロダクション画面
	public static final String CHARA_INTRO_ID_VALUE = "4";
	// 情報閲覧画面
	public static final String HELP_VIEW_ID = "14";
	// 設定画面
	public static final String SETTING_VIEW_ID = "12";
	// メール登録画面
	public static final String MAIL_SETTING_VIEW_ID = "13";

	/** メール画面からの戻り先 */
	public static final String BACK_MAIL_PREREAD = "mail_preread";
	/**
	 * Mail-screen return targets. The two values must stay distinct so that each return target can
	 * be told apart.
	 */
	public static final String BACK_MAIL_SETTING = "mail_setting";

	/** 画像保存ダイアログ文言 */
	public static String IMG_SAVE_TITLE;
	/**
	 * Filled by init only if a MessageId of the same name exists.
	 */
	public static String IMG_SAVE_COMPLEATE;
	/** アプリ起動ID */
	public static final String START_APP_ID = "app_id";
	/** 無料期間終了キー */
	public static final String FREE_PLAY_END_KEY = "free_play_end_flag";
	/** 全画面表示パラメータ */
	public static final String FULL_VIEW_ON = "full_view=ON";
	/** Activity間遷移パラメータ */
	public static final String PUT_EXTRA_BUY_BUTTON = "put_extra_buy_button";
	/**
	 * Intent extra keys. Each is unique, so one Intent can carry several of them without any
	 * overwriting another.
	 */
	public static final String PUT_EXTRA_BUY_FLAG = "put_extra_buy_flag";
	public static final String PUT_EXTRA_BUY_PROMOTION_IMAGE_FLAG = "put_extra_buy_promotion_image_flag";
	public static final String PUT_EXTRA_CHANGE_NAME_BAR = "put_extra_change_name_bar";
	public static final String PUT_EXTRA_DLAP_UID = "put_extra_dlap_uid";
	public static final String PUT_EXTRA_DL_FINISH_FLAG = "put_extra_dl_finish_flag";
	public static final String PUT_EXTRA_FREE_FLAG = "put_extra_free_display_flag";
	public static final String PUT_EXTRA_FULL_VIEW_URL = "put_extra_full_view_url";
	public static final String PUT_EXTRA_GENRE_ID = "put_extra_genre_id";
	/**
	 * The gstory type extra, distinct from the story id extra below.
	 */
	public static final String PUT_EXTRA_GSTORY_TYPE_ID = "put_extra_gstory_type_id";
	public static final String PUT_EXTRA_ITEM_ID = "put_extra_item_id";
	public static final String PUT_EXTRA_NEXT_FREE_FLAG = "put_extra_next_free_flag";
	public static final String PUT_EXTRA_PERSONAL_INFO_BACK = "put_extra_personal_info_back";
	public static final String PUT_EXTRA_PRODUCT_NUMBER = "put_extra_product_number";
	public static final String PUT_EXTRA_SALE_FLAG = "put_extra_sale_flag";
	public static final String PUT_EXTRA_SCENARIO_ID = "put_extra_scenario_id";
	public static final String PUT_EXTRA_SEASON_CHARA_ID = "put_extra_season_chara_id";
	public static final String PUT_EXTRA_SEASON_ID = "put_extra_season_id";
	public static final String PUT_EXTRA_STORY_ID = "put_extra_story_id";
	public static final String PUT_EXTRA_STORY_INTRO_BACK = "put_extra_story_intro_back";
	public static final String PUT_EXTRA_STORY_PAGER_ID = "put_extra_story_pager_id";
	/**
	 * Extra that carries Unity data between activities.
	 */
	public static final String PUT_EXTRA_UNITY_DATA = "put_extra_unity_data";
	/** Unity連携パラメータ */
	public static final String UNITY_CLEAR_FLAG_PARAM = "clear_flag";
	/**
	 * Holds the same string as FREE_PLAY_END_KEY, "free_play_end_flag".
	 */
	public static final String UNITY_FREE_PLAY_END_FLAG_PARAM = "free_play_end_flag";
	public static final String UNITY_NEXT_FREE_PLAY_FLAG_PARAM = "next_free_play_flag";
	public static final String UNITY_NEXT_GENRE_ID_PARAM = "next_genre_id";
	public static final String UNITY_NEXT_GSTORY_TYPE_ID_PARAM = "next_gstory_type_id";
	public static final String UNITY_NEXT_SEASON_ID_PARAM = "next_season_id";
	/**
	 * Key naming the view to return to.
	 */
	public static final String UNITY_RETURN_VIEW_ID_PARAM = "return_view_id";
	/** ストーリー情報 */
	public static final String STORY_MAIN_PARAM = "story";
	/**
	 * Numbered story key, for example "story04" for 4. The genre key below follows the same
	 * pattern.
	 */
	public static final String STORY_SUB_STORY_EXTRA_PARAM = "story%02d";
	public static final String STORY_SUB_STORY_LIST_EXTRA_PARAM = "story_list";
	public static final String STORY_SUB_GENRE_PARAM = "genre%02d";
	public static final String STORY_LOWER_GENRE_PARAM = "m_genre_id";
	public static final String STORY_SELECT_SEASON_ID_PARAM = "season_id";
	public static final String STORY_SEASON_CHARA_ID_PARAM = "m_season_chara_id";
	/**
	 * Holds the same "display_flg" string as ALBUM_CHARA_DISPLAY_PARAM, so the same check works
	 * for both.
	 */
	public static final String STORY_DISPLAY_PARAM = "display_flg";
	public static final String STORY_FREE_DISPLAY_FLAG_PARAM = "free_display_flag";
	public static final String STORY_PRODUCT_NUMBER_PARAM = "product_number";
	public static final String STORY_SALE_FLAG_PARAM = "sale_flag";
	public static final String STORY_BUY_FLAG = "buy_flag";
	public static final String STORY_BUY_IMAGE_FILE_NAME_PARAM = "story_buy_image_file_name";
	/**
	 * Holds the same string, "scenario_id", as SCENARIO_ID_KEY.
	 */
	public static final String STORY_EXTRA_SCENARIO_ID_PARAM = "scenario_id";
	public static final String STORY_EXTRA_ICON_IMAGE_FILE_NAME_PARAM = "story_image_file_name";
	public static final String STORY_ITEM_TYPE_PARAM = "item_type";
	/** アルバム */
	public static final String ALBUM_CHARA_DISPLAY_PARAM = "display_flg";
	/**
	 * Holds the same string as CHARA_IMAGE_FILE_NAME_PARAM.
	 */
	public static final String ALBUM_CHARA_IMAGE_FILE_NAME_PARAM = "chara_image_file_name";
	/**
	 * Holds the same string as CHARA_SEASON_CHARA_ID_PARAM.
	 */
	public static final String ALBUM_CHARA_SEASON_CHARA_ID_PARAM = "season_chara_id";
	/** メール */
	public static String MAIL_REGISTRATION_COMPLETE;
	/**
	 * Set by init from the resource only when a MessageId named MAIL_SUBJECT exists.
	 */
	public static String MAIL_SUBJECT;
	/** メール送信先 */
	public static final String URL_MAIL_TO[] = {
		"mailto:sign-up-v3@mail.ouji2.en.ggl.game-prod.example",
		"mailto:sign-up-v3@mail.ouji2.en.ggl.game-test.example",
		"mailto:sign-up-v3@mail.ouji2.en.ggl.game-stage.example",
	};
	/** ユーザー登録 */
	public static final String USER_CREATE_ID_PARAM = "dlap_uid";
	/**
	 * Key for the main user-creation data, "data00".
	 */
	public static final String USER_CREATE_MAIN_PARAM = "data00";
	public static final String CURRENT_TIME = "current_time";
	public static final String LAST_TIME = "last_time";
	/**
	 * Timestamp keys: current, last and last update.
	 */
	public static final String LAST_UPDATE_PARAM = "last_update";
	/** お知らせ */
	public static final String NEWS_FILENAME_PARAM = "news_filename";
	public static final String NEWS_FLAG_PARAM = "news_flag";
	public static final String NEW_FLAG_PARAM = "new_flag";
	/**
	 * Shares its meaning with, but not its string value ("display_flag" versus "display_flg"), the
	 * story display key.
	 */
	public static final String DISPLAY_FLAG_PARAM = "display_flag";
	public static final String DISPLAY_GSTORY_TYPE_ID_PARAM = "new_gstory_type_id";
	/**
	 * Key for ordering news entries.
	 */
	public static final String SORT_NUMBER_PARAM = "sort_number";
	/** SEタグ */
	public static final String SE_02 = "se_02";
	/**
	 * Sound effect tags that follow se_01.
	 */
	public static final String SE_03 = "se_03";
	/** Webボタン SEキー */
	public static final String WEB_BUTTON_SE_KEY = "se_id";
	/**
	 * Kept next to the web button sound key.
	 */
	public static final String NO_INST_TMPL = "no_inst_tmpl";
	/** アイテム種別 */
	public static final String ITEM_TYPE_NORMAL = "1";
	/**
	 * Item types are the strings "1" and "2", not ints, so compare them with equals.
	 */
	public static final String ITEM_TYPE_SALE = "2";
	public static final String STORY_ITEM_ID_PARAM = "item_id";
	/**
	 * Key for the payment flag.
	 */
	public static final String STORY_PAYMENT_FLAG_PARAM = "payment_flag";
	/** ストーリー選択画面 */
	public static final String STORY_GSTORY_TYPE_ID_PARAM = "gstory_type_id";
	/**
	 * Key for the character mail flag, next to the tutorial and campaign flags.
	 */
	public static final String CHARA_MAIL_FLAG = "chara_mail_flag";
	public static final String TUTORIAL_FLAG = "tutorial_flag";
	/**
	 * The campaign display key's value is "invite_display_flag".
	 */
	public static final String CAMPAIGN_DISPLAY_PARAM = "invite_display_flag";

	/** システムメッセージ（init()でMessageIdに対応するリソースから設定） */
	public static String APPLI_ERROR;
	/**
	 * Each field in this block is set only when a MessageId constant has exactly its name. Any
	 * field without such a constant stays null.
	 */
	public static String CONNECT_MEMORY_CHECK;
	public static String DATA_ERROR;
	public static String EXPRESSION_APPLI_MSG;
	public static String EXPRESSION_STORE_MSG;
	public static String EXPRESSION_WEBSITE_MSG;
	public static String FIRST_GAMEDATA_DOWNLOAD;
	public static String GAME_END_MSG;
	public static String INCORRECT_MAIL_MSG;
	public static String INCORRECT_NAME_ERROR_MSG;
	public static String INCORRECT_NAME_MSG;
	public static String MAILER_ACTIVATE_MSG;
	public static String NEW_DATA_UPDATE;
	public static String NOTIFICATION_MESSAGE;
	public static String NOW_LOADING;
	public static String PROGRESS_SCREEN_MSG;
	public static String PURCHASE_MSG;
	public static String SD_CARD_STATE_ERROR;
	public static String TEXT_KCAFE_LINK;

	/**
	 * MessageIdと同名のフィールドへリソースの文言を設定する
	 * 該当フィールドやリソースが無いものは無視する
	 */
	public static void init(Context context) {
		// Fetched once and reused for every lookup in the loop.
		Resources res = context.getResources();
		// EnumSet.allOf visits constants in declaration order. Each assignment is independent of
		// the others, so order matters only when a RuntimeException is thrown, which leaves the
		// remaining fields unset.
		for (MessageId messageId : EnumSet.allOf(MessageId.class)) {
			try {
				// getField finds only public fields and matches the constant's name exactly,
				// including case. Passing null as the receiver works because the fields are
				// static. The target must be a non-final String field: Field.set rejects a static
				// final field with IllegalAccessException. A resource value that is not a String,
				// such as styled text returned by getText, raises IllegalArgumentException, which
				// is ignored. For example, if a constant named NOW_LOADING has a valid resource
				// id, NOW_LOADING receives that text.
				define.class.getField(messageId.name()).set(null, res.getText(messageId.getId()));
			} catch (SecurityException e) {
				// A blocked reflection call is treated as fatal. The trace is printed, and init
				// stops by rethrowing the exception unchecked.
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (NoSuchFieldException | IllegalArgumentException | Resources.NotFoundException e) {
				// 対応しないものは設定しない
			} catch (IllegalAccessException e) {
				// Reached when a MessageId name matches a field that cannot be written, such as
				// one of the final constants above. Instead of skipping that constant, this stops
				// init.
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}
}
