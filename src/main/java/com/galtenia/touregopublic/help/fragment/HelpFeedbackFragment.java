/*
 * Feedback form that checks its required fields, then posts them as JSON to the feedback endpoint.
 * getContentView binds the fields, fills the category spinner and makes this fragment the submit
 * button's listener. A click runs verifyInfo, and only if it passes are loading shown and the
 * request sent. A success response clears loading and shows a thank-you dialog whose OK opens the
 * home page; a connection error shows an error dialog. categoryId is written by the spinner
 * listener and read by both the validation and the request.
 */
package com.galtenia.touregopublic.help.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.commons.wg.CategorySpinnerView;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.util.HashMap;

public class HelpFeedbackFragment extends CustomViewFragment implements OnClickListener {
	/**
	 * These constants are the request-body keys for the feedback endpoint.
	 */
	private final String NAME = "name";
	private final String CONTACT = "contact_number";
	private final String EMAIL = "email";
	private final String CAT_ID = "category_id";
	private final String COMMENT = "content";
	private final String RESPONSE = "response_required";

	private EditText edtName;
	private EditText edtContactNumber;
	private EditText edtEmailAddress;
	private EditText edtComment;
	private CheckBox cbResponseRequired;
	private CategorySpinnerView spCategory;
	private Button btnSubmit;

    public static HelpFeedbackFragment newInstance(Context context) {
        return (HelpFeedbackFragment) Fragment.instantiate(context, HelpFeedbackFragment.class.getName());
    }

    /**
     * -1 stands for "no category" and fails validation. getContentView starts the value at 1, so a
     * default category is sent until the user picks another.
     */
    private long categoryId = -1;

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewGroup = inflater.inflate(R.layout.fragment_help_feedback, container, false);
		edtName = (EditText) viewGroup.findViewById(R.id.feedback_name);
		edtContactNumber = (EditText) viewGroup.findViewById(R.id.feedback_contact_number);
		edtEmailAddress = (EditText) viewGroup.findViewById(R.id.feedback_email);
		edtComment = (EditText) viewGroup.findViewById(R.id.feedback_comment);
		cbResponseRequired = (CheckBox) viewGroup.findViewById(R.id.feedback_check_response_required);
		spCategory = (CategorySpinnerView) viewGroup.findViewById(R.id.feedback_category);
		btnSubmit = (Button) viewGroup.findViewById(R.id.feedback_submit);

        spCategory.setFeedbackCategory();
        spCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as a placeholder and leaves categoryId unchanged. Other
                // positions shift down by one, so position 3 reads the category at index 2.
                if (position == 0)
                    return;

                categoryId = spCategory.getCategoryId(position - 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btnSubmit.setOnClickListener(this);
        // Set after the listener is attached, so this value holds until a selection past position
        // 0 overwrites it.
        categoryId = 1;
        return viewGroup;
	}

	/**
	 * Checks the fields in form order and stops at the first failure, so each attempt shows at
	 * most one dialog. Text is trimmed, so input made only of spaces counts as empty. The email
	 * must also pass Util.checkEmail.
	 */
	private boolean verifyInfo() {
		String name = edtName.getText().toString().trim();
		if (name.length() == 0) {
			showRequireInfoDialog(R.string.feedback_input_name);
			return false;
		}
		String contact = edtContactNumber.getText().toString().trim();
		if (contact.length() == 0) {
			showRequireInfoDialog(R.string.feedback_input_contact);
			return false;
		}
		String email = edtEmailAddress.getText().toString().trim();
		if (email.length() == 0) {
			showRequireInfoDialog(R.string.feedback_input_email);
			return false;
		}
		if (!Util.checkEmail(email)) {
			showRequireInfoDialog(R.string.feedback_input_email_invalid);
			return false;
		}
        if (categoryId == -1) {
            showRequireInfoDialog(R.string.feedback_input_category);
            return false;
        }
		String comment = edtComment.getText().toString().trim();
		if (comment.length() == 0) {
			showRequireInfoDialog(R.string.feedback_input_comment);
			return false;
		}
		return true;
	}

	/**
	 * The values are re-read and trimmed from the views rather than reused from verifyInfo. The
	 * checkbox is sent as 1 or 0, and categoryId is sent as a long.
	 */
	private void sendFeedback() {
		if (!verifyInfo())
			return;
		showLoading(mActivity.getString(R.string.loading));
		String finalUrl = APIConstants.getApi(APIConstants.API_SEND_FEEDBACK);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put(NAME, edtName.getText().toString().trim());
		param.put(CONTACT, edtContactNumber.getText().toString().trim());
		param.put(EMAIL, edtEmailAddress.getText().toString().trim());
		param.put(CAT_ID, categoryId);
		param.put(COMMENT, edtComment.getText().toString().trim());
		param.put(RESPONSE, cbResponseRequired.isChecked() ? 1 : 0);
		makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkJson(finalUrl, param));
	}

	/**
	 * The OK button has no click action and only closes the dialog.
	 */
	private void showRequireInfoDialog(int messageId) {
		DialogButton buttonPrimary = DialogButton.newInstance(mActivity.getString(R.string.ok), null);
		showMessage(getString(R.string.dialog_title_error), mActivity.getResources().getString(messageId), buttonPrimary);
	}

	private void showSuccessDialog() {
		DialogButton buttonPrimary = DialogButton.newInstance(mActivity.getString(R.string.ok), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK after a successful send opens the home page instead of returning to the
				// filled-in form.
				navigationController.openHomePage();
			}
		});
		showMessage(mActivity.getResources().getString(R.string.feedback_thankyou), "", buttonPrimary);
	}

	private void showErrorDialog() {
		DialogButton buttonPrimary = DialogButton.newInstance(mActivity.getString(R.string.ok), null);
		showMessage(mActivity.getResources().getString(R.string.feedback_error), "", buttonPrimary);
	}

	@Override
	protected void setTitleName() {
		setTitleName(R.string.feedback_title);
	}

	@Override
	public void onClick(View v) {
		sendFeedback();
	}

	@Override
	public void onNetworkResponseSuccess(NetworkJsonResponse jsonResponse) {
		super.onNetworkResponseSuccess(jsonResponse);
		showContent();
		showSuccessDialog();
	}

	@Override
	public void onNetworkResponseError(NetworkJsonResponse jsonResponse, RestClientException vee) {
		// Response errors get only the base handling; no feedback error dialog is shown here.
		super.onNetworkResponseError(jsonResponse, vee);
	}

	@Override
	public void onNetworkConnectionError(VolleyError error) {
		super.onNetworkConnectionError(error);
		// Loading is cleared first, then the generic feedback error dialog is shown.
		showContent();
		showErrorDialog();
	}
}
