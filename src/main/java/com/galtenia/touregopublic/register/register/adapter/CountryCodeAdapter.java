/*
 * Shows a searchable list of countries, each row with the country's name in the current locale and
 * a flag image. Flags are loaded from the app's assets on a background task. Filtering rebuilds
 * the displayed list from a snapshot taken in the constructor.
 */
package com.galtenia.touregopublic.register.register.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.model.CountryModel;
import com.galtenia.galtenia.R;
import com.galtenia.utils.PrefUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CountryCodeAdapter extends BaseAdapter {


    // Declare Variables
    Context mContext;
    LayoutInflater inflater;
    /**
     * This is the very list the caller passed in, not a copy, so filter() clears and refills the
     * caller's list too.
     */
    private List<CountryModel> countryModelList = null;
    // Full, unfiltered copy of the list used to restore results when filtering
    private ArrayList<CountryModel> allCountries;

    /**
     * The countries passed in become the displayed list, and a separate snapshot of them is kept
     * for filtering.
     */
    public CountryCodeAdapter(Context context,
                                    List<CountryModel> countries) {
        mContext = context;
        this.countryModelList = countries;
        inflater = LayoutInflater.from(mContext);
        // The snapshot has to be a separate ArrayList because filter() clears countryModelList,
        // which would otherwise empty the source it rebuilds from.
        this.allCountries = new ArrayList<CountryModel>();
        this.allCountries.addAll(countries);
    }

    public class ViewHolder {
        TextView country;
        ImageView flag;
    }

    @Override
    public int getCount() {
        return countryModelList.size();
    }

    @Override
    public CountryModel getItem(int position) {
        return countryModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
        // per inflated row.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_country_with_flag, null);
            // Locate the TextView in item_country_with_flag.xml
            holder.country = (TextView) view.findViewById(R.id.country_name);

            // Locate the ImageView in item_country_with_flag.xml
            holder.flag = (ImageView) view.findViewById(R.id.country_flag);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both the name and the flag are set on every call, because a recycled row still shows the
        // previous country.
        CountryModel countryModel = getItem(position);

        // Set the results into TextViews
        holder.country.setText(Html.fromHtml(countryModel.getName(PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext()))));
        // This returns straight away; the image appears later, when the background decode
        // finishes.
        loadFlag(holder.flag, countryModel);

        return view;
    }

    /**
     * Opens flag/<flag file> from the assets and decodes it off the main thread. onPostExecute
     * then sets the bitmap on the ImageView on the main thread.
     */
    void loadFlag(ImageView imv, CountryModel country) {
        new AsyncTask<ImageView, Void, Bitmap>() {
            ImageView imv;
            @Override
            protected Bitmap doInBackground(ImageView... params) {
                imv = params[0];
                InputStream is = null;
                try {
                    is = GalteniaPublicApplication.getContext().getAssets().open("flag/" + country.getFlagFile());
                    return BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                return null;
            }
            @Override
            protected void onPostExecute(Bitmap result) {
                // The result is null when the asset cannot be opened or cannot be decoded; the
                // earth drawable is shown in its place.
                if (result == null) {
                    imv.setImageResource(R.drawable.earth);
                } else {
                    imv.setImageBitmap(result);
                }
            }
        }.execute(imv);
    }

    /**
     * Matching is a case-insensitive substring test on the localized name. For example, "an" keeps
     * both "Japan" and "France", while an empty string restores the full snapshot.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase();
        countryModelList.clear();
        if (charText.length() == 0) {
            countryModelList.addAll(allCountries);
        } else {
            for (CountryModel country : allCountries) {
                if (country.getName(PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext())).toLowerCase().contains(charText)) {
                    countryModelList.add(country);
                }
            }
        }
        // The attached list view only redraws after this notification.
        notifyDataSetChanged();
    }

}
