/*
 * Runs the launcher activity under Robolectric and checks the double-tap-to-lock setting from
 * start to end. A long press on the home content opens the desktop settings fragment. Clicking its
 * switch opens a lock-method dialog, and picking a row there is checked against what
 * SettingsStorage keeps. The helpers must run in order: openDialog, then a pick, then, for the
 * device-admin row without an active admin, returnFromAdminRequest. Each UI step is followed by
 * idle() so that work posted to the main looper has run before the next lookup or assertion.
 */
package com.selvirex.simplesearchlauncher.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.widget.ListView;
import android.widget.Switch;

import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.Launcher;
import com.selvirex.launcher3.LauncherTestCase;
import com.selvirex.simplesearchlauncher.model.managers.SettingsStorage;
import com.selvirex.simplesearchlauncher.receiver.DeviceAdminReceiverSub;
import com.selvirex.simplesearchlauncher.settings.lock.ChooseLockMethodDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends LauncherTestCase {

    private ActivityController<Launcher> mController;
    private Launcher mLauncher;
    private SettingsStorage mStorage;
    private ComponentName mAdmin;
    private DesktopSettingsFragment mSettings;
    private Switch mSwitch;

    @Before
    public void setUp() {
        mController = Robolectric.buildActivity(Launcher.class).setup();
        mLauncher = mController.get();
        mAdmin = new ComponentName(mLauncher, DeviceAdminReceiverSub.class);
        // A process singleton: it outlives each test's application.
        mStorage = SettingsStorage.getInstance();
        // Clears the flag so a value saved by an earlier test can't leak in, and each test starts
        // with the feature off.
        mStorage.saveDoubleTapToLockEnabled(false);

        // The assertion fails if the long press was not handled, before any fragment lookup.
        assertTrue(mLauncher.findViewById(R.id.home_content).performLongClick());
        idle();
        // Only after the idle() above can the settings fragment be found in stack_container.
        mSettings = (DesktopSettingsFragment)
                mLauncher.getSupportFragmentManager().findFragmentById(R.id.stack_container);
        mSwitch = mSettings.getView().findViewById(R.id.double_tap_to_lock_switch);
    }

    @Test
    public void longPressOpensSettingsWhereDeviceAdminLockIsSaved() {
        // With the receiver already an active admin, picking row 0 saves lock type 1 directly and
        // closes the dialog, with no admin request.
        shadowOf(mLauncher.getSystemService(DevicePolicyManager.class)).setActiveAdmin(mAdmin);
        ChooseLockMethodDialogFragment dialog = switchOnAndPick(0);
        assertTrue(mStorage.isDoubleTapToLockEnabled());
        assertEquals(1, mStorage.getDoubleTapLockType());
        assertFalse(dialog.isAdded());
        assertTrue(mSwitch.isChecked());
    }

    @Test
    public void screenTimeoutLockAndDeviceAdminRequest() {
        // Granting the write-settings app-op lets row 1 be saved directly as lock type 2.
        shadowOf(mLauncher.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), mLauncher.getPackageName(), AppOpsManager.MODE_ALLOWED);
        switchOnAndPick(1);
        assertTrue(mStorage.isDoubleTapToLockEnabled());
        assertEquals(2, mStorage.getDoubleTapLockType());
        mSwitch.performClick();
        assertFalse(mStorage.isDoubleTapToLockEnabled());

        // No admin is active here, so row 0 sends an add-device-admin request instead. Cancelling
        // it leaves the flag off, the earlier type 2 kept, the dialog gone and the switch
        // unchecked.
        ChooseLockMethodDialogFragment dialog = switchOnAndPick(0);
        returnFromAdminRequest(Activity.RESULT_CANCELED);
        assertFalse(mStorage.isDoubleTapToLockEnabled());
        assertEquals(2, mStorage.getDoubleTapLockType());
        assertFalse(dialog.isAdded());
        assertFalse(mSwitch.isChecked());

        // Accepting the same request enables the feature and saves type 1.
        switchOnAndPick(0);
        returnFromAdminRequest(Activity.RESULT_OK);
        assertTrue(mStorage.isDoubleTapToLockEnabled());
        assertEquals(1, mStorage.getDoubleTapLockType());
        assertTrue(mSwitch.isChecked());
    }

    @Test
    public void cancelledDialogDoesNotComeBack() {
        AlertDialog dialog = (AlertDialog) openDialog().getDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Stopping and restarting the activity checks that the cancelled dialog fragment is not
        // restored.
        mController.pause().stop().start().resume();
        idle();
        assertNull(mSettings.getChildFragmentManager().findFragmentByTag("choose_lock_method"));
        assertFalse(dialog.isShowing());
        assertFalse(mSwitch.isChecked());
    }

    /**
     * Clicks the switch and returns the dialog fragment found under the tag "choose_lock_method"
     * in the settings' child manager, or null if none was added.
     */
    private ChooseLockMethodDialogFragment openDialog() {
        mSwitch.performClick();
        idle();
        return (ChooseLockMethodDialogFragment)
                mSettings.getChildFragmentManager().findFragmentByTag("choose_lock_method");
    }

    private ChooseLockMethodDialogFragment switchOnAndPick(int position) {
        ChooseLockMethodDialogFragment dialog = openDialog();
        ListView list = dialog.getDialog().findViewById(R.id.list);
        // Clicks the row at position with the adapter's own item id; the view argument is null
        // since the click is not tied to a row view.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        idle();
        return dialog;
    }

    /**
     * Takes the next activity started for a result, checks that it asks to add mAdmin as device
     * admin, and delivers resultCode while the activity is paused, then resumes it.
     */
    private void returnFromAdminRequest(int resultCode) {
        IntentForResult request = shadowOf(mLauncher).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(mAdmin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        mController.pause();
        shadowOf(mLauncher).receiveResult(request.intent, resultCode, null);
        mController.resume();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
