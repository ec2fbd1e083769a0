/*
 * Fragment that inflates fragment_test and keeps references to its calendar view and month label.
 * newInstance stores the given Calendar in the arguments Bundle under the key "data" before
 * Fragment.instantiate creates the fragment. The view fields are set only in getContentView, so
 * they stay null until the base class asks for the content view.
 */
package com.galtenia.test;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.calendar.MyCalendar;

import java.util.Calendar;

public class TestFragmentDate extends CustomViewFragment {

    private TextView month;
    private MyCalendar myCalendar;

    public static TestFragmentDate newInstance(Context context, Calendar date) {
        Bundle bundle = new Bundle();
        // Calendar implements Serializable, so it can be stored with putSerializable; a null date
        // is stored as null.
        bundle.putSerializable("data", date);
        return (TestFragmentDate) Fragment.instantiate(context, TestFragmentDate.class.getName(), bundle);
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_test, container, false);

        // The casts assume my_calendar is a MyCalendar and month a TextView in fragment_test; a
        // different view type there throws ClassCastException.
        myCalendar = (MyCalendar) view.findViewById(R.id.my_calendar);
        month = (TextView) view.findViewById(R.id.month);

        return view;
    }

    @Override
    protected void setTitleName() {

    }

    @Override
    protected boolean hasHeader() {
        // Reports no header, so CustomViewFragment shows none for this test screen.
        return false;
    }
}
