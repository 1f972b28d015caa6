/*
 * Wraps one SQLite database behind a helper and exposes each read or write as a method that runs
 * one SQL statement through rawQuery and returns the Cursor already moved to its first row.
 * Callers build the adapter with a Context, call createDatabase and then open, which stores the
 * handle that every other method uses, and call close when done. Writes also go through rawQuery,
 * so they take effect only when the cursor is stepped, which each method does before returning.
 * Several methods form chains in which a column read from one cursor becomes the argument of the
 * next.
 */
package com.solvovel.margergesassiut;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;

public class TestAdapter 
{
	/**
	 * Log tag used by createDatabase and open when they report failures.
	 */
	protected static final String TAG = "DataAdapter";

	private final Context mContext;
	/**
	 * Handle that every query method runs against; it stays null until open succeeds, so any query
	 * before open fails with a NullPointerException.
	 */
	private SQLiteDatabase mDb;
	/**
	 * Helper created in the constructor and reused for creating, dropping, opening and closing the
	 * database.
	 */
	private DataBaseHelper mDbHelper;

	/**
	 * Only builds the helper; no database is created or opened here.
	 */
	public TestAdapter(Context context) 
	{
		this.mContext = context;
		mDbHelper = new DataBaseHelper(mContext);
	}

	/**
	 * Returns this so calls can be chained, e.g. createDatabase().open().
	 */
	public TestAdapter createDatabase() throws SQLException 
	{
		try 
		{
			mDbHelper.createDataBase();
		}catch (IOException mIOException) {
			Log.e(TAG, mIOException.toString()  + "  UnableToCreateDatabase");
			// An IOException is logged and then rethrown as an Error, which is unchecked and not a
			// SQLException, so it is not caught by handlers written for the declared exception.
			throw new Error("UnableToCreateDatabase");
		}
		return this;
	}

	public TestAdapter Drop() throws SQLException 
	{
		try 
		{
			mDbHelper.DropDB();
		} catch (SQLException mSQLException) 
		{
			// A failed drop is only printed, and the method still returns this as if it had
			// succeeded.
			mSQLException.printStackTrace();
		}
		return this;
	}
	
	public TestAdapter open() throws SQLException 
	{
		try 
		{
			// The helper opens and closes the database before the readable handle is taken; mDb is
			// set only if none of the three calls throws.
			mDbHelper.openDataBase();
			mDbHelper.close();
			mDb = mDbHelper.getReadableDatabase();
		} 
		catch (SQLException mSQLException) 
		{
			Log.e(TAG, "open >>"+ mSQLException.toString());
			// The failure is logged and then rethrown unchanged, so mDb keeps whatever value it
			// had before.
			throw mSQLException;
		}
		return this;
	}

	public void close() 
	{
		mDbHelper.close();
	}

	public Cursor insert_msg(String msg)
	{
		// Deletes any row with the same text before inserting, so inserting the same message again
		// leaves a single fresh row with read set back to 0; the cursor is closed because only the
		// side effect is needed.
		Delete_msg(msg).close();
		String selectQuery="";
			selectQuery = "insert into message (message_text,read) values (?,0)";
		// Stepping the returned cursor in the next line is what carries out the insert.
		Cursor mCur = mDb.rawQuery(selectQuery, new String[]{String.valueOf(msg)});
		if (mCur!=null)
			mCur.moveToFirst();
		return mCur;
	}
	///////////Agpya/////////////
	public Cursor select_AgpyaList1()
	{
		String selectQuery="";
			// Each DN_Name returned here is the value select_AgpyaList2 expects for its day
			// argument.
			selectQuery = "select DN_Name from Days_Nigths order by DN_Order ASC";
		Cursor mCur = mDb.rawQuery(selectQuery, null);
		if (mCur!=null)
			mCur.moveToFirst();
		return mCur;
	}
	public Cursor select_AgpyaList2(String day)
	{
		String selectQuery="";
			// Joins the hours to their parent day by DN_ID and returns the Arabic hour names in
			// DNH_Order; those names are what Get_List3 and Get_Dlal_Content match as their day
			// argument.
			selectQuery = "select DNH_Name_Ar from Days_Nigths,Days_Nigths_Hours where  Days_Nigths.DN_ID=Days_Nigths_Hours.DN_ID and DN_Name=? order by DNH_Order ASC";
		Cursor mCur = mDb.rawQuery(selectQuery, new String[]{String.valueOf(day)});
		if (mCur!=null)
			mCur.moveToFirst();
		return mCur;
	}
	public Cursor Get_List3(String day)
	{
		String selectQuery="";
			// DISTINCT folds a title that is linked to several content rows of the same hour into
			// one row, and ifnull turns a missing display text into an empty string, so getString
			// on HT_Display never returns null.
			selectQuery = "select Distinct HT.HT_ID, ifnull(HT.HT_Display,'') as HT_Display \n" +
					"from  Days_Nigths_Hours DNH,Hymns_Content Hy_C,Hours_Content Ho_C,Hymns_Titles HT\n" +
					"where HT.HT_ID=Hy_C.HT_ID and Hy_C.HC_ID=Ho_C.HT_ID and Ho_C.DNH_ID=DNH.DNH_ID and DNH.DNH_Name_Ar= \n" +
					" ? order by Ho_C.HC_Order, Hy_C.HC_Order ASC";
		Cursor mCur = mDb.rawQuery(selectQuery, new String[]{String.valueOf(day)});
		if (mCur!=null)
		{
			mCur.moveToFirst();
		}
		return mCur;
	} 
	public Cursor Get_Dlal_Content(String day,String dlaltitle)
	{
		String selectQuery="";
			// Each ifnull turns a null column into an empty string, so callers can read all six
			// text columns without null checks.
			selectQuery = "select ifnull(HT.HT_Display,'') as HT_Display,ifnull(HC_Ar,'') as HC_Ar,ifnull(HC_En,'') as HC_En,ifnull(HC_Co,'') as HC_Co,ifnull(HC_Co_Ar,'') as HC_Co_Ar,ifnull(HT_Subtitle_Ar,'') as HT_Subtitle_Ar \n" +
					"from  Days_Nigths_Hours DNH,Hymns_Content Hy_C,Hours_Content Ho_C,Hymns_Titles HT\n" +
					"where HT.HT_ID=Hy_C.HT_ID and Hy_C.HC_ID=Ho_C.HT_ID and Ho_C.DNH_ID=DNH.DNH_ID and HT.HT_Display=? and DNH.DNH_Name_Ar = ? group by Hy_C.HC_ID order by Ho_C.HC_Order, Hy_C.HC_Order ASC";
		// The arguments follow the order of the placeholders: the title fills HT.HT_Display and
		// the hour name fills DNH.DNH_Name_Ar, for example ("Psalm", "First Hour") binds Psalm
		// first.
		Cursor mCur = mDb.rawQuery(selectQuery, new String[]{String.valueOf(dlaltitle), String.valueOf(day)});
		if (mCur!=null)
		{
			mCur.moveToFirst();
		}
		return mCur;
	} 

	/////////////COnfession/Questions///////////
		public Cursor insert_Ques(int Ques_id,String ques,String ans)
		{
			// Removes any row with this ques_id first, so saving a question again replaces it
			// instead of adding a second row with the same id.
			Delete_Ques(Ques_id);
			String selectQuery="";
				// The id is placed in quotes as a literal, while the question and answer text are
				// bound through the placeholders.
				selectQuery = "insert into questions (ques_id,ques_text,answer_text) values ('"+Ques_id+"',?,?)";
			Cursor mCur = mDb.rawQuery(selectQuery, new String[]{String.valueOf(ques), String.valueOf(ans)});
			if (mCur!=null)
				mCur.moveToFirst();
			return mCur;
		}
	
		public Cursor select_Ques()
		{
			String selectQuery="";
			// Newest rows first, ordered by the id column with the highest value at the top.
			selectQuery = "select * from questions order by id DESC";

			Cursor mCur = mDb.rawQuery(selectQuery, null);
			if (mCur!=null)
				mCur.moveToFirst();
			return mCur;
		}

		public Cursor select_Ques(String ques_text)
		{
			String selectQuery="";
				// Matches the whole question text exactly, not a substring.
				selectQuery = "select * from questions where ques_text=?";

			Cursor mCur = mDb.rawQuery(selectQuery, new String[]{String.valueOf(ques_text)});
			if (mCur!=null)
				mCur.moveToFirst();
			return mCur;
		}
		
		public Cursor Delete_Ques(int id)
		{
			String selectQuery="";
				// The delete runs when the cursor is stepped below, which is what lets insert_Ques
				// rely on it before inserting.
				selectQuery = "delete from  questions where ques_id="+id;

			Cursor mCur = mDb.rawQuery(selectQuery, null);
			if (mCur!=null)
				mCur.moveToFirst();
			return mCur;
		}
		
		public Cursor Delete_msg(String msg)
		{
			String selectQuery="";
				// Removes every row whose text is equal to msg, so any duplicates go at once.
				selectQuery = "delete from message where message_text=?";

			Cursor mCur = mDb.rawQuery(selectQuery, new String[]{String.valueOf(msg)});
			if (mCur!=null)
				mCur.moveToFirst();
			return mCur;
		}
		
		public Cursor select_msg()
		{
			String selectQuery="";
				// Newest rows first, ordered by the id column with the highest value at the top.
				selectQuery = "select * from message order by id DESC";

			Cursor mCur = mDb.rawQuery(selectQuery, null);
			if (mCur!=null)
					mCur.moveToFirst();
	         return mCur;
		}
		///////////////Bible
		public Cursor get_Names(int t_id)
		{
			String selectQuery="";
				// t_id selects the testament whose books are listed.
				selectQuery = "select * from book where book.testament_id= "+t_id;

			Cursor mCur = mDb.rawQuery(selectQuery, null);
			if (mCur!=null)
					mCur.moveToFirst();
	         return mCur;
		}
		public Cursor get_Specific_Books(String book)
		{
			String selectQuery = "";
				// An aggregate with no GROUP BY always returns exactly one row, so when no book
				// has this name the cursor still has one row, with number and bid set to null.
				selectQuery = "select max(chapter) as 'number',book.id as 'bid' from book, verse where book.name=? and book.id=verse.book_id";
			Cursor mCur = mDb.rawQuery(selectQuery, new String[]{String.valueOf(book)});
			if (mCur!=null)
					mCur.moveToFirst();
	         return mCur;
		}
		
		public Cursor get_Specific_Book_of(String book,int chapter)
		{
			String selectQuery = "";
				// Returns every verse of the named book with its chapter and verse number, in the
				// database's row order.
				selectQuery = "select chapter, text as 'Verse' ,verse ,verse.book_id  from book, verse where book.name=? and book.id=verse.book_id";
	        Cursor mCur = mDb.rawQuery(selectQuery, new String[]{String.valueOf(book)});
	        if (mCur!=null)
				mCur.moveToFirst();
	         return mCur;
		}
		
		public Cursor get_audio(int book,int chapter)
		{
			String selectQuery="";
				// Both ids are put into the SQL as numbers; the cursor is empty when no audio row
				// exists for that book and chapter.
				selectQuery = "select * from audio WHERE book_id="+book+" and chapter_id="+chapter;
			Cursor mCur = mDb.rawQuery(selectQuery, null);
			if (mCur!=null)
					mCur.moveToFirst();
	         return mCur;
		}
		public Cursor update_read(int id)
		{
			String selectQuery="";
				// Marks a single message as read by its id; the update runs when the cursor is
				// stepped below.
				selectQuery = "update message set read=1 where id="+id;
			Cursor mCur = mDb.rawQuery(selectQuery, null);
			if (mCur!=null)
					mCur.moveToFirst();
	         return mCur;
		}
		
	//////////////Traneem/////////////
		public Cursor get_All_Traneem(String search)
		{
			String selectQuery="";
			String[] args = null;
			// An empty search lists every row with no filter and no arguments; otherwise the term
			// is wrapped as a substring match, e.g. "abc" becomes "%abc%".
			if (search.equals(""))
			{
				selectQuery = "select * from Traneem order by t_name ASC";
			}
			else
			{
				selectQuery = "select * from Traneem where t_name like ? order by t_name ASC";
				args = new String[]{"%"+search+"%"};
			}
				
			Cursor mCur = mDb.rawQuery(selectQuery, args);
			if (mCur!=null)
					mCur.moveToFirst();
	         return mCur;
		}
		public Cursor get_All_Traneem_Slides(String search)
		{
			String selectQuery="";
			String[] args = null;
			if (search.equals(""))
			{
				selectQuery = "select * from Traneem order by t_name ASC";
			}
			else
			{
				// With a term, titles are found through their slide text rather than their name;
				// GROUP BY t_num leaves one row per title even when several of its slides match.
				selectQuery = "select * from Traneem,Traneem_Slides where slides like ? and t_num=slide_num group by t_num order by t_name ASC ";
				args = new String[]{"%"+search+"%"};
			}
				
			Cursor mCur = mDb.rawQuery(selectQuery, args);
			if (mCur!=null)
					mCur.moveToFirst();
	         return mCur;
		}
		public Cursor get_Traneem(String name)
		{
			String selectQuery="";
			// Returns the slides of the named title in slide_count order, skipping slides whose
			// text is null.
			selectQuery = "select * from Traneem , Traneem_Slides  where Traneem.t_num=Traneem_Slides.slide_num and slides is not null and Traneem.t_name=? order by slide_count";
			Cursor mCur = mDb.rawQuery(selectQuery, new String[]{String.valueOf(name)});
			if (mCur!=null)
					mCur.moveToFirst();
	         return mCur;
		}
		//////////////Prayers/////////////
		public Cursor get_pray_name()
		{
			String selectQuery="";
				selectQuery = "select * from prayers_names order by pray_id";
			Cursor mCur = mDb.rawQuery(selectQuery, null);
			if (mCur!=null)
					mCur.moveToFirst();
	         return mCur;
		}
		
		public Cursor get_pray_content(String pray_name)
		{
			String selectQuery="";
				// The brackets quote order, which is an SQL keyword, so it can be used as a column
				// name.
				selectQuery = "select * from prayers_names,prayers_content,prayers where prayers.prayer_id=prayers_names.pray_id and prayers.prayers_content_id = prayers_content.id and prayers_names.pray_name_ar=?  order by [order]";
			Cursor mCur = mDb.rawQuery(selectQuery, new String[]{String.valueOf(pray_name)});
			if (mCur!=null)
					mCur.moveToFirst();
	         return mCur;
		}
/////////////////////////Search//////////////////////////////////////
	// matches against the verse text with Arabic diacritics stripped
	public Cursor get_Bible_Search(String search_like)
	{
		String selectQuery;
			// The eight nested replace calls each remove one character from the stored verse text,
			// and the LIKE compares against that result; the search term is only wrapped in %
			// wildcards and is not stripped itself.
			selectQuery = "select * from (select name,text,abbreviation,verse, chapter,replace(replace(replace(replace(replace(replace(replace (replace (text,'\u0651',''),'\u0652',''),'\u064d','') ,'\u0650','')  ,'\u064c','')  ,'\u064f','' ) , '\u064b','' )   ,'\u064e','') as 'wzout' from verse ,book  where book.id=verse.book_id   ) as verses where verses.wzout like ?";
		Cursor mCur = mDb.rawQuery(selectQuery, new String[]{"%"+search_like+"%"});
		if (mCur!=null)
				mCur.moveToFirst();
        return mCur;
	}
		public Cursor get_Senksar(int id,int order)
		{
		String selectQuery;
			// The brackets quote order, which is an SQL keyword; the day and order values are put
			// into the SQL as numbers.
			selectQuery = "select * from Seneksar , coptic_months where Seneksar.month_id = coptic_months.id and [order]="+order+" and Seneksar.Day_id="+id;
		Cursor mCur = mDb.rawQuery(selectQuery, null);
		if (mCur!=null)
			mCur.moveToFirst();
		return mCur;
		}
		public Cursor get_Title(int id)
		{
			String selectQuery;
				// id is a Hos_DayID from get_hosdays; the Title_ID values returned here are what
				// get_SubTitle takes.
				selectQuery = "select * from hos_days_titles,title where Hos_DayID="+id+" and Hos_TitleID=Title_ID order by Hos_Day_TitleOrder ASC";
			Cursor mCur = mDb.rawQuery(selectQuery, null);
			if (mCur!=null)
				mCur.moveToFirst();
			return mCur;
		}
		public Cursor get_SubTitle(int id)
		{
			String selectQuery;
				// Lists the subtitles under one title in order; the Title_Subtitle_ID of each row
				// is what get_maintext takes.
				selectQuery = "select * from title_subtitle,subtitle where Subtitle_ID=SubtitleID and TitleID="+id+" order by SubTite_Order ASC ";
			Cursor mCur = mDb.rawQuery(selectQuery, null);
			if (mCur!=null)
				mCur.moveToFirst();
			return mCur;
		}
		public Cursor get_maintext(int id)
		{
		String selectQuery;
			// Joins a main text entry to its title and subtitle through the link tables and
			// returns the texts of one title-subtitle pair in link-row order.
			selectQuery = "select * from maintext mt,title_subtitle_maintext tsm,title_subtitle ts, title t , subtitle st WHERE mt.MainText_ID = tsm.MainText_ID and tsm.TitleSubtitleID = ts.Title_Subtitle_ID and t.Title_ID=ts.TitleID and st.Subtitle_ID = ts.SubtitleID and TitleSubtitleID="+id+" order by tsm.Title_subtitle_mainText_ID ASC";
		Cursor mCur = mDb.rawQuery(selectQuery, null);
		if (mCur!=null)
			mCur.moveToFirst();
		return mCur;
		}
		// matches against the main text with Arabic diacritics stripped
		public Cursor get_maintext_search(String search_like)
		{
		String selectQuery;
			// GROUP BY st.Subtitle_ID returns one row for each subtitle that has at least one
			// matching text, however many of its texts match.
			selectQuery = "select * from maintext mt,title_subtitle_maintext tsm,title_subtitle ts, title t , subtitle st WHERE mt.MainText_ID = tsm.MainText_ID and tsm.TitleSubtitleID = ts.Title_Subtitle_ID and t.Title_ID=ts.TitleID and st.Subtitle_ID = ts.SubtitleID and   replace(replace(replace(replace(replace(replace(replace (replace (mt.MainText_ArabicText,'\u0651',''),'\u0652',''),'\u064d','') ,'\u0650','')  ,'\u064c','')  ,'\u064f','' ) , '\u064b','' )   ,'\u064e','')  like ?  group by st.Subtitle_ID";
		Cursor mCur = mDb.rawQuery(selectQuery, new String[]{"%"+search_like+"%"});
		if (mCur!=null)
			mCur.moveToFirst();
		return mCur;
		}
		public Cursor get_hosdays()
		{
		String selectQuery;
			// Top of the chain used by get_Title, get_SubTitle and get_maintext.
			selectQuery = "select * from hos_days order by Hos_DaysOrder ASC";
		Cursor mCur = mDb.rawQuery(selectQuery, null);
		if (mCur!=null)
			mCur.moveToFirst();
		return mCur;
		}
		//plans
		public Cursor get_plans()
		{
		String selectQuery;
			selectQuery = "select * from plans order by p_name ASC";
		Cursor mCur = mDb.rawQuery(selectQuery, null);
		if (mCur!=null)
			mCur.moveToFirst();
		return mCur;
		}
		public Cursor get_plans_1()
		{
		String selectQuery;
			// Lists only the plans whose p_state is 1, the value that update_plans_state_1 sets.
			selectQuery = "select * from plans where p_state=1 order by p_name ASC";
		Cursor mCur = mDb.rawQuery(selectQuery, null);
		if (mCur!=null)
			mCur.moveToFirst();
		return mCur;
		}
		public Cursor get_plans_id(int plan_id)
		{
		String selectQuery;
			selectQuery = "select * from plans where p_id="+plan_id;
		Cursor mCur = mDb.rawQuery(selectQuery, null);
		if (mCur!=null)
			mCur.moveToFirst();
		return mCur;
		}
		public Cursor get_day_reads(int plan_id,int day)
		{
		String selectQuery;
			// Returns the books to read on one day of one plan, joined to the book table for their
			// details.
			selectQuery = "select * from plans_book , book where pb_plan_id="+plan_id+" and pb_day="+day+" and pb_book_id=id";
		Cursor mCur = mDb.rawQuery(selectQuery, null);
		if (mCur!=null)
			mCur.moveToFirst();
		return mCur;
		}
		public Cursor update_plans_state_0()
		{
			String selectQuery="";
				// Has no WHERE clause, so every plan is set back to state 0 and loses its start
				// and end dates.
				selectQuery = "update plans set p_state=0 , p_start_date=null , p_end_date=null";
			Cursor mCur = mDb.rawQuery(selectQuery, null);
			if (mCur!=null)
					mCur.moveToFirst();
	         return mCur;
		}
		public Cursor update_plans_state_1(int p_id,String start,String end)
		{
			String selectQuery="";
				// Dates are bound as text in the order start then end; the plan id is put into the
				// SQL as a number.
				selectQuery = "update plans set p_state=1 , p_start_date=? , p_end_date=? where p_id="+p_id;
			Cursor mCur = mDb.rawQuery(selectQuery, new String[]{String.valueOf(start), String.valueOf(end)});
			if (mCur!=null)
					mCur.moveToFirst();
	         return mCur;
		}
		////////////////comments
		public Cursor insert_verse_comment(int book,int chapter,int verse,String comment,String color)
		{
			String selectQuery="";
				// Position numbers are put into the SQL directly, while the comment text and color
				// are bound through the placeholders.
				selectQuery = "insert into verse_comment (vc_book_id,vc_chapter_id,vc_verse_id,vc_comment,vc_color) values ("+book+","+chapter+","+verse+",?,?)";
			Cursor mCur = mDb.rawQuery(selectQuery, new String[]{String.valueOf(comment), String.valueOf(color)});
			if (mCur!=null)
					mCur.moveToFirst();
	         return mCur;
		}
		public Cursor update_verse_comment(int book,int chapter,int verse,String comment,String color)
		{
			String selectQuery="";
				// Changes every comment row stored for that book, chapter and verse position.
				selectQuery = "update verse_comment set vc_comment = ?,vc_color=? where vc_book_id="+book+" and vc_chapter_id ="+chapter+" and vc_verse_id ="+verse;
			Cursor mCur = mDb.rawQuery(selectQuery, new String[]{String.valueOf(comment), String.valueOf(color)});
			if (mCur!=null)
					mCur.moveToFirst();
	         return mCur;
		}
		public Cursor delete_verse_comment(int book,int chapter,int verse,String comment)
		{
			String selectQuery="";
				// Deletes by position only; the comment argument is not part of the SQL.
				selectQuery = "delete from verse_comment where vc_book_id="+book+" and vc_chapter_id ="+chapter+" and vc_verse_id ="+verse;
			Cursor mCur = mDb.rawQuery(selectQuery, null);
			if (mCur!=null)
					mCur.moveToFirst();
	         return mCur;
		}
		public Cursor get_verse_comment(int book,int chapter,int verse)
		{
			String selectQuery="";
				// The cursor is empty when no comment is stored for that verse, so a caller can
				// choose between an insert and an update.
				selectQuery = "select * from verse_comment where vc_book_id="+book+" and vc_chapter_id="+chapter+" and vc_verse_id="+verse;
			Cursor mCur = mDb.rawQuery(selectQuery, null);
			if (mCur!=null)
					mCur.moveToFirst();
	         return mCur;
		}
		public Cursor Chk_table_exists(String tbl_name)
		{
			String selectQuery="";
				// DISTINCT keeps at most one row, so the cursor has one row when the table exists
				// and none when it does not.
				selectQuery = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
			Cursor mCur = mDb.rawQuery(selectQuery, new String[]{String.valueOf(tbl_name)});
			if (mCur!=null)
				mCur.moveToFirst();
	         return mCur;
		}
		public Cursor verse_comment()
		{
			String selectQuery="";
			// SQLite rejects CREATE TABLE for a table that already exists, so this throws when
			// verse_comment is present; Chk_table_exists("verse_comment") can tell whether it is
			// there.
			selectQuery = "CREATE TABLE `verse_comment` ( `vc_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, `vc_book_id` INTEGER,`vc_chapter_id` INTEGER,`vc_verse_id` INTEGER,`vc_comment` TEXT,`vc_color` TEXT);";
			Cursor mCur = mDb.rawQuery(selectQuery, null);
			if (mCur!=null)
				mCur.moveToFirst(); 
	         return mCur;
		}
		
		/**
		 * Runs the given SQL exactly as passed, with no bound arguments; any write it contains
		 * takes effect when the cursor is stepped below.
		 */
		public Cursor Execute_Command(String selectQuery)
		{			
			Cursor mCur = mDb.rawQuery(selectQuery, null);
			if (mCur!=null)
					mCur.moveToFirst();
	         return mCur;
		}
}
