/*
 * Base fragment that builds a shared screen frame: a header toolbar with a shadow, a content
 * container filled by the subclass, and a footer whose visibility is set on the host activity.
 * onCreateView is final, so subclasses change the frame only through the hook methods and supply
 * their view through getContentView. The title helpers write into the header's title view and do
 * nothing when hasHeader returns false. On a network error the container is switched to its
 * content state before the inherited handling shows the error dialog.
 */
package com.galtenia.apps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.commons.wg.HeaderShadowView;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.widget.HeaderToolBar;
import com.galtenia.widget.MainContentView;

public abstract class CustomViewFragment extends BaseFragment {

    private final String TAG = getClass().getSimpleName();

    // widgets
    protected HeaderToolBar headerToolBar;
    protected TextView txtHeaderTitle;

    /**
     * Assigned in onCreateView; showEmpty and showContent use it, so they must not be called
     * before the view is created.
     */
    private MainContentView mainContentView;

    protected HeaderShadowView headerShadowView;
    /**
     * onCreateView passes the content container as the parent for layout parameters and then adds
     * the returned view to it, so the view must not already have a parent.
     */
    public abstract View getContentView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState);

    /*-- configure properties --*/

    protected boolean hasHeader() {
        return true;
    }

    /**
     * The header layout must contain the button and title ids that setUpHeaderButton and
     * setTitleName look up, because their results are used without null checks.
     */
    protected int getLayoutHeaderResId() {
        return R.layout.common_custom_action_bar_fragment;
    }

    protected boolean hasFooter() {
        return true;
    }

    /**
     * Called from onCreateView only when a header exists, after the header buttons are set up; the
     * overloads below fill the title view.
     */
    protected abstract void setTitleName();

    protected boolean hasLeftButton() {
        return true;
    }

    protected boolean hasRightButton() {
        return true;
    }

    /*-- end configure properties --*/

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Inflated without attaching, because the framework attaches the view that onCreateView
        // returns.
        View view = inflater.inflate(R.layout.common_base_fragment, container, false);
        headerToolBar = (HeaderToolBar) view.findViewById(R.id.base_fragment_header);
        headerShadowView = (HeaderShadowView) view.findViewById(R.id.base_fragment_header_);

        // config header
        if (hasHeader()) {
            // The custom header view must be set first, because setUpHeaderButton and setTitleName
            // look up views inside it.
            headerToolBar.setCustomView(getLayoutHeaderResId());
            headerToolBar.setVisibility(View.VISIBLE);
            headerShadowView.setVisibility(View.VISIBLE);
            // set up header button
            setUpHeaderButton();
            setTitleName();
        } else {
            // GONE rather than INVISIBLE, so a headerless screen reserves no space for the bar or
            // its shadow.
            headerToolBar.setVisibility(View.GONE);
            headerShadowView.setVisibility(View.GONE);
        }
        mainContentView = (MainContentView) view.findViewById(R.id.base_fragment_content);
        mainContentView.addView(getContentView(inflater, mainContentView, savedInstanceState));

        // Footer visibility is applied only when the host is a BaseFragmentActivity; other hosts
        // keep their footer as it is.
        if (mActivity instanceof BaseFragmentActivity) {
            // set footer
            ((BaseFragmentActivity) mActivity).setFooterVisible(hasFooter());
        }

        return view;
    }

    protected void setUpHeaderButton() {
        ImageButton btnLeft = (ImageButton) headerToolBar.findViewById(R.id.btn_header_left_2);
        ImageButton btnRight = (ImageButton) headerToolBar
                .findViewById(R.id.btn_header_right_2);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One listener serves both buttons and dispatches on the view id: left acts as
                // Back, and right opens the right menu on a BaseFragmentActivity host.
                if (v.getId() == R.id.btn_header_left_2) {
                    mActivity.onBackPressed();
                } else if (v.getId() == R.id.btn_header_right_2) {
                    ((BaseFragmentActivity) mActivity).openRightMenu();
                }
            }
        };

        if (hasLeftButton()) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setOnClickListener(clickListener);
        } else {
            // INVISIBLE keeps the button's space in the header layout even though the button is
            // hidden and has no listener.
            btnLeft.setVisibility(View.INVISIBLE);
        }
        if (hasRightButton()) {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setOnClickListener(clickListener);
        } else {
            btnRight.setVisibility(View.INVISIBLE);
        }

    }

    /*-- Utilities ------*/

    protected void setTitleName(int resId) {
        // Passes -1, and since only positive sizes are applied, the layout's text size is kept.
        setTitleName(resId, -1);
    }

    protected void setTitleName(int resId, float textSize) {
        if (hasHeader()) {
            TextView textTitle = (TextView) headerToolBar
                    .findViewById(R.id.txt_header_title_2);
            textTitle.setText(resId);
            if (textSize > 0) {
                // The float form of TextView.setTextSize takes the size in scaled pixels (sp).
                textTitle.setTextSize(textSize);
            }
        }
    }

    protected void setTitleName(String title) {
        if (hasHeader()) {
            TextView textTitle = (TextView) headerToolBar
                    .findViewById(R.id.txt_header_title_2);
            textTitle.setText(title);
        }
    }

    protected void showEmpty(String message) {
        mainContentView.setEmpty(message);
    }

    public void showContent() {
        mainContentView.showContent();
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException exp) {
        // Restores the content view before the inherited handling hides messages and shows the
        // error dialog.
        showContent();
        super.onNetworkResponseError(response, exp);
    }
}
