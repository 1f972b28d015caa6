/*
 * Menu screen with two image buttons: one opens the messages activity and the other opens
 * SendQues. onCreate sets up Firebase and Fabric, drops the title bar before setting the layout,
 * and then attaches both click listeners, each of which just starts its target activity with no
 * extras.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

public class so2alak extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// To connect with Firebase
				Firebase.setAndroidContext(this);
				Fabric.with(this, new Crashlytics());
				Fabric.with(this, new Answers());
				requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_so2alak);
		
		// The listeners are attached after setContentView because findViewById needs the inflated
		// layout; earlier, it would find no buttons.
		onClickBaredak();
		onClickFatherAsk2();
		
	}
	
	private void onClickBaredak(){
		ImageButton btnBaredak = (ImageButton) findViewById(R.id.id_Baredak);
					btnBaredak.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
		Intent intent = new Intent(so2alak.this, messages.class);
		startActivity(intent);
		
		}
		});
	}
	
	private void onClickFatherAsk2(){
		ImageButton id_send_ques = (ImageButton) findViewById(R.id.idsoalyhmena2);
		id_send_ques.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent i = new Intent(so2alak.this, SendQues.class);
				startActivity(i);
		
		}
		});
	}

}
