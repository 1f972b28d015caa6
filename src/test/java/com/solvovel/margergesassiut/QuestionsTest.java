/*
 * Reaches SendQues through Home and so2alak by clicks, sends questions to the ChurchServer from
 * TestSupport, and checks the toast each outcome shows and that the progress dialog is closed. The
 * send result arrives later, so the tests poll with idleUntil for the expected toast, allowing up
 * to 8000 ms. An answered question is inserted through MyFcmListenerService.InsertIntoDB and read
 * back through Queslist and Ques_Content.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ChurchServer;

/** Job 15: Home -> so2alak -> SendQues sends a question; Queslist -> Ques_Content shows an answered one. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

	private SendQues sendQues() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.idso2alak).performClick();
		// Each screen is built from the intent its predecessor's shadow recorded, which follows
		// the same path a user takes.
		so2alak so = Robolectric.buildActivity(so2alak.class, shadowOf(home).getNextStartedActivity()).setup().get();
		so.findViewById(R.id.idsoalyhmena2).performClick();
		return Robolectric.buildActivity(SendQues.class, shadowOf(so).getNextStartedActivity()).setup().get();
	}

	private void send(SendQues s, String question) {
		((EditText) s.findViewById(R.id.id_msg)).setText(question);
		s.findViewById(R.id.btnsendQues).performClick();
	}

	@Test
	public void questionReachesTheServerWithTheDeviceToken() throws Exception {
		ChurchServer church = TestSupport.church();
		// The token is stored under DeviceID before SendQues is built, and the server record's
		// first field must equal it.
		PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit().putString("DeviceID", "token-15").commit();
		SendQues s = sendQues();
		send(s, "ما معنى الصوم؟");
		String sent = s.getString(R.string.sent);
		TestSupport.idleUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 8000);
		assertFalse(s.dialog.isShowing());
		List<String[]> kept = church.questions();
		// Only the last kept record is checked: its first field is the token and its second is the
		// question text.
		assertEquals("token-15", kept.get(kept.size() - 1)[0]);
		assertEquals("ما معنى الصوم؟", kept.get(kept.size() - 1)[1]);
	}

	@Test
	public void failedSendIsNotReportedAsSent() throws Exception {
		SendQues s = sendQues();
		String again = s.getString(R.string.try_again);
		// Both the send and the wait for try_again happen inside whileFailing for insert_question,
		// so the reply that produces the toast comes while that call is failing.
		TestSupport.whileFailing("insert_question", () -> {
			send(s, "ما معنى الصوم؟");
			TestSupport.idleUntil(() -> again.equals(ShadowToast.getTextOfLatestToast()), 8000);
		});
		assertFalse(s.dialog.isShowing());
	}

	@Test
	public void emptyQuestionAndNoNetworkAreRefused() {
		SendQues s = sendQues();
		// Empty text is refused with insert_Ques, which does not depend on the network.
		send(s, "");
		assertEquals(s.getString(R.string.insert_Ques), ShadowToast.getTextOfLatestToast());
		TestSupport.offline();
		// Once offline, non-empty text is refused with nointernet, and the dialog must not be left
		// open.
		send(s, "سؤال");
		assertEquals(s.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
		assertFalse(s.dialog.isShowing());
	}

	@Test
	public void answeredQuestionIsListedAndOpensWithItsAnswer() {
		SendQues s = sendQues();
		// This is the same marker-delimited body a push would carry, so the stored row matches the
		// one a delivered answer creates.
		MyFcmListenerService.InsertIntoDB(";;;Hpf;;;4;;Hpf;;هل نصوم الأربعاء؟;;Hpf;;نعم والجمعة", TestSupport.app());
		s.findViewById(R.id.btnMyQues).performClick();
		Queslist list = Robolectric.buildActivity(Queslist.class, shadowOf(s).getNextStartedActivity()).setup().get();
		ListView lv = list.findViewById(R.id.list_ques);
		assertEquals(1, lv.getAdapter().getCount());
		// performItemClick with a null view calls the list's item click listener for position 0.
		lv.performItemClick(null, 0, 0);
		Ques_Content c = Robolectric.buildActivity(Ques_Content.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("هل نصوم الأربعاء؟", ((TextView) c.findViewById(R.id.txt_Ques)).getText().toString());
		assertEquals("نعم والجمعة", ((TextView) c.findViewById(R.id.txtAnswer)).getText().toString());
	}
}
