/*
 * Creates the authenticator when the service starts and returns its binder on each bind, so the
 * account framework reaches it through this service. GetAccount builds the matching Account value
 * from ACCOUNT_NAME and the package name without touching the account manager.
 */
package com.galtenia.touregopublic.sync.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Hosts the authenticator of the local account the sync adapter runs under. The account holds no
 * credentials: its type is the app's package name (com.galtenia.galtenia), its name ACCOUNT_NAME.
 */
public class GenericAccountService extends Service {

    public static final String ACCOUNT_NAME = "Galtenia";

    private Authenticator authenticator;

    /** The sync account: type = package name of the app. */
    public static Account GetAccount(Context context) {
        // Builds a new Account on each call; results compare equal because Account equality uses
        // name and type.
        return new Account(ACCOUNT_NAME, context.getPackageName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before any bind, since onBind returns this object's binder.
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // getIBinder comes from AbstractAccountAuthenticator and carries the account manager's
        // calls to the overrides below.
        return authenticator.getIBinder();
    }

    /** Accounts are only added by SyncUtils: every operation is unsupported. */
    public static class Authenticator extends AbstractAccountAuthenticator {

        public Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) throws NetworkErrorException {
            // Returns null instead of a result bundle, unlike the operations that throw.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
                throws NetworkErrorException {
            // Also returns null, so confirming credentials yields no result bundle.
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) throws NetworkErrorException {
            // Token requests throw UnsupportedOperationException to the caller.
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
                throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }
    }
}
