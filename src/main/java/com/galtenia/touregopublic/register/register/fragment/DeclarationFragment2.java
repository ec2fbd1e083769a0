/*
 * Same declaration step with every behaviour inherited. It adds a factory that returns this type
 * and logs before opening the same completion screen with the shared bundle.
 */
package com.galtenia.touregopublic.register.register.fragment;

import android.os.Bundle;
import android.util.Log;

public class DeclarationFragment2 extends DeclarationFragment{

    @Override
    protected boolean hasRightButton() {
        return false;
    }

    public static DeclarationFragment2 newInstance(Bundle args) {
        DeclarationFragment2 f = new DeclarationFragment2();
        f.setArguments(args);
        return f;
    }

    @Override
    protected void openRegistrationCompleteFragment() {
        Log.i("register", "open registration");
        navigationController.openRegisterCompleteFragment2(bundle);
    }
}
