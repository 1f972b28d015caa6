/*
 * Each test starts SplashScreen under a different network or server state. It then checks which
 * screen the splash hands off to and what it left in the default preferences and the files dir. A
 * stored EMail picks Home over Registeration. The server's dailyVersion, set against the seeded
 * FileVersion of 6, decides whether Daily.xml is fetched. TestSupport.whileFailing makes one
 * server call fail for the length of one test body.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ChurchServer;

/** Job 1: SplashScreen seeds the preferences, asks getVersion, downloads a newer Daily.xml, moves on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(TestSupport.app());
	}

	private String startAndReach(long millis) throws InterruptedException {
		Robolectric.buildActivity(SplashScreen.class).setup();
		// Returns the class name of the first activity the splash starts; TestSupport.nextActivity
		// throws AssertionError once millis pass without one.
		return TestSupport.nextActivity(millis).getComponent().getClassName();
	}

	@Test
	public void offlineWithoutEmailReachesRegisteration() throws Exception {
		TestSupport.offline();
		assertEquals(Registeration.class.getName(), startAndReach(10000));
		assertEquals(1, prefs().getInt("Reminder", 0));
		assertEquals(6, prefs().getInt("FileVersion", 0));
	}

	@Test
	public void offlineWithEmailReachesHome() throws Exception {
		TestSupport.offline();
		prefs().edit().putString("EMail", "a@b.c").commit();
		assertEquals(Home.class.getName(), startAndReach(10000));
	}

	@Test
	public void newerVersionDownloadsDailyXmlThenMovesOn() throws Exception {
		ChurchServer church = TestSupport.church();
		// 7 is above the seeded 6, so the splash must download Daily.xml and then store 7 as
		// FileVersion.
		church.dailyVersion = 7;
		prefs().edit().putString("EMail", "a@b.c").commit();
		assertEquals(Home.class.getName(), startAndReach(4000));
		assertEquals(7, prefs().getInt("FileVersion", 0));
		File daily = new File(TestSupport.app().getFilesDir(), "Daily.xml");
		assertTrue(daily.length() > 0);
	}

	@Test
	public void failedVersionCallMovesOnOnline() throws Exception {
		TestSupport.whileFailing("getVersion", () -> assertEquals(Registeration.class.getName(), startAndReach(4000)));
	}

	@Test
	public void failedDownloadKeepsTheVersionAndMovesOn() throws Exception {
		TestSupport.church().dailyVersion = 7;
		TestSupport.whileFailing("/media/Daily.xml", () -> assertEquals(Registeration.class.getName(), startAndReach(4000)));
		assertEquals(6, prefs().getInt("FileVersion", 0));
	}

	@Test
	public void upToDateVersionMovesOnAtOnce() throws Exception {
		// Equal to the seeded 6, so no download happens and Daily.xml is never written.
		TestSupport.church().dailyVersion = 6;
		assertEquals(Registeration.class.getName(), startAndReach(4000));
		assertTrue(!new File(TestSupport.app().getFilesDir(), "Daily.xml").exists());
	}
}
