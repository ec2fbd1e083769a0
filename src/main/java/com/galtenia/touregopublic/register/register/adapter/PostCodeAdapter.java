/*
 * Backs a country-code spinner. The closed spinner shows a flag and "+<code>", and each dropdown
 * row also shows the localized country name. Items are held in the ArrayAdapter's own storage,
 * filled once in the constructor. Flags are decoded from the assets on a background task, and
 * lookups by code, name or dialling code return a position for selecting an item.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenia.model.CountryModel;
import com.galtenia.galtenia.R;
import com.galtenia.utils.PrefUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PostCodeAdapter extends ArrayAdapter<CountryModel> {
    public PostCodeAdapter(Context context, ArrayList<CountryModel> countryModels) {
        // Both getView and getDropDownView are overridden and inflate their own layouts, so they
        // never use this resource.
        super(context, R.layout.common_simple_dropdown_item_1line);
        // addAll copies the models into the adapter's storage. getCount and getItem then read from
        // that storage.
        addAll(countryModels);
    }

    /**
     * Dropdown rows use a layout with a name field. The holder is cached in the row's tag so the
     * views are looked up once per inflated row.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.spinner_dropdown_country_code_with_flag, parent, false);
            holder.imgFlag = (ImageView) convertView.findViewById(R.id.img_flag);
            holder.txtCode = (TextView) convertView.findViewById(R.id.txt_code);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CountryModel countryModel = getItem(position);
        holder.txtName.setText(Html.fromHtml(countryModel.getName(PrefUtil.getLocaleCode(getContext()))));
        holder.txtCode.setText("+"+countryModel.getPostCode());
        loadFlag(holder.imgFlag, countryModel);
        return convertView;
    }

    /**
     * The collapsed spinner layout has no name view, so txtName stays null in holders created
     * here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_country_code_with_flag, parent, false);
            holder.imgFlag = (ImageView) convertView.findViewById(R.id.img_flag);
            holder.txtCode = (TextView) convertView.findViewById(R.id.txt_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CountryModel countryModel = getItem(position);
        holder.txtCode.setText("+"+countryModel.getPostCode());
        loadFlag(holder.imgFlag, countryModel);
        return convertView;
    }

    /**
     * try-with-resources closes the asset stream on both success and failure. When decoding fails,
     * setImageBitmap(null) clears the image instead of showing a fallback.
     */
    void loadFlag(ImageView imv, CountryModel country) {
        new AsyncTask<ImageView, Void, Bitmap>() {
            ImageView imv;
            @Override
            protected Bitmap doInBackground(ImageView... params) {
                imv = params[0];
                try (InputStream in = getContext().getAssets().open("flag/" + country.getFlagFile())) {

                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            protected void onPostExecute(Bitmap result) {
                imv.setImageBitmap(result);
            }
        }.execute(imv);
    }

    class ViewHolder {
        ImageView imgFlag;
        TextView txtCode;
        TextView txtName;
    }

    /**
     * A linear scan that returns the first position whose code matches, ignoring case, or -1 when
     * none does. For example, "sg" matches an item with code "SG".
     */
    public int getIndexByCode(String countryCode) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getCode().equalsIgnoreCase(countryCode))
                return i;
        }
        return -1;
    }

    /**
     * Compares against the name in the current locale, so a name given in another language returns
     * -1.
     */
    public int getIndexByName(String name) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getName(PrefUtil.getLocaleCode(getContext())).equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }

    /**
     * The argument is compared without a leading "+", because the "+" is added only when the code
     * is displayed.
     */
    public int getIndexByPostcode(String postCode) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getPostCode().equalsIgnoreCase(postCode))
                return i;
        }
        return -1;
    }
}
