package com.solvovel.margergesassiut;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper
{

	private static String TAG = "DataBaseHelper"; // Tag just for the LogCat
													// window
	private static String DB_PATH = "";
	private static String DB_NAME = "kwaty.db";// Database name

	private SQLiteDatabase mDataBase;
	private final Context mContext;

	public DataBaseHelper(Context context)
	{
		// Version 2; onCreate and onUpgrade do nothing, so the schema comes only from the copied
		// asset.
		super(context, DB_NAME, null, 2);// Database version
		// SDK_INT is an int, so this holds from API level 5 up; only levels 1–4 build the path
		// from the package name.
		if (Build.VERSION.SDK_INT >= 4.2)
		{
			DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
		} else
		{
			DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
		}
		this.mContext = context;
	}

	/**
	 * Returns "" when the database already exists or the copy succeeded, and a non-empty string
	 * when the copy fails.
	 */
	public String createDataBase() throws IOException
	{
		if (!checkDataBase())
		{
			// Opening creates the databases directory and an empty file, so FileOutputStream can
			// write there. Closing first keeps an open handle from touching the copied file.
			this.getReadableDatabase();
			this.close();
			try
			{
				copyDataBase();
				Log.e(TAG, "createDatabase database created");
			} catch (IOException mIOException)
			{
				return "" + mIOException.getStackTrace().toString();
			}
		}
		return "";
	}

	// Check that the database exists here:
	// /data/data/your package/databases/Da Name
	private boolean checkDataBase()
	{
		SQLiteDatabase checkDb = null;

		try
		{
			// Existence means it opens read-only without throwing; a missing or unreadable file
			// both count as absent.
			String myPath = DB_PATH + DB_NAME;
			checkDb = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (Exception e)
		{
			// database doesn't exist yet.
		}

		if (checkDb != null)
		{
			checkDb.close();
		}

		return checkDb == null ? false : true;
	}

	// Copies your database from your local assets-folder to the just created
	// empty database in the
	// system folder, from where it can be accessed and handled.
	// This is done by transferring bytestream.
	private void copyDataBase() throws IOException
	{
		// Open your local db as the input stream
		InputStream mInput = mContext.getAssets().open(DB_NAME);
		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;
		// Open the empty db as the output stream
		OutputStream mOutput = new FileOutputStream(outFileName);
		// transfer bytes from the inputfile to the outputfile
		byte[] mBuffer = new byte[1024];
		int mLength;
		// read returns -1 at end of stream, which ends the loop.
		while ((mLength = mInput.read(mBuffer)) > 0)
		{
			mOutput.write(mBuffer, 0, mLength);
		}
		// Close the streams
		mOutput.flush();
		mOutput.close();
		mInput.close();
	}

	public boolean openDataBase() throws SQLException
	{
		String mPath = DB_PATH + DB_NAME;
		// CREATE_IF_NECESSARY makes an empty database if the copy is missing, so this does not
		// prove the asset was copied.
		mDataBase = SQLiteDatabase.openDatabase(mPath, null,
				SQLiteDatabase.CREATE_IF_NECESSARY);
		return mDataBase != null;
	}
	public void DropDB() throws SQLException
	{

		String mPath = DB_PATH + DB_NAME;
		mContext.deleteDatabase(mPath);
	    // The static deleteDatabase also removes SQLite's side files next to the database.
	    SQLiteDatabase.deleteDatabase(new File(mPath));
	}

	@Override
	public synchronized void close()
	{
		if (mDataBase != null)
			mDataBase.close();
		// Closes the handle from openDataBase before the helper's own.
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		onCreate(db);
	}

}
