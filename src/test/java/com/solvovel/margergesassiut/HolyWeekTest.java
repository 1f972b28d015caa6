/*
 * Covers two holy-week paths. The database chain runs Home, books, HolyWeekList1, HolyWeekList2,
 * HolyWeekList3 and HolyContent, where each list click narrows the group. The asset chain runs
 * Holy_week_list to Holy_week, where a day spinner and a time list pick the content. next and
 * texts are shared helpers from PraisesTest. The tests pin exact counts, titles and text. One test
 * checks that a time picked in Holy_week survives recreation, and another that the lists opened
 * without their extra come up empty.
 */
package com.solvovel.margergesassiut;

import static com.solvovel.margergesassiut.PraisesTest.next;
import static com.solvovel.margergesassiut.PraisesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 12: the holy week from the database by day, hour and hymn, and from the XML assets by day and time. */
@RunWith(RobolectricTestRunner.class)
public class HolyWeekTest {

	@Test
	public void hymnTitleOpensItsPage() {
		// Home's books button leads to books, whose Dlal button opens the first hymn list.
		Robolectric.buildActivity(Home.class).setup().get().findViewById(R.id.idbooks).performClick();
		next(books.class).findViewById(R.id.idDlal).performClick();
		ListView list = (ListView) next(HolyWeekList1.class).findViewById(R.id.listviewHolyList1);
		assertEquals(4, list.getCount());
		assertEquals("يوم الاثنين", list.getItemAtPosition(1));
		// After the click on row 1, the next list holds only the hours of that day, two of them.
		shadowOf(list).performItemClick(1);
		list = (ListView) next(HolyWeekList2.class).findViewById(R.id.listviewHolyList2);
		assertEquals(2, list.getCount());
		assertEquals("الساعة الأولى من يوم الاثنين", list.getItemAtPosition(0));
		shadowOf(list).performItemClick(0);
		list = (ListView) next(HolyWeekList3.class).findViewById(R.id.listviewHolyList3);
		assertEquals(4, list.getCount());
		assertEquals("المزمور", list.getItemAtPosition(2));
		shadowOf(list).performItemClick(2);
		ViewPager pager = (ViewPager) next(HolyContent.class).findViewById(R.id.viewpagerHoly);
		MyPageAdapter pages = (MyPageAdapter) pager.getAdapter();
		// The hymn was row 2 in the list but is page 1 of the pager for the same group, as the
		// last test shows. So the title is read at the pager's current item rather than at the
		// clicked position.
		assertEquals("المزمور", pages.getPageTitle(pager.getCurrentItem()));
		// Each text line, the last included, ends with a newline.
		assertEquals("P[oic pe pawouwini ouoh pa`cwthr.\nالرب نوري وخلاصي ممن أخاف.\n",
				texts(pages.getItem(pager.getCurrentItem()).getView()));
	}

	@Test
	public void dayTimeOpensItsPrayersAndThePickerChangesTheTime() {
		Holy_week_list days = Robolectric.buildActivity(Holy_week_list.class).setup().get();
		Spinner spinner = (Spinner) days.findViewById(R.id.iddayname);
		assertEquals(3, spinner.getCount());
		// The selection listener runs through the main looper, so the looper is idled before the
		// time list is read.
		spinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		ListView times = (ListView) days.findViewById(R.id.idtimename);
		assertEquals(2, times.getCount());
		assertEquals("باكر", times.getItemAtPosition(0));
		shadowOf(times).performItemClick(0);
		// peek leaves the intent in place for next to consume, so the Day extra can be checked
		// first.
		Intent intent = shadowOf(TestSupport.app()).peekNextStartedActivity();
		assertEquals("يوم الاثنين", intent.getStringExtra("Day"));
		Holy_week week = next(Holy_week.class);
		String shown = texts(week.findViewById(R.id.idscroll));
		assertTrue(shown, shown.startsWith("النبوات\nمن سفر إشعياء\nيوم الاثنين\nهوذا عبدي"));
		assertTrue(shown, shown.contains("Ef`smarwout `nje fnhou qen `vran `m`P[oic.\nمبارك الآتي باسم الرب."));
		// idline opens a dialog of times. Picking item 1 changes the title and replaces the
		// content, so the earlier section is gone.
		week.findViewById(R.id.idline).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("الساعة الثالثة", ((TextView) week.findViewById(R.id.idHolyWeektitle)).getText().toString());
		shown = texts(week.findViewById(R.id.idscroll));
		assertTrue(shown, shown.startsWith("الإنجيل\nفصل الإنجيل\nقال الرب لتلاميذه في يوم الاثنين"));
		assertFalse(shown, shown.contains("النبوات"));
	}

	@Test
	public void pickedTimeStaysInTitleAndContentWhenRecreated() {
		Intent intent = new Intent(TestSupport.app(), Holy_week.class).putExtra("Day", "يوم الاثنين")
				.putExtra("Time", "باكر").putExtra("FileName", "holy_monday.xml");
		ActivityController<Holy_week> controller = Robolectric.buildActivity(Holy_week.class, intent).setup();
		controller.get().findViewById(R.id.idline).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// recreate restarts the activity as on a configuration change. The picked time must be
		// restored, not reset to the intent's Time extra.
		Holy_week week = controller.recreate().get();
		assertEquals("الساعة الثالثة", ((TextView) week.findViewById(R.id.idHolyWeektitle)).getText().toString());
		String shown = texts(week.findViewById(R.id.idscroll));
		assertTrue(shown, shown.startsWith("الإنجيل\nفصل الإنجيل\n"));
	}

	@Test
	public void groupWithoutEntriesShowsNothingAndMissingHymnOpensItsGroup() {
		Robolectric.buildActivity(Home.class).setup(); // copies the database, as the app's start does
		// Without the group extra, a name with no rows is asked for.
		ListView hours = (ListView) Robolectric.buildActivity(HolyWeekList2.class).setup().get()
				.findViewById(R.id.listviewHolyList2);
		// Opened without their group extras, the lists and the pager come up empty instead of
		// failing.
		assertEquals(0, hours.getCount());
		ListView hymns = (ListView) Robolectric.buildActivity(HolyWeekList3.class).setup().get()
				.findViewById(R.id.listviewHolyList3);
		assertEquals(0, hymns.getCount());
		ViewPager pages = (ViewPager) Robolectric.buildActivity(HolyContent.class).setup().get()
				.findViewById(R.id.viewpagerHoly);
		assertEquals(0, pages.getAdapter().getCount());
		// With only the hour group given and no hymn, the pager shows all four pages of that
		// group, with the checked title at index 1.
		Intent group = new Intent(TestSupport.app(), HolyContent.class).putExtra("Holy_List2", "الساعة الأولى من يوم الاثنين");
		pages = (ViewPager) Robolectric.buildActivity(HolyContent.class, group).setup().get().findViewById(R.id.viewpagerHoly);
		assertEquals(4, pages.getAdapter().getCount());
		assertEquals("المزمور", pages.getAdapter().getPageTitle(1));
	}
}
