/*
 * Presents the help menu: five buttons, each opening its own help fragment on top of this
 * activity. setupView registers the activity as the click listener for every button, and onClick
 * picks the fragment by view id. A nested adapter can also supply six fixed help titles for a
 * ListView, recycling rows through a view holder. Layout, footer bar and help footer state are
 * reported to the base activity through the overridden flags.
 */
package com.galtenia.touregopublic.help.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.help.fragment.HelpAirportCruiseMapFragment;
import com.galtenia.touregopublic.help.fragment.HelpContactUsFragment;
import com.galtenia.touregopublic.help.fragment.HelpFaqFragment;
import com.galtenia.touregopublic.help.fragment.HelpTutorialFragment;
import com.galtenia.touregopublic.help.fragment.MRTSystemFragment;

public class HelpScreenActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ListView listHelp;
    private HelpListAdapter adapter;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityBackground(R.color.primary_dark);
        setTitle(R.string.menu_help);

        setupView();
    }


    /**
     * All five buttons share this activity's onClick, so a new button needs both a registration
     * here and a case in the switch.
     */
    private void setupView() {
        findViewById(R.id.btn_app_tutorial).setOnClickListener(this);
        findViewById(R.id.btn_faq).setOnClickListener(this);
        findViewById(R.id.btn_airport_cruise_centre_map).setOnClickListener(this);
        findViewById(R.id.btn_mrt_system_map).setOnClickListener(this);
        findViewById(R.id.btn_contact_us).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Each fragment is created with this activity as its argument and added through
        // addSupportFragment with the same flag. An id without a case is ignored.
        switch (view.getId()) {
            case R.id.btn_airport_cruise_centre_map:
                addSupportFragment(HelpAirportCruiseMapFragment.newInstance(this), true);
                break;

            case R.id.btn_app_tutorial:
                addSupportFragment(HelpTutorialFragment.newInstance(this), true);
                break;

            case R.id.btn_contact_us:
                addSupportFragment(HelpContactUsFragment.newInstance(this), true);
                break;

            case R.id.btn_faq:
                addSupportFragment(HelpFaqFragment.newInstance(this), true);
                break;

            case R.id.btn_mrt_system_map:
                addSupportFragment(MRTSystemFragment.newInstance(this), true);
                break;

        }
    }

    /**
     * A fixed list of six help titles chosen by position; rows hold no data objects.
     */
    private class HelpListAdapter extends BaseAdapter {
        private Context context;

        public HelpListAdapter(Context context) {
            this.context = context;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated without attaching it to the parent, because the ListView
            // attaches it. Its TextView is cached in the tag so recycled rows skip findViewById.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_help_list, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.help_title_item);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // Position sets the title: 0 tutorial, 1 FAQ, 2 airport and cruise map, 3 MRT system,
            // 4 feedback, 5 contact us. A recycled row is always overwritten here because every
            // position below getCount has a case.
            switch (position) {
                case 0:
                    viewHolder.title.setText(context.getResources().getString(R.string.tutorial));
                    break;
                case 1:
                    viewHolder.title.setText(context.getResources().getString(
                            R.string.help_faq_title));
                    break;
                case 2:
                    viewHolder.title.setText(context.getResources().getString(
                            R.string.help_airport_cruise_center_map));
                    break;
                case 3:
                    viewHolder.title.setText(context.getResources().getString(
                            R.string.help_mrt_system));
                    break;
                case 4:
                    viewHolder.title.setText(context.getResources().getString(
                            R.string.help_feedback));
                    break;
                case 5:
                    viewHolder.title.setText(context.getResources().getString(
                            R.string.contact_us));
                    break;

            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of cases in getView's switch; a larger count would
            // show recycled rows with stale titles.
            return 6;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no backing object, and every row reports id 0.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private class ViewHolder {
            public TextView title;
        }

    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_help_layout;
    }

    @Override
    protected boolean hasFooterBar() {

        // Asks the base activity to show its footer bar, and below, to put it in the help state.
        return true;
    }

    @Override
    protected boolean isHelpFooterState() {

        return true;
    }


}
