/*
 * Follows a message from storage to display. Two texts are stored through
 * MyFcmListenerService.InsertIntoDB, then Home, so2alak and messages are started from each other's
 * intents. icon builds a row from the adapter and reads which drawable resource its image
 * background came from, which is how read and unread rows are told apart. Opening the first row
 * starts Message_Content; after messages is paused, that row shows as read and the other stays
 * unread.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 16: so2alak -> messages (newest first, unread/read icons) -> Message_Content marks it read. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private static int icon(ListView list, int position) {
		// A new row with no recycled view, so its icon follows the adapter's current data.
		View row = list.getAdapter().getView(position, null, list);
		return shadowOf(row.findViewById(R.id.id_img_msg).getBackground()).getCreatedFromResId();
	}

	@Test
	public void newestFirstAndOpeningOneMarksItRead() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		MyFcmListenerService.InsertIntoDB("الرسالة الأولى", home);
		MyFcmListenerService.InsertIntoDB("الرسالة الثانية", home);
		home.findViewById(R.id.idso2alak).performClick();
		so2alak so = Robolectric.buildActivity(so2alak.class, shadowOf(home).getNextStartedActivity()).setup().get();
		so.findViewById(R.id.id_Baredak).performClick();
		ActivityController<messages> c = Robolectric.buildActivity(messages.class, shadowOf(so).getNextStartedActivity()).setup();
		ListView list = c.get().findViewById(R.id.list_Recom);
		assertEquals(2, list.getAdapter().getCount());
		// The message stored second comes first, so the rows run newest first.
		assertEquals("الرسالة الثانية", ((msg_data) list.getAdapter().getItem(0)).get_msg_text());
		assertEquals(R.drawable.close, icon(list, 0));

		// Clicks the row's inner Linear_msg layout, which starts Message_Content for that message.
		list.getAdapter().getView(0, null, list).findViewById(R.id.Linear_msg).performClick();
		Message_Content m = Robolectric.buildActivity(Message_Content.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
		assertEquals("الرسالة الثانية", ((TextView) m.findViewById(R.id.txt_content)).getText().toString());
		// After the pause, rows are built again from the adapter, and the opened message has
		// switched icons.
		c.pause();
		list = c.get().findViewById(R.id.list_Recom);
		assertEquals(R.drawable.open, icon(list, 0));
		assertEquals(R.drawable.close, icon(list, 1));
	}
}
