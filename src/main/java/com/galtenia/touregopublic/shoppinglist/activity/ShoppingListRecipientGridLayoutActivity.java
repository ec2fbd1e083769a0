/*
 * Builds a multi-select grid of recipient labels on top of the inherited grid screen, with 2
 * passed to the adapter. When a user is logged in, nine placeholder labels and the user's saved
 * recipient names are appended to the inherited data list. The adapter is then created or
 * refreshed, and labels handed in under the "selected" extra are ticked. The add button saves a
 * new recipient for the current user and appends its name to the grid without losing existing
 * ticks.
 */
package com.galtenia.touregopublic.shoppinglist.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenia.database.datahandler.RecipientHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.RecipientModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.shoppinglist.adapter.GridLayoutMultiSelectionAdapter;

import java.util.ArrayList;

public class ShoppingListRecipientGridLayoutActivity extends ShoppingListGridLayoutActivity {
    private ArrayList<RecipientModel> recipients;
    private ArrayList<String> selected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.select_recipient));

        // only setup user added recipient if user logged in
        if (UserHandler.getInstance(this).getCurrentUser() != null)
            setupRecipient();

        // May be null when the caller passes no list, and then nothing is ticked. Ticks are
        // matched to labels in data, not to positions.
        selected = getIntent().getStringArrayListExtra("selected");
        if (adapter == null) {
            //initialize
            adapter = new GridLayoutMultiSelectionAdapter(this, data, 2);
            mRecyclerView.setAdapter(adapter);
            if (selected != null)
                adapter.setSelected(selected);
        } else {
            adapter.setData(data);
            adapter.clearSelectList();
            if (selected != null)
                adapter.setSelected(selected);
            adapter.notifyDataSetChanged();
        }
        adapter.setOnItemClickListener(new GridLayoutMultiSelectionAdapter.OnItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder view, int position) {

            }
        });
        // Shows the text input row so a name can be typed and added with the add button.
        inputField.setVisibility(View.VISIBLE);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String recipientName = inputBox.getText().toString();
                // Empty text or no logged-in user ends the click without saving anything or
                // changing the grid.
                if (TextUtils.isEmpty(recipientName) || UserHandler.getInstance(ShoppingListRecipientGridLayoutActivity.this).getCurrentUser() == null)
                    return;
                RecipientModel recipient = new RecipientModel();
                recipient.setRecipientName(recipientName);
                recipient.setUserId(String.valueOf(UserHandler.getInstance(ShoppingListRecipientGridLayoutActivity.this).getCurrentUser().getServerId()));
                // A new recipient starts with status 0 and the current time in milliseconds as its
                // last update.
                recipient.setStatus(0);
                recipient.setLastUpdate(System.currentTimeMillis() );
                recipient.save(ShoppingListRecipientGridLayoutActivity.this);

                // Ticks are read before setData and re-applied after clearSelectList, so labels
                // ticked before the add stay ticked and the new name starts unticked.
                ArrayList<String> selected = adapter.getSelected();
                data.add(recipientName);
                adapter.setData(data);
                adapter.clearSelectList();
                adapter.setSelected(selected);
            }
        });
    }

    private void setupRecipient() {
        // Adds the labels "Recipient 0" through "Recipient 8", so saved names start at index 9 of
        // data.
        for (int i = 0; i < 9; i++) {
            data.add("Recipient " + String.valueOf(i));
        }

        // get user added recipient from database
        String userID = String.valueOf(UserHandler.getInstance(this).getCurrentUser().getServerId());
        recipients = RecipientHandler.getInstance(this).getAllRecipientForUser(userID);
        // A null or empty result leaves data with only the nine placeholders.
        if (recipients != null && recipients.size() > 0) {
            for (RecipientModel r : recipients) {
                data.add(r.getRecipientName());
            }
        }
    }
}
