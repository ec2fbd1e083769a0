package com.galtenia.touregopublic.refund.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Refund statements opened from the refund wallet and the menu: the processed tickets stored on the
 * device, grouped by date, as RefundStatementsFragment shows them.
 */
public class NewRefundStatementsFragment extends RefundStatementsFragment {

    public static NewRefundStatementsFragment newInstance(Context c) {
        return (NewRefundStatementsFragment) Fragment.instantiate(c, NewRefundStatementsFragment.class.getName());
    }
}
