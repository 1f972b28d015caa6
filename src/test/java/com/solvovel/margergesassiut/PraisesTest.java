/*
 * Drives the praise screens the way a user reaches them: Home's books button, then the praise
 * button, opens the day list. Each tap on a row starts the next activity, and next rebuilds that
 * activity from the recorded intent. Rows are tapped through the adapter's own views, so the
 * listener each row carries is the one that runs. The tests also cover search from the day list
 * and from a title list, an empty search, screens started without an id extra, and a database path
 * blocked by a folder.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the praises by day, title and subtitle, and the search in their texts. */
@RunWith(RobolectricTestRunner.class)
public class PraisesTest {

	/** Builds the activity the app started last, checking it is the one expected. */
	static <T extends Activity> T next(Class<T> type) {
		// getNextStartedActivity takes the oldest start not yet taken, so each call must follow
		// exactly one start; with nothing started, intent is null and the next line throws.
		Intent intent = shadowOf(TestSupport.app()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs the whole launch sequence up to visible, so the views and their click
		// listeners exist when the caller reads them.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** All the texts shown in a view and its children, one a line. */
	static String texts(View v) {
		// A TextView's own text comes first, then its children depth-first in child order, each
		// text ending in a newline; for example, a row holding two TextViews yields
		// "first\nsecond\n".
		StringBuilder all = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.append(texts(((ViewGroup) v).getChildAt(i)));
		return all.toString();
	}

	/** A row of the app's own list adapter (praise_title rows), tapped where the app listens. */
	private static View tapRow(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row, and the click goes to that
		// row's id_layout_title view rather than through the list's item click handler.
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.id_layout_title).performClick();
		return row;
	}

	/** The page the pager opened on: its title and its texts. */
	private static String openPage(Activity a, int pager) {
		ViewPager p = (ViewPager) a.findViewById(pager);
		MyPageAdapter pages = (MyPageAdapter) p.getAdapter();
		// The result puts the page title on the first line and the page texts after it, so callers
		// can test the title with startsWith and the body with contains.
		return pages.getPageTitle(p.getCurrentItem()) + "\n" + texts(pages.getItem(p.getCurrentItem()).getView());
	}

	/**
	 * Each click starts one activity, and the next call that follows it takes exactly that start;
	 * building Home also puts the database in place.
	 */
	private static hos_days days() {
		Robolectric.buildActivity(Home.class).setup().get().findViewById(R.id.idbooks).performClick();
		next(books.class).findViewById(R.id.idPraise).performClick();
		return next(hos_days.class);
	}

	@Test
	public void dayTitleOpensItsFirstSubtitlePage() {
		ListView list = (ListView) days().findViewById(R.id.listviewhos_days);
		// The day list holds three rows; the row at position 1 shows the two texts checked below.
		assertEquals(3, list.getCount());
		assertEquals("تسبحة الأحد\nTkuriakh\n", texts(tapRow(list, 1)));
		// The tap started Praise_list1, whose heading repeats the tapped day's title.
		Praise_list1 titles = next(Praise_list1.class);
		assertEquals("تسبحة الأحد", ((TextView) titles.findViewById(R.id.Praise_list1_Title)).getText().toString());
		((EditText) titles.findViewById(R.id.id_searchBible)).setText("رحمته (4)");
		// This is the same query as the one used from the day list, and it must give the same
		// first hit.
		titles.findViewById(R.id.btn_searchpraise).performClick();
		ListView hits = (ListView) next(Search_Result_Praise.class).findViewById(R.id.list_search_Praise);
		assertEquals("الختام - الهوس الثاني", hits.getItemAtPosition(0));
		// titles is still the activity built before the search, so its list can be read even
		// though Search_Result_Praise started since.
		list = (ListView) titles.findViewById(R.id.listviewPraise_list1);
		assertEquals(5, list.getCount());
		// Row 4 is the last of the five.
		assertEquals("ثيئوطوكية الأحد\nTi`yeotokia `nte Tkuriakh\n", texts(tapRow(list, 4)));
		String page = openPage(next(praise_content.class), R.id.viewpagerpraise);
		// startsWith checks the page title line; contains checks a piece of the body, so the page
		// content was loaded and not only its title.
		assertTrue(page, page.startsWith("المقدمة - ثيئوطوكية الأحد\n") && page.contains("(11).\nOuwnh"));
	}

	@Test
	public void subtitleOpensItsOwnPage() {
		Robolectric.buildActivity(Home.class).setup(); // copies the database, as the app's start does
		// title_id 3 is passed directly, which skips the day and title screens.
		Intent intent = new Intent(TestSupport.app(), Praise_list2.class).putExtra("title_id", 3);
		ListView list = (ListView) Robolectric.buildActivity(Praise_list2.class, intent).setup().get()
				.findViewById(R.id.listviewPraise_list2);
		// That title has two subtitles; tapping the second opens its own page, not the first one.
		assertEquals(2, list.getCount());
		assertEquals("الختام - الهوس الثالث\nPijwk\n", texts(tapRow(list, 1)));
		String page = openPage(next(praise_content.class), R.id.viewpagerpraise);
		assertTrue(page, page.startsWith("الختام - الهوس الثالث\n") && page.contains("(6)."));
	}

	@Test
	public void dayOrTitleWithoutRowsShowsAnEmptyList() {
		Robolectric.buildActivity(Home.class).setup(); // copies the database, as the app's start does
		// Without the day or title extra, id 0 is asked for, which has no rows.
		ListView titles = (ListView) Robolectric.buildActivity(Praise_list1.class).setup().get()
				.findViewById(R.id.listviewPraise_list1);
		// Praise_list1 gets no extra and shows no rows.
		assertEquals(0, titles.getCount());
		ListView subtitles = (ListView) Robolectric.buildActivity(Praise_list2.class).setup().get()
				.findViewById(R.id.listviewPraise_list2);
		// Praise_list2 behaves the same way without its title extra.
		assertEquals(0, subtitles.getCount());
		ViewPager pages = (ViewPager) Robolectric.buildActivity(praise_content.class).setup().get()
				.findViewById(R.id.viewpagerpraise);
		// Even praise_content, started with no id, builds an adapter that reports zero pages
		// instead of failing.
		assertEquals(0, pages.getAdapter().getCount());
	}

	@Test
	public void databaseThatCannotOpenShowsNoPage() {
		// A folder where the database file belongs: both attempts to open it fail.
		assertTrue(new File(TestSupport.app().getApplicationInfo().dataDir, "databases/kwaty.db").mkdirs());
		Intent intent = new Intent(TestSupport.app(), praise_content.class).putExtra("title_id", 3);
		ViewPager pages = (ViewPager) Robolectric.buildActivity(praise_content.class, intent).setup().get()
				.findViewById(R.id.viewpagerpraise);
		// The screen still comes up, with an adapter that reports no pages.
		assertEquals(0, pages.getAdapter().getCount());
	}

	@Test
	public void searchWithoutDiacriticsOpensTheHit() {
		hos_days days = days();
		((EditText) days.findViewById(R.id.id_searchpraise)).setText("رحمته (4)");
		days.findViewById(R.id.btn_searchpraise).performClick();
		ListView hits = (ListView) next(Search_Result_Praise.class).findViewById(R.id.list_search_Praise);
		// Exactly one hit is expected.
		assertEquals(1, hits.getCount());
		assertEquals("الختام - الهوس الثاني", hits.getItemAtPosition(0));
		// The shadow clicks the list item as a user would, which fires the list's item click
		// listener and starts praise_content for the hit.
		shadowOf(hits).performItemClick(0);
		String page = openPage(next(praise_content.class), R.id.viewpagerpraise);
		assertTrue(page, page.startsWith("الختام - الهوس الثاني\n") && page.contains("(4)."));
	}

	@Test
	public void emptySearchIsRefused() {
		hos_days days = days();
		// The search field is left empty before the click.
		days.findViewById(R.id.btn_searchpraise).performClick();
		// The result screen still starts; it shows the insert_search_text toast and never sets an
		// adapter, so getAdapter stays null.
		ListView hits = (ListView) next(Search_Result_Praise.class).findViewById(R.id.list_search_Praise);
		assertEquals(TestSupport.app().getString(R.string.insert_search_text), ShadowToast.getTextOfLatestToast());
		assertNull(hits.getAdapter());
	}
}
