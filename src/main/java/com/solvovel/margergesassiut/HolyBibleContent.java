/*
 * Shows one book as a swipeable series of chapter pages. onCreate reads the book name and index
 * from the intent. GetContent turns the query rows into one MyFragment and one title per chapter.
 * Both lists are reversed before going to a MyPageAdapter, so the first chapter sits at the
 * right-hand end of the pager. The static MediaPlayer is stopped when the activity pauses, a page
 * scrolls or is selected, or the title strip is touched.
 */
package com.solvovel.margergesassiut;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;
import com.viewpagerindicator.TitlePageIndicator;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HolyBibleContent extends FragmentActivity {

	/**
	 * Static, so one player is shared by every instance of this activity and by any code that
	 * reaches it through the class.
	 */
	public static MediaPlayer mediaPlayer = new MediaPlayer();
	String Book_Name = "";
	int Position = 1;
	List<Fragment> fList = new ArrayList<Fragment>();
	List<String> PageNo = new ArrayList<String>();
	public static MyPageAdapter pageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Firebase.setAndroidContext(this);
		Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_holy_bible_content);
		onKeyMetric();
		Intent intent = this.getIntent();
		Book_Name = intent.getStringExtra("Book_Name");
		// Used twice: as the second argument of the book query and as the page to open, counted
		// from the first chapter.
		Position = intent.getIntExtra("Index", 1);
		try {
			List<Fragment> fragments = GetContent();
			// PageNo is filled in the same order as the fragments, so reversing both keeps each
			// title paired with its page.
			Collections.reverse(fragments);
			Collections.reverse(PageNo);
			pageAdapter = new MyPageAdapter(getSupportFragmentManager(),
					fragments, PageNo);
			ViewPager pager = (ViewPager) findViewById(R.id.viewpagerHoly);
			pager.setAdapter(pageAdapter);
			// After the reversal, original page i sits at size - 1 - i. With 10 pages and Position
			// 0, the pager opens on item 9, which is the first chapter.
			pager.setCurrentItem(fragments.size() - 1 - Position);

			TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.titles);
			titleIndicator.setViewPager(pager);
			titleIndicator.setOnPageChangeListener(pageListener);
			titleIndicator.setOnTouchListener(titleTouchListener);
			titleIndicator.refreshDrawableState();

			titleIndicator.invalidate();
		} catch (Exception ex) {
			Toast.makeText(HolyBibleContent.this, "" + ex.getMessage().toString(),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mediaPlayer.isPlaying())
			mediaPlayer.stop();
	}
	
	public void onKeyMetric(){
		Answers.getInstance().logCustom(new CustomEvent("Opened Activities").putCustomAttribute("Activity Name","HolyBibleContent"));
	}
	/**
	 * Returns false so the touch is not consumed, and the indicator still handles it after the
	 * player is stopped.
	 */
	View.OnTouchListener titleTouchListener =new  View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}
	};
	
	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			try {
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			try {
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Groups consecutive rows into chapters using a counter that starts at 1 and rises by one
	 * whenever a row's chapter differs from it. For rows with chapters 1, 1, 2, 3, the chapter-1
	 * text is flushed at the first chapter-2 row and the chapter-2 text at the chapter-3 row. The
	 * rest is flushed after the loop. Each fragment gets the chapter of the row that caused the
	 * flush, or chapter + 1 for the last one.
	 */
	private List<Fragment> GetContent() {
		try {
			// If creating or opening the adapter throws, a fresh adapter is tried once; a second
			// failure goes to the outer catch.
			try {
				Home.mDbHelper = new TestAdapter(HolyBibleContent.this);
				Home.mDbHelper.open();
			} catch (Exception ex) {
				Home.mDbHelper = new TestAdapter(HolyBibleContent.this);
				Home.mDbHelper.open();
			}
			int Index = 0;
			String Parts = "";
			Cursor cursor = Home.mDbHelper.get_Specific_Book_of(Book_Name,
					Position);
			cursor.moveToFirst();

			Index = 1;
			int id;
			int chapter;
			do {
				
				// If the first row's chapter is not 1, this branch runs at once and adds a page
				// with empty text.
				if (cursor.getInt(cursor.getColumnIndex("chapter")) != Index) {
					fList.add(MyFragment.newInstance(Parts, cursor.getInt(cursor
							.getColumnIndex("book_id")), cursor.getInt(cursor
							.getColumnIndex("chapter")), "Holy"));
					// Titles are a fixed prefix plus the counter, so they number pages 1, 2, 3 in
					// the order the chapters change.
					PageNo.add("إصحاح " + Index);
					id = cursor.getInt(cursor.getColumnIndex("book_id"));
					chapter = cursor.getInt(cursor.getColumnIndex("chapter"));
					Index++;
					// A one-line verse becomes the value read under verse, a space, the line and a
					// newline. With two or more lines, the first line stands alone and the second
					// follows that value; lines past the second are not used.
					String[] verseLines = cursor.getString(
							cursor.getColumnIndex("Verse")).split("\n");

					if (verseLines.length == 1)
						Parts = cursor.getString(cursor.getColumnIndex("verse"))
								+ " " + verseLines[0] + "\n";

					else if (verseLines.length > 1) {
						Parts = verseLines[0]
								+ "\n"
								+ cursor.getString(cursor.getColumnIndex("verse"))
								+ " " + verseLines[1] + "\n";
					}
				} else {
					id = cursor.getInt(cursor.getColumnIndex("book_id"));
					chapter = cursor.getInt(cursor.getColumnIndex("chapter"));
					String[] verseLines = cursor.getString(
							cursor.getColumnIndex("Verse")).split("\n");
					if (verseLines.length == 1)
						Parts += cursor.getString(cursor.getColumnIndex("verse"))
								+ " " + verseLines[0] + "\n";
					else if (verseLines.length > 1) {
						Parts += verseLines[0]
								+ "\n"
								+ cursor.getString(cursor.getColumnIndex("verse"))
								+ " " + verseLines[1] + "\n";
					}

				}
				
			} while (cursor.moveToNext());
			// The do-while runs at least once and sets id and chapter on every pass, so here they
			// hold the last row's values.
			fList.add(MyFragment.newInstance(Parts, id, chapter + 1, "Holy"));
			PageNo.add("إصحاح " + Index);
			return fList;

		} catch (Exception ex) {
		}
		// Reached after any exception, including an empty cursor whose first read throws; one
		// placeholder page is appended without a title.
		fList.add(MyFragment.newInstance("Exception", 0, 0, "Holy"));
		return fList;
	}

}
