package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ChurchServer;

/** The SOAP client stand-in against the server: a SOAP fault reaches the caller's catch. */
@RunWith(RobolectricTestRunner.class)
public class SoapTest {

	/** A control character is no XML 1.0 character: the server cannot read the call and answers a Fault. */
	@Test
	public void faultIsCaughtByTheCaller() throws Exception {
		ChurchServer church = TestSupport.church();
		int kept = church.questions().size();
		SendQues send = Robolectric.buildActivity(SendQues.class).setup().get();
		((EditText) send.findViewById(R.id.id_msg)).setText("سؤال \u0001");
		send.findViewById(R.id.btnsendQues).performClick();
		TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertFalse(send.dialog.isShowing());
		assertEquals(kept, church.questions().size());
	}
}
