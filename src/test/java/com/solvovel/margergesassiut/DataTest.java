/*
 * Walks from Home through the app's buttons and starts each screen from the intent it fires. It
 * then checks that every list view reached has at least one item and that a chapter shows text.
 * start turns a recorded intent back into a running activity by loading the class named in its
 * component. open clicks a button and starts whatever that click launched. The network is switched
 * off first through TestSupport.offline.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shipped data (kwaty.db, HolyList.xml and its day files, book.xml) fills a list of each kind. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

	/**
	 * Throws a NullPointerException if the intent has no component, and a ClassCastException if
	 * the named class is not an Activity.
	 */
	private static Activity start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	private static Activity open(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		return start(shadowOf(from).getNextStartedActivity());
	}

	private static void filled(Activity a, int list) {
		// Works for ListView and Spinner alike, as both are AdapterViews; the failure message
		// names the activity whose list is empty.
		assertTrue(a.getClass().getSimpleName() + " shows an empty list", ((AdapterView<?>) a.findViewById(list)).getCount() > 0);
	}

	@Test
	public void eachKindOfListHasItems() throws Exception {
		TestSupport.offline();
		Activity home = Robolectric.buildActivity(Home.class).setup().get();
		Activity bookType = open(home, R.id.idBible);
		// The same book-type screen is reused, so each testament button starts its own Bible
		// activity from it.
		for (int testament : new int[] {R.id.btn_old_testament, R.id.btn_new_testament}) {
			Activity bible = open(bookType, testament);
			filled(bible, R.id.sp_All);
			filled(bible, R.id.listviewHoly);
		}
		Activity books = open(home, R.id.idbooks);
		filled(open(books, R.id.idPraise), R.id.listviewhos_days);
		filled(open(books, R.id.idDlal), R.id.listviewHolyList1);
		filled(open(books, R.id.idAgpya), R.id.listviewPray);
		filled(open(home, R.id.id_traneem), R.id.list_traneem);
		filled(open(home, R.id.iddayreads), R.id.listplans);
		// These screens are started directly from an intent, not through a button.
		filled(start(new Intent(home, Senksar.class)), R.id.id_Senksar_list);
		Activity holyWeek = start(new Intent(home, Holy_week_list.class));
		filled(holyWeek, R.id.iddayname);
		filled(holyWeek, R.id.idtimename);
		// The chapter screen gets its chapter number, book name and XML file name as extras.
		Activity chapter = start(new Intent(home, ChapterContent.class).putExtra("Chapter", "1")
				.putExtra("Bible_of", "طوبيا").putExtra("filename", "book.xml"));
		assertTrue(((TextView) chapter.findViewById(R.id.txtcontent)).getText().length() > 0);
	}
}
