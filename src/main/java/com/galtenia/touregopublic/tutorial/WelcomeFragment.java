/*
 * Displays one tutorial page: an image and a text whose resource ids newInstance stores in the
 * fragment arguments. Because they are kept in arguments rather than plain fields, the framework
 * can rebuild the page with the same ids after recreation.
 */
package com.galtenia.touregopublic.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtenia.galtenia.R;

public class WelcomeFragment extends Fragment {

    private ImageView iv_image;
    private TextView tv_introd;

    private LayoutInflater mInflater = null;

    /**
     * Both values are resource ids, not literal text or images, and initView reads them back under
     * the same keys.
     */
    public static WelcomeFragment newInstance(int txtResId, int resId) {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle args = new Bundle();
        args.putInt("txtResId", txtResId);
        args.putInt("resId", resId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        // Inflated with a null parent, so the root layout params in the XML are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_welcome, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        iv_image = view.findViewById(R.id.iv_image);
        iv_image.setImageResource(getArguments().getInt("resId"));
        tv_introd = view.findViewById(R.id.tv_introd);
        tv_introd.setText(getString(getArguments().getInt("txtResId")));

    }
}
