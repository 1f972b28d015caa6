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
        Cursor Holy_Cursor;
        try {

            try {
                Home.mDbHelper = new TestAdapter(this.getActivity());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Home.mDbHelper.open();


            Holy_Cursor = Home.mDbHelper.Get_Dlal_Content(Holy_List2, Holy_List3);
            Holy_Cursor.moveToFirst();
            TableLayout table = (TableLayout) v.findViewById(R.id.idHolyTable);
            table.removeAllViews();
            if (Holy_Cursor.moveToFirst()) {
                do {
                    TableRow ftr = new TableRow(getActivity());
                    if (!Holy_Cursor.getString(Holy_Cursor.getColumnIndex("HC_Co")).equals("")) {

                        TextView Col2 = new TextView(getActivity());
                        Col2.setText(Holy_Cursor.getString(Holy_Cursor.getColumnIndex("HC_Co")));
                        Col2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                        Col2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Athanasuis Plain.ttf"));
                        Col2.setHorizontalScrollBarEnabled(false);
                        TableRow.LayoutParams param = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.55f);
                        Col2.setLayoutParams(param);
                        Col2.setPadding(10, 10, 10, 10);
                        Col2.setGravity(Gravity.CENTER);
                        ftr.addView(Col2);

                    }
                    if (!Holy_Cursor.getString(Holy_Cursor.getColumnIndex("HC_Ar")).equals("")) {
                        TextView Col1 = new TextView(getActivity());
                        Col1.setText(Holy_Cursor.getString(Holy_Cursor.getColumnIndex("HC_Ar")));
                        Col1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        Col1.setHorizontalScrollBarEnabled(false);
                        Col1.setPadding(10, 10, 10, 10);
                        Col1.setGravity(Gravity.CENTER);
                        TableRow.LayoutParams param = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.45f);
                        Col1.setLayoutParams(param);
                        ftr.addView(Col1);
                    }

                    table.addView(ftr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                } while (Holy_Cursor.moveToNext());

            }
            Home.mDbHelper.close();
        } catch (SQLException ee) {
            Toast.makeText(this.getActivity().getApplicationContext(), ee.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
        return v;
    }
}
