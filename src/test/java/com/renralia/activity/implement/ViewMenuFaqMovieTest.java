/*
 * Robolectric tests for the FAQ page and the movie screen. The FAQ test opens ViewMenuFaq with the
 * intent that ViewEnum.HELP builds and checks that the loaded URL carries the stored user ID, then
 * that return opens TOP. The movie test starts ViewMovie with a file URI and checks that it plays
 * that URI and finishes when playback completes.
 */
package com.renralia.activity.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.VideoView;

import com.renralia.activity.ViewEnum;
import com.renralia.api.ApiPreferences;
import com.renralia.g.define.define;
import com.renralia.g.ouji2.en.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ViewMenuFaqMovieTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void faqShowsThisUsersPageAndReturnsToTop() {
		ApiPreferences.saveAplUid(app, "123456789");
		// opened the way TOP's help button opens it
		Activity faq = Robolectric.buildActivity(ViewMenuFaq.class, ViewEnum.HELP.getIntent(app)).setup().get();
		WebView page = faq.findViewById(R.id.faqWebView);
		// URL_DOMAIN plus a fixed path, with the user ID passed as dlap_uid.
		assertEquals(define.URL_DOMAIN + "/cgi-bin/inquire/view_question.cgi?tf=question_2&dlap_uid=123456789",
				shadowOf(page).getLastLoadedUrl());

		faq.findViewById(R.id.buttonReturnFaq).performClick();
		Intent next = shadowOf(faq).getNextStartedActivity();
		assertEquals(ViewTOP.class.getName(), next.getComponent().getClassName());
		assertTrue(faq.isFinishing());
	}

	@Test
	public void moviePlaysTheGivenUriAndClosesWhenItEnds() {
		Uri movie = Uri.parse("file:///data/movie/opening.mp4");
		Activity screen = Robolectric.buildActivity(ViewMovie.class, new Intent(Intent.ACTION_VIEW, movie)).setup().get();
		ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.videoView));
		assertEquals(movie.toString(), video.getVideoURIString());
		// START means play was called on the video view.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertFalse(screen.isFinishing());

		// Calls the screen's own completion listener directly, as if playback ended, passing null
		// as the player.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(screen.isFinishing());
	}
}
