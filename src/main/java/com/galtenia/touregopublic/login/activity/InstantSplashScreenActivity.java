package com.galtenia.touregopublic.login.activity;

/**
 * Restart entry after a language change (ChangeLanguageActivity). It runs the same start flow as
 * the launcher, so every screen is rebuilt in the new language.
 */
public class InstantSplashScreenActivity extends OpenAppLoadingActivity {
}
