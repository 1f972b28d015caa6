/*
 * Shows one chapter as a table with one row per line of the text passed in, and links each
 * numbered verse to a stored comment and highlight color in the local database. onCreateView reads
 * the arguments set by newInstance and builds the rows. It also wires the bookmark, explanation
 * and audio buttons and restores the bookmark icon from the default shared preferences. Selecting
 * text in a verse opens a custom menu to copy, share, comment on or color it, and Get_Comment
 * reads the saved state back through Home.mDbHelper. Audio plays through the static
 * HolyBibleContent.mediaPlayer, which a 100 ms runnable mirrors on the seek bar, while Download
 * fetches a chapter explanation over SOAP and shows it in toasts.
 */
package com.solvovel.margergesassiut;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.tooltip.OnDismissListener;
import com.tooltip.Tooltip;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MyFragment extends Fragment {

    public final static String EXTRA_book_id = "book_id";
    public final static String EXTRA_chapter = "chapter";
    public final static String EXTRA_content = "content";
    public final static String EXTRA_Activity = "S_Activity";
    /**
     * Set from the arguments in onCreateView, then read by every click handler, database call and
     * Download; both stay 0 until onCreateView runs.
     */
    int book_id=0,chapter=0;
    /**
     * Compared with "Agpya" to hide the bookmark and audio buttons; it must be non-null, because
     * equals is called on it directly.
     */
    String S_Activity="";
    private static final String SOAP_ACTION = "urn:churchQuestions_wsdl#get_book_explanation";
    private static final String METHOD_NAME = "get_book_explanation";
    /**
     * Static, so every instance shares them: the comment dialog's dismiss handler acts only when
     * comment is "comment" or "delete", and comment_text is the note attached to the verse in the
     * "comment" case.
     */
    public static String comment="no_comment",comment_text="";
    /**
     * Shared by the explanation download and the audio loading; each shows it and dismisses it
     * when its work ends or fails.
     */
    public ProgressDialog dialog;
    SharedPreferences settings ;
    SharedPreferences.Editor editor;
    SeekBar seekbar;
    /**
     * Both in milliseconds from mediaPlayer: finalTime becomes the seek bar maximum and
     * timeElapsed its progress.
     */
    private  double timeElapsed = 0, finalTime = 0;
    private Handler durationHandler = new Handler();
    View rootView;
    /**
     * Arguments must go through this factory, because onCreateView reads them from getArguments(),
     * which holds no Bundle for a fragment built any other way. Example: newInstance(text, 40, 3,
     * "Bible") stores content, book_id 40, chapter 3 and S_Activity "Bible".
     */
    public static final MyFragment newInstance(String message, int book_id,int chapter,String s_Activity)
    {
        MyFragment f = new MyFragment();

        Bundle bdl = new Bundle(1);

        bdl.putString(EXTRA_content, message);
        bdl.putInt(EXTRA_book_id, book_id);
        bdl.putInt(EXTRA_chapter, chapter);
        bdl.putString(EXTRA_Activity, s_Activity);
        f.setArguments(bdl);

        return f;


    }


    //============= audio--------------------
    private Runnable updateSeekBarTime = new Runnable() {
        // Reads HolyBibleContent.mediaPlayer again on every tick, so when the audio button swaps
        // in a new player, the bar follows the new one without being posted again.
        public void run() {
            //get current position
            timeElapsed = HolyBibleContent.mediaPlayer.getCurrentPosition();
            //set seekbar progress
            seekbar.setProgress((int) timeElapsed);
            //set time remaing
            double timeRemaining = finalTime - timeElapsed;

            //repeate yourself that again in 100 miliseconds
            durationHandler.postDelayed(this, 100);
        }
    };



    //===================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // message must be non-null, because it is split into lines below.
        String message = getArguments().getString(EXTRA_content);
        book_id=getArguments().getInt(EXTRA_book_id);
        chapter=getArguments().getInt(EXTRA_chapter);
        S_Activity=getArguments().getString(EXTRA_Activity);



        rootView = inflater.inflate(R.layout.activity_my_fragment, container, false);
         // Bookmarks are kept in the default preferences; the editor is held in a field so the
         // click handlers can write and commit without creating one each time.
         settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
         editor = settings.edit();


        //===========

        dialog = new ProgressDialog(getActivity());
        // Not cancelable, so only the dismiss calls in Download, onPrepared, onError or the
        // setDataSource catch can close it.
        dialog.setMessage("Please Wait ..");
        dialog.setCancelable(false);

        //==== audio ---
        seekbar = (SeekBar)rootView.findViewById(R.id.seekBar);

        // Only visibility changes here; the listeners below are still attached to the hidden
        // buttons.
        if (S_Activity.equals("Agpya"))
        {
            ((ImageButton) rootView.findViewById(R.id.id_btn_bookmark)).setVisibility(View.INVISIBLE);
            ((ImageButton) rootView.findViewById(R.id.id_btn_audio)).setVisibility(View.INVISIBLE);

        }
        //bookmark ----------------
        ((ImageButton) rootView.findViewById(R.id.id_btn_bookmark)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag holds the bookmark state: "gold" means not bookmarked, and any other tag
                // is treated as bookmarked. The button must carry a tag before the first click,
                // because getTag().toString() throws on null.
                if (((ImageButton) rootView.findViewById(R.id.id_btn_bookmark)).getTag().toString().equals("gold"))
                {

                    ((ImageButton) rootView.findViewById(R.id.id_btn_bookmark)).setTag("goldfill");
                    ((ImageButton) rootView.findViewById(R.id.id_btn_bookmark)).setImageResource(R.drawable.goldfill);
                    // Book ids up to 39 use the keys book_id and chapter, and higher ids use
                    // book_id_new and chapter_new, so one bookmark per group is kept; setting one
                    // here overwrites the earlier bookmark of the same group.
                    if(book_id<=39) // العهد القديم
                    {
                        editor.putInt("book_id", book_id);
                        editor.putInt("chapter", chapter);

                    }
                    else
                    {
                        editor.putInt("book_id_new", book_id);
                        editor.putInt("chapter_new", chapter);

                    }

                    // commit writes synchronously; onCreateView compares these keys with the
                    // current chapter the next time the view is built.
                    editor.commit();
                }
                else
                {

                    ((ImageButton) rootView.findViewById(R.id.id_btn_bookmark)).setTag("gold");
                    ((ImageButton) rootView.findViewById(R.id.id_btn_bookmark)).setImageResource(R.drawable.gold);
                    // Clearing writes 0 to the group's keys whichever chapter they held; 0 is also
                    // the default read when the keys are absent, so nothing matches afterwards.
                    if(book_id<=39) // العهد القديم
                    {
                        editor.putInt("book_id", 0);
                        editor.putInt("chapter", 0);

                    }
                    else
                    {
                        editor.putInt("book_id_new", 0);
                        editor.putInt("chapter_new", 0);

                    }
                    editor.commit();
                }


            }
        });
        //==== end bookmark

        ((ImageButton) rootView.findViewById(R.id.id_btn_explain)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download starts only when a network is reported; the dialog stays up until
                // onPostExecute dismisses it.
                if (isNetworkConnected()) {
                    dialog.show();
                    new Download().execute();
        }
                else {

                    Toast.makeText(getActivity(), getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
                }

            }
        });

        //=======
        ((ImageButton) rootView.findViewById(R.id.id_btn_audio)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing keeps the current player. Pressing play again does not resume it; the
                // else branch releases it and builds a new player from the database link.
                if (HolyBibleContent.mediaPlayer.isPlaying()) {
                    // Stopping
                    HolyBibleContent.mediaPlayer.pause();
                                        ((ImageButton) rootView.findViewById(R.id.id_btn_audio)).setImageResource(R.drawable.play);
                } else {
                    // Resume
                    //============
                    // create adapter
                    try {
                        // If creating or opening the adapter throws, the same two calls run once
                        // more; an exception from the second try is not caught here.
                        Home.mDbHelper = new TestAdapter(getActivity());
                        Home.mDbHelper.open();
                    } catch (Exception e) {
                        Home.mDbHelper = new TestAdapter(getActivity());
                        Home.mDbHelper.open();
                    }

                    // Audio rows are looked up with chapter - 1, as the SOAP request is, while
                    // bookmarks and comments use chapter unchanged.
                    Cursor m_curAudio = Home.mDbHelper.get_audio(book_id, chapter - 1);
                    // With zero rows nothing below runs and the button keeps its play icon.
                    m_curAudio.moveToFirst();
                    if (m_curAudio.getCount() > 0) {
                        // Each audio row releases the previous player and creates its own, so only
                        // the last one plays; it is the player the pause branch acts on.
                        do {
                            String audio_link = m_curAudio.getString(m_curAudio.getColumnIndex("audio_link"));

                            // Checked for each row; when offline, a row only shows the toast in
                            // the else branch and the current player is left untouched.
                            if (isNetworkConnected()) {
                                Toast.makeText(getActivity(), getString(R.string.wait), Toast.LENGTH_SHORT).show();
                                dialog.show();
                                // The stream is prepared off the UI thread; onPrepared starts it
                                // unless the screen was left meanwhile. If it cannot be opened, the
                                // dialog closes with the no-connection message.
                                HolyBibleContent.mediaPlayer.release();
                                // The previous player is released first, so its stream stops
                                // before this field points at a new one; the pause branch and the
                                // seek bar both read this field.
                                HolyBibleContent.mediaPlayer = new MediaPlayer();
                                HolyBibleContent.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        dialog.dismiss();
                                        if (!isResumed())
                                            return;
                                        // getDuration is in milliseconds, e.g. a three-minute
                                        // track gives 180000 and a seek bar range of 0 to 180000.
                                        finalTime = HolyBibleContent.mediaPlayer.getDuration();
                                        seekbar.setMax((int) finalTime);
                                        seekbar.setClickable(true);
                                        HolyBibleContent.mediaPlayer.start();
                                        timeElapsed = HolyBibleContent.mediaPlayer.getCurrentPosition();
                                        //set seekbar progress
                                        seekbar.setProgress((int) timeElapsed);

                                        // The runnable re-posts itself every 100 ms, so the seek bar
                                        // keeps following mediaPlayer until onDestroyView removes it.
                                        durationHandler.removeCallbacks(updateSeekBarTime);
                                        durationHandler.postDelayed(updateSeekBarTime, 100);
                                        ((ImageButton) rootView.findViewById(R.id.id_btn_audio)).setImageResource(R.drawable.pause);
                                    }
                                });
                                HolyBibleContent.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        dialog.dismiss();
                                        // dialog.getContext() supplies the Context here instead of
                                        // getActivity().
                                        Toast.makeText(dialog.getContext(), R.string.nointernet, Toast.LENGTH_SHORT).show();
                                        // Returning true marks the error as handled, so
                                        // MediaPlayer does not also call its completion listener.
                                        return true;
                                    }
                                });
                                try {
                                    // The database holds only the file part, which is appended to
                                    // a fixed base address; setDataSource can throw for a bad URI
                                    // or player state, and that is handled by the catch below.
                                    HolyBibleContent.mediaPlayer.setDataSource(getActivity(), Uri.parse("https://church.example/media/dbBible/" + audio_link));
                                    // Returns at once; playback starts only in onPrepared, or the
                                    // error listener fires.
                                    HolyBibleContent.mediaPlayer.prepareAsync();
                                } catch (Exception e) {
                                    dialog.dismiss();
                                    Toast.makeText(dialog.getContext(), R.string.nointernet, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "تعذر الإتصال بالإنترنت", Toast.LENGTH_SHORT).show();
                            }

                        } while (m_curAudio.moveToNext());
                    }


                    //==================
                }

            }
        });
        //----- verses ========
        TableLayout tl = (TableLayout) rootView.findViewById(R.id.idHolyBibleTable);
        // Any rows the layout already holds are removed before the verse rows are added.
        tl.removeAllViews();
        // One row per line; an empty message still gives one empty row, since splitting "" yields
        // a single empty string.
        String[] m_verses = message.split("\n");

        TableRow tr_verse = null;
        TextView txt_verse = null;
        // Counts only lines that start with a digit, so headings take no number. Example: the
        // lines "Heading", "1 ...", "2 ..." make the second line verse 1 and the third verse 2,
        // whatever digits the text itself holds.
        int verse_number = 1;
        for (int i = 0; i < m_verses.length; i++) {
             txt_verse = new TextView(getActivity());
            tr_verse = new TableRow(getActivity());

            txt_verse = new TextView(getActivity());
            // Only numbered lines get the tags, the comment lookup and the selection menu; other
            // lines stay plain text that cannot be selected.
            if(m_verses[i].length() > 0 && Character.isDigit(m_verses[i].charAt(0)))
            {
                try
                 {  txt_verse.setTag(R.string.comment_id,verse_number);
                    txt_verse.setTag(R.string.comment,"false");}
                catch (Exception e)
                {Toast.makeText(getActivity(), e.getMessage().toString(),Toast.LENGTH_SHORT).show();}

                // A local variable, separate from the static comment field; Get_Comment also
                // colors the row and adds the pen icon as side effects.
                String comment=Get_Comment(book_id,chapter,verse_number,txt_verse);
                // Empty means there is no note, either because there is no row or because the row
                // is color-only, so taps do nothing; otherwise a tap shows the note in a tooltip.
                if(comment.equals(""))
                {   comment_RemoveOnclick( txt_verse, comment);  }
                else
                {comment_AddOnclick( txt_verse,comment);   }
                txt_verse.setTextIsSelectable(true);
                // Swaps the selection menu for the copy, share, comment and mark actions, which
                // depend on the comment_id tag set above.
                CustomSelectionActionMode(txt_verse); // custom copy
                verse_number++;
            }

            // The text, size, padding and centering apply to every line, numbered or not.
            txt_verse.setText(m_verses[i]);

            txt_verse.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            txt_verse.setHorizontalScrollBarEnabled(false);
            txt_verse.setPadding(10, 10, 10, 10);
            txt_verse.setGravity(Gravity.CENTER);

            TableRow.LayoutParams pr=new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.45f);
            txt_verse.setLayoutParams(pr);
            tr_verse.addView(txt_verse);

          tl.addView(tr_verse,new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

            // Runs inside the loop, so the check repeats for each line with the same result. It
            // only sets the filled state when the saved bookmark equals this chapter; otherwise
            // the button keeps the tag the layout gave it.
            if(book_id<=39) // العهد القديم
            {
                if(settings.getInt("book_id",0)==book_id && settings.getInt("chapter",0)==chapter )
                {
                    ((ImageButton) rootView.findViewById(R.id.id_btn_bookmark)).setTag("goldfill");
                    ((ImageButton) rootView.findViewById(R.id.id_btn_bookmark)).setImageResource(R.drawable.goldfill);

                }
            }
            else
            {
                if(settings.getInt("book_id_new",0)==book_id  && settings.getInt("chapter_new",0)==chapter)
                {
                    ((ImageButton) rootView.findViewById(R.id.id_btn_bookmark)).setTag("goldfill");
                    ((ImageButton) rootView.findViewById(R.id.id_btn_bookmark)).setImageResource(R.drawable.goldfill);

                }
            }

        }

            return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops the 100 ms updates so the runnable no longer touches this view's seek bar; the
        // static player is not paused or released here, so playback can continue.
        durationHandler.removeCallbacks(updateSeekBarTime);
        super.onDestroyView();
    }

    /**
     * Installs the same toggle handler that onCreateView sets on the bookmark button, replacing
     * the current listener; rootView must already be inflated, so it works only after
     * onCreateView.
     */
    private void OnClick_bookmark() {
        ((ImageButton) rootView.findViewById(R.id.id_btn_bookmark)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (((ImageButton) rootView.findViewById(R.id.id_btn_bookmark)).getTag().toString().equals("gold"))
                {

                    ((ImageButton) rootView.findViewById(R.id.id_btn_bookmark)).setTag("goldfill");
                    ((ImageButton) rootView.findViewById(R.id.id_btn_bookmark)).setImageResource(R.drawable.goldfill);
                    if(book_id<=39) // العهد القديم
                    {
                        editor.putInt("book_id", book_id);
                        editor.putInt("chapter", chapter);

                    }
                    else
                    {
                        editor.putInt("book_id_new", book_id);
                        editor.putInt("chapter_new", chapter);

                    }

                    editor.commit();
                }
                else
                {

                    ((ImageButton) rootView.findViewById(R.id.id_btn_bookmark)).setTag("gold");
                    ((ImageButton) rootView.findViewById(R.id.id_btn_bookmark)).setImageResource(R.drawable.gold);
                    if(book_id<=39) // العهد القديم
                    {
                        editor.putInt("book_id", 0);
                        editor.putInt("chapter", 0);

                    }
                    else
                    {
                        editor.putInt("book_id_new", 0);
                        editor.putInt("chapter_new", 0);

                    }
                    editor.commit();
                }


            }
        });



    }


    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Tests only that an active network entry exists; a request that then fails ends in the
        // error paths of Download or the player.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Each tap can open one tooltip with the note; the comment tag keeps a second one from opening
     * while the first is shown.
     */
    private void comment_AddOnclick(final TextView txt_verse,final String comment) {
        txt_verse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String comment_status=String.valueOf(txt_verse.getTag(R.string.comment));
                // "true" while a tooltip is showing, so further taps are ignored until it is
                // dismissed.
                if(comment_status.equals("false")) {
                    Tooltip tooltip=new Tooltip.Builder(txt_verse)
                            .setText(comment)
                            .setDismissOnClick(true)
                            .setTextSize(R.dimen.text_size_list)
                            .show();
                    txt_verse.setTag(R.string.comment, "true");
                    tooltip.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Resetting the tag on dismiss lets the next tap open the tooltip
                            // again.
                            txt_verse.setTag(R.string.comment, "false");
                        }
                    });
                }


            }
        });
    }
    private void comment_RemoveOnclick( final TextView txt_verse,final String comment) {
        // With the listener removed, tapping the verse does nothing; used for verses without a
        // note and after a note is deleted.
        txt_verse.setOnClickListener(null);
    }

    /**
     * Reads the first stored row for this verse and styles txt_verse to match, returning its note
     * text, or "" when there is no row or the note is empty.
     */
    private String Get_Comment(int book_id, int chapter,int verse_number,TextView txt_verse) {
        Cursor m_curComment;
        try
        {
            // The same open-and-retry-once pattern as in the audio handler; it runs for every
            // numbered line and replaces Home.mDbHelper each time.
            Home.mDbHelper = new TestAdapter(getActivity());
            Home.mDbHelper.open();
        }
        catch(Exception e)
        {
            Home.mDbHelper = new TestAdapter(getActivity());
            Home.mDbHelper.open();
        }
        m_curComment=Home.mDbHelper.get_verse_comment(book_id,chapter,verse_number);
        m_curComment.moveToFirst();
        if (m_curComment.getCount() > 0)
        {
            // An empty vc_comment means a highlight only: the background comes from vc_color and
            // no text is returned, so vc_color must be a value parseColor accepts, such as
            // "#ff8080".
            if(m_curComment.getString(m_curComment.getColumnIndex("vc_comment")).equals("")) // مخصوص للألوان فقط
            {

                txt_verse.setBackgroundColor(Color.parseColor(m_curComment.getString(m_curComment.getColumnIndex("vc_color"))));
                return "";
            }
            else
            { txt_verse.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pen, 0);
              // Rows with a note get the pen icon; the color is applied only when vc_color is
              // non-empty, so a note can exist without a highlight.
              if(!m_curComment.getString(m_curComment.getColumnIndex("vc_color")).equals("")) {  txt_verse.setBackgroundColor(Color.parseColor(m_curComment.getString(m_curComment.getColumnIndex("vc_color"))));    }
                return m_curComment.getString(m_curComment.getColumnIndex("vc_comment"));
            }

        }
        return "";
    }

    private void CustomSelectionActionMode(final TextView txt_verse) {
        txt_verse.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Removes the system actions so only the four items added in onCreateActionMode
                // remain.
                menu.removeItem(android.R.id.selectAll);
                menu.removeItem(android.R.id.cut);
                menu.removeItem(android.R.id.copy);
                menu.removeItem(android.R.id.shareText);

                return true;
            }


            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Item ids 0 to 3 match the cases in onActionItemClicked: copy, share, comment and
                // mark.
                menu.add(0, 0, 0, getString(R.string.copy));
                menu.add(1, 1, 1, getString(R.string.share));
                menu.add(2, 2, 2,getString(R.string.comment_string));
                menu.add(3, 3, 3, getString(R.string.mark));


                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                CharSequence selectedText_for_verse;


                switch (item.getItemId()) {


                    case 0:
                        try {


                            // Copies only the selected span from Selected_Text, then closes the
                            // selection menu.
                            selectedText_for_verse=Selected_Text(txt_verse);
                            Toast.makeText(getActivity(), getString(R.string.copied), Toast.LENGTH_SHORT).show();
                            ClipboardManager myClipboard;
                            // Any exception in this block is shown as a toast and the menu is
                            // still reported as handled.
                            myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            myClipboard.setText(selectedText_for_verse);
                            mode.finish();
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        return true;
                    case 1:
                        try {
                            selectedText_for_verse=Selected_Text(txt_verse);
                            // Appends a line with a string resource and a fixed link below the
                            // selected text before sending it.
                            selectedText_for_verse=selectedText_for_verse+"\n"+getString(R.string.Tatbek_Kwaty)+" http://app.example/share ";
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, selectedText_for_verse);
                            sendIntent.setType("text/plain");
                            // The chooser lets the user pick the target app; mode.finish is not
                            // called, so the selection menu stays open.
                            startActivity(Intent.createChooser(sendIntent, "Share with"));
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    case 2:
                        try{

                            // The verse number comes from the comment_id tag set in onCreateView,
                            // which only numbered rows carry.
                            final CustomDialogClass cdc = new CustomDialogClass(getActivity(),book_id,chapter,Integer.parseInt(txt_verse.getTag(R.string.comment_id).toString()));

                            cdc.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                            // Reads the static comment once the dialog closes: "comment" adds the
                            // pen and a tooltip showing comment_text, "delete" removes the icon
                            // and the tap action, and any other value leaves the row unchanged.
                            // Both handled cases reset it to "no_comment", so a later dismiss does
                            // nothing unless it is set again.
                            if(comment.equals("comment")) {txt_verse.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pen, 0);
                                                        comment_AddOnclick(txt_verse,comment_text);

                                                        comment="no_comment";    }
                                else if (comment.equals("delete")){ txt_verse.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                comment_RemoveOnclick(txt_verse,comment_text);
                                comment="no_comment";    }
                                }
                          });
                            cdc.show();}
                        catch (Exception e)
                        {Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                return true;
                case 3:
                   try
                   { Home.mDbHelper = new TestAdapter(getActivity());
                     Home.mDbHelper.open();
                   }
                  catch(Exception e)
                    { Home.mDbHelper = new TestAdapter(getActivity());
                      Home.mDbHelper.open();
                    }
                     // No row yet means a new color-only row is inserted with an empty note; an
                     // existing row only has its color updated and keeps its note.
                     if(!Check_Existance(txt_verse))
                     {

                     AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                     alertDialog.setTitle(R.string.pick_color)
                                    .setItems(R.array.colors_array, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         Cursor insert_verse_comment;
                         // which is the index in colors_array: 0 and 1 are handled explicitly, and
                         // every other index falls through to the yellow branch.
                         if (which==0) // red
                         {

                            txt_verse.setBackgroundColor(Color.parseColor("#ff8080"));
                            // The view is recolored before the database call, so the screen shows
                            // the new color at once.
                            insert_verse_comment= Home.mDbHelper.insert_verse_comment(book_id,chapter,Integer.parseInt(txt_verse.getTag(R.string.comment_id).toString()),"","#ff8080");
                          }
                         else if  (which==1) //green
                          {
                            txt_verse.setBackgroundColor(Color.parseColor("#85e085"));

                            insert_verse_comment= Home.mDbHelper.insert_verse_comment(book_id,chapter,Integer.parseInt(txt_verse.getTag(R.string.comment_id).toString()),"","#85e085");
                          }
                         else
                         {txt_verse.setBackgroundColor(Color.parseColor("#ffff00"));
                          insert_verse_comment= Home.mDbHelper.insert_verse_comment(book_id,chapter,Integer.parseInt(txt_verse.getTag(R.string.comment_id).toString()),"","#ffff00");
                         }

                         insert_verse_comment.moveToFirst();

                     }
                   });
                   alertDialog.create();
                   alertDialog.show();
                     }
                     else // update color
                     {
                         AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                         alertDialog.setTitle(R.string.pick_color)
                                 .setItems(R.array.colors_array, new DialogInterface.OnClickListener() {
                                     @Override
                                     public void onClick(DialogInterface dialog, int which) {
                                         Cursor update_verse_comment;
                                         Cursor m_curComment;
                                         // The current vc_comment is read first and passed back
                                         // unchanged, so recoloring keeps any note on the verse.
                                         String comment="";
                                         m_curComment=Home.mDbHelper.get_verse_comment(book_id,chapter,Integer.parseInt(txt_verse.getTag(R.string.comment_id).toString()));
                                         m_curComment.moveToFirst();
                                         // Relies on the row that Check_Existance found for this
                                         // verse before the dialog opened.
                                         comment=m_curComment.getString(m_curComment.getColumnIndex("vc_comment"));

                                         if (which==0) // red
                                         {

                                             txt_verse.setBackgroundColor(Color.parseColor("#ff8080"));
                                             update_verse_comment= Home.mDbHelper.update_verse_comment(book_id,chapter,Integer.parseInt(txt_verse.getTag(R.string.comment_id).toString()),comment,"#ff8080");
                                         }
                                         else if  (which==1) //green
                                         {
                                             txt_verse.setBackgroundColor(Color.parseColor("#85e085"));

                                             update_verse_comment= Home.mDbHelper.update_verse_comment(book_id,chapter,Integer.parseInt(txt_verse.getTag(R.string.comment_id).toString()),comment,"#85e085");
                                         }
                                         else
                                         {txt_verse.setBackgroundColor(Color.parseColor("#ffff00"));
                                             update_verse_comment= Home.mDbHelper.update_verse_comment(book_id,chapter,Integer.parseInt(txt_verse.getTag(R.string.comment_id).toString()),comment,"#ffff00");

                                         }

                                         update_verse_comment.moveToFirst();

                                     }
                                 });
                         alertDialog.create();
                         alertDialog.show();

                     }

                    return true;

                    default:
                        return false;
                }
            }
        });
    }

    /**
     * True when any row exists for the verse in txt_verse's comment_id tag; it uses Home.mDbHelper
     * as the caller left it, so the caller must open it first.
     */
    private boolean Check_Existance(TextView txt_verse) {

        Cursor m_curComment=Home.mDbHelper.get_verse_comment(book_id,chapter,Integer.parseInt(txt_verse.getTag(R.string.comment_id).toString()));
        m_curComment.moveToFirst();


        if(m_curComment.getCount() >0)
         return true;
        else
        return false;


    }


    /**
     * Returns the selected span, or the whole text when the view has no focus. Example: with 20
     * characters, focus, selStart 8 and selEnd 3 give min 3 and max 8, so characters 3 to 7; with
     * no selection both are -1 and the clamp gives an empty 0..0 span.
     */
    private CharSequence Selected_Text(TextView tv_verse) {
        int min = 0;
        int max = tv_verse.getText().length();
        if (tv_verse.isFocused()) {
            final int selStart = tv_verse.getSelectionStart();
            final int selEnd = tv_verse.getSelectionEnd();

            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
        }
        return tv_verse.getText().subSequence(min, max);
    }

    /**
     * Fetches the explanation for book_id and chapter - 1 off the UI thread and reports it in
     * toasts; txt carries the reply from doInBackground to onPostExecute.
     */
    public class Download extends AsyncTask<Void, Void, Void> {
        String txt="";
        @Override
        protected void onPreExecute() {
            Log.e("book",book_id+"\n"+chapter);
            // Shows the book and the chapter - 1 value that the request below sends.
            Toast.makeText(getActivity(),book_id+"\n"+(chapter-1),Toast.LENGTH_LONG).show();
        }

        @Override
        protected Void doInBackground(Void... params) {

                try {
                // A SOAP 1.1 request for METHOD_NAME with the book and chapter as properties;
                // transport.call blocks until the reply arrives, so it has to stay in
                // doInBackground.
                SoapObject request = new SoapObject("https://church.example/", METHOD_NAME);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                request.addProperty("be_book_v", book_id);
                request.addProperty("be_chapter_v", chapter-1);
                envelope.setOutputSoapObject(request);
                HttpTransportSE transport = new HttpTransportSE("https://church.example/WebService/service.php?asmx");
                transport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject) envelope.bodyIn;
                txt=result.toString();
                    // Strips the wrapper that SoapObject.toString() puts around the return value,
                    // so "get_book_explanationResponse{return={...}; }" becomes "{...}", ready to
                    // parse as JSON.
                    txt=txt.replace("get_book_explanationResponse{return=","");
                    txt=txt.replace("; }","");
            }
            catch (Exception e){
                // On failure the exception message takes the place of the reply, so onPostExecute
                // shows it and tries to parse it like any other text ("null" when it has none).
                txt=String.valueOf(e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.e("book",txt);

            Toast.makeText(getActivity(),txt, Toast.LENGTH_LONG).show();
            try
            {if (!txt.equals(""))
            {
                // This exact text starts another Download with the same book and chapter; the
                // dismiss below still runs for this task while the new one works.
                if(txt.equals("Unexpected status line: ope>HTTP/1.1 200 OK"))
                {
                    new Download().execute();
                }
                else
                {
                    try {

                        // The reply must be a JSON object with a be_explanation string; anything
                        // else, including an exception message from doInBackground, ends in the
                        // catch and is shown as a toast.
                        JSONObject json = new JSONObject(txt);
                        Log.d("showjson", txt);
                        Toast.makeText(getActivity(),json.getString("be_explanation"), Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        Log.e("book", e.getMessage().toString());
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }
            }
            else {

                // An empty reply shows the no_traneem string instead.
                Toast.makeText(getActivity(),getString(R.string.no_traneem), Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception exx) {  }

            // Any exception from the block above is ignored, so the dialog is dismissed on every
            // path, including after a retry has started.
            dialog.dismiss();
        }
    }

}
