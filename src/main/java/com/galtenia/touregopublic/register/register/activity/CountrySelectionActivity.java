/*
 * Requests the country list asynchronously from LocaleHelper for the saved locale code, shows it
 * in a ListView, filters it on each search edit and returns the tapped country to the caller. The
 * adapter exists only once the callback has run, so search edits before then are ignored, and the
 * list cannot be tapped earlier because it has no adapter yet.
 */
package com.galtenia.touregopublic.register.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.galtenia.R;
import com.galtenia.model.CountryModel;
import com.galtenia.touregopublic.register.register.adapter.CountryCodeAdapter;
import com.galtenia.utils.LocaleHelper;
import com.galtenia.utils.PrefUtil;

import java.util.ArrayList;

/**
 * Searchable country list (openCountryList, request 207). The tapped country goes back as the
 * "countrySelected" extra with RESULT_OK.
 */
public class CountrySelectionActivity extends HasBackActivity implements AdapterView.OnItemClickListener {

    /**
     * Null until the countries callback has run; every use checks or depends on that.
     */
    private CountryCodeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_select_country);

        final ListView lvCountry = (ListView) findViewById(R.id.lv_country);
        lvCountry.setOnItemClickListener(this);
        // The saved locale code selects the language of the country names.
        LocaleHelper.requestCountries(this, PrefUtil.getLocaleCode(this), new LocaleHelper.RequestCountriesCallback() {
            @Override
            public void finished(ArrayList<CountryModel> countries) {
                // The adapter filters the list it is given in place, so it gets a copy of the
                // cached one.
                adapter = new CountryCodeAdapter(CountrySelectionActivity.this, new ArrayList<>(countries));
                lvCountry.setAdapter(adapter);
            }
        });

        ((EditText) findViewById(R.id.ed_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    // Filters with the full current text after each edit, not only the changed
                    // part.
                    adapter.filter(s.toString());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The position is looked up in the adapter, so the item matches what the list shows after
        // filtering.
        data.putExtra("countrySelected", adapter.getItem(position));
        // The result is set before finish so the caller receives it with RESULT_OK.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected int getActivityLayout() {
        // The layout must contain lv_country and ed_search, which onCreate looks up.
        return R.layout.activity_country_selection;
    }
}
