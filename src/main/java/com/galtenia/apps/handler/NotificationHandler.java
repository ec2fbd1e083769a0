/*
 * Declares four callbacks for a notification area: showing or hiding it, adding a message,
 * changing its title and handling a click.
 */
package com.galtenia.apps.handler;

import android.view.View;

public interface NotificationHandler {
	void showNotification(boolean show);

	void addNotificationMessage(String message);

	void changeNotificationTitle(String title);

	void onNotificationClick(View view);
}
