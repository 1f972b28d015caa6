/*
 * Walks the reading-plan screens from Home: daily_reads lists the plans, plan_data describes one,
 * and plan_details shows its days as tabs with readings and links. home is built once per test and
 * kept. Each later press of its reads button therefore shows where the plan state leads:
 * plan_details while a plan is chosen, daily_reads once it is stopped. next checks the launched
 * class before starting it, row builds an adapter row off screen, and menu fires a popup item
 * through its listener.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Job 10: Home -> daily_reads -> plan_data -> plan_details, its day tabs, readings and links. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {

	/**
	 * Created on first use by homeReads and kept for the rest of the test.
	 */
	private Home home;

	/**
	 * Fails with the expected class name if a different screen was launched.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Home's reading-plan button, which opens `expected`. */
	private <T extends Activity> T homeReads(Class<T> expected) {
		if (home == null) home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.iddayreads).performClick();
		return next(home, expected);
	}

	private static View row(Activity a, int list, int position) {
		ListView l = a.findViewById(list);
		// Builds a detached row from the adapter, so no layout pass is needed to reach a given
		// position.
		return l.getAdapter().getView(position, null, l);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Looks the id up from the decor view, so any view in the window can be found.
		return text(a.getWindow().getDecorView(), id);
	}

	/** Home -> daily_reads -> the plan at `position` -> plan_data. */
	private plan_data planData(int position) {
		daily_reads list = homeReads(daily_reads.class);
		row(list, R.id.listplans, position).findViewById(R.id.id_layout_title).performClick();
		return next(list, plan_data.class);
	}

	private plan_details choose(int position) {
		plan_data data = planData(position);
		data.findViewById(R.id.id_choose_plan).performClick();
		// Choosing a plan finishes plan_data before plan_details is started.
		assertTrue(data.isFinishing());
		return next(data, plan_details.class);
	}

	private static void menu(plan_details d, int item) {
		d.findViewById(R.id.id_setting).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the popup's item listener directly rather than clicking a shown menu.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
	}

	@Test
	public void chooseAPlanAndReadItsDays() {
		daily_reads list = homeReads(daily_reads.class);
		assertEquals(2, ((ListView) list.findViewById(R.id.listplans)).getAdapter().getCount());
		assertEquals("خطة الأسبوع", text(row(list, R.id.listplans, 0), R.id.id_plan_name));

		plan_data data = planData(0);
		assertEquals("خطة الأسبوع", text(data, R.id.id_planName));
		// Day 1 of 7 is shown with 14.0 as the percentage, one decimal place, and the whole text
		// is matched exactly.
		assertEquals("اليوم 1 من 7 (14.0 %)", text(data, R.id.id_plandays));
		assertEquals(View.GONE, data.findViewById(R.id.id_btns).getVisibility());
		// The start date must be written without Latin letters.
		assertTrue(!text(data, R.id.id_planstartdata).matches(".*[A-Za-z].*"));

		plan_details d = choose(0);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		String tab1 = text(d, R.id.id_1_day);
		// The first tab begins with today's day of month, a space, a newline and a space; (?s)
		// lets the Latin-letter check span both lines.
		assertTrue(tab1.startsWith(today + " \n ") && !tab1.matches("(?s).*[A-Za-z].*"));
		assertEquals(2, ((ListView) d.findViewById(R.id.id_lst)).getAdapter().getCount());
		assertEquals("تك 1 : 2", text(row(d, R.id.id_lst, 0), R.id.id_read_name));
		d.findViewById(R.id.id_2_day).performClick();
		assertEquals("يو 1 : 1", text(row(d, R.id.id_lst, 1), R.id.id_read_name));

		// Day 2 is still selected. Its first reading opens the Bible pager at chapter 3, and the
		// row is read again afterwards.
		row(d, R.id.id_lst, 0).findViewById(R.id.id_read_name).performClick();
		ViewPager pager = next(d, HolyBibleContent.class).findViewById(R.id.viewpagerHoly);
		assertEquals("إصحاح 3", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
		assertEquals("تك 3 : 3", text(row(d, R.id.id_lst, 0), R.id.id_read_name));

		// Back on day 1, the explanation URL is loaded in webURL's WebView and the meditation URL
		// is passed as the URL extra. A reading without a meditation hides that link as INVISIBLE,
		// which keeps its space.
		d.findViewById(R.id.id_1_day).performClick();
		row(d, R.id.id_lst, 0).findViewById(R.id.id_explanation).performClick();
		webURL web = next(d, webURL.class);
		assertEquals("https://church.example/plans/exp1.html", shadowOf((WebView) web.findViewById(R.id.id_web)).getLastLoadedUrl());
		row(d, R.id.id_lst, 0).findViewById(R.id.id_meditation).performClick();
		assertEquals("https://church.example/plans/med1.html", next(d, webURL.class).getIntent().getStringExtra("URL"));
		assertEquals(View.INVISIBLE, row(d, R.id.id_lst, 1).findViewById(R.id.id_meditation).getVisibility());

		// With a plan chosen, Home's reads button goes straight to plan_details.
		homeReads(plan_details.class);
	}

	@Test
	public void aDayWithoutReadingsSaysNoReads() {
		plan_details d = choose(1);
		// Day 4 of the second plan has no readings, giving an empty list and the no_reads toast,
		// while day 3 still fills the list.
		d.findViewById(R.id.id_4_day).performClick();
		assertEquals(0, ((ListView) d.findViewById(R.id.id_lst)).getAdapter().getCount());
		assertEquals(d.getString(R.string.no_reads), ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.id_3_day).performClick();
		assertEquals("مت 3 : 3", text(row(d, R.id.id_lst, 0), R.id.id_read_name));
	}

	@Test
	public void stopAndChangeFromPlanDataAndFromTheMenu() {
		plan_details d = choose(0);
		// The plan_data opened from the menu hides its choose button.
		menu(d, R.id.plan_data);
		plan_data data = next(d, plan_data.class);
		assertEquals(View.GONE, data.findViewById(R.id.id_choose_plan).getVisibility());
		// Change finishes plan_data and opens the plan list, yet Home still leads to plan_details,
		// so the plan is kept.
		data.findViewById(R.id.id_change_plan).performClick();
		assertTrue(data.isFinishing());
		next(data, daily_reads.class);
		d = homeReads(plan_details.class);
		menu(d, R.id.plan_data);
		data = next(d, plan_data.class);
		// Stop finishes plan_data, and afterwards Home's button leads to daily_reads.
		data.findViewById(R.id.id_stop_plan).performClick();
		assertTrue(data.isFinishing());
		homeReads(daily_reads.class);

		d = choose(1);
		// The same actions from the plan_details menu: change finishes it and opens the list, and
		// stop finishes it so that Home goes back to daily_reads.
		menu(d, R.id.plan_change);
		assertTrue(d.isFinishing());
		next(d, daily_reads.class);
		d = homeReads(plan_details.class);
		menu(d, R.id.plan_stop);
		assertTrue(d.isFinishing());
		homeReads(daily_reads.class);
	}
}
