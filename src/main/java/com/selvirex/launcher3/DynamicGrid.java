package com.selvirex.launcher3;

import android.content.Context;

/**
 * Holds the device profile the launcher grids are laid out with.
 */
public class DynamicGrid {

    private final DeviceProfile mDeviceProfile;

    public DynamicGrid(Context context) {
        mDeviceProfile = new DeviceProfile(context);
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }
}
