// Stand-in for com.microblink.results.date.Date of the BlinkID SDK (outside code no registry serves).
package com.microblink.results.date;

import java.util.Locale;

public class Date {

    private final int mDay;
    private final int mMonth;
    private final int mYear;

    public Date(int day, int month, int year) {
        mDay = day;
        mMonth = month;
        mYear = year;
    }

    /** Day, month and year as "dd.MM.yyyy". */
    @Override
    public String toString() {
        return String.format(Locale.US, "%02d.%02d.%04d", mDay, mMonth, mYear);
    }
}
