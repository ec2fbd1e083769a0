/*
 * Login screen where pressing back opens the home page.
 */
package com.galtenia.touregopublic.login.activity;

public class TokenExpiredLoginActivity extends LoginActivity {

    @Override
    public void onBackPressed() {
        openHomePage();
    }
}
