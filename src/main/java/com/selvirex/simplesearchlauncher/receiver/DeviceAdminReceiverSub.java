package com.selvirex.simplesearchlauncher.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The launcher's device administrator (force-lock policy, see xml/device_admin), which lets a
 * double tap lock the screen at once.
 */
public class DeviceAdminReceiverSub extends DeviceAdminReceiver {
}
