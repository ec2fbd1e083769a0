/*
 * Builds a shareable invite link through the AppsFlyer share API, tagged with a channel, a
 * campaign and optional key-value parameters. The generated URL or the error text reaches the
 * caller's listener once the asynchronous request finishes.
 */
package com.galtenia.utils;

import android.content.Context;
import android.util.Log;

import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerHelper {

    public interface LinkGeneratorListener {
        void onResponse(String url);

        void onResponseError(String error);
    }

    public static void getLinkGenerated(final Context context, String channel, String title,
                                        HashMap<String, String> customData, final LinkGeneratorListener listener) {
        // customData must be non-null because its size is read directly; an empty map simply adds
        // no parameters.
        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(context);
        linkGenerator.setChannel(channel);
        linkGenerator.setCampaign(title);

        //If user data is not empty
        if (customData.size() > 0) {
            for (Map.Entry<String, String> entry : customData.entrySet()) {
                linkGenerator.addParameter(entry.getKey(), entry.getValue());
            }
        }

        // Returns before the link exists; each outcome is logged and then forwarded unchanged to
        // the matching listener method.
        linkGenerator.generateLink(context, new CreateOneLinkHttpTask.ResponseListener() {
            @Override
            public void onResponse(String s) {
                Log.d("Share Invite Link", s);
                listener.onResponse(s);
            }

            @Override
            public void onResponseError(String s) {
                Log.d("Share Invite Link", "onResponseError called");
                listener.onResponseError(s);
            }
        });
    }
}
