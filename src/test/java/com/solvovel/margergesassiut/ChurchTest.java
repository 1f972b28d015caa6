/*
 * Robolectric tests of the church section reached from Home's knsetna button. Online, the website
 * button sends ACTION_VIEW for the site address, and the broadcast path ends in a WebView that
 * loads a video page with JavaScript enabled. Offline, opening each screen shows the nointernet
 * toast and its buttons start nothing.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 20: Home -> Knestna -> LiveStreamTimes -> LiveStraming, and the church web site. */
@RunWith(RobolectricTestRunner.class)
public class ChurchTest {

	/** Clicks the view and returns the intent of the activity it starts (null if none). */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees only the starts
		// since the previous one.
		return shadowOf(a).getNextStartedActivity();
	}

	private static Knestna knestna() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		return Robolectric.buildActivity(Knestna.class, click(home, R.id.idknsetna)).setup().get();
	}

	@Test
	public void broadcastTimesLiveStreamAndWebSite() throws Exception {
		TestSupport.church();
		Knestna knestna = knestna();
		Intent site = click(knestna, R.id.idwebsite);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("https://www.church.example/", site.getDataString());

		Intent times = click(knestna, R.id.idbroadcast);
		LiveStreamTimes live = Robolectric.buildActivity(LiveStreamTimes.class, times).setup().get();
		// The watch button's intent is used directly to build the LiveStraming screen.
		LiveStraming stream = Robolectric.buildActivity(LiveStraming.class, click(live, R.id.idwatch)).setup().get();
		WebView web = stream.findViewById(R.id.mybrowser);
		assertEquals("https://www.youtube.com/watch?v=TZFEbGPgOjo", shadowOf(web).getLastLoadedUrl());
		// JavaScript must be on for the loaded page.
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void noNetworkGivesNointernet() {
		TestSupport.offline();
		Knestna knestna = knestna();
		String nointernet = knestna.getString(R.string.nointernet);
		// The toast appears when Knestna opens, before any button is tapped.
		assertEquals(nointernet, ShadowToast.getTextOfLatestToast());
		// With no network, the website tap starts nothing, so no intent is recorded.
		assertNull(click(knestna, R.id.idwebsite));

		ShadowToast.reset();
		// Reset first so the assertion below sees the toast raised by LiveStreamTimes itself.
		LiveStreamTimes live = Robolectric.buildActivity(LiveStreamTimes.class, click(knestna, R.id.idbroadcast)).setup().get();
		assertEquals(nointernet, ShadowToast.getTextOfLatestToast());
		assertNull(click(live, R.id.idwatch));
	}
}
