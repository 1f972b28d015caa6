/*
 * Builds a table of text rows for the two keys it was created with, read through the TestAdapter
 * kept in Home.mDbHelper. newInstance stores the keys as fragment arguments, and onCreateView
 * opens the adapter, fills one TableRow per record returned by Get_Dlal_Content, and closes it.
 * Each row has up to two cells, one from the HC_Co column in an asset font and one from HC_Ar,
 * sized by layout weight.
 */
package com.solvovel.margergesassiut;

import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class FragmentHolyContent extends Fragment {

    public static final String S_Holy_List2 = "Holy_List2";
    public static final String S_Holy_List3 = "Holy_List3";

    /**
     * The two keys go into the argument bundle so onCreateView can read them after the fragment is
     * recreated.
     */
    public static final FragmentHolyContent newInstance(String Holy_List2, String Holy_List3) {
        FragmentHolyContent f = new FragmentHolyContent();
        Bundle bundle = new Bundle(1);
        bundle.putString(S_Holy_List2, Holy_List2);
        bundle.putString(S_Holy_List3, Holy_List3);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final String Holy_List2 = getArguments().getString(S_Holy_List2);
        final String Holy_List3 = getArguments().getString(S_Holy_List3);
        View v = inflater.inflate(R.layout.fragment_holy_content, container, false);
        Cursor cursor;
        try {

            try {
                // Replaces the shared Home.mDbHelper with a new adapter for this activity before
                // opening it.
                Home.mDbHelper = new TestAdapter(this.getActivity());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Home.mDbHelper.open();


            cursor = Home.mDbHelper.Get_Dlal_Content(Holy_List2, Holy_List3);
            cursor.moveToFirst();
            TableLayout table = (TableLayout) v.findViewById(R.id.idHolyTable);
            table.removeAllViews();
            // Moving to the first record returns false on an empty result, so no rows are added
            // and the table stays empty.
            if (cursor.moveToFirst()) {
                do {
                    TableRow row = new TableRow(getActivity());
                    // A cell is added only when its column text is not empty, so a row can hold
                    // one cell, two or none.
                    if (!cursor.getString(cursor.getColumnIndex("HC_Co")).equals("")) {

                        TextView copticText = new TextView(getActivity());
                        copticText.setText(cursor.getString(cursor.getColumnIndex("HC_Co")));
                        copticText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                        copticText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Athanasuis Plain.ttf"));
                        copticText.setHorizontalScrollBarEnabled(false);
                        // Width 0 with weights 0.55 and 0.45 makes the two cells split the row
                        // width by those shares.
                        TableRow.LayoutParams param = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.55f);
                        copticText.setLayoutParams(param);
                        copticText.setPadding(10, 10, 10, 10);
                        copticText.setGravity(Gravity.CENTER);
                        row.addView(copticText);

                    }
                    if (!cursor.getString(cursor.getColumnIndex("HC_Ar")).equals("")) {
                        TextView arabicText = new TextView(getActivity());
                        arabicText.setText(cursor.getString(cursor.getColumnIndex("HC_Ar")));
                        arabicText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        arabicText.setHorizontalScrollBarEnabled(false);
                        arabicText.setPadding(10, 10, 10, 10);
                        arabicText.setGravity(Gravity.CENTER);
                        TableRow.LayoutParams param = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.45f);
                        arabicText.setLayoutParams(param);
                        row.addView(arabicText);
                    }

                    table.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                } while (cursor.moveToNext());

            }
            // The adapter is closed only after the loop; a SQLException thrown earlier skips this
            // line.
            Home.mDbHelper.close();
        } catch (SQLException ee) {
            // A database error is shown to the user as a long toast, and the view is still
            // returned.
            Toast.makeText(this.getActivity().getApplicationContext(), ee.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
        return v;
    }
}
