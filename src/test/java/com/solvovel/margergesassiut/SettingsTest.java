/*
 * Opens the settings screen and checks two controls. The reminder button flips the Reminder
 * preference between 0 and 1 and swaps its icon. The update button compares the server's Daily.xml
 * version with the one held, downloads the file only when the server's is newer, and records the
 * new version under FileVersion. A failed update in landscape is checked through TestSupport.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageButton;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the reminder switch, and the update of Daily.xml from the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TestSupport.app());
	private final File daily = new File(TestSupport.app().getFilesDir(), "Daily.xml");

	private settings open() {
		return Robolectric.buildActivity(settings.class).setup().get();
	}

	private int icon(ImageButton b) {
		// getCreatedFromResId gives the resource the drawable was loaded from, so icons are
		// compared by resource id.
		return shadowOf(b.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void reminderToggleFlipsReminderAndIcon() {
		// Reminder is set to 0 before the screen opens, so the screen starts with the reminder_no
		// icon.
		prefs.edit().putInt("Reminder", 0).commit();
		ImageButton reminder = open().findViewById(R.id.idreminder);
		assertEquals(R.mipmap.reminder_no, icon(reminder));
		reminder.performClick();
		assertEquals(1, prefs.getInt("Reminder", -1));
		assertEquals(R.mipmap.reminder, icon(reminder));
		reminder.performClick();
		assertEquals(0, prefs.getInt("Reminder", -1));
		assertEquals(R.mipmap.reminder_no, icon(reminder));
	}

	@Test
	public void updateDownloadsNewerDailyXml() throws Exception {
		// Server version 9 is newer than anything held, so the update downloads the file.
		TestSupport.church().dailyVersion = 9;
		settings s = open();
		s.findViewById(R.id.idUpdate).performClick();
		// The update finishes later; FileVersion reaching 9 marks the new file as stored.
		TestSupport.idleUntil(() -> prefs.getInt("FileVersion", 0) == 9, 10000);
		assertTrue(daily.length() > 0);
		assertEquals(s.getString(R.string.updated_saccessfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedUpdateInLandscapeKeepsOrientationAndVersion() throws Exception {
		TestSupport.failedUpdateInLandscape(open());
	}

	@Test
	public void updateWhenCurrentSaysAlreadyUpdated() throws Exception {
		// Server version 6 is treated as current, so nothing is downloaded.
		TestSupport.church().dailyVersion = 6;
		settings s = open();
		s.findViewById(R.id.idUpdate).performClick();
		String already = s.getString(R.string.AreadyUpdated);
		TestSupport.idleUntil(() -> already.equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(daily.exists());
		// No download means no file and no FileVersion key, not even a 0.
		assertFalse(prefs.contains("FileVersion"));
	}
}
