/*
 * Renders one map image inside a WebView: getContentView reads the mapUrl argument, wraps it in a
 * small HTML page and loads that page.
 */
package com.galtenia.touregopublic.mco;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.galtenia.R;

public class MCOMapFragment extends CustomViewFragment {

    public static MCOMapFragment newInstance(Context context) {
        Bundle args = new Bundle();
        return (MCOMapFragment) instantiate(context, MCOMapFragment.class.getName(), args);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected void setTitleName() {

    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String url = "";


        View view = inflater.inflate(R.layout.fragment_mcomap, container, false);

        Bundle b = getArguments();
        // Without arguments the layout is returned with the WebView never loaded. Fragments from
        // newInstance carry an empty Bundle with no mapUrl, so getString yields null there.
        if (b != null) {
            url = b.getString("mapUrl");

            WebView myWebView = view.findViewById(R.id.WebviewMap);
            myWebView.getSettings().setBuiltInZoomControls(true);
            // The CSS centres the body and stretches the image to full width with proportional
            // height, and built-in zoom lets the user enlarge it.
            String summary = "<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} img{width:100%; height: auto;} </style></head><body><img src='" + url + "'/></body></html>";
            myWebView.loadData(summary, "text/html", "UTF-8");
        }
        return view;
    }


}
