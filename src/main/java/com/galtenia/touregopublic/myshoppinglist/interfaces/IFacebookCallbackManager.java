/*
 * Lets a component hand out the Facebook SDK CallbackManager it holds.
 */
package com.galtenia.touregopublic.myshoppinglist.interfaces;

import com.facebook.CallbackManager;

public interface IFacebookCallbackManager {
    CallbackManager getFacebookCallbackManager();
}
