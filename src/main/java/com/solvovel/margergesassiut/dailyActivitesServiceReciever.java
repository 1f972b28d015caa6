/*
 * Starts dailyActivitesService on every broadcast it receives, whatever the intent's action;
 * repeated starts reuse the service's existing polling thread.
 */
package com.solvovel.margergesassiut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class dailyActivitesServiceReciever extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent startServiceIntent = new Intent(context, dailyActivitesService.class);
        context.startService(startServiceIntent);
	}

}
