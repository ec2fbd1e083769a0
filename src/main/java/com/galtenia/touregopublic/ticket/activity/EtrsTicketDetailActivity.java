/*
 * Screen that takes the EtrsTicketModel passed under the EXTRA_ETRS_TICKET extra and hands it to
 * the base activity's openEtrsTicketDetail while it is being created.
 */
package com.galtenia.touregopublic.ticket.activity;

import android.os.Bundle;

import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.model.EtrsTicketModel;

public class EtrsTicketDetailActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EtrsTicketModel etrsTicketModel = getIntent().getExtras().getParcelable("EXTRA_ETRS_TICKET");
        openEtrsTicketDetail(etrsTicketModel);
    }
}
