package com.renralia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renralia.activity.implement.ViewTOP;
import com.renralia.g.ouji2.en.R;
import com.renralia.g.ouji2.en.ViewStart;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user does (README: mvn test -Dtest=AppLauncher): the game server stand-in,
 * then the launcher screen ViewStart, followed to TOP until TOP has drawn from the stand-in's
 * status. Prints which TOP buttons show and writes target/top.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	private static final int[] BUTTONS = { R.id.button_top_story, R.id.buuton_top_procon, R.id.button_top_catalog,
			R.id.button_top_help, R.id.button_top_info, R.id.button_top_option, R.id.button_top_eachlink,
			R.id.button_top_campaign };

	@Test
	public void start() throws Exception {
		StandIn.start();
		Robolectric.buildActivity(ViewStart.class, new Intent(Intent.ACTION_MAIN)).setup();
		Activity top = null;
		Intent next = nextStarted();
		while (top == null) {
			String screen = next.getComponent().getClassName();
			System.out.println("opened " + screen);
			if (screen.equals(ViewTOP.class.getName())) {
				top = Robolectric.buildActivity(ViewTOP.class, next).setup().get();
				Activity started = top;
				StandIn.idleUntil(() -> started.isFinishing() || visible(started, R.id.button_top_story));
				if (top.isFinishing()) {
					top = null;
					next = nextStarted();
				}
			} else if (screen.endsWith(".ViewFirstDownload")) {
				// The game data download screen is outside this program: as it does when the
				// download ends, start TOP again with the download-finished flag.
				next = new Intent(RuntimeEnvironment.getApplication(), ViewTOP.class);
				next.putExtra("put_extra_dl_finish_flag", true);
			} else {
				throw new AssertionError("unexpected screen " + screen);
			}
		}
		Activity drawn = top;
		// the banner image comes from the stand-in's /init/ files after the status
		StandIn.idleUntil(() -> visible(drawn, R.id.button_top_eachlink));
		for (int id : BUTTONS) {
			System.out.println("TOP button " + top.getResources().getResourceEntryName(id) + ": "
					+ (visible(top, id) ? "shown" : "hidden"));
		}
		View root = top.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (OutputStream out = new FileOutputStream("target/top.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/top.png");
	}

	private static Intent nextStarted() {
		StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
