/*
 * Shows a name-entry dialog that either creates a new recipient for the current user or renames an
 * existing one, depending on which constructor built it. Both constructors inflate the same layout
 * and send both buttons to onClick; the second also stores the recipient and switches the title
 * text. On confirm, the trimmed name is saved only when it is non-empty and not already taken for
 * that user. Then the caller's listener runs and the dialog closes.
 */
package com.galtenia.apps.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenia.database.datahandler.RecipientHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.RecipientModel;
import com.galtenia.galtenia.R;

public class AddRecipientDialog extends Dialog implements View.OnClickListener {

    Context context;

    private View.OnClickListener listener;
    private TextView btnCancel;
    private TextView btnConfirm;
    private EditText name;
    private TextView title;
    private RecipientModel recipient;

    public AddRecipientDialog(Context context, View.OnClickListener listener) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_recipient);
        setCancelable(true);

        this.context = context;

        this.listener = listener;
        title = findViewById(R.id.txt_title);
        btnCancel = findViewById(R.id.btn_cancel);
        btnConfirm = findViewById(R.id.btn_ok);
        name = findViewById(R.id.edt_name);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    /**
     * Editing variant: a non-null recipient makes confirm rename and re-save that model instead of
     * creating a new one.
     */
    public AddRecipientDialog(Context context, View.OnClickListener listener, RecipientModel recipient) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_recipient);
        setCancelable(true);

        this.context = context;

        this.listener = listener;
        this.recipient = recipient;
        title = findViewById(R.id.txt_title);
        title.setText(R.string.edit_recipient);
        btnCancel = findViewById(R.id.btn_cancel);
        btnConfirm = findViewById(R.id.btn_ok);
        name = findViewById(R.id.edt_name);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                String nameStr = name.getText().toString().trim();
                // The user id is the current user's server id turned into a string. It scopes both
                // the duplicate check and the owner of a newly created record.
                String userId = String.valueOf(UserHandler.getInstance(context).getCurrentUser().getServerId());
                // Trimming first means "  Ann " is checked and stored as "Ann", and an entry of
                // only spaces counts as empty. The duplicate check also applies when renaming, so
                // renaming to a name the user already has saves nothing.
                if(!TextUtils.isEmpty(nameStr)
                        && !RecipientHandler.getInstance(context).isRecipientExists(userId,nameStr)) {
                    if(recipient==null) {
                        RecipientModel item = new RecipientModel();
                        item.setRecipientName(nameStr);
                        item.setUserId(userId);
                        item.setStatus(0);
                        item.setLastUpdate(System.currentTimeMillis());
                        item.save(context);
                    }else{
                        recipient.setRecipientName(nameStr);
                        recipient.setLastUpdate(System.currentTimeMillis());
                        recipient.save(context);
                    }
                }
                // This runs whether or not anything was saved, so the caller is notified even
                // after an empty or duplicate name. The view passed on is the confirm button.
                if(listener!=null){
                    listener.onClick(view);
                }
                dismiss();
                break;
        }
    }
}
