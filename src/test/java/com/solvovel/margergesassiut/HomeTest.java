/*
 * Exercises Home under Robolectric: the event dialog shown on start, each navigation button, the
 * share chooser, the store link, the Daily.xml update from the TestSupport church server and the
 * plan button. home switches the network off before building the activity. click presses a view
 * and returns the intent it started. One test changes the JVM default time zone, so it is put back
 * after every test.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: Home's event of the day, its buttons, the share text and the store link. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Captured when the test instance is built, before any test changes it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private Home home() {
		TestSupport.offline();
		return Robolectric.buildActivity(Home.class).setup().get();
	}

	private Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Today's date in three zones a day apart covers an event day and, mostly, a day without one. */
	@Test
	public void eventOfTheDayFromDailyXmlInADialog() throws Exception {
		String xml = new String(TestSupport.app().getAssets().open("Daily.xml").readAllBytes(), StandardCharsets.UTF_8);
		int events = 0;
		// GMT+12 and GMT-14 are 26 hours apart, so the three zones give today's date on at least
		// two calendar days. That makes it likely that one of them has an event and one has none.
		for (String id : new String[] {"Etc/GMT+12", "UTC", "Etc/GMT-14"}) {
			TimeZone.setDefault(TimeZone.getTimeZone(id));
			Calendar c = Calendar.getInstance();
			// The pattern is built from today's day and month. Calendar.MONTH is zero-based, so
			// January looks for Month 1; the Event group may be empty.
			Matcher m = Pattern.compile("<Day>" + c.get(Calendar.DAY_OF_MONTH) + "</Day><Month>"
					+ (c.get(Calendar.MONTH) + 1) + "</Month><Event>([^<]*)</Event>").matcher(xml);
			assertTrue("no entry in Daily.xml for " + c.getTime(), m.find());
			// Dialogs are counted before Home starts, so an empty event can be shown to open none.
			int shown = ShadowDialog.getShownDialogs().size();
			home();
			// With an empty event, no new dialog may appear. Otherwise the latest dialog must be
			// showing, and its view text must equal the event.
			if (m.group(1).isEmpty()) {
				assertEquals(shown, ShadowDialog.getShownDialogs().size());
			} else {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				assertTrue(d.isShowing());
				assertEquals(m.group(1), ((TextView) shadowOf(d).getView()).getText().toString());
				events++;
			}
		}
		// At least one of the three days must have an event, or the dialog branch was never
		// exercised.
		assertTrue("no event near today in Daily.xml", events > 0);
	}

	@Test
	public void eachButtonOpensItsScreen() {
		Home home = home();
		int[] buttons = {R.id.idbaredakelyowme, R.id.idknsetna, R.id.idBible, R.id.iddailyverse, R.id.id_traneem,
				R.id.idbooks, R.id.idso2alak, R.id.idsettings, R.id.iddayreads, R.id.idsoalyhmena2};
		Class<?>[] screens = {DailyActivites.class, Knestna.class, BookType.class, DailyVerse.class, Traneem.class,
				books.class, so2alak.class, settings.class, daily_reads.class, SendQues.class};
		// buttons and screens are parallel arrays: the i-th button must start the i-th class. Each
		// screen is then built from that intent to see that it starts.
		for (int i = 0; i < buttons.length; i++) {
			Intent next = click(home, buttons[i]);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
		}
	}

	@Test
	public void updateDownloadsNewerDailyXml() throws Exception {
		// The server announces version 9, and the update counts as done once the FileVersion
		// preference reaches it.
		TestSupport.church().dailyVersion = 9;
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.idUpdate).performClick();
		TestSupport.idleUntil(() -> home.settings.getInt("FileVersion", 0) == 9, 10000);
		// The file saved in the files directory must read the same as the shipped asset.
		assertEquals(new String(home.getAssets().open("Daily.xml").readAllBytes(), StandardCharsets.UTF_8),
				new String(Files.readAllBytes(new File(home.getFilesDir(), "Daily.xml").toPath()), StandardCharsets.UTF_8));
		assertEquals(home.getString(R.string.updated_saccessfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedUpdateInLandscapeKeepsOrientationAndVersion() throws Exception {
		// The shared check in TestSupport, run here on Home.
		TestSupport.failedUpdateInLandscape(Robolectric.buildActivity(Home.class).setup().get());
	}

	@Test
	public void activePlanOpensPlanDetails() {
		Home home = home();
		Home.mDbHelper.open();
		Cursor plan = Home.mDbHelper.get_plans();
		// Sets the plan from get_plans active with a start and an end date, so the reads button
		// goes to plan_details instead of the plan list.
		Home.mDbHelper.update_plans_state_1(plan.getInt(plan.getColumnIndex("p_id")), "2026-01-01", "2026-12-31");
		Home.mDbHelper.close();
		assertEquals(plan_details.class.getName(), click(home, R.id.iddayreads).getComponent().getClassName());
	}

	@Test
	public void shareTextAndStoreLink() {
		Home home = home();
		Intent chooser = click(home, R.id.idShare);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The four share strings are joined by newlines, with none at the end.
		assertEquals(home.getString(R.string.share_msg1) + "\n" + home.getString(R.string.share_msg2) + "\n"
				+ home.getString(R.string.share_msg3) + "\n" + home.getString(R.string.share_msg4),
				send.getStringExtra(Intent.EXTRA_TEXT));
		Intent store = click(home, R.id.voting);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link uses the market scheme, with the app's package as the id.
		assertEquals("market://details?id=com.solvovel.margergesassiut", store.getDataString());
	}
}
