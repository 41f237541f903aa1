/*
 * Robolectric tests for the season character-select screen, which are driven through its views and
 * the intents it starts. setUp stores every character icon and genre button image through StandIn
 * with its own colour, so a test can tell what an ImageView shows from its top-left pixel. Each
 * test launches the screen with an intent and waits for the loading dialog to close. It then taps
 * slots, arrows or genre buttons and checks the images, the enabled states and the next started
 * intent. The failure tests make the server unreachable or its answer unreadable, then answer the
 * dialogs the screen's background loop waits on.
 */
package com.renralia.activity.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.renralia.StandIn;
import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiTurnAnimation;
import com.renralia.g.define.define;
import com.renralia.g.ouji2.en.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewStorySelectSeasonTest {

	/**
	 * Icon slot ids in page order; index i here and in OPTIONS refer to the same slot, so
	 * OPTIONS[i] is the overlay drawn over SLOTS[i].
	 */
	private static final int[] SLOTS = {R.id.selectChara1, R.id.selectChara2, R.id.selectChara3,
			R.id.selectChara4, R.id.selectChara5, R.id.selectChara6};
	private static final int[] OPTIONS = {R.id.optionImage1, R.id.optionImage2, R.id.optionImage3,
			R.id.optionImage4, R.id.optionImage5, R.id.optionImage6};
	/**
	 * Only genres 1 and 2 get images in setUp, so the tests expect the third and fourth genre
	 * buttons to show nothing.
	 */
	private static final int[] GENRES = {R.id.selectStoryType1, R.id.selectStoryType2,
			R.id.selectStoryType3, R.id.selectStoryType4};
	/**
	 * Base colour for the icons: icon n is stored with colour ICON + n, so a slot whose pixel
	 * reads ICON + 3 shows icon_s1_03.png.
	 */
	private static final int ICON = 0xFF102030;
	/**
	 * OFF + g and ON + g mark genre g's plain and "_on" button images, so each genre button's
	 * pixel shows both which genre it is and whether it is chosen.
	 */
	private static final int OFF = 0xFF00FF00;
	private static final int ON = 0xFFFF0000;

	private Application app;
	private ActivityController<ViewStorySelectSeason> controller;
	private ViewStorySelectSeason screen;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		app = RuntimeEnvironment.getApplication();
		// Eight icons give a full first page of six and a second page of two, as arrowsMoveOnePage
		// expects with assertIcons(6, 7).
		for (int n = 0; n < 8; n++) {
			StandIn.storeImage("icon_s1_0" + n + ".png", ICON + n);
		}
		for (int g = 1; g <= 2; g++) {
			StandIn.storeImage("button_select_genre_" + g, OFF + g);
			StandIn.storeImage("button_select_genre_" + g + "_on", ON + g);
		}
	}

	/** Destroys the screen so that a background loop left waiting for an answer ends. */
	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy();
		}
	}

	/** Intent as TOP's links send it (view_id=3). */
	private static Intent fromTop(int season, int genre) {
		// fromTop(1, 1) gives season 1, genre 1 and story type 1; the story type extra is always 1
		// here.
		return new Intent().putExtra("put_extra_season_id", season).putExtra("put_extra_genre_id", genre)
				.putExtra("put_extra_gstory_type_id", 1);
	}

	private void start(Intent intent) {
		// setup() runs the activity through create, start and resume, so loading begins here;
		// start does not wait for it to finish.
		controller = Robolectric.buildActivity(ViewStorySelectSeason.class, intent).setup();
		screen = controller.get();
	}

	/** Launches the screen and waits until the season's data is drawn. */
	private void launch(Intent intent) {
		start(intent);
		// The loading indicator is the latest AlertDialog, so once it stops showing the season's
		// data has been drawn.
		StandIn.idleUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	private View view(int id) {
		return screen.findViewById(id);
	}

	private Bitmap bitmap(int id) {
		// A null drawable is returned as a null bitmap, which the tests read as "no image".
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view(id)).getDrawable();
		return drawable == null ? null : drawable.getBitmap();
	}

	private boolean shows(int id, int resId) {
		// Compares pixel by pixel with the app's own resource decoded by ApiBitmapByte, so the
		// view must hold an image or this throws.
		return bitmap(id).sameAs(ApiBitmapByte.getBitmap(app, resId));
	}

	/** Checks the icon colours shown in the six slots (null: no image). */
	private void assertIcons(Integer... icons) {
		for (int i = 0; i < SLOTS.length; i++) {
			Bitmap b = bitmap(SLOTS[i]);
			// Slots past the given icons are expected empty, for example assertIcons(6, 7) wants
			// ICON + 6 and ICON + 7 in slots 0 and 1 and nothing in slots 2 to 5.
			Integer expected = i < icons.length ? icons[i] : null;
			assertEquals("slot " + i, expected == null ? null : ICON + expected, b == null ? null : b.getPixel(0, 0));
		}
	}

	private Intent next() {
		// Takes the oldest queued started intent off the queue, or null when none was started
		// since the last call.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void firstGenreIconsBadgesAndOverlay() {
		// the genre screen sends only the season
		launch(new Intent().putExtra("put_extra_season_id", 1));
		assertTrue(shows(R.id.charaSelectBar, R.drawable.bar_select_s1));
		// no genre given: the one under "genre00" (m_genre_id 1) is chosen
		assertEquals(ON + 1, bitmap(GENRES[0]).getPixel(0, 0));
		assertEquals(OFF + 2, bitmap(GENRES[1]).getPixel(0, 0));
		assertNull(bitmap(GENRES[2]));
		assertNull(bitmap(GENRES[3]));
		assertIcons(0, 1, 2, 3, 4, 5);
		// chara00 is paid, chara01 is not
		assertTrue(shows(OPTIONS[0], R.drawable.button_select_paid));
		assertNull(bitmap(OPTIONS[1]));
		assertTrue(view(SLOTS[1]).isEnabled());
		// chara02 is not displayable: closed overlay, no tap
		assertTrue(shows(OPTIONS[2], R.drawable.button_select_chara_cs));
		// The slot is disabled, yet the click below is still performed to show that the screen
		// neither starts anything nor finishes.
		assertFalse(view(SLOTS[2]).isEnabled());
		view(SLOTS[2]).performClick();
		assertNull(next());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void unreadableIconLeavesItsSlotEmpty() {
		// Deleting the stored icon before launch makes it unreadable; only slot 3 stays empty and
		// the other five are still drawn.
		new File(app.getFilesDir(), "icon_s1_03.png").delete();
		launch(fromTop(1, 1));
		assertIcons(0, 1, 2, null, 4, 5);
	}

	@Test
	public void arrowsMoveOnePage() {
		launch(fromTop(1, 1));
		View left = view(R.id.pagerLeft);
		View right = view(R.id.pagerRight);
		// With eight icons and six per page, page 1 shows only the right arrow.
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals(View.INVISIBLE, left.getVisibility());
		right.performClick();
		assertIcons(6, 7);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.INVISIBLE, right.getVisibility());
		// A hidden arrow is also made unclickable, so it cannot move the page past the last one.
		assertFalse(right.isClickable());
		left.performClick();
		assertIcons(0, 1, 2, 3, 4, 5);
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertFalse(left.isClickable());
		assertEquals(View.VISIBLE, right.getVisibility());
	}

	@Test
	public void otherGenreFlipsCardsToItsIcons() {
		launch(fromTop(1, 2));
		// Genre 2 is shown at launch, so tapping genre 1 starts the card flip.
		view(GENRES[0]).performClick();
		for (int id : new int[] {R.id.charaFrame1, R.id.charaFrame6}) {
			// The first and the last card frame both carry an ApiTurnAnimation right after the
			// tap, before any time passes.
			assertTrue(view(id).getAnimation() instanceof ApiTurnAnimation);
		}
		// the back faces hold genre 1's first icons, the buttons show the new choice
		assertEquals(ICON + 5, bitmap(R.id.selectChara6Reverse).getPixel(0, 0));
		assertEquals(ON + 1, bitmap(GENRES[0]).getPixel(0, 0));
		assertEquals(OFF + 2, bitmap(GENRES[1]).getPixel(0, 0));
		// Advancing the clock two seconds lets the flip and the work it posts finish, so the front
		// faces show the new genre's icons.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertIcons(0, 1, 2, 3, 4, 5);
		// from page 2 of genre 1, genre 2 (chara01, chara03, chara05) starts at page 1
		view(R.id.pagerRight).performClick();
		view(GENRES[1]).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertIcons(1, 3, 5);
		// Three icons fit on one page, so neither arrow is shown.
		assertEquals(View.INVISIBLE, view(R.id.pagerLeft).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.pagerRight).getVisibility());
	}

	@Test
	public void paidIconOpensChapter() throws Exception {
		// chara07 (page 2) made paid
		StandIn.write("chara_select_1.json", data(1).replace("\"108\", \"payment_flag\": \"0\"", "\"108\", \"payment_flag\": \"1\""));
		launch(fromTop(1, 1));
		view(R.id.pagerRight).performClick();
		assertTrue(shows(OPTIONS[1], R.drawable.button_select_paid));
		// On page 2 the second slot holds the eighth icon.
		view(SLOTS[1]).performClick();
		Intent next = next();
		assertEquals("com.renralia.activity.implement.ViewChapter", next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("put_extra_season_id", 0));
		assertEquals(1107, next.getIntExtra("put_extra_gstory_type_id", 0));
		// The pager extra carries the page the tap came from; from page 1 it is 1.
		assertEquals(2, next.getIntExtra("put_extra_story_pager_id", 0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void otherIconOpensCharacterIntroWithPurchaseDetails() throws Exception {
		// chara05 in genre 2 marked bought and free, so the flags differ from the sale flag
		StandIn.write("chara_select_1.json", data(1).replace("\"buy_106.png\", \"buy_flag\": 0, \"free_display_flag\": \"0\"",
				"\"buy_106.png\", \"buy_flag\": 1, \"free_display_flag\": \"1\""));
		launch(fromTop(1, 2));
		// the chosen genre's button shows its "_on" image
		assertEquals(OFF + 1, bitmap(GENRES[0]).getPixel(0, 0));
		assertEquals(ON + 2, bitmap(GENRES[1]).getPixel(0, 0));
		assertIcons(1, 3, 5);
		// In genre 2 the third slot holds icon 5.
		view(SLOTS[2]).performClick();
		Intent next = next();
		assertEquals("com.renralia.activity.implement.ViewCharacterIntro", next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("put_extra_season_id", 0));
		assertEquals(2, next.getIntExtra("put_extra_genre_id", 0));
		assertEquals(1202, next.getIntExtra("put_extra_gstory_type_id", 0));
		assertEquals("buy_106.png", next.getStringExtra("put_extra_buy_button"));
		assertTrue(next.getBooleanExtra("put_extra_buy_flag", false));
		assertEquals("p106", next.getStringExtra("put_extra_product_number"));
		assertEquals("i106", next.getStringExtra("put_extra_item_id"));
		assertEquals(1, next.getIntExtra("put_extra_free_display_flag", -1));
		assertEquals(0, next.getIntExtra("put_extra_sale_flag", -1));
		assertEquals(1, next.getIntExtra("put_extra_story_pager_id", 0));
	}

	@Test
	public void seasonTwoBarEmptySlotAndReturn() throws Exception {
		// chara02's entry is not an object: the third icon runs past the characters read
		StandIn.write("chara_select_2.json", data(2).replaceFirst("\"chara02\": \\{[^}]*\\}", "\"chara02\": null"));
		launch(new Intent().putExtra("put_extra_season_id", 2));
		assertTrue(shows(R.id.charaSelectBar, R.drawable.bar_select_s2));
		// A slot with no character read shows button_select_chara_no, cannot be tapped and hides
		// its overlay completely (GONE, not INVISIBLE).
		assertTrue(shows(SLOTS[2], R.drawable.button_select_chara_no));
		assertFalse(view(SLOTS[2]).isEnabled());
		assertEquals(View.GONE, view(OPTIONS[2]).getVisibility());
		// The return button goes back to the genre screen and keeps season 2.
		view(R.id.buttonReturnCharaSelect).performClick();
		Intent next = next();
		assertEquals("com.renralia.activity.implement.ViewStorySelectGenre", next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("put_extra_season_id", 0));
	}

	private static String data(int season) throws Exception {
		// Reads the unchanged data file relative to the working directory, so tests that patch it
		// must run from the project root.
		return Files.readString(Paths.get("stubs/server/gameserver/data/chara_select_" + season + ".json"));
	}

	/** Waits for the background loop's dialog, checks its message and answers it. */
	private void answer(String message, int button) {
		// Blocks until the screen's background loop waits on a dialog; the latest AlertDialog is
		// then the one it waits on.
		StandIn.awaitDialogWait(screen);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// Runs the work the click posted on the main looper, so the loop goes on before the next
		// answer is awaited.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void noAnswerAsksToRetryThenGivesUp() throws Exception {
		StandIn.unreachable();
		start(fromTop(1, 1));
		// First launch: No on the retry dialog ends the screen at once.
		answer(define.CONNECT_RETRY, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(screen.isFinishing());
		// Second launch: four accepted retries, after which the next failure shows CONNECT_ERROR
		// instead of asking again.
		start(fromTop(1, 1));
		for (int i = 0; i < 4; i++) {
			answer(define.CONNECT_RETRY, DialogInterface.BUTTON_POSITIVE);
		}
		answer(define.CONNECT_ERROR, DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		assertNull(next());
	}

	@Test
	public void unreadableAnswerShowsAppliError() throws Exception {
		// text that is not JSON, and an empty answer
		for (String answer : new String[] {"not json", ""}) {
			// Written before each start so each launch reads that answer; both text that is not
			// JSON and an empty answer give APPLI_ERROR.
			StandIn.write("chara_select_1.json", answer);
			start(fromTop(1, 1));
			answer(define.APPLI_ERROR, DialogInterface.BUTTON_POSITIVE);
			assertTrue(screen.isFinishing());
			assertNull(next());
		}
	}
}
