/*
 * Robolectric tests of the Agpya screens. The first walks from Home's books button to the Agpya
 * prayer list, then to a prayer's section list, then to the pager of section pages, checking
 * counts, titles and page text at each step. The second opens the page screen with no prayer name
 * and expects an empty pager.
 */
package com.solvovel.margergesassiut;

import static com.solvovel.margergesassiut.PraisesTest.next;
import static com.solvovel.margergesassiut.PraisesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the Agpya's prayers, their sections, and the section pages. */
@RunWith(RobolectricTestRunner.class)
public class AgpyaTest {

	@Test
	public void sectionOpensItsPage() {
		// In Robolectric a click only records the started intent; no next screen runs until an
		// activity is built from it.
		Robolectric.buildActivity(Home.class).setup().get().findViewById(R.id.idbooks).performClick();
		next(books.class).findViewById(R.id.idAgpya).performClick();
		ListView list = (ListView) next(AgpyaList.class).findViewById(R.id.listviewPray);
		assertEquals(3, list.getCount());
		assertEquals("صلاة الساعة الثالثة", list.getItemAtPosition(1));
		// This goes through the list's item-click path at position 1, the title checked just
		// above.
		shadowOf(list).performItemClick(1);
		list = (ListView) next(AgpyaList2.class).findViewById(R.id.listview2Pray);
		assertEquals(4, list.getCount());
		assertEquals("مزمور الساعة الثالثة", list.getItemAtPosition(2));
		// Position 2 is the section whose title the pager must then open on.
		shadowOf(list).performItemClick(2);
		ViewPager pager = (ViewPager) next(AgpyaContent.class).findViewById(R.id.viewpagerAgpya);
		MyPageAdapter pages = (MyPageAdapter) pager.getAdapter();
		assertEquals(4, pages.getCount());
		// The pager must start on the tapped section, not on its first page.
		assertEquals("مزمور الساعة الثالثة", pages.getPageTitle(pager.getCurrentItem()));
		String page = texts(pages.getItem(pager.getCurrentItem()).getView());
		assertTrue(page, page.contains("الرب راعيّ فلا يعوزني شيء") && page.contains("في مراع خضر يربضني."));
	}

	@Test
	public void prayerWithoutSectionsOpensNoPage() {
		Robolectric.buildActivity(Home.class).setup(); // copies the database, as the app's start does
		Intent intent = new Intent(TestSupport.app(), AgpyaContent.class); // no pray_name
		ViewPager pager = (ViewPager) Robolectric.buildActivity(AgpyaContent.class, intent).setup().get()
				.findViewById(R.id.viewpagerAgpya);
		assertEquals(0, pager.getAdapter().getCount());
	}
}
