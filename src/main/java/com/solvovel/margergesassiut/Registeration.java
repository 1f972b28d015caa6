package com.solvovel.margergesassiut;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Takes the user's name and e-mail, keeps them as UserName and EMail in the default preferences,
 * registers the device again with them and opens Home; an empty e-mail is refused.
 */
public class Registeration extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registeration);

		Button save = (Button) findViewById(R.id.reg_save);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = ((EditText) findViewById(R.id.reg_name)).getText().toString().trim();
				String email = ((EditText) findViewById(R.id.reg_email)).getText().toString().trim();
				if (email.equals("")) {
					Toast.makeText(Registeration.this, getString(R.string.insert_email), Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Registeration.this).edit();
				editor.putString("UserName", name);
				editor.putString("EMail", email);
				// Cleared so that MyFirebaseInstanceIDService registers the device again, now with them.
				editor.remove("DeviceID");
				editor.commit();
				startService(new Intent(Registeration.this, MyFirebaseInstanceIDService.class));
				startActivity(new Intent(Registeration.this, Home.class));
				finish();
			}
		});
	}
}
