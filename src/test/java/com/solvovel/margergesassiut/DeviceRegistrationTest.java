/*
 * Checks what MyFirebaseInstanceIDService does on a token refresh, run as a Robolectric service
 * once per call to tokenRefresh. Before each test, a user name and email are stored in the default
 * shared preferences. The online test expects the TestSupport church server to receive a device
 * record made of those values, the token and the faked Wi-Fi MAC, and a second refresh to show no
 * toast. The offline test expects the token to be stored anyway and the no-internet message.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import server.ChurchServer;

/** Job 18: MyFirebaseInstanceIDService keeps the token and registers the device when the token is new. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

	private SharedPreferences prefs;

	@Before
	public void user() {
		prefs = PreferenceManager.getDefaultSharedPreferences(TestSupport.app());
		// commit writes synchronously, so the values are in place before the service reads them.
		prefs.edit().putString("UserName", "مينا").putString("EMail", "mina@example.org").commit();
	}

	private static void tokenRefresh() {
		// Creates the service and delivers one start command, which is how a refresh is triggered
		// here.
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
	}

	@Test
	public void newTokenIsKeptAndRegisteredOnce() throws Exception {
		ChurchServer church = TestSupport.church();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		// This MAC is the value expected later in the record's mac_V field.
		shadowOf(wifi).setMacAddress("0A:1B:2C:3D:4E:18");
		shadowOf((WifiManager) TestSupport.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		int before = church.devices().size();
		tokenRefresh();
		String token = FirebaseInstanceId.getInstance().getToken();
		assertEquals(token, prefs.getString("DeviceID", ""));
		// Registration finishes asynchronously, so this waits up to 8000 ms for a new record
		// instead of checking at once.
		TestSupport.idleUntil(() -> church.devices().size() > before, 8000);
		// The new record sits at the old count's index, appended after any earlier ones.
		Map<String, Object> device = church.devices().get(before);
		assertEquals("مينا", device.get("name_V"));
		assertEquals("mina@example.org", device.get("email_V"));
		assertEquals(token, device.get("gcm_regid_V"));
		assertEquals("0A:1B:2C:3D:4E:18", device.get("mac_V"));

		// Refreshing again with the same token must add no toast at all.
		int toasts = ShadowToast.shownToastCount();
		tokenRefresh();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void offlineKeepsTokenAndSaysNoInternet() {
		TestSupport.offline();
		tokenRefresh();
		assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs.getString("DeviceID", ""));
		assertEquals(TestSupport.app().getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
	}
}
