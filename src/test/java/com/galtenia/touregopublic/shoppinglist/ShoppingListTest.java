/*
 * Walks one shopping-list item through its whole life on the app's own screens. It is added with a
 * photo, category, brand, recipients and outlet, found in the list by item, by recipient and by
 * outlet, edited, ticked as bought and deleted. Each screen is built by Robolectric from the
 * intent the screen before it started, and picker results are handed back by hand with
 * receiveResult, so every step depends on the step before it. Results are checked both on screen,
 * by polling for text, and in the local database through item, which finds the item by its unique
 * name among the current user's items, deleted ones included.
 */
package com.galtenia.touregopublic.shoppinglist;

import static com.galtenia.touregopublic.Drive.clickDialog;
import static com.galtenia.touregopublic.Drive.clickRow;
import static com.galtenia.touregopublic.Drive.started;
import static com.galtenia.touregopublic.Drive.text;
import static com.galtenia.touregopublic.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtenia.TestSupport;
import com.galtenia.database.datahandler.ShoppingItemHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.galtenia.R;
import com.galtenia.model.GalteniaCategoryModel;
import com.galtenia.model.ShoppingItemModel;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.service.GPSTracker;
import com.galtenia.touregopublic.shoppinglist.activity.ShoppingListAddItemActivity;
import com.galtenia.touregopublic.shoppinglist.activity.ShoppingListBrandGridLayoutActivity;
import com.galtenia.touregopublic.shoppinglist.activity.ShoppingListCategoryGridLayoutActivity;
import com.galtenia.touregopublic.shoppinglist.activity.ShoppingListEditItemActivity;
import com.galtenia.touregopublic.shoppinglist.activity.ShoppingListRecipientListActivity;
import com.galtenia.touregopublic.shoppinglist.activity.ShoppingListRecommendedOutletActivity;
import com.galtenia.touregopublic.shoppinglist.activity.UserShoppingListActivity;
import com.galtenia.touregopublic.shoppinglist.activity.ShoppingListWaterfallActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Job 28: the shopping list from the bottom bar, by the real views, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before any screen is built, ahead of the photo step.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // what the start stores from the server's configuration (the start itself is job 1)
        for (Object c : GalteniaCategoryModel.parseJsonArray(new JSONArray("[{\"id\":1,\"name\":\"Shopping\"},{\"id\":2,\"name\":\"Dining\"}]")))
            ((GalteniaCategoryModel) c).save(app);
        // the location service the outlet list binds, as the system would bind it
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GPSTracker.class),
                Robolectric.buildService(GPSTracker.class).create().get().onBind(null));
        Drive.login("E1234567", "19900501");
    }

    @After
    public void tearDown() throws Exception {
        Drive.settle();
    }

    @Test
    public void addSeeEditBuyAndDeleteAnItem() throws Exception {
        // nanoTime keeps the name unique, because item and serverId find the item by its name.
        String name = "Scarf " + System.nanoTime();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Discards any activity Home started during setup, so the next started intent is the one
        // from the footer click.
        shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.btn_footer_shopping_list).performClick();
        UserShoppingListActivity list = Robolectric.buildActivity(UserShoppingListActivity.class, started(home, UserShoppingListActivity.class)).setup().get();

        // an empty list opens the add screen
        ShoppingListAddItemActivity add = Robolectric.buildActivity(ShoppingListAddItemActivity.class, started(list, ShoppingListAddItemActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.shopping_list_add_item_name)).setText(name);
        ((EditText) add.findViewById(R.id.shopping_list_add_item_quantity)).setText("2");
        ((EditText) add.findViewById(R.id.shopping_list_add_item_note)).setText("blue");

        add.findViewById(R.id.shopping_list_add_item_photo_button).performClick();
        // The photo button opens a dialog; choosing the album entry starts the picker checked
        // below.
        clickDialog(add.getString(R.string.choose_from_album));
        // A small file in the cache directory is used as the picked photo; it is written before
        // the result that points at it is delivered.
        File photo = new File(app.getCacheDir(), "scarf.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        // The album choice must have started an ACTION_PICK for a result; the result returned
        // carries the file's Uri.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        add.findViewById(R.id.shopping_list_add_item_category).performClick();
        pickFromGrid(add, ShoppingListCategoryGridLayoutActivity.class, "Shopping");
        // The brand and outlet pickers are used only after the recommended-outlet row becomes
        // visible, which follows from picking the category.
        until("the brands and outlets of the category", 10, () -> add.findViewById(R.id.shopping_list_add_item_recommended_outlet).getVisibility() == View.VISIBLE);

        add.findViewById(R.id.shopping_list_add_item_brand).performClick();
        // Picking Lumen here is what makes the brand id read back as "1" after the edit.
        pickFromGrid(add, ShoppingListBrandGridLayoutActivity.class, "Lumen");

        add.findViewById(R.id.shopping_list_add_item_for_who).performClick();
        Intent toRecipients = shadowOf(add).getNextStartedActivityForResult().intent;
        ShoppingListRecipientListActivity recipients = Robolectric.buildActivity(ShoppingListRecipientListActivity.class, toRecipients).setup().get();
        // The header's right button opens a dialog for a new recipient; OK adds Aunt May to the
        // list.
        recipients.findViewById(R.id.btn_header_right).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("Aunt May");
        dialog.findViewById(R.id.btn_ok).performClick();
        // Ticks the built-in mom recipient as well as the new one.
        clickRow(recipients.getWindow().getDecorView(), recipients.getString(R.string.recipient_mom), R.id.recipient_item);
        ((ListView) recipients.findViewById(R.id.shopping_list_recipient_list)).setSelection(10);
        until("the added recipient", 2, () -> text(recipients, "Aunt May") != null);
        clickRow(recipients.getWindow().getDecorView(), "Aunt May", R.id.recipient_item);
        recipients.findViewById(R.id.my_shopping_list_add_recipient_done).performClick();
        // The recipient screen's result code and intent are passed back to the add screen as the
        // system would pass them.
        shadowOf(add).receiveResult(toRecipients, shadowOf(recipients).getResultCode(), shadowOf(recipients).getResultIntent());

        add.findViewById(R.id.shopping_list_add_item_recommended_outlet).performClick();
        Intent toOutlets = shadowOf(add).getNextStartedActivityForResult().intent;
        ShoppingListRecommendedOutletActivity outlets = Robolectric.buildActivity(ShoppingListRecommendedOutletActivity.class, toOutlets).setup().get();
        until("the recommended outlets", 5, () -> text(outlets, "Orchard Fashion") != null);
        ((View) text(outlets, "Orchard Fashion").getParent()).findViewById(R.id.btnSelect).performClick();
        // Pressing back finishes the outlet screen with the result that is handed back on the next
        // line.
        outlets.onBackPressed();
        shadowOf(add).receiveResult(toOutlets, shadowOf(outlets).getResultCode(), shadowOf(outlets).getResultIntent());

        add.findViewById(R.id.shopping_list_add_item_done).performClick();
        // Done sends the item to the server; the wait ends once the local row has a server id.
        until("the item on the server", 10, () -> serverId(name) != null);
        clickDialog(add.getString(R.string.ok));

        // the list, by item, recipient and outlet
        ActivityController<UserShoppingListActivity> listScreen = Robolectric.buildActivity(UserShoppingListActivity.class, started(add, UserShoppingListActivity.class)).setup();
        UserShoppingListActivity shown = listScreen.get();
        until("the waterfall", 5, () -> text(shown, name) != null);
        Spinner filter = shown.findViewById(R.id.filter_spinner);
        // The filter spinner's positions as used here: 0 lists items, 1 recipients, 2 outlets.
        filter.setSelection(1);
        until("the recipients", 2, () -> text(shown, "Aunt May") != null);
        clickRow(shown.getWindow().getDecorView(), "Aunt May", R.id.filter_grid_item);
        // Tapping a recipient opens a waterfall screen of that recipient's items; the outlet
        // filter below does the same for an outlet.
        Activity byRecipient = Robolectric.buildActivity(ShoppingListWaterfallActivity.class, started(shown, ShoppingListWaterfallActivity.class)).setup().get();
        until("the item by recipient", 2, () -> text(byRecipient, name) != null);
        filter.setSelection(2);
        until("the outlets", 2, () -> text(shown, "Orchard Fashion") != null);
        clickRow(shown.getWindow().getDecorView(), "Orchard Fashion", R.id.filter_grid_item);
        Activity byOutlet = Robolectric.buildActivity(ShoppingListWaterfallActivity.class, started(shown, ShoppingListWaterfallActivity.class)).setup().get();
        until("the item by outlet", 2, () -> text(byOutlet, name) != null);

        // edit it
        filter.setSelection(0);
        until("the items", 2, () -> text(shown, name) != null);
        // Tapping the item's card opens the edit screen, prefilled with the saved brand.
        clickRow(shown.getWindow().getDecorView(), name, R.id.waterfall_layout_item);
        ShoppingListEditItemActivity edit = Robolectric.buildActivity(ShoppingListEditItemActivity.class, started(shown, ShoppingListEditItemActivity.class)).setup().get();
        assertEquals("Lumen", ((TextView) edit.findViewById(R.id.shopping_list_add_item_brand)).getText().toString());
        until("the category's outlets", 5, () -> edit.findViewById(R.id.shopping_list_add_item_recommended_outlet).getVisibility() == View.VISIBLE);
        ((EditText) edit.findViewById(R.id.shopping_list_add_item_quantity)).setText("3");
        edit.findViewById(R.id.shopping_list_add_item_done).performClick();
        clickDialog(edit.getString(R.string.ok));
        // item reads the database again on each call, so both checks see the row as it is after
        // the edit.
        assertEquals(3, item(name).getQuantity());
        assertEquals("1", item(name).getItemBrandId());

        // mark it bought, then delete it
        shadowOf(shown).getNextStartedActivity();
        // Pausing and resuming shows the list screen again, so the edited item can be found.
        listScreen.pause().resume();
        until("the edited item", 2, () -> text(shown, name) != null);
        // The name's grandparent is the card that holds the checkbox and delete buttons.
        View card = (View) text(shown, name).getParent().getParent();
        card.findViewById(R.id.waterfall_layout_item_checkbox).performClick();
        // Status 1 after the checkbox; after the delete it is -1, and the row is still found
        // because item also searches deleted items.
        assertEquals(1, item(name).getStatus());
        card.findViewById(R.id.waterfall_layout_item_delete).performClick();
        clickDialog(shown.getString(R.string.ok));
        until("the item gone", 2, () -> text(shown, name) == null);
        assertEquals(-1, item(name).getStatus());
    }

    /**
     * A linear search of the user's items by exact name; it returns null when no item has that
     * name.
     */
    private static ShoppingItemModel item(String name) {
        for (ShoppingItemModel item : ShoppingItemHandler.getInstance(RuntimeEnvironment.getApplication()).getAllShoppingItemIncDeletedForUser(userId()))
            if (item.getItemName().equals(name)) return item;
        return null;
    }

    private static String serverId(String name) {
        // null until a row with that name exists; item is called twice, so the row is looked up
        // twice.
        return item(name) == null ? null : item(name).getServerId();
    }

    private static String userId() {
        // The current user's server id as a string, the key for the item lookup.
        return String.valueOf(UserHandler.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser().getServerId());
    }

    /** Opens the grid picker the screen started, ticks the entry and hands its result back. */
    private static void pickFromGrid(Activity from, Class<? extends Activity> picker, String entry) throws Exception {
        // The started intent is checked against the expected picker class, so a wrong click fails
        // here rather than inside the picker.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        Activity grid = Robolectric.buildActivity(picker, intent).setup().get();
        clickRow(grid.getWindow().getDecorView(), entry, R.id.grid_layout_item);
        grid.findViewById(R.id.my_shopping_list_add_item_done).performClick();
        shadowOf(from).receiveResult(intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
    }
}
