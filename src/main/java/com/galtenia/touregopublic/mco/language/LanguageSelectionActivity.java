/*
 * Shows the selectable language names in a two-column grid, and a tap turns the tapped position
 * into the locale code at the same index. That code is stored, applied to the app, and then this
 * screen closes and opens the refund-location screen. Back skips the choice and returns to the MCO
 * main screen.
 */
package com.galtenia.touregopublic.mco.language;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.CountryModel;
import com.galtenia.model.UserModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.mco.MCOActivity;
import com.galtenia.utils.PrefUtil;

public class LanguageSelectionActivity extends MCOActivity implements LanguageSelectionAdapter.ItemClickListener
{
        private RecyclerView language_list;
        private LanguageSelectionAdapter adapter;
        private String[] languages = {"English", "中文", "Bahasa Indonesia", "Bahasa Melayu", "日本语", "Tiếng Việt"};
        /**
         * Parallel to languages by index, and the adapter is built from languages, so a tapped
         * position indexes this array directly; for example, position 1 gives "zh_CN".
         */
        private String[] languagesCode = {"en_US", "zh_CN", "id_ID", "ms_MY", "ja_JP", "vi_VN"};
        private CountryModel countryModel;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setTitle(getResources().getString(R.string.title_select_language));

            language_list = (RecyclerView) findViewById(R.id.language_list);
            int numberOfColumns = 2;
            GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), numberOfColumns);
            language_list.setLayoutManager(manager);
            adapter = new LanguageSelectionAdapter(this, languages);
            adapter.setClickListener(this);
            language_list.setAdapter(adapter);
        }

        private void changeLanguage(String languageCode) {

            // The code is stored before setMCOApplicationLocale is called, and that call takes no
            // argument.
            PrefUtil.setMCOLocaleLanguage(getApplicationContext(), languageCode);

            Log.i("language", "changing language to " + languageCode);

            GalteniaPublicApplication.setMCOApplicationLocale();

            // finish comes before the next screen opens, so this selector is removed rather than
            // left beneath it.
            finish();

            UserModel user = UserHandler.getInstance(getApplicationContext()).getCurrentUser();
            Bundle extras = new Bundle();
            extras.putParcelable("KEY_USER", user);

            openMCOGSTRefundLocation(false);
        }

        @Override
        protected int getActivityLayout()
        {
            return R.layout.activity_language_selection;
        }

        @Override
        public void onItemClick(View view, int position) {
            changeLanguage(languagesCode[position]);
        }

        @Override
        public void onBackPressed(){

            // Closes this screen and opens the MCO main screen instead of only popping back to
            // whatever was below.
            finish();
            openMCOMain();
        }
}
