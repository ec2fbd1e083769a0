/*
 * Shows a cancelable error message with an optional title and a single confirm button whose label
 * and follow-up action come from a DialogButton. show sets the text, hides the soft keyboard and
 * displays the dialog. Tapping the button dismisses the dialog first and then runs the stored
 * listener, if there is one.
 */
package com.galtenia.apps.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;

public class ErrorDialog extends Dialog implements android.view.View.OnClickListener, DialogInterface.OnDismissListener{

    private TextView message;
    private TextView title;
    private Button button;
    /**
     * Set only by show when a DialogButton is given. A later show with a null button keeps the
     * previous listener and label.
     */
    private View.OnClickListener listener;
    Context context;

    public ErrorDialog(Context context){
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.error_dialog);
        setCancelable(true);
        setOnDismissListener(this);

        this.context = context;

        this.title = findViewById(R.id.txt_title);
        this.message = findViewById(R.id.txt_message);
        this.button = findViewById(R.id.btn_ok);
        button.setOnClickListener(this);
    }

    public void show(String title, String message, DialogButton button){
        if(title==null) {
            this.title.setVisibility(View.GONE);
        }else {
            this.title.setVisibility(View.VISIBLE);
            this.title.setText(title);
        }

        this.message.setText(message);
        if(button!=null){
            // A null or empty label falls back to the OK string.
            if(TextUtils.isEmpty(button.getLabel())){
                this.button.setText(R.string.ok);
            }else {
                this.button.setText(button.getLabel());
            }
            this.listener = button.getListener();
        }

        hideKeyboard();
        show();
    }
    
    public void hideKeyboard()
    {
        // The soft keyboard is hidden only when the dialog window has a focused view, using that
        // view's window token.
        View view = this.getCurrentFocus();
        if(view!=null)
        {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

	@Override
	public void onClick(View v) {
        // Dismissing before calling the listener means the listener runs after the dialog has
        // closed.
        dismiss();
        if(listener!=null){
            listener.onClick(v);
        }
	}
}
