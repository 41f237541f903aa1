package com.renralia.activity.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.renralia.StandIn;
import com.renralia.g.define.define;
import com.renralia.g.ouji2.en.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewAlbumSeasonTest {

	/**
	 * Colours of the frame images for genres 1 and 3; assertPage compares each frame view's first
	 * pixel against them.
	 */
	private static final int FRAME1 = 0xFF11EE11, FRAME3 = 0xFF33EE33;
	private Application app;

	/**
	 * Gives each character its own colour by varying green: i=0 gives rgb(0x80,0x40,0x20) and i=7
	 * gives rgb(0x80,0xB0,0x20). Indexes up to 11 stay below 0x100.
	 */
	private static int chara(int i) {
		return Color.rgb(0x80, 0x40 + i * 0x10, 0x20);
	}

	/**
	 * Same green steps as chara but with red and blue swapped, so a name image never matches a
	 * character image.
	 */
	private static int name(int i) {
		return Color.rgb(0x20, 0x40 + i * 0x10, 0x80);
	}

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		app = RuntimeEnvironment.getApplication();
		// Eight characters, album_s1_00 to album_s1_07, so season 1 fills page one with six and
		// page two with two.
		for (int i = 0; i < 8; i++) {
			StandIn.storeImage("album_s1_0" + i + ".png", chara(i));
			StandIn.storeImage("album_s1_0" + i + "_name.png", name(i));
		}
		// Frame files have no .png suffix, unlike the character files. With no genre the tests
		// expect FRAME1, and with genre 3 they expect FRAME3.
		StandIn.storeImage("object_frame_1", FRAME1);
		StandIn.storeImage("object_frame_3", FRAME3);
	}

	private ViewAlbumSeason open(int season, int genre, int story) {
		Intent intent = new Intent(app, ViewAlbumSeason.class).putExtra("put_extra_season_id", season);
		// Genre 0 means none: the genre and story extras are then left out entirely rather than
		// sent as 0.
		if (genre != 0) {
			intent.putExtra("put_extra_genre_id", genre).putExtra("put_extra_story_id", story);
		}
		return Robolectric.buildActivity(ViewAlbumSeason.class, intent).setup().get();
	}

	private ViewAlbumSeason load(int season, int genre, int story) {
		ViewAlbumSeason s = open(season, genre, story);
		// Waits until the return button has a click listener, taken here as the sign that loading
		// has finished.
		StandIn.idleUntil(() -> s.findViewById(R.id.buttonReturnAlbum).hasOnClickListeners());
		return s;
	}

	private static ImageView view(ViewAlbumSeason s, String name, int slot) {
		// Slot views are named with a numeric suffix, such as selectChara3, and looked up by name
		// at run time.
		return s.findViewById(s.getResources().getIdentifier(name + slot, "id", s.getPackageName()));
	}

	private static int pixel(ImageView v) {
		// Reads the top-left pixel; this fails if the view holds no bitmap drawable.
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(0, 0);
	}

	private static boolean bar(ViewAlbumSeason s, int res) {
		// Compares the bar image with a freshly decoded resource bitmap, pixel by pixel, through
		// sameAs.
		return ((BitmapDrawable) ((ImageView) s.findViewById(R.id.albumBar)).getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeResource(s.getResources(), res));
	}

	/** Slots 1..n show characters first..first+n-1 with frame and name; the rest are hidden. */
	private static void assertPage(ViewAlbumSeason s, int first, int n, int frame) {
		// Slot s shows character first+s-1. For example, first=6 and n=2 checks characters 6 and 7
		// in slots 1 and 2 and expects slots 3 to 6 to be hidden.
		for (int slot = 1; slot <= 6; slot++) {
			ImageView c = view(s, "selectChara", slot);
			if (slot <= n) {
				assertEquals(View.VISIBLE, c.getVisibility());
				// Character 1 is drawn darkened, so its colour is not compared here; the
				// first-page test checks it instead.
				if (first + slot - 1 != 1) {
					assertEquals(chara(first + slot - 1), pixel(c));
				}
				assertEquals(frame, pixel(view(s, "genreImageColor", slot)));
				assertEquals(name(first + slot - 1), pixel(view(s, "nameImage", slot)));
			} else {
				// An unused slot keeps its character view's space (INVISIBLE) but collapses its
				// frame and name (GONE).
				assertEquals(View.INVISIBLE, c.getVisibility());
				assertFalse(c.hasOnClickListeners());
				assertEquals(View.GONE, view(s, "genreImageColor", slot).getVisibility());
				assertEquals(View.GONE, view(s, "nameImage", slot).getVisibility());
			}
		}
	}

	private static void assertArrows(ViewAlbumSeason s, int left, int right) {
		assertEquals(left, s.findViewById(R.id.pagerLeft).getVisibility());
		assertEquals(right, s.findViewById(R.id.pagerRight).getVisibility());
	}

	@Test
	public void firstPageShowsSixCharactersAndDarkensTheClosedOne() {
		// Season 1 without genre or story opens on page one, so only the right arrow shows.
		ViewAlbumSeason s = load(1, 0, 0);
		assertTrue(bar(s, R.drawable.bar_scene_select_s1));
		assertPage(s, 0, 6, FRAME1);
		assertArrows(s, View.INVISIBLE, View.VISIBLE);
		// chara01 (display_flg 0): pressed look, no option mark on shown ones, no tap
		ImageView closed = view(s, "selectChara", 2);
		// Darkening brings red below the stored 0x80, which shows a pressed look was drawn over
		// the image.
		assertTrue(Color.red(pixel(closed)) < Color.red(chara(1)));
		assertNotNull(view(s, "optionImage", 2).getDrawable());
		assertNull(view(s, "optionImage", 1).getDrawable());
		assertFalse(closed.isEnabled());
		assertFalse(closed.performClick());
		// The disabled slot's click started no screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void storySevenOpensOnPageTwoAndArrowsPage() {
		// Story 7 opens on page two, which holds characters 6 and 7 framed in the genre-3 colour.
		ViewAlbumSeason s = load(1, 3, 7);
		assertPage(s, 6, 2, FRAME3);
		assertArrows(s, View.VISIBLE, View.INVISIBLE);
		// Paging left and then right keeps the genre frame and swaps which arrow is visible.
		s.findViewById(R.id.pagerLeft).performClick();
		assertPage(s, 0, 6, FRAME3);
		assertArrows(s, View.INVISIBLE, View.VISIBLE);
		s.findViewById(R.id.pagerRight).performClick();
		assertPage(s, 6, 2, FRAME3);
		assertArrows(s, View.VISIBLE, View.INVISIBLE);
	}

	@Test
	public void tappingCharacterOpensAlbumListWithItsSeasonCharaId() {
		ViewAlbumSeason s = load(1, 3, 7);
		// On page two, slot 2 is character 7; the expected extras are story 8, season 1 and season
		// chara 108.
		view(s, "selectChara", 2).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals("com.renralia.activity.implement.ViewAlbumList", next.getComponent().getClassName());
		assertEquals(8, next.getIntExtra("put_extra_story_id", 0));
		assertEquals(1, next.getIntExtra("put_extra_season_id", 0));
		assertEquals(108, next.getIntExtra("put_extra_season_chara_id", 0));
		assertTrue(s.isFinishing());
	}

	@Test
	public void returnOpensGenreWithSeason() {
		ViewAlbumSeason s = load(2, 0, 0);
		assertTrue(bar(s, R.drawable.bar_scene_select_s2));
		// album_2.json has three characters
		assertEquals(View.INVISIBLE, view(s, "selectChara", 4).getVisibility());
		s.findViewById(R.id.buttonReturnAlbum).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals("com.renralia.activity.implement.ViewStorySelectGenre", next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("put_extra_season_id", 0));
		assertTrue(s.isFinishing());
	}

	private static AlertDialog dialog(ViewAlbumSeason s, String message) {
		// The dialog exists only once the background thread blocks in waitDialog; idling then lets
		// the main looper show it.
		StandIn.awaitDialogWait(s);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		return d;
	}

	@Test
	public void noAnswerRetriesFourTimesThenConnectError() throws Exception {
		// Points traffic at a closed port, so every request fails.
		StandIn.unreachable();
		ViewAlbumSeason s = open(1, 0, 0);
		// Four retry prompts are each answered with the positive button, then the connect error
		// follows, and answering it ends the screen.
		for (int i = 0; i < 4; i++) {
			dialog(s, define.CONNECT_RETRY).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		dialog(s, define.CONNECT_ERROR).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(s.isFinishing());
	}

	@Test
	public void unreadableAnswerShowsAppliError() throws Exception {
		// text that is not JSON, and an empty answer
		for (String answer : new String[] {"not json", ""}) {
			StandIn.write("album_1.json", answer);
			ViewAlbumSeason s = open(1, 0, 0);
			dialog(s, define.APPLI_ERROR).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// let the background task end: the screen must not be built from the missing data
			long end = System.currentTimeMillis() + 300;
			// A condition that depends only on time just runs the looper for about 300 ms.
			StandIn.idleUntil(() -> System.currentTimeMillis() > end);
			assertTrue(s.isFinishing());
			// An empty slot image shows the screen was never filled from the bad data.
			assertNull(view(s, "selectChara", 1).getDrawable());
		}
	}
}
