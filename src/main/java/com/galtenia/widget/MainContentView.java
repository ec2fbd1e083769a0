/*
 * Stacks a loading overlay, an empty overlay and one content view in a FrameLayout and switches
 * which of them is visible. setup inflates both overlays, adds them hidden and keeps their
 * original texts in their tags. The content view is whatever child goes through the one-argument
 * addView. setEmpty, setLoading and showContent each make one of the three visible and hide the
 * other two.
 */
package com.galtenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rml.ui.support.R;

public class MainContentView extends FrameLayout{


    private TextView tvEmpty, tvLoading;
    private ViewGroup loadingView, emptyView;
    private View dataView;


    public MainContentView(Context context) {
        super(context);
        setup();
    }

    public MainContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();

    }

    public MainContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();

    }



    private void setup(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        //============Add loading view====================
        loadingView = (ViewGroup) inflater.inflate(R.layout.common_loading_view, this, false);
        // Both overlays start hidden, so a caller chooses the first state with one of the setters.
        loadingView.setVisibility(View.INVISIBLE);

        //============Add empty view======================
        emptyView = (ViewGroup) inflater.inflate(R.layout.common_empty_view, this, false);
        emptyView.setVisibility(View.INVISIBLE);

        //================Register and find view ============================
        this.addView(loadingView, params);
        this.addView(emptyView, params);


        tvEmpty = (TextView) emptyView.findViewById(R.id.txt_base_fragment_empty);
        // The layout's original text is kept in the tag, so a null message restores it.
        tvEmpty.setTag(tvEmpty.getText().toString());


        tvLoading = (TextView) loadingView.findViewById(R.id.tv_content_mess);
        tvLoading.setTag(tvLoading.getText().toString());


    }

    @Override
    public void addView(View child) {
        // Each call replaces dataView, so only the child added last is shown and hidden by the
        // setters.
        super.addView(child, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.dataView = child;

    }


    public void setEmpty(String message){

        if(message != null){
            tvEmpty.setText(message);
        }else{
            tvEmpty.setText((String) tvEmpty.getTag());
        }

        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        // dataView stays null until a child goes through addView(View); until then only the
        // overlays change.
        if(dataView != null){
            dataView.setVisibility(View.INVISIBLE);
        }


    }

    public void setLoading(String message){

        if(null != message){
            tvLoading.setText(message);
        }else{
            tvLoading.setText((String)tvLoading.getTag());
        }

        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        if(dataView != null){
            dataView.setVisibility(View.INVISIBLE);
        }


    }


    public void showContent(){
        loadingView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        if(dataView != null){
            dataView.setVisibility(View.VISIBLE);
        }

    }


}
