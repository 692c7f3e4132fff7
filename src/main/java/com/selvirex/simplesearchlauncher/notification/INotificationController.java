package com.selvirex.simplesearchlauncher.notification;

/**
 * What the Notifier asks of the notification controller.
 */
public interface INotificationController {

    /**
     * @return true when badges are shown for the package
     */
    boolean isAppEnabled(String packageId);

    /**
     * Called for every badge count that reaches the Notifier.
     */
    void hasNotificationUpdate(NotificationInfo info);
}
