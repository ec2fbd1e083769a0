/*
 * Base picker screen that shows the strings in data in a three-column grid, with an input row and
 * a Done button. Subclasses call this onCreate first, then fill data and attach an adapter to
 * mRecyclerView. Done sends back the adapter's selected strings and positions as the activity
 * result. When nothing is selected, it sends the text typed in the input box instead.
 */
package com.galtenia.touregopublic.shoppinglist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.shoppinglist.adapter.GridLayoutMultiSelectionAdapter;

import java.util.ArrayList;

public class ShoppingListGridLayoutActivity extends HasBackActivity {

    private RecyclerView.LayoutManager layoutManager;
    protected RecyclerView mRecyclerView;
    /**
     * Set by subclasses. Done does nothing while this is null.
     */
    protected GridLayoutMultiSelectionAdapter adapter;
    protected EditText inputBox;
    protected LinearLayout inputField;
    protected TextView btn_done;
    protected Button btn_add;
    /**
     * Created empty in onCreate. Subclasses append to it afterwards, so grid position i shows data
     * entry i.
     */
    protected ArrayList<String> data;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_shopping_list_grid_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityBackground(R.drawable.bg);
        data = new ArrayList<>();
        layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView = (RecyclerView) findViewById(R.id.shopping_list_grid_layout_recyclerView);
        mRecyclerView.setLayoutManager(layoutManager);
        inputField = (LinearLayout)findViewById(R.id.shopping_list_grid_layout_input_field);
        inputBox = (EditText)findViewById(R.id.shopping_list_grid_layout_input_box);
        btn_add = (Button) findViewById(R.id.shopping_list_grid_layout_add_button);
        btn_done = (TextView) findViewById(R.id.my_shopping_list_add_item_done);

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no adapter the screen stays open and sets no result.
                if (adapter != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    ArrayList<String> selected = adapter.getSelected();
                    // Fallback: with nothing selected and "Foo" typed, "selected" becomes ["Foo"],
                    // while selectedPosition comes only from the adapter and does not include the
                    // typed value.
                    if(selected.size() < 1){
                        String inputValue = inputBox.getText().toString();
                        if(!TextUtils.isEmpty(inputValue)){
                            selected.add(inputValue);
                        }
                    }
                    ArrayList<Integer> selectedPosition = adapter.getSelectedPosition();
                    bundle.putSerializable("selected", selected);
                    bundle.putSerializable("selectedPosition", selectedPosition);
                    intent.putExtras(bundle);
                    // -1 is the value of Activity.RESULT_OK.
                    setResult(-1, intent);
                    finish();
                }
            }
        });
    }


}
