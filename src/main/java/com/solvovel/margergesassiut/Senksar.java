/*
 * Shows one Gregorian day beside its Kabt date and the Senksar entries that
 * Home.mDbHelper.get_Senksar returns for that Kabt day and month. onCreate sets the shown day,
 * Current_Date, to today at midnight, and two image buttons move it one day back or forward; each
 * change runs Get_Dates. Get_Dates picks the Kabt year and either resolves September 11 itself or
 * passes the date to CurrentDate, which finds the Kabt month and day from fixed Gregorian
 * boundaries. Both routes end in Set_Dates, which writes the Gregorian text and calls Get_Senksar
 * to fill the Kabt date and the list, whose items open SenksarContent.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Senksar extends Activity {
	/**
	 * The day on screen, held at local midnight with milliseconds cleared so its getTime() can
	 * equal the boundary dates that Get_Dates and CurrentDate build the same way; the button
	 * listeners change it and Get_Dates reads it.
	 */
	private Calendar Current_Date;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Firebase.setAndroidContext(this);
		Fabric.with(this, new Crashlytics());
		Fabric.with(this, new Answers());
		// requestWindowFeature has to come before setContentView, because Android rejects a
		// feature request once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_senksar);
		onKeyMetric();
		// Takes today's date and resets hour, minute and second to zero; set() does not touch
		// milliseconds, which is why the clear below follows.
		Current_Date = Calendar.getInstance();
		Current_Date.set(Current_Date.get(Calendar.YEAR),
				Current_Date.get(Calendar.MONTH),
				Current_Date.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		// Without this clear, the leftover milliseconds from getInstance() would make Current_Date
		// fail the equals test that alone selects September 11 in Get_Dates.
		Current_Date.clear(Calendar.MILLISECOND);
		// The first day is drawn before the buttons are wired; Get_Senksar here uses whatever
		// Home.mDbHelper already holds, because onResume, which assigns a new helper, runs after
		// onCreate.
		Get_Dates();

		OnClick_Right();
		OnClick_Left();

	}

	/**
	 * Sends an Answers custom event named "Opened Activities" with the attribute "Activity Name"
	 * set to "Senksar"; onCreate calls it once for each creation of the activity.
	 */
	public void onKeyMetric() {
		Answers.getInstance().logCustom(
				new CustomEvent("Opened Activities").putCustomAttribute(
						"Activity Name", "Senksar"));

	}

	/**
	 * The button with id idrightSen steps the shown day backward.
	 */
	private void OnClick_Right() {
		((ImageButton) findViewById(R.id.idrightSen)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calendar.add rolls across month and year ends, so going back from January 1
				// lands on December 31 of the year before, and Get_Dates then rebuilds all its
				// boundaries for that year.
				Current_Date.add(Calendar.DAY_OF_MONTH, -1);
				Get_Dates();

			}
		});
	}

	/**
	 * The button with id idleftSen steps the shown day forward.
	 */
	private void OnClick_Left() {
		((ImageButton) findViewById(R.id.idleftSen)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forward one day; the redraw recomputes every boundary from the new year, since
				// Get_Dates and CurrentDate keep no state of their own between calls.
				Current_Date.add(Calendar.DAY_OF_MONTH, 1);
				Get_Dates();

			}
		});
	}

	/**
	 * Splits the year of Current_Date at September 11 to choose the Kabt year: January 1 through
	 * September 10 uses year - 284, September 12 through December 31 uses year - 283, and
	 * September 11 itself is resolved here without calling CurrentDate.
	 */
	private void Get_Dates() {
		Calendar calender_first_current_year = Calendar.getInstance();
		Calendar calender_last_current_year = Calendar.getInstance();
		Calendar calender_Epact = Calendar.getInstance();

		Calendar calender_first_next_year = Calendar.getInstance();
		Calendar calender_Epact_next_year = Calendar.getInstance();

		// Every boundary takes the year of Current_Date and a midnight time, matching how
		// Current_Date is held, so the equals tests below compare whole days.
		calender_first_current_year.set(Current_Date.get(Calendar.YEAR),
				Calendar.JANUARY, 1, 0, 0, 0);
		// getInstance() carries the current milliseconds, which set() keeps; clearing them is what
		// lets equals match a midnight Current_Date.
		calender_first_current_year.clear(Calendar.MILLISECOND);

		calender_last_current_year.set(Current_Date.get(Calendar.YEAR),
				Calendar.DECEMBER, 31, 0, 0, 0);
		calender_last_current_year.clear(Calendar.MILLISECOND);

		calender_Epact.set(Current_Date.get(Calendar.YEAR), Calendar.SEPTEMBER,
				10, 0, 0, 0);
		calender_Epact.clear(Calendar.MILLISECOND);

		calender_first_next_year.set(Current_Date.get(Calendar.YEAR),
				Calendar.SEPTEMBER, 11, 0, 0, 0);
		calender_first_next_year.clear(Calendar.MILLISECOND);

		
		calender_Epact_next_year.set(Current_Date.get(Calendar.YEAR),
				Calendar.SEPTEMBER, 12, 0, 0, 0);
		calender_Epact_next_year.clear(Calendar.MILLISECOND);

		// Each range test is inclusive at both ends, written as after-or-equals and
		// before-or-equals.
		if ((Current_Date.getTime().after(calender_first_current_year.getTime()) || Current_Date
				.getTime().equals(calender_first_current_year.getTime()))
				&& (Current_Date.getTime().before(calender_Epact.getTime()) || Current_Date
						.getTime().equals((calender_Epact.getTime())))) {

			// Example: March 15, 2024 gives 2024 - 284 = 1740, and CurrentDate then finds the Kabt
			// day and month within that year.
			int year_to_show = Current_Date.get(Calendar.YEAR) - 284;

			CurrentDate(Current_Date.get(Calendar.YEAR), year_to_show, Current_Date);
		} else if (Current_Date.getTime().equals(calender_first_next_year.getTime())) {

			// September 11 is either the last day of month 13 or the first day of a new Kabt year,
			// and year_to_show modulo 4 decides which.
			int year_to_show = Current_Date.get(Calendar.YEAR) - 284;
			int day_Kaky = 0;
			int month_Kaky = 0;
			// Example: 2023 gives 1739, and 1739 % 4 == 3, so the day shows as day 6 of month 13
			// of 1739; 2024 gives 1740, remainder 0, so it becomes day 1 of month 1 of 1741.
			if (year_to_show % 4 == 3) {

				if (Current_Date.get(Calendar.YEAR) % 4 == 3) {
					day_Kaky = 6;
					month_Kaky = 13;
				} else {
					day_Kaky = 6;
					month_Kaky = 13;
				}

			} else {
				year_to_show = year_to_show + 1;
				day_Kaky = 1;
				month_Kaky = 1;
			}

			Set_Dates(Current_Date.get(Calendar.DAY_OF_MONTH),
					Current_Date.get(Calendar.MONTH),
					Current_Date.get(Calendar.YEAR), day_Kaky, month_Kaky,
					year_to_show, Return_DayName(Current_Date));

			Get_Senksar(day_Kaky, month_Kaky, year_to_show);
		} else if ((Current_Date.getTime().after(
				calender_Epact_next_year.getTime()) || Current_Date
				.getTime().equals(calender_Epact_next_year.getTime()))
				&& (Current_Date.getTime().before(calender_last_current_year.getTime()) || Current_Date
						.getTime().equals(
								(calender_last_current_year.getTime())))) {

			// After September 11 the Kabt year has moved on, so the offset is 283: October 1, 2024
			// gives 1741, one more than the 1740 used for dates up to September 10.
			int year_to_show = Current_Date.get(Calendar.YEAR) - 283;

			CurrentDate(Current_Date.get(Calendar.YEAR), year_to_show, Current_Date);
		}

	}

	// Converts the Gregorian date to the Kabt day and month and shows both.
	private void CurrentDate(int y, int year_to_show, Calendar current_Date2) {

		// Builds every range boundary for year y at midnight, then walks the ranges in order. In
		// each branch the Kabt day is the Gregorian day of month minus the number just before the
		// span's first day, and when that result is zero or less the date lies in the next
		// Gregorian month, so the length of the month the span started in is added.
		Calendar Epact_Start = Calendar.getInstance();
		Calendar Epact_End = Calendar.getInstance();
		Calendar Epact_Start_next_year = Calendar.getInstance();
		Calendar Epact_Start_plus_4 = Calendar.getInstance();
		Calendar Epact_Start_plus_5 = Calendar.getInstance();
		Calendar Epact_Start_plus_6 = Calendar.getInstance();
		Calendar Epact_Start_next_month = Calendar.getInstance();
		Calendar Epact_Start_next_month_plus_5 = Calendar.getInstance();
		Calendar Epact_Start_next_month_plus_6 = Calendar.getInstance();
		Calendar Epact_Start_next_month_plus_7 = Calendar.getInstance();
		Calendar Epact_Start_next_month_plus_0 = Calendar.getInstance();
		Calendar Epact_Start_next_month_plus_1 = Calendar.getInstance();
		Calendar Epact_Start_next_month_plus_14 = Calendar.getInstance();
		Calendar Epact_Start_next_month_plus_21 = Calendar.getInstance();
		Calendar Epact_Start_next_month_plus_28 = Calendar.getInstance();
		Calendar Epact_Start_next_month_plus_25 = Calendar.getInstance();
		Calendar Epact_Start_next_month_plus_26 = Calendar.getInstance();
		Calendar Epact_Start_next_month_plus_27 = Calendar.getInstance();
		Calendar Epact_Start_next_month_plus_29 = Calendar.getInstance();
		Calendar Epact_Start_next_month_plus_30 = Calendar.getInstance();

		Calendar Epact_Start_next_month_next_year = Calendar.getInstance();

		Calendar Epact_Feb_9 = Calendar.getInstance();
		Calendar Epact_Mar_9 = Calendar.getInstance();
		Calendar Epact_Mar_10 = Calendar.getInstance();
		Calendar Epact_Apr_8 = Calendar.getInstance();
		Calendar Epact_Apr_9 = Calendar.getInstance();
		Calendar Epact_May_8 = Calendar.getInstance();
		Calendar Epact_May_9 = Calendar.getInstance();
		Calendar Epact_Jun_7 = Calendar.getInstance();
		Calendar Epact_Jun_8 = Calendar.getInstance();
		Calendar Epact_Jul_7 = Calendar.getInstance();
		Calendar Epact_Jul_8 = Calendar.getInstance();
		Calendar Epact_Aug_6 = Calendar.getInstance();
		Calendar Epact_Sep_10 = Calendar.getInstance();

		// Read each boundary's date from its set call here, all in year y; the variable names
		// alone do not give the dates.
		Epact_Start.set(y, Calendar.JANUARY, 1, 0, 0, 0);
		Epact_Start.clear(Calendar.MILLISECOND);

		Epact_End.set(y, Calendar.DECEMBER, 31, 0, 0, 0);
		Epact_End.clear(Calendar.MILLISECOND);

		Epact_Start_next_year.set(y, Calendar.SEPTEMBER, 12, 0, 0, 0);
		Epact_Start_next_year.clear(Calendar.MILLISECOND);

		Epact_Start_next_month.set(y, Calendar.OCTOBER, 10, 0, 0, 0);
		Epact_Start_next_month.clear(Calendar.MILLISECOND);

		Epact_Start_next_month_plus_5.set(y, Calendar.OCTOBER, 11, 0, 0, 0);
		Epact_Start_next_month_plus_5.clear(Calendar.MILLISECOND);

		Epact_Start_next_month_plus_6.set(y, Calendar.OCTOBER, 12, 0, 0, 0);
		Epact_Start_next_month_plus_6.clear(Calendar.MILLISECOND);

		Epact_Start_next_month_plus_7.set(y, Calendar.NOVEMBER, 9, 0, 0, 0);
		Epact_Start_next_month_plus_7.clear(Calendar.MILLISECOND);

		Epact_Start_next_month_plus_0.set(y, Calendar.NOVEMBER, 10, 0, 0, 0);
		Epact_Start_next_month_plus_0.clear(Calendar.MILLISECOND);

		Epact_Start_next_month_plus_1.set(y, Calendar.NOVEMBER, 11, 0, 0, 0);
		Epact_Start_next_month_plus_1.clear(Calendar.MILLISECOND);

		Epact_Start_next_month_plus_14.set(y, Calendar.DECEMBER, 9, 0, 0, 0);
		Epact_Start_next_month_plus_14.clear(Calendar.MILLISECOND);

		Epact_Start_next_month_plus_21.set(y, Calendar.DECEMBER, 10, 0, 0, 0);
		Epact_Start_next_month_plus_21.clear(Calendar.MILLISECOND);

		Epact_Start_next_month_plus_28.set(y, Calendar.DECEMBER, 11, 0, 0, 0);
		Epact_Start_next_month_plus_28.clear(Calendar.MILLISECOND);

		Epact_Start_next_month_plus_25.set(y, Calendar.JANUARY, 8, 0, 0, 0);
		Epact_Start_next_month_plus_25.clear(Calendar.MILLISECOND);

		Epact_Start_next_month_plus_26.set(y, Calendar.JANUARY, 9, 0, 0, 0);
		Epact_Start_next_month_plus_26.clear(Calendar.MILLISECOND);

		Epact_Start_next_month_plus_27.set(y, Calendar.JANUARY, 10, 0, 0, 0);
		Epact_Start_next_month_plus_27.clear(Calendar.MILLISECOND);

		Epact_Start_next_month_plus_29.set(y, Calendar.FEBRUARY, 7, 0, 0, 0);
		Epact_Start_next_month_plus_29.clear(Calendar.MILLISECOND);

		Epact_Start_next_month_plus_30.set(y, Calendar.FEBRUARY, 8, 0, 0, 0);
		Epact_Start_next_month_plus_30.clear(Calendar.MILLISECOND);

		Epact_Feb_9.set(y, Calendar.FEBRUARY, 9, 0, 0, 0);
		Epact_Feb_9.clear(Calendar.MILLISECOND);

		Epact_Mar_9.set(y, Calendar.MARCH, 9, 0, 0, 0);
		Epact_Mar_9.clear(Calendar.MILLISECOND);

		Epact_Mar_10.set(y, Calendar.MARCH, 10, 0, 0, 0);
		Epact_Mar_10.clear(Calendar.MILLISECOND);

		Epact_Apr_8.set(y, Calendar.APRIL, 8, 0, 0, 0);
		Epact_Apr_8.clear(Calendar.MILLISECOND);

		Epact_Apr_9.set(y, Calendar.APRIL, 9, 0, 0, 0);
		Epact_Apr_9.clear(Calendar.MILLISECOND);

		Epact_May_8.set(y, Calendar.MAY, 8, 0, 0, 0);
		Epact_May_8.clear(Calendar.MILLISECOND);

		Epact_May_9.set(y, Calendar.MAY, 9, 0, 0, 0);
		Epact_May_9.clear(Calendar.MILLISECOND);

		Epact_Jun_7.set(y, Calendar.JUNE, 7, 0, 0, 0);
		Epact_Jun_7.clear(Calendar.MILLISECOND);

		Epact_Jun_8.set(y, Calendar.JUNE, 8, 0, 0, 0);
		Epact_Jun_8.clear(Calendar.MILLISECOND);

		Epact_Jul_7.set(y, Calendar.JULY, 7, 0, 0, 0);
		Epact_Jul_7.clear(Calendar.MILLISECOND);

		Epact_Jul_8.set(y, Calendar.JULY, 8, 0, 0, 0);
		Epact_Jul_8.clear(Calendar.MILLISECOND);

		Epact_Aug_6.set(y, Calendar.AUGUST, 6, 0, 0, 0);
		Epact_Aug_6.clear(Calendar.MILLISECOND);

		Epact_Start_plus_4.set(y, Calendar.AUGUST, 7, 0, 0, 0);
		Epact_Start_plus_4.clear(Calendar.MILLISECOND);

		Epact_Start_plus_5.set(y, Calendar.SEPTEMBER, 5, 0, 0, 0);
		Epact_Start_plus_5.clear(Calendar.MILLISECOND);

		Epact_Start_plus_6.set(y, Calendar.SEPTEMBER, 6, 0, 0, 0);
		Epact_Start_plus_6.clear(Calendar.MILLISECOND);

		Epact_Start_next_month_next_year.set(y, Calendar.SEPTEMBER, 11, 0, 0,
				0);
		Epact_Start_next_month_next_year.clear(Calendar.MILLISECOND);

		Epact_Sep_10.set(y, Calendar.SEPTEMBER, 10, 0, 0, 0);
		Epact_Sep_10.clear(Calendar.MILLISECOND);

		// These starting values are kept only if no range matches; the spans of each branch
		// together cover every day of year y, so a date in y always lands in one.
		int day_to_query = 0;
		int month_to_query = 1;

		// year_to_show % 4 == 0 selects two separate spans: January 1 to September 10 of a year y
		// divisible by 4 (y - 284 keeps y's remainder, as 284 = 4 × 71), and September 12 to
		// December 31 of a year with y % 4 == 3 (y - 283). Example: February 29, 2024 and October
		// 1, 2023 both give 1740.
		if (year_to_show % 4 == 0) {

			if ((current_Date2.getTime().after(Epact_Start_next_year.getTime()) || current_Date2
					.getTime().equals(Epact_Start_next_year.getTime()))
					&& (current_Date2.getTime().before(Epact_Start_next_month_plus_5.getTime()) || current_Date2
							.getTime().equals(Epact_Start_next_month_plus_5.getTime()))) {
				// September 12 gives 12 - 11 = 1, September 30 gives 19, and October 1 gives 1 -
				// 11 + 30 = 20, the 30 being September's length; October 11 gives 30.
				month_to_query = 1;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 11 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 11 + 30;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 11;
				}
			} else if ((current_Date2.getTime().after(
					Epact_Start_next_month_plus_6.getTime()) || current_Date2
					.getTime()
					.equals(Epact_Start_next_month_plus_6.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Start_next_month_plus_0.getTime()) || current_Date2
							.getTime().equals(
									Epact_Start_next_month_plus_0.getTime()))) {
				// The 31 is October's length: October 12 gives 1, October 31 gives 20, November 1
				// gives 1 - 11 + 31 = 21 and November 10 gives 30.
				month_to_query = 2;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 11 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 11 + 31;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 11;
				}

			} else if ((current_Date2.getTime().after(
					Epact_Start_next_month_plus_1.getTime()) || current_Date2
					.getTime()
					.equals(Epact_Start_next_month_plus_1.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Start_next_month_plus_21.getTime()) || current_Date2
							.getTime().equals(
									Epact_Start_next_month_plus_21.getTime()))) {
				// November 11 gives 1, November 30 gives 20, December 1 gives 1 - 10 + 30 = 21 and
				// December 10 gives 30.
				month_to_query = 3;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 10 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 10 + 30;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 10;
				}

			} else if (((current_Date2.getTime().after(
					Epact_Start_next_month_plus_28.getTime()) || current_Date2
					.getTime().equals(
							Epact_Start_next_month_plus_28.getTime())) && (current_Date2
					.getTime().before(
							Epact_End.getTime()) || current_Date2
					.getTime().equals(
							Epact_End.getTime())))
							
							||
							 ((current_Date2.getTime().after(
							Epact_Start.getTime()) || current_Date2
							.getTime().equals(
									Epact_Start.getTime())) && (current_Date2
							.getTime().before(
									Epact_Start_next_month_plus_26.getTime()) || current_Date2
							.getTime().equals(
									Epact_Start_next_month_plus_26.getTime())))) {
				// This month spans the Gregorian year end, so it is tested as two pieces of year
				// y: December 11 to 31 gives 1 to 21, and January 1 to 9 gives 1 - 10 + 31 = 22 up
				// to 30. For a given y only one piece is reachable, because Get_Dates sends the
				// December part here only when y % 4 == 3 and the January part only when y % 4 ==
				// 0.
				month_to_query = 4;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 10 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 10 + 31;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 10;
				}

			} else if ((current_Date2.getTime().after(
					Epact_Start_next_month_plus_27.getTime()) || current_Date2
					.getTime()
					.equals(Epact_Start_next_month_plus_27.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Start_next_month_plus_30
									.getTime()) || current_Date2.getTime().equals(
									Epact_Start_next_month_plus_30.getTime()))) {
				// January 10 gives 1, January 31 gives 22, February 1 gives 1 - 9 + 31 = 23 and
				// February 8 gives 30.
				month_to_query = 5;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 9 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 9 + 31;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 9;
				}

			} else if ((current_Date2.getTime().after(
					Epact_Feb_9.getTime()) || current_Date2
					.getTime()
					.equals(Epact_Feb_9.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Mar_9
									.getTime()) || current_Date2.getTime().equals(
									Epact_Mar_9.getTime()))) {
				// The 29 added is February's length in a leap year: February 9 gives 1, February
				// 29 gives 21, March 1 gives 1 - 8 + 29 = 22 and March 8 gives 29. March 9 yields
				// 9 - 8 = 1, which is not <= 0, so the middle test maps it to 30.
				month_to_query = 6;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 8 <= 0)
					day_to_query = (current_Date2.get(Calendar.DAY_OF_MONTH)- 8) + 29;
				else if (current_Date2.get(Calendar.DAY_OF_MONTH) - 8 == 1 && current_Date2.get(Calendar.MONTH) == Calendar.MARCH)
					day_to_query = 30;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 8;
				}

			} else if ((current_Date2.getTime().after(
					Epact_Mar_10.getTime()) || current_Date2
					.getTime().equals(Epact_Mar_10.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Apr_8
									.getTime()) || current_Date2.getTime().equals(
									Epact_Apr_8.getTime()))) {
				month_to_query = 7;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 9 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 9 + 31;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 9;
				}

			} else if ((current_Date2.getTime().after(
					Epact_Apr_9.getTime()) || current_Date2
					.getTime()
					.equals(Epact_Apr_9.getTime()))
					&& (current_Date2.getTime().before(
							Epact_May_8
									.getTime()) || current_Date2.getTime().equals(
									Epact_May_8.getTime()))) {
				month_to_query = 8;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 8 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 8 + 30;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 8;
				}

			} else if ((current_Date2.getTime().after(
					Epact_May_9.getTime()) || current_Date2
					.getTime()
					.equals(Epact_May_9.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Jun_7
									.getTime()) || current_Date2.getTime().equals(
									Epact_Jun_7.getTime()))) {
				month_to_query = 9;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 8 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 8 + 31;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 8;
				}

			} else if ((current_Date2.getTime().after(
					Epact_Jun_8.getTime()) || current_Date2
					.getTime()
					.equals(Epact_Jun_8.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Jul_7.getTime()) || current_Date2
							.getTime().equals(
									Epact_Jul_7.getTime()))) {
				month_to_query = 10;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 7 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 7 + 30;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 7;
				}

			} else if ((current_Date2.getTime().after(
					Epact_Jul_8.getTime()) || current_Date2
					.getTime()
					.equals(Epact_Jul_8.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Aug_6.getTime()) || current_Date2
							.getTime().equals(
									Epact_Aug_6.getTime()))) {
				month_to_query = 11;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 7 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 7 + 31;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 7;
				}

			} else if ((current_Date2.getTime().after(
					Epact_Start_plus_4.getTime()) || current_Date2
					.getTime().equals(Epact_Start_plus_4.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Start_plus_5.getTime()) || current_Date2
							.getTime().equals(
									Epact_Start_plus_5.getTime()))) {
				month_to_query = 12;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 6 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 6 + 31;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 6;
				}

			} else if ((current_Date2.getTime().after(
					Epact_Start_plus_6.getTime()) || current_Date2
					.getTime().equals(Epact_Start_plus_6.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Start_next_month_next_year.getTime()) || current_Date2
							.getTime().equals(
									Epact_Start_next_month_next_year.getTime()))) {
				// The last span runs from September 6 to 11 with no wrap, giving days 1 to 6;
				// since Get_Dates resolves September 11 before calling CurrentDate, the values
				// reached here are 1 to 5.
				month_to_query = 13;
				day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 5;

			}
		} else {

			// Every span up to March 9 starts one day earlier than in the branch above, so each
			// subtracted number is one smaller and each span still holds 30 days.
			if ((current_Date2.getTime().after(
					Epact_Start_next_month_next_year.getTime()) || current_Date2
					.getTime()
					.equals(Epact_Start_next_month_next_year.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Start_next_month.getTime()) || current_Date2
							.getTime().equals(
									Epact_Start_next_month.getTime()))) {
				// September 12, the first date Get_Dates sends here, gives 2, following the day 1
				// that Get_Dates assigns to September 11; September 30 gives 20, October 1 gives 1
				// - 10 + 30 = 21 and October 10 gives 30.
				month_to_query = 1;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 10 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 10 + 30;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 10;
				}

			} else if ((current_Date2.getTime().after(
					Epact_Start_next_month_plus_5.getTime()) || current_Date2
					.getTime().equals(Epact_Start_next_month_plus_5.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Start_next_month_plus_7
									.getTime()) || current_Date2.getTime().equals(
									Epact_Start_next_month_plus_7.getTime()))) {
				// October 11 gives 1, October 31 gives 21, November 1 gives 1 - 10 + 31 = 22 and
				// November 9 gives 30.
				month_to_query = 2;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 10 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 10 + 31;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 10;
				}

			} else if ((current_Date2.getTime().after(
					Epact_Start_next_month_plus_0.getTime()) || current_Date2
					.getTime()
					.equals(Epact_Start_next_month_plus_0.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Start_next_month_plus_14
									.getTime()) || current_Date2.getTime().equals(
									Epact_Start_next_month_plus_14.getTime()))) {
				// November 10 gives 1, November 30 gives 21, December 1 gives 1 - 9 + 30 = 22 and
				// December 9 gives 30.
				month_to_query = 3;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 9 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 9 + 30;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 9;
				}

			} else if (((current_Date2.getTime().after(
					Epact_Start_next_month_plus_21.getTime()) || current_Date2
					.getTime().equals(
							Epact_Start_next_month_plus_21.getTime())) && (current_Date2
					.getTime().before(
							Epact_End.getTime()) || current_Date2
					.getTime().equals(
							Epact_End.getTime())))

							||
							 ((current_Date2.getTime().after(
							Epact_Start.getTime()) || current_Date2
							.getTime().equals(
									Epact_Start.getTime())) && (current_Date2
							.getTime().before(
									Epact_Start_next_month_plus_25.getTime()) || current_Date2
							.getTime().equals(
									Epact_Start_next_month_plus_25.getTime())))) {
				// Again split over the year end: December 10 to 31 gives 1 to 22, and January 1 to
				// 8 gives 1 - 9 + 31 = 23 up to 30.
				month_to_query = 4;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 9 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 9 + 31;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 9;
				}

			}

			else if ((current_Date2.getTime().after(
					Epact_Start_next_month_plus_26.getTime()) || current_Date2
					.getTime()
					.equals(Epact_Start_next_month_plus_26.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Start_next_month_plus_29
									.getTime()) || current_Date2.getTime().equals(
									Epact_Start_next_month_plus_29.getTime()))) {

				// January 9 gives 1, January 31 gives 23, February 1 gives 1 - 8 + 31 = 24 and
				// February 7 gives 30.
				month_to_query = 5;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 8 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 8 + 31;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 8;
				}

			}

			else if ((current_Date2.getTime().after(
					Epact_Start_next_month_plus_30.getTime()) || current_Date2
					.getTime()
					.equals(Epact_Start_next_month_plus_30.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Mar_9
									.getTime()) || current_Date2.getTime().equals(
									Epact_Mar_9.getTime()))) {
				// Here y is not a multiple of 4, so February has 28 days. February 8 gives 1,
				// February 28 gives 21, March 1 gives 1 - 7 + 28 = 22, and March 9 gives 2 + 28 = 30.
				month_to_query = 6;

				if (current_Date2.get(Calendar.MONTH) == Calendar.MARCH && current_Date2.get(Calendar.DAY_OF_MONTH) - 7 <= 2) {
					day_to_query = (current_Date2.get(Calendar.DAY_OF_MONTH) - 7)+28;
				} else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 7;
				}
			}

			else if ((current_Date2.getTime().after(
					Epact_Mar_10.getTime()) || current_Date2
					.getTime().equals(Epact_Mar_10.getTime()))
					&& (current_Date2.getTime().before(Epact_Apr_8.getTime()) || current_Date2
							.getTime().equals(
									Epact_Apr_8.getTime()))) {
				// From March 10 on, the spans and offsets match the first branch exactly, because
				// in both branches month 6 ends on March 9.
				month_to_query = 7;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 9 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 9 + 31;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 9;
				}

			}

			else if ((current_Date2.getTime().after(Epact_Apr_9.getTime()) || current_Date2
					.getTime().equals(Epact_Apr_9.getTime()))
					&& (current_Date2.getTime().before(
							Epact_May_8
									.getTime()) || current_Date2.getTime().equals(
									Epact_May_8.getTime()))) {

				month_to_query = 8;
				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 8 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 8 + 30;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 8;
				}

			} else if ((current_Date2.getTime().after(
					Epact_May_9.getTime()) || current_Date2
					.getTime()
					.equals(Epact_May_9.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Jun_7
									.getTime()) || current_Date2.getTime().equals(
									Epact_Jun_7.getTime()))) {

				month_to_query = 9;

				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 8 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 8 + 31;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 8;
				}

			} else if ((current_Date2.getTime().after(
					Epact_Jun_8.getTime()) || current_Date2
					.getTime()
					.equals(Epact_Jun_8.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Jul_7.getTime()) || current_Date2
							.getTime().equals(
									Epact_Jul_7.getTime()))) {

				month_to_query = 10;

				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 7 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 7 + 30;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 7;
				}

			} else if ((current_Date2.getTime().after(
					Epact_Jul_8.getTime()) || current_Date2
					.getTime().equals(Epact_Jul_8.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Aug_6.getTime()) || current_Date2
							.getTime().equals(
									Epact_Aug_6.getTime()))) {

				month_to_query = 11;

				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 7 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 7 + 31;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 7;
				}

			} else if ((current_Date2.getTime().after(
					Epact_Start_plus_4.getTime()) || current_Date2
					.getTime().equals(Epact_Start_plus_4.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Start_plus_5.getTime()) || current_Date2
							.getTime().equals(
									Epact_Start_plus_5.getTime()))) {

				month_to_query = 12;

				if (current_Date2.get(Calendar.DAY_OF_MONTH) - 6 <= 0)
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 6 + 31;
				else {
					day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 6;
				}

			} else if ((current_Date2.getTime().after(
					Epact_Start_plus_6.getTime()) || current_Date2
					.getTime().equals(Epact_Start_plus_6.getTime()))
					&& (current_Date2.getTime().before(
							Epact_Sep_10.getTime()) || current_Date2
							.getTime().equals(
									Epact_Sep_10.getTime()))) {

				// September 6 to 10 gives days 1 to 5; September 11 is left to Get_Dates.
				month_to_query = 13;

				day_to_query = current_Date2.get(Calendar.DAY_OF_MONTH) - 5;

			}
		}
		// The Gregorian parts come from the Current_Date field and the weekday comes from
		// current_Date2; Get_Dates passes Current_Date as current_Date2, so both describe the same
		// day.
		Set_Dates(Current_Date.get(Calendar.DAY_OF_MONTH),
				Current_Date.get(Calendar.MONTH),
				Current_Date.get(Calendar.YEAR), day_to_query, month_to_query,
				year_to_show, Return_DayName(current_Date2));

	}

	/**
	 * Maps Calendar.DAY_OF_WEEK to a name from the string resources; the default leaves the string
	 * empty, though DAY_OF_WEEK only takes the seven values listed.
	 */
	private String Return_DayName(Calendar calender) {
		String day = "";
		switch (calender.get(Calendar.DAY_OF_WEEK)) {
		case (Calendar.SATURDAY):
			day = getString(R.string.Saturday);
			break;
		case (Calendar.SUNDAY):
			day = getString(R.string.Sunday);
			break;
		case (Calendar.MONDAY):
			day = getString(R.string.Monday);
			break;
		case (Calendar.TUESDAY):
			day = getString(R.string.Tuesday);
			break;
		case (Calendar.WEDNESDAY):
			day = getString(R.string.Wednesday);
			break;
		case (Calendar.THURSDAY):
			day = getString(R.string.Thursday);
			break;
		case (Calendar.FRIDAY):
			day = getString(R.string.Friday);
			break;
		default:
			break;
		}
		return day;

	}

	/**
	 * Writes the Gregorian line as weekday, day, month name and year separated by two spaces, then
	 * hands the Kabt day, month and year to Get_Senksar, which writes the Kabt line and fills the
	 * list.
	 */
	private void Set_Dates(int dayOfMonth, int month, int year,
			int day_kabt, int kabt_month, int kabt_year, String day) {

		String Month = "";
		// Calendar months count from 0, so adding 1 gives 1 for January up to 12 for December.
		switch (month + 1) {
		case 1:
			Month = getString(R.string.January);
			break;
		case 2:
			Month = getString(R.string.Feburary);
			break;
		case 3:
			Month = getString(R.string.March);
			break;
		case 4:
			Month = getString(R.string.April);
			break;
		case 5:
			Month = getString(R.string.May);
			break;
		case 6:
			Month = getString(R.string.June);
			break;
		case 7:
			Month = getString(R.string.July);
			break;
		case 8:
			Month = getString(R.string.August);
			break;
		case 9:
			Month = getString(R.string.Spetemper);
			break;
		case 10:
			Month = getString(R.string.October);
			break;
		case 11:
			Month = getString(R.string.November);
			break;
		case 12:
			Month = getString(R.string.December);
			break;
		default:
			break;
		}

		((TextView) findViewById(R.id.id_Melady_Date))
				.setText(day + "  " + dayOfMonth + "  " + Month + "  " + year);
		Get_Senksar(day_kabt, kabt_month, kabt_year);
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {

			// Each resume replaces the static Home.mDbHelper with a new TestAdapter bound to this
			// activity. If the constructor throws, the error is only printed and the field keeps
			// its earlier value.
			Home.mDbHelper = new TestAdapter(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the rows for one Kabt day and month, shows the Kabt date and fills the list; kabt_year
	 * only appears in the text and is not part of the query. Each row's seneksar column holds
	 * entries separated by '#', and each entry holds a title and content separated by '*'.
	 */
	private void Get_Senksar(int day_kabt, int kabt_month, int kabt_year) {
		try {
			List<String> list = new ArrayList<String>();

			// Keys and contents share their index with the list rows, which is how a tap position
			// finds its content; with only ten slots, an eleventh entry throws
			// ArrayIndexOutOfBoundsException, which the catch turns into a toast.
			final String[] Sen_Key = new String[10];
			final String[] Sen_Value = new String[10];

			// The helper is opened for this lookup and closed together with the cursor at the end
			// of the try.
			Home.mDbHelper.open();
			Cursor cc = Home.mDbHelper.get_Senksar(day_kabt, kabt_month);
			cc.moveToFirst();
			// When no row comes back, the else branch gives the list an empty adapter, so the
			// previous day's titles disappear.
			if (cc.getCount() > 0 && cc != null) {
				String[] entries;
				do {

					// entries is reassigned for each row, so with several rows only the last row's
					// entries reach the list, and the date text ends with that row's month_name.
					String seneksar = cc.getString(cc.getColumnIndex("seneksar"));
					// String.split drops trailing empty strings, so a trailing '#' adds no empty
					// entry.
					entries = seneksar.split("#");
					((TextView) findViewById(R.id.id_Kbty_Date))
							.setText(day_kabt + "  "
									+ cc.getString(cc.getColumnIndex("month_name"))
									+ "  " + kabt_year);

				} while (cc.moveToNext());

				for (int i = 0; i < entries.length; i++) {

					// The backslash escapes '*', a regex metacharacter in String.split; an entry
					// without '*' has no index 1 and throws into the catch below.
					Sen_Key[i] = entries[i].split("\\*")[0];
					Sen_Value[i] = entries[i].split("\\*")[1];

					list.add(Sen_Key[i]);

				}

				((ListView) findViewById(R.id.id_Senksar_list))
						.setAdapter(new ArrayAdapter<String>(Senksar.this,
								R.layout.list_black_text, R.id.listtitle,
								list));
				
				((ListView) findViewById(R.id.id_Senksar_list))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {

						// The tap position indexes the same arrays the list was built from;
						// SenksarContent receives the entry's title as "Title" and its text as
						// "Content".
						Intent a = new Intent(Senksar.this,
								SenksarContent.class);
						a.putExtra("Title", Sen_Key[position]);
						a.putExtra("Content",
								Sen_Value[position]);

						startActivity(a);

					}
				});

			}

			else {

				((ListView) findViewById(R.id.id_Senksar_list))
						.setAdapter(new ArrayAdapter<String>(Senksar.this,
								R.layout.list_black_text, R.id.listtitle,
								list));

			}
			cc.close();
			Home.mDbHelper.close();
		} catch (Exception e) {
			// A failure anywhere in the lookup, such as a malformed entry, ends up as a long toast
			// showing the exception message.
			Toast.makeText(getApplicationContext(), e.getMessage().toString(),
					Toast.LENGTH_LONG).show();

		}
	}

}
