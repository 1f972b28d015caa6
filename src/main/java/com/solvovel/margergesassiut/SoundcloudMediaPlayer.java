package com.solvovel.margergesassiut;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Plays audio from the "Url" extra, shows the "title" extra, and downloads the "image" extra as
 * cover art.
 */
public class SoundcloudMediaPlayer extends Activity {
    private MediaPlayer mediaPlayer = new MediaPlayer(); // mediaPlayer
    private double timeElapsed = 0, finalTime = 0; // timeElapsed to keep track
    public ProgressDialog dialog;                                        // of
                                                    // progress finalTime is
                                                    // duration
    private int forwardTime = 2000; // forward time in milliseconds
    private int backwardTime = 2000; // backward time in milliseconds
    private Handler durationHandler = new Handler();
    private SeekBar seekbar;
    String Url="";
    String image="";
    public TextView duration,songName;
    String title = "";
    /**
     * Guards preparePlayer, so the player and seek bar are set up only once (again after a
     * source that could not be opened or played). Later play taps reuse the same player.
     */
    boolean RunningFlag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_soundcloud_media_player);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please Wait ..");
        dialog.setCancelable(false);
        RunningFlag=false;
        Intent intent = getIntent();
        Url=intent.getStringExtra("Url");
        image=intent.getStringExtra("image");
        title=intent.getStringExtra("title");
        ((TextView)findViewById(R.id.songName)).setText(title);
        On_click_Play();
    }

    private void On_click_Play()
    {
        ((ImageView)findViewById(R.id.media_play)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The cover image is downloaded again on every resume.
        new DownloadImageTask((ImageView) findViewById(R.id.mp3Image))
                .execute(image);

    }
    public void preparePlayer() {
            if(RunningFlag)
                return;
            RunningFlag=true;
        dialog.show();
        // The source is prepared off the UI thread; onPrepared sets up the seek bar and calls
        // play() again, which starts it. If it cannot be opened, a later play tap tries again.
        mediaPlayer.release();
        mediaPlayer= new MediaPlayer(); // media  object
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration is in milliseconds, so the seek bar's max and progress are both
                // positions in milliseconds.
                finalTime =  mediaPlayer.getDuration();
                duration = (TextView) findViewById(R.id.songDuration);

                seekbar = (SeekBar) findViewById(R.id.seekBar);
                seekbar.setMax((int) finalTime);
                seekbar.setClickable(false);
                dialog.dismiss();
                play();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                RunningFlag = false;
                dialog.dismiss();
                Toast.makeText(SoundcloudMediaPlayer.this, getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(this, Uri.parse(Url));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            RunningFlag = false;
            dialog.dismiss();
            Toast.makeText(this, getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onDestroy() {
        durationHandler.removeCallbacks(updateSeekBarTime);
        mediaPlayer.release();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
         if (mediaPlayer.isPlaying())
        mediaPlayer.stop(); 
        finish();
    }
    /**
     * Back-key handling mirrors onBackPressed: playback stops if it is running, then the activity
     * finishes.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stopping audio song
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // do something on back.
            if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    // play mp3 song
    public void play() {
        preparePlayer();
        if (!RunningFlag || dialog.isShowing()) // not opened, or still being prepared
            return;
        mediaPlayer.start();
        timeElapsed = mediaPlayer.getCurrentPosition();
        seekbar.setProgress((int) timeElapsed);
        // Starts the refresh loop; updateSeekBarTime reposts itself every 100 ms until onDestroy.
        durationHandler.removeCallbacks(updateSeekBarTime);
        durationHandler.postDelayed(updateSeekBarTime, 100);
    }
    // pause mp3 song
    public void pause(View view) {
        mediaPlayer.pause();
    }
    // steps forward by forwardTime, only while that stays within the track
    public void forward(View view) {
        if ((timeElapsed + forwardTime) <= finalTime) {

            timeElapsed = timeElapsed + forwardTime;
            mediaPlayer.seekTo((int) timeElapsed);
        }

    }
    // update timer progress again
    private Runnable updateSeekBarTime = new Runnable() {
        public void run() {
            // get current position
            timeElapsed = mediaPlayer.getCurrentPosition();
            // set seekbar progress
            seekbar.setProgress((int) timeElapsed);
            // set time remaing
            double timeRemaining = finalTime - timeElapsed;
            // Example: 125000 ms remaining gives toMinutes 2 and toSeconds 125 − 120 = 5, shown as
            // "2 min, 5 sec".
            duration.setText(String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining),
                    TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining)
                            - TimeUnit.MINUTES
                            .toSeconds(TimeUnit.MILLISECONDS
                                    .toMinutes((long) timeRemaining))));
            // repeat yourself that again in 100 miliseconds
            durationHandler.postDelayed(this, 100);
        }
    };

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used.
            String url = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            // On a download failure, result is null and the image view is cleared.
            bmImage.setImageBitmap(result);
        }
    }
}
