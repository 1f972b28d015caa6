/*
 * Moves the default time zone so that the current moment reads as a chosen hour, then checks what
 * dailyActivitesService does at that hour: the notification it posts, the Service preference set
 * to 1 once the day's reminder is given, and that preference's reset at a later hour. Each start
 * begins its own polling thread, so After sets Reminder to 0 to silence threads still running and
 * restores the original zone. A separate test sets an alarm with DailyActivitesAlarm's picker,
 * fires it, and expects the service to start.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the 10 o'clock reminder of dailyActivitesService, and DailyActivitesAlarm's alarm. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	private final TimeZone zone = TimeZone.getDefault();

	/** The service reads the hour through Calendar and Date: a default time zone puts now at hour:30 there. */
	static void clockAt(int hour) {
		// offset is the amount to add to UTC so that now reads hour:30, and floorMod keeps it
		// between 0 and day-1. For example, if now is 03:10 UTC and hour is 10, offset is 7h20m.
		long day = 86400000L, offset = Math.floorMod(hour * 3600000L + 1800000L - System.currentTimeMillis(), day);
		// An offset above half a day is moved back a whole day into the range -12h to +12h, for
		// example 20h becomes -4h. The hour read in the zone is the same, and the value fits the
		// int the zone takes.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "hour" + hour));
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(TestSupport.app());
	}

	static NotificationManager manager() {
		return (NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static ShadowNotificationManager notifications() {
		return shadowOf(manager());
	}

	/** One start of the service; each start polls on its own thread, checking at once and then every minute. */
	static void start() {
		Robolectric.buildService(dailyActivitesService.class).create().startCommand(0, 1);
	}

	static void idle(long millis) throws InterruptedException {
		// Waits a fixed time while idling; the extra 1000 ms keeps idleUntil's own timeout from
		// firing before end is passed.
		long end = System.currentTimeMillis() + millis;
		TestSupport.idleUntil(() -> System.currentTimeMillis() > end, millis + 1000);
	}

	@After
	public void restore() {
		prefs().edit().putInt("Reminder", 0).commit(); // the service's threads outlive the test: keep them quiet
		TimeZone.setDefault(zone);
	}

	@Test
	public void atTenOneNotificationWithTheDaysVerseOpensVerse() throws Exception {
		clockAt(10);
		// The file written here is a truncated Daily.xml, yet the expected verse comes from
		// assetToday, so the broken file must not change the verse that is shown.
		Files.write(new File(TestSupport.app().getFilesDir(), "Daily.xml").toPath(), "<Dates><Date><Da".getBytes());
		prefs().edit().putInt("Reminder", 1).commit();
		start();
		TestSupport.idleUntil(() -> notifications().size() == 1, 5000);
		Notification n = notifications().getAllNotifications().get(0);
		String verse = DailyTextsTest.assetToday("DailyVerse");
		// The verse is carried in the info text, and the Verse screen opened from the content
		// intent must show the same verse.
		assertEquals(verse, n.extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(shadowOf(n.contentIntent).isActivityIntent());
		Verse screen = Robolectric.buildActivity(Verse.class, open).setup().get();
		assertEquals(verse, ((TextView) screen.findViewById(R.id.txtDVerse)).getText().toString());
		// Service set to 1 records that today's reminder has been posted.
		assertEquals(1, prefs().getInt("Service", 0));

		manager().cancelAll();
		start(); // same hour: no second one
		// 1.5 s is enough for the immediate check that each new start makes.
		idle(1500);
		assertEquals(0, notifications().size());

		clockAt(11);
		start();
		// At 11 the flag returns to 0, which allows the next 10 o'clock to notify again.
		TestSupport.idleUntil(() -> prefs().getInt("Service", 1) == 0, 5000);
		clockAt(10); // the next day at 10
		start();
		TestSupport.idleUntil(() -> notifications().size() == 1, 5000);
	}

	@Test
	public void aSecondStartAddsNoLoopAndDestroyEndsIt() throws Exception {
		TestSupport.oneLoopUntilDestroyed(dailyActivitesService.class);
	}

	@Test
	public void reminderOffPostsNothing() throws Exception {
		clockAt(10);
		prefs().edit().putInt("Reminder", 0).commit();
		start();
		idle(1500);
		assertEquals(0, notifications().size());
	}

	@Test
	public void alarmScreenSetsAndCancelsTheAlarmThatStartsTheService() throws Exception {
		DailyActivitesAlarm a = Robolectric.buildActivity(DailyActivitesAlarm.class).setup().get();
		TimePicker picker = a.findViewById(R.id.settime);
		picker.setHour(7);
		picker.setMinute(45);
		// The picker was set to 7:45 before the click.
		a.findViewById(R.id.btnSetAlarm).performClick();
		assertEquals(a.getString(R.string.alarm_set), ShadowToast.getTextOfLatestToast());
		AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
		List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		assertEquals(1, alarms.size());
		ScheduledAlarm alarm = alarms.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(7, due.get(Calendar.HOUR_OF_DAY));
		assertEquals(45, due.get(Calendar.MINUTE));
		long now = System.currentTimeMillis();
		// The due time lies within the next 24 hours, which means it is the coming 7:45: today if
		// that time is still ahead, otherwise tomorrow.
		assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + 86400000L);

		// Firing sends the alarm's PendingIntent, and the resulting service start is polled for.
		shadowOf(am).fireAlarm(alarm);
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda store the intent it found, since a lambda can only
		// capture effectively final locals.
		TestSupport.idleUntil(() -> (started[0] = shadowOf(TestSupport.app()).getNextStartedService()) != null, 5000);
		assertEquals(dailyActivitesService.class.getName(), started[0].getComponent().getClassName());

		a.findViewById(R.id.btnCancelAlarm).performClick();
		assertEquals(a.getString(R.string.alarm_unset), ShadowToast.getTextOfLatestToast());
		// Cancelling removes the alarm, so the scheduled list is empty.
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
	}
}
