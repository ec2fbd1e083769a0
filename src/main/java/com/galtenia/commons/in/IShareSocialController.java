/*
 * Contract for opening a social share sheet that reports the user's choice to a callback.
 */
package com.galtenia.commons.in;

public interface IShareSocialController {

    void showShareSocialSheet(IShareSocialInterface shareSocialInterface);

}
