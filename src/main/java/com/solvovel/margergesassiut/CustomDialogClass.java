/*
 * Dialog for writing, changing or deleting the comment stored for one verse, keyed by the book id,
 * chapter and verse given to the constructor. onCreate opens the database helper kept statically
 * in Home and fills the text box with any saved comment. Pressing save writes the result back,
 * records the outcome in static fields of MyFragment, and closes the dialog.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class CustomDialogClass extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog d;
    public Button Save;

    /**
     * These stay -1 until the constructor sets them; they key every comment query.
     */
    int book_id = -1;
    int chapter = -1;
    int verse = -1;
    /**
     * Colour of an existing comment; Check_Existance fills it and the update passes it back.
     */
    String Color = "";

    public CustomDialogClass(Activity a, int book_id, int chapter, int verse) {
        super(a);
        this.activity = a;
        this.book_id = book_id;
        this.chapter = chapter;
        this.verse = verse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        Save = (Button) findViewById(R.id.btn_save);
        Save.setOnClickListener(this);

        // A new helper is created and opened each time; if that throws, it is tried once more, and
        // a second failure propagates.
        try {
            Home.mDbHelper = new TestAdapter(activity);
            Home.mDbHelper.open();
        } catch (Exception e) {
            Home.mDbHelper = new TestAdapter(activity);
            Home.mDbHelper.open();
        }

        Log.e("data", "Book ID : " + String.valueOf(book_id) + "\n" + "Chapter ID : " + String.valueOf(chapter) + "\n" + "Verse ID : " + String.valueOf(verse));

        Cursor cursor = Home.mDbHelper.get_verse_comment(book_id,chapter,verse);
        // Only the first row is read; with no row, the text box stays empty.
        cursor.moveToFirst();


        if(cursor.getCount() > 0)
        {
            ((EditText) findViewById(R.id.edit_comment)).setText(cursor.getString(cursor.getColumnIndex("vc_comment")));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Non-empty text updates the existing row, keeping its colour, or inserts a new
                // row with an empty colour. Empty text deletes the verse's comment.
                // MyFragment.comment records which of the two happened, comment or delete, and
                // comment_text gets the text, which is empty after a delete.
                if(((EditText) findViewById(R.id.edit_comment)).getText().toString().length() > 0)
                {
                    try {
                        Home.mDbHelper = new TestAdapter(activity);
                        Home.mDbHelper.open();
                    } catch (Exception e) {
                        Home.mDbHelper = new TestAdapter(activity);
                        Home.mDbHelper.open();
                    }

                    if(Check_Existance())
                    {
                        Cursor cursor = Home.mDbHelper.update_verse_comment(book_id,chapter,verse,((EditText) findViewById(R.id.edit_comment)).getText().toString(),Color);
                        cursor.moveToFirst();
                    }
                    else
                    {
                        Cursor cursor = Home.mDbHelper.insert_verse_comment(book_id,chapter,verse,((EditText) findViewById(R.id.edit_comment)).getText().toString(),"");
                        cursor.moveToFirst();
                    }
                    MyFragment.comment = "comment";
                }
                else
                {
                    Cursor cursor = Home.mDbHelper.delete_verse_comment(book_id,chapter,verse,((EditText) findViewById(R.id.edit_comment)).getText().toString());
                    cursor.moveToFirst();
                    MyFragment.comment = "delete";
                }
                MyFragment.comment_text = ((EditText) findViewById(R.id.edit_comment)).getText().toString();
                dismiss();
        }
        // A click on any other view just closes the dialog.
        dismiss();
    }

    // Also keeps the stored colour of an existing comment so an update preserves it.
    private boolean Check_Existance()
    {
        Cursor cursor = Home.mDbHelper.get_verse_comment(book_id,chapter,verse);
        cursor.moveToFirst();

        if(cursor.getCount() > 0)
        {
            Color =  cursor.getString(cursor.getColumnIndex("vc_color"));
            return true;
        }
        else
        {
            return false;
        }
    }
}
