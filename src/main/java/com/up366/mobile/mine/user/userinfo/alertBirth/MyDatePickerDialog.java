/*
 * Extends the platform date picker dialog so its title always mirrors the date in the picker, set
 * once in the constructor and again on every change.
 */
package com.up366.mobile.mine.user.userinfo.alertBirth;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * Birthday picker. Its title shows the picked date as yyyy-MM-dd and follows the picker while
 * the user turns it; the buttons are set by the caller.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        // Gives the title the starting date before the user turns anything.
        updateTitle(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // The super call keeps the dialog's own handling of the change; only the title is added.
        super.onDateChanged(view, year, month, day);
        updateTitle(year, month, day);
    }

    /**
     * For example year 1999, month 0 and day 5 give "1999-01-05"; a fixed locale keeps the digits
     * the same on any device.
     */
    private void updateTitle(int year, int month, int day) {
        // month counts from 0 in DatePicker.
        setTitle(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
    }
}
