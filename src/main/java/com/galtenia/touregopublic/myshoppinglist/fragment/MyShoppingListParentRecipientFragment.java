/*
 * Reuses the parent's two-pane flow for shopping-list recipients instead of items. The overridden
 * getListItem, getFirstFragment and getSecondFragment feed the inherited onViewCreated, which
 * splits recipients into a pending child and a completed child by isFinished. The fragment also
 * lets a recipient adapter ask for another photo: it shows a cancel, album or camera dialog and
 * launches the chosen picker. Results come back in onActivityResult, which stores album paths and
 * passes recipient-details photo results on to a registered ActivityResultCallback.
 */
package com.galtenia.touregopublic.myshoppinglist.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galtenia.database.datahandler.MyShoppingListHandler;
import com.galtenia.model.MyShoppingListRecipientLocalModel;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.myshoppinglist.activity.MyShoppingListActivity;
import com.galtenia.touregopublic.myshoppinglist.adapter.MyShoppingRecipientAdapter;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.ImageUtil;

import java.util.ArrayList;

public class MyShoppingListParentRecipientFragment extends MyShoppingListParentItemFragment
implements MyShoppingRecipientAdapter.OnAddMorePhotoClick {

    /**
     * Argument key for the recipient list. The inherited MY_SHOPPING_LIST_ITEM key is not read by
     * this class.
     */
    public static final String MY_SHOPPING_LIST_RECIPIENT = "MY_SHOPPING_LIST_RECIPIENT";
    /**
     * Recipient list taken from the arguments and replaced by each reload; may be null.
     */
    private ArrayList<MyShoppingListRecipientLocalModel> recipients;
    private MyShoppingListRecipientPendingFragment recipientPendingFragment;
    private MyShoppingListRecipientCompletedFragment recipientCompletedFragment;
    /**
     * Receiver for recipient-details photo results; while it is null, those results go nowhere.
     */
    private ActivityResultCallback callback;
    /**
     * Path of the last album or camera photo. It keeps its previous value when an album pick
     * yields no row.
     */
    private String photoPath;

    public static MyShoppingListParentRecipientFragment newInstance(Context context) {
        return (MyShoppingListParentRecipientFragment) Fragment.instantiate(context,
                MyShoppingListParentRecipientFragment.class.getName());
    }

    /**
     * Called by the inherited onViewCreated before the children are built. Without arguments,
     * recipients stays null and both children are created without arguments.
     */
    @Override
    protected void getListItem() {
        // get info from bundle
        Bundle bundle = getArguments();
        if (bundle != null) {
            recipients = bundle.getParcelableArrayList(MyShoppingListParentRecipientFragment.MY_SHOPPING_LIST_RECIPIENT);
        }
    }

    @Override
    protected Fragment getFirstFragment() {
        // The inherited onViewCreated looks up only the item children by tag. The recipient
        // children are therefore looked up here, so a restored instance is reused instead of a
        // second one being built.
        if (recipientPendingFragment == null) {
            recipientPendingFragment = (MyShoppingListRecipientPendingFragment) getChildFragmentManager()
                    .findFragmentByTag(MyShoppingListRecipientPendingFragment.class.getName());
        }
        // Pending means isFinished is false. For recipients P (pending) and Q (finished), this
        // child gets [P] under PENDING_LIST_KEY. Arguments are set only when recipients is
        // non-empty.
        if (recipientPendingFragment == null) {

            recipientPendingFragment = MyShoppingListRecipientPendingFragment.newInstance(mActivity);
            Bundle bundle = new Bundle();

            ArrayList<MyShoppingListRecipientLocalModel> pendingRecipients = new ArrayList<>();
            if (recipients != null && recipients.size() > 0) {
                for (MyShoppingListRecipientLocalModel recipient : recipients) {
                    if (!recipient.isFinished()) {
                        pendingRecipients.add(recipient);
                    }
                }
                bundle.putParcelableArrayList("PENDING_LIST_KEY", pendingRecipients);
                recipientPendingFragment.setArguments(bundle);
            }
        }
        return recipientPendingFragment;
    }

    @Override
    protected Fragment getSecondFragment() {
        // Completed counterpart of getFirstFragment, using the key the completed child reads
        // itself: with P and Q as above, the child gets [Q].
        if (recipientCompletedFragment == null) {
            recipientCompletedFragment = (MyShoppingListRecipientCompletedFragment) getChildFragmentManager()
                    .findFragmentByTag(MyShoppingListRecipientCompletedFragment.class.getName());
        }
        if (recipientCompletedFragment == null) {
            recipientCompletedFragment = MyShoppingListRecipientCompletedFragment.newInstance(mActivity);
            ArrayList<MyShoppingListRecipientLocalModel> completedRecipients = new ArrayList<>();
            if (recipients != null && recipients.size() > 0) {
                for (MyShoppingListRecipientLocalModel recipient : recipients) {
                    if (recipient.isFinished()) {
                        completedRecipients.add(recipient);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(MyShoppingListRecipientCompletedFragment.COMPLETED_LIST_KEY, completedRecipients);
                recipientCompletedFragment.setArguments(bundle);
            }
        }
        return recipientCompletedFragment;
    }

    @Override
    public void onMyShoppingListDataChanged() {
        // Reloads recipients through the handler and splits them by isFinished. Every reload is
        // pushed to the children, even an empty one. Unlike the parent, this does not call
        // onMyShoppingListDataChanged on the children.
        recipients = MyShoppingListHandler.getInstance().getMyShoppingListRecipients(mActivity);

        // Each child exists only after the inherited onViewCreated has run, so a reload before
        // that only updates recipients.
        if (recipientPendingFragment != null) {
            ArrayList<MyShoppingListRecipientLocalModel> pendingRecipients = new ArrayList<>();
            if (recipients != null && recipients.size() > 0) {
                for (MyShoppingListRecipientLocalModel recipient : recipients) {
                    if (!recipient.isFinished()) {
                        pendingRecipients.add(recipient);
                    }
                }
            }
            recipientPendingFragment.setRecipientsList(pendingRecipients);
        }

        if (recipientCompletedFragment != null) {
            ArrayList<MyShoppingListRecipientLocalModel> completeRecipients = new ArrayList<>();
            if (recipients != null && recipients.size() > 0) {
                for (MyShoppingListRecipientLocalModel recipient : recipients) {
                    if (recipient.isFinished()) {
                        completeRecipients.add(recipient);
                    }
                }
            }
            recipientCompletedFragment.setRecipientsList(completeRecipients);
        }
    }

    public ActivityResultCallback getCallback() {
        return callback;
    }

    /**
     * Registers the receiver for recipient-details photo results; a new call replaces the previous
     * receiver.
     */
    public void setCallback(ActivityResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Opens the same photo dialog for every row; the outcome arrives later in onActivityResult.
     */
    @Override
    public void requestAddMorePhoto(int position) {
        promptPhoto();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // REQUEST_CODE_IMAGE_PICK is the request code promptPhoto uses for the album picker. The
        // returned content Uri is resolved to a file path through the MediaStore DATA column.
        if (requestCode == MyShoppingListAddItemFragment.REQUEST_CODE_IMAGE_PICK && resultCode == Activity.RESULT_OK) {
            // get photos from the gallery
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = mActivity.getContentResolver().query(data.getData(), filePathColumn, null, null, null);
            // A null cursor, a missing column (index -1) or an empty result leaves photoPath
            // unchanged. Once a cursor exists, it is closed in every case.
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex != -1 && cursor.moveToFirst())
                    photoPath = cursor.getString(columnIndex);
                cursor.close();
            }
        } else if (requestCode == MyShoppingListAddItemFragment.REQUEST_CODE_TAKE_PHOTO) {
            // photo taken with the camera: nothing to do here
        } else if (requestCode == MyShoppingListRecipientDetailsFragment.REQUEST_CODE_IMAGE_PICK || requestCode == MyShoppingListRecipientDetailsFragment.REQUEST_CODE_TAKE_PHOTO) {
            // Branches are tested in order, so a code reaches this point only if it matches
            // neither add-item request code. The callback receives the raw request code, result
            // code and intent, whatever the result code is.
            if (callback != null) {
                callback.onActivityCallback(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Offers cancel, album or camera. The camera branch sets photoPath when the request is sent.
     * The album branch sets it only when the REQUEST_CODE_IMAGE_PICK result comes back.
     */
    private void promptPhoto() {
        DialogButton cancelBtn = DialogButton.newInstance(mActivity.getString(R.string.cancel), null);

        // The album branch reuses the add-item request code, so its result is handled by the first
        // branch of onActivityResult.
        DialogButton chooseFromAlbum = DialogButton.newInstance(mActivity.getString(R.string.choose_from_album),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageUtil.dispatchChoosePictureFromGalleryIntent(MyShoppingListParentRecipientFragment.this, MyShoppingListAddItemFragment.REQUEST_CODE_IMAGE_PICK);
                    }
                });

        DialogButton takePhoto = DialogButton.newInstance(mActivity.getString(R.string.take_photo),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The path returned by takePhoto is stored when the camera is launched;
                        // the camera result branch leaves it as it is.
                        photoPath = ImageUtil.takePhoto(MyShoppingListParentRecipientFragment.this, MyShoppingListAddItemFragment.REQUEST_CODE_TAKE_PHOTO, AppConstants.MY_SHOPPING_LIST_CACHE_FOLDER);
                    }
                });

        showMessage(null, mActivity.getString(R.string.my_shopping_list_add_photo_title),
                cancelBtn, chooseFromAlbum, takePhoto);

    }


    /**
     * Same effect as the parent's version: the activity's left button is shown after any change to
     * the child back stack. mActivity must be a MyShoppingListActivity.
     */
    @Override
    public void handleLeftButton() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.my_shopping_list_parent_frame);

        ((MyShoppingListActivity) mActivity).getLeftButton().setVisibility(View.VISIBLE);
    }
}
