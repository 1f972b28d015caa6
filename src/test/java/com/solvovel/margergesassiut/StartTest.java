package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Intent startOffline() throws InterruptedException {
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(SplashScreen.class).setup();
		long end = System.currentTimeMillis() + 10000;
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end) throw new AssertionError("SplashScreen did not move on");
			Thread.sleep(100);
		}
		return next;
	}

	@Test
	public void offlineWithoutEmailReachesRegisteration() throws Exception {
		assertEquals(Registeration.class.getName(), startOffline().getComponent().getClassName());
	}

	@Test
	public void offlineWithEmailReachesHome() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString("EMail", "a@b.c").commit();
		assertEquals(Home.class.getName(), startOffline().getComponent().getClassName());
	}
}
