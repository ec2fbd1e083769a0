/*
 * Drives GridLayoutMultiSelectionAdapter without a RecyclerView: view holders are created and
 * bound by hand against a plain FrameLayout, and their row views clicked directly. Selection is
 * preset by label, toggled by taps, cleared and preset again after the data grows.
 */
package com.galtenia.touregopublic.shoppinglist.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.galtenia.galtenia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Ticks of the shopping-list grid: preset by label, toggled by taps, cleared, and read back as
 * labels and positions.
 */
@RunWith(RobolectricTestRunner.class)
public class GridLayoutMultiSelectionAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void presetTapAndClearSelection() {
        ArrayList<String> data = new ArrayList<>(Arrays.asList("Mum", "Dad", "Amy", "Ben"));
        // The third argument, 2, is passed as it stands.
        GridLayoutMultiSelectionAdapter adapter = new GridLayoutMultiSelectionAdapter(context, data, 2);
        // Presetting Ben, Dad and Nobody gives Dad, Ben in data order; Nobody, absent from the
        // data, is dropped, and positions 1 and 3 are their indexes.
        adapter.setSelected(new ArrayList<>(Arrays.asList("Ben", "Dad", "Nobody")));
        assertEquals(Arrays.asList("Dad", "Ben"), adapter.getSelected());
        assertEquals(Arrays.asList(1, 3), adapter.getSelectedPosition());

        final int[] clicked = {-1};
        adapter.setOnItemClickListener(new GridLayoutMultiSelectionAdapter.OnItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder viewHolder, int position) {
                clicked[0] = position;
            }
        });
        FrameLayout parent = new FrameLayout(context);
        // Tapping Amy at position 2 adds her; tapping Dad at position 1 removes him, leaving Amy
        // and Ben. The listener keeps the last tapped position, 1.
        RecyclerView.ViewHolder amy = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(amy, 2);
        amy.itemView.findViewById(R.id.grid_layout_item).performClick();
        RecyclerView.ViewHolder dad = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(dad, 1);
        dad.itemView.findViewById(R.id.grid_layout_item).performClick();
        assertEquals(1, clicked[0]);
        assertEquals(Arrays.asList("Amy", "Ben"), adapter.getSelected());

        // Zoe is appended at index 4; after setData and clearSelectList nothing is selected, and
        // presetting Zoe then maps to position 4.
        data.add("Zoe");
        adapter.setData(data);
        adapter.clearSelectList();
        assertTrue(adapter.getSelected().isEmpty());
        adapter.setSelected(new ArrayList<>(Arrays.asList("Zoe")));
        assertEquals(Arrays.asList(4), adapter.getSelectedPosition());
    }
}
