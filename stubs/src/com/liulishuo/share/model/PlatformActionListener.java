// Stand-in for com.liulishuo.share.model.PlatformActionListener of ShareLoginLib (outside code no registry serves).
package com.liulishuo.share.model;

import java.util.HashMap;

public interface PlatformActionListener {

    /** userInfo: what the platform returned about the user. */
    void onComplete(HashMap<String, Object> userInfo);

    void onError();

    void onCancel();
}
