/*
 * Menu screen of image buttons, each of which opens a different activity; it also logs one Answers
 * custom event each time it is created. onCreate sets up Firebase and the Fabric kits, inflates
 * the layout, and then wires the buttons. The wiring has to come after setContentView, because
 * each method looks up its button in that layout.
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
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

public class DailyActivites extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        // Answers is started through Fabric here, before onKeyMetric calls Answers.getInstance.
        Fabric.with(this, new Answers());

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_daily_activites);

        onKeyMetric();

        onClickFather();
        onClickPray();
        onClicknewday();
        onClickVerse();
        onClickexercise();
        onClicknewinfo();
        onClickHyatyA7la();
        onClickhagathayer();
    }

    /**
     * Logs the event Opened Activities with the attribute Activity Name set to DailyActivites,
     * once per onCreate.
     */
    public void onKeyMetric()
    {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name","DailyActivites"));
    }

    /**
     * Each onClick method finds its button and attaches a listener that starts the target activity
     * from this one, which stays beneath it on the back stack.
     */
    private void onClickexercise() {
        ((ImageButton) findViewById(R.id.idexercise)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                {
                    Intent myIntent = new Intent(DailyActivites.this,
                            Exercise.class);
                    DailyActivites.this.startActivity(myIntent);
                }
            }
        });
    }

    private void onClickhagathayer() {
        ((ImageButton) findViewById(R.id.idhagathayer)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                {
                    Intent myIntent = new Intent(DailyActivites.this,
                            Hagat7yar.class);
                    DailyActivites.this.startActivity(myIntent);
                }
            }
        });
    }

    private void onClickPray() {
        ((ImageButton) findViewById(R.id.idPray)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                {
                    Intent myIntent = new Intent(DailyActivites.this,
                            Pray.class);
                    DailyActivites.this.startActivity(myIntent);
                }
            }
        });

    }

    private void onClickFather() {
        ((ImageButton) findViewById(R.id.idfather)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                {
                    Intent myIntent = new Intent(DailyActivites.this,
                            Father.class);
                    DailyActivites.this.startActivity(myIntent);
                }
            }
        });

    }

    /**
     * Method names and targets differ here: idnewday opens Hayateahla, while the idhayateahla
     * button, wired in onClickHyatyA7la, opens Info.
     */
    private void onClicknewday() {
        ((ImageButton) findViewById(R.id.idnewday)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                {
                    Intent myIntent = new Intent(DailyActivites.this,
                            Hayateahla.class);
                    DailyActivites.this.startActivity(myIntent);
                }
            }
        });

    }

    private void onClickVerse() {
        ((ImageButton) findViewById(R.id.idDverse)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                {
                    Intent myIntent = new Intent(DailyActivites.this,
                            Verse.class);
                    DailyActivites.this.startActivity(myIntent);
                }
            }
        });

    }

    private void onClicknewinfo() {
        ((ImageButton) findViewById(R.id.idnewinfo)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                {
                    Intent myIntent = new Intent(DailyActivites.this,
                            GeneralInfo.class);
                    DailyActivites.this.startActivity(myIntent);
                }
            }
        });

    }

    private void onClickHyatyA7la() {
        ((ImageButton) findViewById(R.id.idhayateahla)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                {
                    Intent myIntent = new Intent(DailyActivites.this,
                            Info.class);
                    DailyActivites.this.startActivity(myIntent);
                }
            }
        });

    }

}
