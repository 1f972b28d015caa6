/*
 * Opens Senksar offline after Home has prepared the database, then compares the dates it shows
 * with ones computed separately: the Gregorian day from Calendar and the Coptic day from ICU's
 * CopticCalendar, spelled with MONTHS. The arrow buttons move the shown day, and the day's first
 * list entry opens SenksarContent with a matching title and opening text. A second test jumps to
 * the next 8 February in a year not divisible by four and checks that Meshir, MONTHS[5], begins
 * there.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.icu.util.CopticCalendar;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 23: Senksar shows the day's Gregorian and Coptic dates and Senksar entries; arrows step a day. */
@RunWith(RobolectricTestRunner.class)
public class SenksarTest {

	/**
	 * MONTHS is indexed by CopticCalendar.MONTH, which is 0 for the first month, and the
	 * thirteenth entry covers the short closing month.
	 */
	static final String[] MONTHS = {"توت", "بابه", "هاتور", "كيهك", "طوبة", "أمشير", "برمهات", "برمودة",
			"بشنس", "بؤونة", "أبيب", "مسرى", "النسيء"};

	private Senksar senksar;

	@Before
	public void start() {
		TestSupport.offline();
		Robolectric.buildActivity(Home.class).setup(); // the app's start: copies kwaty.db, sets Home.mDbHelper
		senksar = Robolectric.buildActivity(Senksar.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) senksar.findViewById(id)).getText().toString();
	}

	private void days(int n) {
		// A negative n presses the right arrow that many times to go back, a positive n presses
		// the left arrow to go forward, and zero presses nothing.
		for (int i = 0; i < Math.abs(n); i++)
			senksar.findViewById(n < 0 ? R.id.idrightSen : R.id.idleftSen).performClick();
	}

	/** The Coptic date of a Gregorian day as Senksar writes it, from ICU's Coptic calendar. */
	private static String coptic(Calendar day) {
		// The ICU calendar gets the same zone ID as the Java Calendar, so both read the same local
		// date from the same instant.
		CopticCalendar c = new CopticCalendar(android.icu.util.TimeZone.getTimeZone(day.getTimeZone().getID()));
		c.setTimeInMillis(day.getTimeInMillis());
		// Day, month name and year are separated by two spaces; for example, the first of
		// MONTHS[5] in year Y gives "1  أمشير  Y".
		return c.get(CopticCalendar.DATE) + "  " + MONTHS[c.get(CopticCalendar.MONTH)] + "  " + c.get(CopticCalendar.YEAR);
	}

	@Test
	public void todayArrowsAndAnEntry() throws Exception {
		Calendar day = Calendar.getInstance();
		// The Gregorian line is matched loosely: only the day of the month and the year, each set
		// off by double spaces, are fixed.
		assertTrue(text(R.id.id_Melady_Date).matches(".*  " + day.get(Calendar.DAY_OF_MONTH) + "  .*  " + day.get(Calendar.YEAR)));
		assertEquals(coptic(day), text(R.id.id_Kbty_Date));
		days(-1);
		day.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(coptic(day), text(R.id.id_Kbty_Date));
		days(2);
		day.add(Calendar.DAY_OF_MONTH, 2);
		// kabt holds the day, the month name and the year, split on the double space.
		String[] kabt = coptic(day).split("  ");
		assertEquals(coptic(day), text(R.id.id_Kbty_Date));

		ListView list = senksar.findViewById(R.id.id_Senksar_list);
		assertTrue(list.getAdapter().getCount() >= 2);
		// The first entry's title uses only the Coptic day and month name, separated by single
		// spaces.
		String title = "تذكار قديسي يوم " + kabt[0] + " " + kabt[1];
		assertEquals(title, list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(senksar).getNextStartedActivity();
		SenksarContent content = Robolectric.buildActivity(SenksarContent.class, next).setup().get();
		assertEquals(title, ((TextView) content.findViewById(R.id.titleSeneksar)).getText().toString());
		assertTrue(((TextView) content.findViewById(R.id.id_contentSeneksar)).getText().toString()
				.startsWith("في مثل هذا اليوم " + kabt[0] + " من شهر " + kabt[1]));
	}

	@Test
	public void meshirBeginsOnEighthOfFebruaryInACommonYear() {
		Calendar day = Calendar.getInstance(), feb8 = Calendar.getInstance();
		// Setting day to today's midnight makes the difference to feb8 whole days apart from a
		// possible daylight-saving hour, which Math.round absorbs.
		day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		day.clear(Calendar.MILLISECOND);
		feb8.setTimeInMillis(day.getTimeInMillis());
		feb8.set(Calendar.MONTH, Calendar.FEBRUARY);
		feb8.set(Calendar.DAY_OF_MONTH, 8);
		// Steps forward one year at a time until 8 February is after today and its year leaves a
		// remainder when divided by 4; a candidate year divisible by 4 is skipped to the next one.
		while (!feb8.after(day) || feb8.get(Calendar.YEAR) % 4 == 0)
			feb8.add(Calendar.YEAR, 1);
		// From January to early September the Coptic year trails the Gregorian year by 284.
		int year = feb8.get(Calendar.YEAR) - 284;
		days(Math.round((feb8.getTimeInMillis() - day.getTimeInMillis()) / 86400000f));
		assertTrue(text(R.id.id_Melady_Date).endsWith("  8  فبراير  " + feb8.get(Calendar.YEAR)));
		assertEquals("1  أمشير  " + year, text(R.id.id_Kbty_Date));
		days(1);
		assertEquals("2  أمشير  " + year, text(R.id.id_Kbty_Date));
		days(20);
		// Twenty days after the 2nd of Meshir is the 22nd. With 8 February as the 1st, that is 1
		// March, because the chosen year's February has 28 days.
		assertEquals("22  أمشير  " + year, text(R.id.id_Kbty_Date)); // 1 March
	}
}
