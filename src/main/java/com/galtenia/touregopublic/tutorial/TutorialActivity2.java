/*
 * Shows the tutorial as a vertical list of illustrated steps that cannot be clicked. onCreate
 * reads titles and descriptions from string arrays, picks an image set from the saved locale
 * language, and hands the three arrays to TutorialAdapter, which pairs them by row position. When
 * the activity is opened with the isNewUser extra set to true, the last row also shows a start
 * link that triggers the back action.
 */
package com.galtenia.touregopublic.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.galtenia.R;
import com.galtenia.utils.PrefUtil;

public class TutorialActivity2 extends HasBackActivity {
    private ListView lvTutorial;
    private String[] maintitle;
    private String[] tutorialDescription;
    private Integer[] tutorialImageId;

    private TutorialAdapter adapter;
    /**
     * Read by the inner adapter to decide whether the last row shows the start link; it stays
     * false unless the intent extra sets it.
     */
    private boolean isNewUser = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.tutorial));

        // The extra is read only when the intent carries extras, and a missing key also yields
        // false.
        if (getIntent().getExtras() != null)
            isNewUser = getIntent().getBooleanExtra("isNewUser",false);
        lvTutorial = (ListView) findViewById(R.id.lvTutorial);
        tutorialDescription = getResources().getStringArray(R.array.tutorial_desc);
        maintitle = getResources().getStringArray(R.array.tutorial_title);
        String localeLanguage=PrefUtil.getLocaleLanguage(this);
        // A null or empty language falls through to the English images in the outer else.
        if (!TextUtils.isEmpty(localeLanguage)) {
            // Chinese, Indonesian and Japanese images; English for any other locale
            if (localeLanguage.equalsIgnoreCase("zh_CN")) {
              tutorialImageId = new Integer[]
                      {
                              R.drawable.tutorial_1,
                              R.drawable.tutorial_2_zh,
                              R.drawable.tutorial_3_zh,
                              R.drawable.tutorial_4_zh,
                              R.drawable.tutorial_5_zh,
                              R.drawable.tutorial_6_zh};
            }else if (localeLanguage.equalsIgnoreCase("id_ID")){
              tutorialImageId = new Integer[]
                      {
                              R.drawable.tutorial_1,
                              R.drawable.tutorial_2_id,
                              R.drawable.tutorial_3_id,
                              R.drawable.tutorial_4_id,
                              R.drawable.tutorial_5_id,
                              R.drawable.tutorial_6_id};
            }else if (localeLanguage.equalsIgnoreCase("ja_JP")){
              tutorialImageId = new Integer[]
                      {
                              R.drawable.tutorial_1,
                              R.drawable.tutorial_2_ja,
                              R.drawable.tutorial_3_ja,
                              R.drawable.tutorial_4_ja,
                              R.drawable.tutorial_5_ja,
                              R.drawable.tutorial_6_ja};
            }else{
              tutorialImageId = new Integer[]
                      {
                              R.drawable.tutorial_1,
                              R.drawable.tutorial_2_en,
                              R.drawable.tutorial_3_en,
                              R.drawable.tutorial_4_en,
                              R.drawable.tutorial_5_en,
                              R.drawable.tutorial_6_en};
            }
        }
        else{
          tutorialImageId = new Integer[]
                  {
                          R.drawable.tutorial_1,
                          R.drawable.tutorial_2_en,
                          R.drawable.tutorial_3_en,
                          R.drawable.tutorial_4_en,
                          R.drawable.tutorial_5_en,
                          R.drawable.tutorial_6_en
                  };
        }
        // Titles go to the base adapter, but the number of rows comes from the descriptions
        // through getCount.
        adapter = new TutorialAdapter(this, maintitle, tutorialDescription, tutorialImageId);
        lvTutorial.setAdapter(adapter);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_tutorial2;
    }

    /**
     * Declared as a non-static inner class, so it reads the activity's isNewUser field directly.
     */
    protected class TutorialAdapter extends ArrayAdapter<String> {

        private final Activity context;
        private final String[] maintitle;
        private final String[] subtitle;
        private final Integer[] imgid;

        public TutorialAdapter(Activity context, String[] maintitle, String[] subtitle, Integer[] imgid) {
            // All three arrays are indexed by the same row position, so the description array's
            // length sets the row count, and the title and image arrays must be at least that
            // long.
            super(context, R.layout.item_tutorial, maintitle);

            this.context = context;
            this.maintitle = maintitle;
            this.subtitle = subtitle;
            this.imgid = imgid;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return subtitle.length;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            // A new row is inflated on every call, and the recycled view argument is not used.
            @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.item_tutorial, null, true);
            RelativeLayout rvTitle = (RelativeLayout) rowView.findViewById(R.id.rvTitle);
            TextView tvTutorialTitle = (TextView) rowView.findViewById(R.id.tvTutorialTitle);
            ImageView ivTutorialImage = (ImageView) rowView.findViewById(R.id.ivTutorialImage);
            TextView tvTutorialDesc = (TextView) rowView.findViewById(R.id.tvTutorialDesc);
            TextView start_txt = (TextView) rowView.findViewById(R.id.start_txt);
            // The title bar appears only at positions 0, 2 and 4; the other rows show just the
            // image and the description.
            if (position == 0 || position == 2 || position == 4) { //screen 1,3,5
                rvTitle.setVisibility(View.VISIBLE);
                tvTutorialTitle.setText(maintitle[position]);
            }else{ //screen 2,4,6
                rvTitle.setVisibility(View.GONE);
            }

            // The start link appears only on the last row, and only for a new user; every other
            // row hides it.
            if (position == getCount()-1 && isNewUser){
                start_txt.setVisibility(View.VISIBLE);
            }
            else{
                start_txt.setVisibility(View.GONE);
            }

            ivTutorialImage.setImageResource(imgid[position]);
            tvTutorialDesc.setText(subtitle[position]);

            // Tapping start calls onBackPressed when the host is a BaseFragmentActivity, the same
            // as pressing back; with any other activity the tap does nothing.
            start_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context instanceof BaseFragmentActivity) {
                        ((BaseFragmentActivity) context).onBackPressed();
                    }
                }
            });
            return rowView;
        }
    }
}
