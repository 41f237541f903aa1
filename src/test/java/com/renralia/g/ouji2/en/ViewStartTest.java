/*
 * Starts the ViewStart screen under Robolectric in two cases: with no saved user id, where an id
 * must be fetched before the ViewTOP screen opens, and with an id already saved, where ViewTOP
 * opens at once and the id is kept.
 */
package com.renralia.g.ouji2.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renralia.StandIn;
import com.renralia.api.ApiPreferences;
import com.renralia.g.define.define;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewStartTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void freshInstallGetsUserIdThenOpensTop() {
		assertTrue(define.url_get_userId.startsWith(define.URL_DOMAIN));
		ViewStart start = Robolectric.buildActivity(ViewStart.class).setup().get();
		// The id is obtained in the background, so the test waits until some activity has been
		// started; peek leaves it queued for the next line to take.
		StandIn.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals("com.renralia.activity.implement.ViewTOP", next.getComponent().getClassName());
		String uid = ApiPreferences.loadAplUid(app);
		// A fetched id has at least nine digits and reads the same on a second load.
		assertTrue(uid, uid.matches("\\d{9,}"));
		assertEquals(uid, ApiPreferences.loadAplUid(app));
	}

	@Test
	public void storedUserIdOpensTopWithoutRequest() throws Exception {
		ApiPreferences.saveAplUid(app, "123456789");
		StandIn.unreachable();
		Robolectric.buildActivity(ViewStart.class).setup();
		// no background request: TOP is already started when the screen is created
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals("com.renralia.activity.implement.ViewTOP", next.getComponent().getClassName());
		assertEquals("123456789", ApiPreferences.loadAplUid(app));
	}
}
