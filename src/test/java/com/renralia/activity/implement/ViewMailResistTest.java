/*
 * Robolectric tests for the mail registration screens: the English mail setting screen and the two
 * pre-read screens. Each test stores a user ID and clears VLViewUnityActivity.finishFlag first. It
 * drives the screen with click and answer, which idle the main looper after each tap so that
 * dialogs and started screens can be checked at once. The checks cover which values reach
 * ApiPreferences and which screen opens with which extras. They also check that an address with a
 * multi-byte character is refused and that the menu BGM player ends when VLViewUnityActivity
 * opens.
 */
package com.renralia.activity.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.renralia.StandIn;
import com.renralia.activity.VLViewUnityActivity;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.g.define.define;
import com.renralia.g.ouji2.en.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ViewMailResistTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The mailer test expects ApiConnectMgr.pass of this ID as the mail body.
		ApiPreferences.saveAplUid(app, "123456789");
		// A static flag that is shared across tests, reset so that each test sees only its own
		// change.
		VLViewUnityActivity.finishFlag = false;
	}

	@Test
	public void mailSettingSavesOnlyOneByteAddress() {
		// Saved values the screen should show on open: the old address, with character mail off.
		ApiPreferences.saveMailAddress(app, "old@x.com");
		ApiPreferences.saveCharaMailFlag(app, false);
		ViewMailResistEn screen = Robolectric.buildActivity(ViewMailResistEn.class).setup().get();
		EditText address = screen.findViewById(R.id.mailAddressEditText);
		assertEquals("old@x.com", address.getText().toString());
		// An unchecked box shows button_box and a checked one shows button_check; the magazine box
		// starts checked with no flag saved in this test.
		assertImage(R.drawable.button_box, screen, R.id.charaMailCheckBox);
		assertImage(R.drawable.button_check, screen, R.id.mailMagagineCheckBox);
		click(screen, R.id.charaMailCheckBox);
		click(screen, R.id.mailMagagineCheckBox);
		assertImage(R.drawable.button_check, screen, R.id.charaMailCheckBox);
		assertImage(R.drawable.button_box, screen, R.id.mailMagagineCheckBox);

		// a multi-byte character: error colour and dialog, nothing saved, the screen stays
		address.setText("n\u00e9w@x.com");
		click(screen, R.id.buttonSendMail);
		// The address field's background turns to the input error colour.
		assertEquals(app.getColor(R.color.input_error_color), ((ColorDrawable) address.getBackground()).getColor());
		answer(define.INCORRECT_MAIL_MSG, DialogInterface.BUTTON_POSITIVE);
		// Nothing from the refused attempt is saved, not even the checkbox changes made above.
		assertFalse(ApiPreferences.loadInitMailAddressFlag(app));
		assertFalse(ApiPreferences.loadCharaMailFlag(app));
		assertEquals("old@x.com", ApiPreferences.loadMailAddress(app));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(screen.isFinishing());

		// after OK the send button works again
		address.setText("new@x.com");
		// The same taps now save the toggled boxes, the address and the init flag, then open TOP.
		click(screen, R.id.buttonSendMail);
		assertTrue(ApiPreferences.loadCharaMailFlag(app));
		assertFalse(ApiPreferences.loadMailMagagineFlag(app));
		assertEquals("new@x.com", ApiPreferences.loadMailAddress(app));
		assertTrue(ApiPreferences.loadInitMailAddressFlag(app));
		assertOpens("ViewTOP", screen);

		// Each exit button gets a fresh screen, because each one finishes the screen it is on.
		screen = Robolectric.buildActivity(ViewMailResistEn.class).setup().get();
		click(screen, R.id.buttonReturn);
		assertOpens("ViewMenuSetting", screen);
		screen = Robolectric.buildActivity(ViewMailResistEn.class).setup().get();
		click(screen, R.id.buttonPrivacy);
		// The privacy page is told to return to mail_setting.
		assertEquals("mail_setting", assertOpens("ViewPersonalInfo", screen).getStringExtra("put_extra_personal_info_back"));
	}

	@Test
	public void prereadAsksThenOpensMailer() throws Exception {
		ApiPreferences.saveMailMagagineFlag(app, false);
		ApiPreferences.saveCharaMailFlag(app, false);
		// Registers the BGM before starting it, so that the player startMenuModeBGM creates is
		// recorded.
		List<ShadowMediaPlayer> players = bgm();
		ApiMediaMgr.startMenuModeBGM(app, "bgm01");
		ViewMailResistPreread screen = launch(ViewMailResistPreread.class);
		CheckBox magazine = screen.findViewById(R.id.mailMagagineCheckBox);
		assertFalse(magazine.isChecked());
		// Ticking the magazine box is saved only once the mailer prompt is accepted.
		magazine.performClick();

		click(screen, R.id.mailRegist);
		// Declining the mailer prompt leaves the screen open and saves nothing.
		answer(define.MAILER_ACTIVATE_MSG, DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(screen.isFinishing());
		assertFalse(ApiPreferences.loadMailMagagineFlag(app));

		click(screen, R.id.mailRegist);
		// Accepting saves both flags, with character mail true although its box was never touched.
		// It opens a SENDTO intent to the first URL_MAIL_TO entry and sets finishFlag.
		answer(define.MAILER_ACTIVATE_MSG, DialogInterface.BUTTON_POSITIVE);
		assertTrue(ApiPreferences.loadMailMagagineFlag(app));
		assertTrue(ApiPreferences.loadCharaMailFlag(app));
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(define.URL_MAIL_TO[0], mail.getDataString());
		assertEquals(app.getString(R.string.mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(ApiConnectMgr.pass("123456789"), mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(screen.isFinishing());
		assertTrue(VLViewUnityActivity.finishFlag);

		// The skip and privacy checks reuse the same list of players.
		skipAndPrivacy(ViewMailResistPreread.class, players);
	}

	@Test
	public void prereadEnSendsStatusAndOpensUnity() throws Exception {
		List<ShadowMediaPlayer> players = bgm();
		StringBuilder posted = new StringBuilder();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The handler runs on the server's own thread, so both writing and reading posted hold
			// its lock.
			synchronized (posted) {
				posted.append(ex.getRequestURI().getPath()).append(' ')
					.append(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			}
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("{}".getBytes());
			ex.close();
		});
		server.start();
		// Routes the app's HTTP traffic through this server, the same way StandIn.proxyTo does.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			ViewMailResistPrereadEn screen = launch(ViewMailResistPrereadEn.class);
			EditText address = screen.findViewById(R.id.mailAddressEditText);
			// A multi-byte character, so the address is refused and nothing is saved.
			address.setText("\u3042@x.com");
			click(screen, R.id.mailRegist);
			answer(define.INCORRECT_MAIL_MSG, DialogInterface.BUTTON_POSITIVE);
			assertFalse(ApiPreferences.loadInitMailAddressFlag(app));
			assertNull(shadowOf(app).getNextStartedActivity());
			assertFalse(screen.isFinishing());

			address.setText("me@x.com");
			// This unticks the magazine box, since the flag is expected to be false afterwards.
			click(screen, R.id.mailMagagineCheckBox);
			click(screen, R.id.mailRegist);
			assertEquals("me@x.com", ApiPreferences.loadMailAddress(app));
			assertFalse(ApiPreferences.loadMailMagagineFlag(app));
			assertTrue(ApiPreferences.loadInitMailAddressFlag(app));
			assertUnity(screen, players);
			// The status request is sent in the background after the screen has moved on, so the
			// test waits for the recorded request.
			StandIn.idleUntil(() -> {
				synchronized (posted) {
					return posted.length() > 0;
				}
			});
			// Expects a request to appli_get_status2.cgi whose JSON body carries the entered
			// address.
			assertTrue(posted.toString(), posted.toString().matches("\\S*/appli_get_status2\\.cgi \\{.*\"mail_address\":\"me@x\\.com\".*"));
		} finally {
			// Stopping the server in finally frees its port even when an assertion fails.
			server.stop(0);
		}
		skipAndPrivacy(ViewMailResistPrereadEn.class, players);
	}

	/** Skip opens UNITY with both ids and stops the BGM; privacy opens PERSONAL_INFO with back "mail_preread". */
	private void skipAndPrivacy(Class<? extends Activity> type, List<ShadowMediaPlayer> players) throws Exception {
		// Starts the BGM again, because the previous assertUnity check ended it.
		ApiMediaMgr.startMenuModeBGM(app, "bgm01");
		Activity screen = launch(type);
		click(screen, R.id.notMailRegist);
		assertUnity(screen, players);
		screen = launch(type);
		click(screen, R.id.privacyPolicy);
		Intent next = assertOpens("ViewPersonalInfo", screen);
		assertEquals("mail_preread", next.getStringExtra("put_extra_personal_info_back"));
		assertIds(next);
	}

	/** Makes a BGM "bgm01" playable under Robolectric; the list collects the players created from now on. */
	private List<ShadowMediaPlayer> bgm() throws Exception {
		ApiMediaMgr.stopMenuModeBGM();
		File file = new File(app.getFilesDir(), "bgm01");
		file.createNewFile();
		// Registers a 60-second media entry for the empty file, so the shadow player can prepare
		// it without delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer created from now on adds its shadow to the list, and assertUnity
		// treats the last one as the BGM.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		return players;
	}

	private <T extends Activity> T launch(Class<T> type) {
		// Fixed scenario 7 and story type 2, so assertIds can check that they are passed on.
		Intent intent = new Intent(app, type).putExtra("put_extra_scenario_id", 7).putExtra("put_extra_gstory_type_id", 2);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private void assertUnity(Activity screen, List<ShadowMediaPlayer> players) {
		// The newest player is the BGM started most recently, and it must reach END, that is, be
		// released.
		ShadowMediaPlayer bgm = players.get(players.size() - 1);
		assertIds(assertOpens("VLViewUnityActivity", screen));
		assertEquals(ShadowMediaPlayer.State.END, bgm.getState());
	}

	private static void assertIds(Intent next) {
		assertEquals(7, next.getIntExtra("put_extra_scenario_id", -1));
		assertEquals(2, next.getIntExtra("put_extra_gstory_type_id", -1));
	}

	private Intent assertOpens(String screenName, Activity screen) {
		Intent next = shadowOf(app).getNextStartedActivity();
		// Matches the class name by its suffix, so screens whose classes aren't imported can still
		// be checked.
		assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith("." + screenName));
		assertTrue(screen.isFinishing());
		return next;
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idles so the work that the click posted to the main looper runs before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void answer(String message, int button) {
		// Takes the latest dialog and fails unless it is showing the expected message; it also
		// fails if the dialog stays open after the tap.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	private static void assertImage(int drawableId, Activity screen, int id) {
		ImageButton box = screen.findViewById(id);
		// Compares the resource ID the drawable was created from, not its pixels.
		assertEquals(drawableId, shadowOf(box.getDrawable()).getCreatedFromResId());
	}
}
