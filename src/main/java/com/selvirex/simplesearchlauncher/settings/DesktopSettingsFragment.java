package com.selvirex.simplesearchlauncher.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.selvirex.firelauncher.R;
import com.selvirex.simplesearchlauncher.fragment.LauncherStackableFragment;
import com.selvirex.simplesearchlauncher.model.managers.SettingsStorage;
import com.selvirex.simplesearchlauncher.settings.lock.ChooseLockMethodDialogFragment;

/**
 * Home screen settings: the double-tap-to-lock switch. Turning it on opens
 * ChooseLockMethodDialogFragment, which saves the chosen lock method; turning it off saves it as
 * disabled. The dialog reports back through onActivityResult, where the switch shows what was saved.
 */
public class DesktopSettingsFragment extends LauncherStackableFragment {

    private static final String CHOOSE_LOCK_METHOD_TAG = "choose_lock_method";

    private Switch mDoubleTapToLockSwitch;

    private final CompoundButton.OnCheckedChangeListener mDoubleTapToLockListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        new ChooseLockMethodDialogFragment().show(getChildFragmentManager(),
                                CHOOSE_LOCK_METHOD_TAG);
                    } else {
                        SettingsStorage.getInstance().saveDoubleTapToLockEnabled(false);
                    }
                }
            };

    public DesktopSettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_desktop_settings, container, false);
        mDoubleTapToLockSwitch = view.findViewById(R.id.double_tap_to_lock_switch);
        updateDoubleTapToLockSwitch();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateDoubleTapToLockSwitch();
    }

    /**
     * Shows the stored setting; the listener is detached meanwhile so this is not taken as a user
     * change.
     */
    private void updateDoubleTapToLockSwitch() {
        mDoubleTapToLockSwitch.setOnCheckedChangeListener(null);
        mDoubleTapToLockSwitch.setChecked(SettingsStorage.getInstance().isDoubleTapToLockEnabled());
        mDoubleTapToLockSwitch.setOnCheckedChangeListener(mDoubleTapToLockListener);
    }
}
