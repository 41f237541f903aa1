/*
 * Robolectric tests for the top screen: how it starts up, how it handles failures, and where its
 * buttons, banner and news page lead. setUp starts StandIn, saves a user ID and marks the player
 * switch as done. Every launch records its controller in launched, so tearDown can destroy each
 * one. launch, launchLoaded and drawn bring TOP to a given stage. waiting, dialog, press and yes
 * find and answer dialogs, and next takes started intents off the queue. The start-up tests change
 * StandIn's appli_status.json or status.json, or the saved update date, and check which screen
 * opens.
 */
package com.renralia.activity.implement;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.renralia.StandIn;
import com.renralia.activity.ViewEnum;
import com.renralia.api.ApiPreferences;
import com.renralia.g.define.define;
import com.renralia.g.ouji2.en.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewTOPTest {

	/**
	 * Package prefix joined to a screen's simple name to compare with an intent's component class
	 * name.
	 */
	private static final String SCREENS = "com.renralia.activity.implement.";
	/**
	 * Update date the tests save as already downloaded; launches that start with DATE - 1 end with
	 * DATE saved, so the status data gives this same date.
	 */
	private static final int DATE = 20240101;

	private Application app;
	private Path data;
	/**
	 * Holds every controller created, so tearDown destroys even a TOP left behind by a failed
	 * assertion.
	 */
	private final List<ActivityController<ViewTOP>> launched = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		data = StandIn.start();
		app = RuntimeEnvironment.getApplication();
		ApiPreferences.saveAplUid(app, "123456789");
		// the v2 player switch is already done, except in its own test
		ApiPreferences.saveUnityActivateFlg(app, true);
	}

	/** Ends every TOP, so that no background loop is left waiting on a dialog, even when a test fails. */
	@After
	public void tearDown() {
		for (ActivityController<ViewTOP> controller : launched) {
			controller.destroy();
		}
	}

	@Test
	public void startUpFollowsAppStatusThenStatus() throws Exception {
		// maintenance comes before the update flag
		StandIn.write("appli_status.json", "{\"update_flag\":1,\"maintenance_flag\":1}");
		// With both flags set, maintenance wins: ViewMaintenance opens and TOP finishes without
		// asking about the update.
		ViewTOP top = launchLoaded(false);
		assertEquals(SCREENS + "ViewMaintenance", screen(next()));
		assertTrue(top.isFinishing());

		StandIn.write("appli_status.json", "{\"update_flag\":1,\"maintenance_flag\":0}");
		top = launchLoaded(false);
		// The update flag alone asks for a forced update, and Yes opens this package's store page.
		Intent store = yes(define.FORCEUPDATE_MSG);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
		assertTrue(top.isFinishing());

		// drawn: no banner image on the server, no campaign
		StandIn.start();
		// editStatus asserts that the text is present, so a change in the status data fails here
		// instead of silently testing nothing.
		editStatus("lead_banner.png", "missing.png");
		editStatus("\"invite_display_flag\": 1", "\"invite_display_flag\": 0");
		// A saved date equal to DATE means no download is needed, so TOP is drawn.
		ApiPreferences.saveUpdateDate(app, DATE);
		top = launchLoaded(false);
		for (int id : new int[] { R.id.button_top_story, R.id.buuton_top_procon, R.id.button_top_catalog,
				R.id.button_top_help, R.id.button_top_info, R.id.button_top_option }) {
			assertEquals(View.VISIBLE, top.findViewById(id).getVisibility());
		}
		// The banner image is missing, so the banner stays INVISIBLE while the campaign button is
		// GONE.
		assertEquals(View.INVISIBLE, top.findViewById(R.id.button_top_eachlink).getVisibility());
		assertEquals(View.GONE, top.findViewById(R.id.button_top_campaign).getVisibility());
		assertTrue(((AnimationDrawable) top.findViewById(R.id.imageAnim).getBackground()).isRunning());
		assertNull(next());

		// newer data on the server: date saved, the download screen opens
		StandIn.start();
		// A saved date one older than DATE is enough to send TOP to the download screen.
		ApiPreferences.saveUpdateDate(app, DATE - 1);
		top = launchLoaded(false);
		assertEquals(SCREENS + "ViewFirstDownload", screen(next()));
		assertEquals(DATE, ApiPreferences.loadUpdateDate(app));
		assertTrue(top.isFinishing());

		// after the download: the date is saved first, TOP stays
		ApiPreferences.saveUpdateDate(app, DATE - 1);
		// Launched as if coming back from the download: the date is stored and TOP draws instead
		// of downloading again.
		top = launchLoaded(true);
		assertEquals(DATE, ApiPreferences.loadUpdateDate(app));
		assertNull(next());
		assertFalse(top.isFinishing());
		assertEquals(View.VISIBLE, top.findViewById(R.id.button_top_story).getVisibility());
	}

	@Test
	public void appStatusStepFailures() throws Exception {
		failures(false);
	}

	@Test
	public void statusStepFailures() throws Exception {
		failures(true);
	}

	/** Retry, end, retry limit and unreadable answer, for the app-status step or the status step. */
	private void failures(boolean statusStep) throws Exception {
		// With the date already current, a successful retry draws TOP instead of opening the
		// download screen.
		ApiPreferences.saveUpdateDate(app, DATE);
		// no answer: Yes asks again, and TOP draws once the server answers
		noAnswer(statusStep);
		ViewTOP top = launch(false);
		AlertDialog retry = waiting(top);
		assertEquals(define.CONNECT_RETRY, message(retry));
		// StandIn.start() runs before Yes is pressed, so the retried request gets an answer.
		StandIn.start();
		press(retry, BUTTON_POSITIVE);
		StandIn.idleUntil(() -> top.findViewById(R.id.button_top_story).getVisibility() == View.VISIBLE);

		// No ends the screen
		noAnswer(statusStep);
		ViewTOP ended = launch(false);
		press(waiting(ended), BUTTON_NEGATIVE);
		assertTrue(ended.isFinishing());

		// after 4 accepted retries the connection error; OK ends
		ViewTOP tried = launch(false);
		for (int i = 0; i < 4; i++) {
			retry = waiting(tried);
			assertEquals(define.CONNECT_RETRY, message(retry));
			press(retry, BUTTON_POSITIVE);
		}
		AlertDialog error = waiting(tried);
		assertEquals(define.CONNECT_ERROR, message(error));
		press(error, BUTTON_POSITIVE);
		assertTrue(tried.isFinishing());

		// an unreadable answer: error dialog, OK ends
		StandIn.start();
		// Text that is not JSON; the status step reports APPLI_ERROR, while the app-status step
		// reports DATA_ERROR.
		StandIn.write(statusStep ? "status.json" : "appli_status.json", "Service Unavailable");
		ViewTOP broken = launch(false);
		error = waiting(broken);
		assertEquals(statusStep ? define.APPLI_ERROR : define.DATA_ERROR, message(error));
		press(error, BUTTON_POSITIVE);
		assertTrue(broken.isFinishing());
		assertNull(next());
	}

	@Test
	public void bannerOpensLeadUrlAndRestartsTop() {
		ViewTOP top = drawn();
		ImageButton banner = top.findViewById(R.id.button_top_eachlink);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// the stand-in's init/lead_banner.png is 240 pixels wide
		assertEquals(240, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());

		// no network: Yes does nothing
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Removing the active network makes TOP see no connection; the saved info is put back
		// before the second tap.
		shadowOf(cm).setActiveNetworkInfo(null);
		banner.performClick();
		// yes returns null here because pressing Yes started no screen.
		assertNull(yes(define.EXPRESSION_WEBSITE_MSG));
		assertFalse(top.isFinishing());

		shadowOf(cm).setActiveNetworkInfo(network);
		banner.performClick();
		press(dialog(define.EXPRESSION_WEBSITE_MSG), BUTTON_POSITIVE);
		// started screens come back last first
		assertEquals(ViewTOPMultiBanner.class.getName(), screen(next()));
		Intent link = next();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://link.studio-a.example/campaign/", link.getDataString());
		assertTrue(top.isFinishing());
	}

	@Test
	public void newsAndCampaignPages() throws Exception {
		// The news page URL carries the saved user ID and a contents id.
		String news = define.URL_DOMAIN + "/html/news_001.html?dlap_uid=123456789&contents_id=138";
		ViewTOP top = drawn();
		View story = top.findViewById(R.id.button_top_story);
		View dimmer = top.findViewById(R.id.imageBlackPermeation);
		top.findViewById(R.id.button_top_info).performClick();
		assertEquals(news, loaded(top));
		// While the news page is open the dimmer shows and the story button below does nothing.
		assertEquals(View.VISIBLE, dimmer.getVisibility());
		story.performClick();
		assertNull(next());
		top.findViewById(R.id.buttonClose).performClick();
		// Close removes the web view from the layout, so the lookup returns null.
		assertNull(top.findViewById(R.id.newsWebView));

		View campaign = top.findViewById(R.id.button_top_campaign);
		assertEquals(View.VISIBLE, campaign.getVisibility());
		campaign.performClick();
		assertEquals(define.URL_DOMAIN + "/cgi-bin/appli/view_campaign.cgi?&dlap_uid=123456789", loaded(top));
		top.findViewById(R.id.buttonClose).performClick();
		assertEquals(View.INVISIBLE, dimmer.getVisibility());
		story.performClick();
		// After the campaign page is closed the dimmer hides and the story button works again.
		assertNotNull(next());

		// news_flag 1: the news opens by itself on the first start only
		editStatus("\"news_flag\": 0", "\"news_flag\": 1");
		assertEquals(news, loaded(drawn()));
		assertNull(drawn().findViewById(R.id.newsWebView));
	}

	@Test
	public void linksInsideThePage() throws Exception {
		// Both packages are installed, but only com.example.other is given a launcher activity.
		install("com.example.other");
		install("com.renralia.g.ouji3");
		ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

		ViewTOP top = drawn();
		top.findViewById(R.id.button_top_info).performClick();
		WebView page = top.findViewById(R.id.newsWebView);
		WebViewClient client = shadowOf(page).getWebViewClient();
		String site = define.URL_DOMAIN + "/html/link.html?";

		// view_id: the screen with its extras, defaults for the missing ones
		client.shouldOverrideUrlLoading(page, site + "view_id=3&season_id=2");
		Intent select = next();
		assertEquals(SCREENS + "ViewStorySelectSeason", screen(select));
		assertEquals(2, select.getIntExtra("put_extra_season_id", 0));
		assertEquals(1, select.getIntExtra("put_extra_genre_id", 0));
		assertEquals(1, select.getIntExtra("put_extra_gstory_type_id", 0));
		// The link gives only gstory_id, yet the intent also carries season 4 and story_intro_back
		// 1.
		client.shouldOverrideUrlLoading(page, site + "view_id=9&gstory_id=5");
		Intent intro = next();
		assertEquals(SCREENS + "ViewStoryIntro", screen(intro));
		assertEquals(4, intro.getIntExtra("put_extra_season_id", 0));
		assertEquals(5, intro.getIntExtra("put_extra_gstory_type_id", 0));
		assertEquals(1, intro.getIntExtra("put_extra_story_intro_back", 0));
		// An unknown view_id starts ViewTOP again.
		client.shouldOverrideUrlLoading(page, site + "view_id=99");
		assertEquals(ViewTOP.class.getName(), screen(next()));

		// app_id: launch an installed app, or the store for a missing one
		client.shouldOverrideUrlLoading(page, site + "app_id=com.example.other");
		assertEquals(main, yes(define.EXPRESSION_APPLI_MSG).getComponent());
		client.shouldOverrideUrlLoading(page, site + "app_id=com.example.none");
		assertEquals("market://details?id=com.example.none", yes(define.EXPRESSION_STORE_MSG).getDataString());

		// judge_app_scheme: full view when installed, else the no_inst_tmpl page inside
		String judge = site + "judge_app_scheme=ouji3&no_inst_tmpl=noinst";
		// com.renralia.g.ouji3 is installed, so the ouji3 scheme opens ViewFullView with the whole
		// link.
		client.shouldOverrideUrlLoading(page, judge);
		Intent full = next();
		assertEquals(SCREENS + "ViewFullView", screen(full));
		assertEquals(judge, full.getStringExtra("put_extra_full_view_url"));
		// ouji9 is not installed, so the page loads view_pg.cgi with the no_inst_tmpl value as tf
		// and starts no screen.
		client.shouldOverrideUrlLoading(page, site + "judge_app_scheme=ouji9&no_inst_tmpl=noinst");
		assertEquals(define.URL_DOMAIN + "/cgi-bin/appli/view_pg.cgi?tf=noinst&dlap_uid=123456789",
				shadowOf(page).getLastLoadedUrl());
		assertNull(next());

		String fullView = site + "full_view=ON";
		client.shouldOverrideUrlLoading(page, fullView);
		full = next();
		assertEquals(SCREENS + "ViewFullView", screen(full));
		assertEquals(fullView, full.getStringExtra("put_extra_full_view_url"));

		// other sites ask first, then open in the browser
		client.shouldOverrideUrlLoading(page, site + "external_link_url=http://ext.example/a?b=1");
		assertEquals("http://ext.example/a?b=1", yes(define.EXPRESSION_WEBSITE_MSG).getDataString());
		client.shouldOverrideUrlLoading(page, "http://other.example/page");
		assertEquals("http://other.example/page", yes(define.EXPRESSION_WEBSITE_MSG).getDataString());

		// the game's own pages load inside
		String own = define.URL_DOMAIN + "/html/news_002.html";
		// Returning true means the web view client handled the game's own page by loading it
		// itself.
		assertTrue(client.shouldOverrideUrlLoading(page, own));
		assertEquals(own, shadowOf(page).getLastLoadedUrl());
		assertNull(next());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		int[] buttons = { R.id.button_top_story, R.id.buuton_top_procon, R.id.button_top_option, R.id.button_top_help };
		String[] screens = { "ViewStorySelectGenre", "ViewContinue", "ViewMenuSetting", "ViewMenuFaq" };
		for (int i = 0; i < buttons.length; i++) {
			// Each button finishes TOP, so every button gets a freshly drawn TOP.
			ViewTOP top = drawn();
			top.findViewById(buttons[i]).performClick();
			Intent next = next();
			assertEquals(SCREENS + screens[i], screen(next));
			// the story always starts from season 1
			assertEquals(i == 0 ? 1 : 0, next.getIntExtra("put_extra_season_id", 0));
			assertTrue(top.isFinishing());
		}

		// catalog asks first; a second tap while it asks does nothing
		ViewTOP top = drawn();
		View catalog = top.findViewById(R.id.button_top_catalog);
		catalog.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// A second tap while the dialog is showing must not open another dialog.
		catalog.performClick();
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("http://apps.example/index/?", yes(define.EXPRESSION_WEBSITE_MSG).getDataString());
	}

	@Test
	public void v2PlayerSwitchesOnce() {
		// Marks the player switch as not done, so the drawn TOP performs it.
		ApiPreferences.saveUnityActivateFlg(app, false);
		drawn();
		assertTrue(ApiPreferences.loadUnityActivateFlg(app));
		// The switch clears the saved date to -1, which forces the download on the next start.
		assertEquals(-1, ApiPreferences.loadUpdateDate(app));

		// so the next start downloads anew
		launchLoaded(false);
		assertEquals(SCREENS + "ViewFirstDownload", screen(next()));
		// a later TOP drawn does not switch again
		ViewTOP later = launchLoaded(true);
		assertEquals(View.VISIBLE, later.findViewById(R.id.button_top_story).getVisibility());
		assertEquals(DATE, ApiPreferences.loadUpdateDate(app));
	}

	/** Launches TOP as ViewStart does; the download screen adds put_extra_dl_finish_flag. */
	private ViewTOP launch(boolean dlFinished) {
		// ViewEnum.TOP.getIntent builds the launch intent as ViewStart would.
		Intent intent = ViewEnum.TOP.getIntent(app);
		if (dlFinished) {
			intent.putExtra("put_extra_dl_finish_flag", true);
		}
		ActivityController<ViewTOP> controller = Robolectric.buildActivity(ViewTOP.class, intent);
		launched.add(controller);
		// setup() runs create, start and resume; loading then goes on in the background.
		return controller.setup().get();
	}

	/** Launches TOP and waits until its loading indicator is gone. */
	private ViewTOP launchLoaded(boolean dlFinished) {
		ViewTOP top = launch(dlFinished);
		// the loading indicator is a ProgressDialog, dismissed when loading ends
		StandIn.idleUntil(() -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		return top;
	}

	/** TOP drawn from the stand-in's status (its date already saved), banner and news done. */
	private ViewTOP drawn() {
		// A saved date equal to DATE keeps TOP from opening the download screen.
		ApiPreferences.saveUpdateDate(app, DATE);
		return launchLoaded(false);
	}

	private void noAnswer(boolean statusStep) throws Exception {
		if (statusStep) {
			// the server has no status to give
			Files.delete(data.resolve("status.json"));
		} else {
			StandIn.unreachable();
		}
	}

	private void editStatus(String from, String to) throws Exception {
		String status = Files.readString(data.resolve("status.json"));
		assertTrue(status.contains(from));
		StandIn.write("status.json", status.replace(from, to));
	}

	private void install(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The dialog the screen's background loop waits on. */
	private static AlertDialog waiting(Activity screen) {
		StandIn.awaitDialogWait(screen);
		// Idling the main looper lets the dialog the loop asked for be shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static AlertDialog dialog(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a showing dialog counts, so an old dismissed one cannot pass for the current
		// question.
		assertTrue(dialog.isShowing());
		assertEquals(message, message(dialog));
		return dialog;
	}

	/** Answers Yes/OK on the open dialog; gives the first screen it opened and drops the rest. */
	private Intent yes(String message) {
		press(dialog(message), BUTTON_POSITIVE);
		Intent first = null;
		// started screens come back last first
		for (Intent later = next(); later != null; later = next()) {
			first = later;
		}
		return first;
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the work the button posted on the main looper, so the screen's reaction is done
		// before the test checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String loaded(Activity top) {
		// Reads the last URL loaded into the news web view; it needs the view to still be in the
		// layout.
		return shadowOf((WebView) top.findViewById(R.id.newsWebView)).getLastLoadedUrl();
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}
}
