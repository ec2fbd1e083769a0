// Stand-in for com.microblink.results.date.DateResult of the BlinkID SDK (outside code no registry serves).
package com.microblink.results.date;

public class DateResult {

    private final Date mDate;

    /** date: null when the field was not read. */
    public DateResult(Date date) {
        mDate = date;
    }

    public Date getDate() {
        return mDate;
    }
}
