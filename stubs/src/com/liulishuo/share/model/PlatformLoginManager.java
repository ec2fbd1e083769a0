// Part of the stand-in for ShareLoginLib (com.liulishuo.share, outside code no registry serves). Logging in needs
// the platform's own SDK and app, which are not here, so every login ends in onError.
package com.liulishuo.share.model;

import android.content.Context;

public abstract class PlatformLoginManager implements ILoginManager {

    protected PlatformLoginManager(Context context) {
    }

    @Override
    public void login(PlatformActionListener listener) {
        listener.onError();
    }
}
