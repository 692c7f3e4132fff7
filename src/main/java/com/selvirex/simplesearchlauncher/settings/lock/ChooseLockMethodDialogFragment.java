/*
 * Shows a single-choice dialog that offers two ways to lock the screen on double tap, and records
 * the chosen way in SettingsStorage. A click on a row either saves the choice at once, when the
 * needed permission is already held, or sends the user to a system screen with request code 1 or
 * 2. onActivityResult then saves the choice if the permission was granted, and the dismissOnResume
 * flag closes the dialog once the fragment resumes. On dismissal the parent fragment, if any, is
 * told through its onActivityResult so it can refresh.
 */
package com.selvirex.simplesearchlauncher.settings.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirex.firelauncher.R;
import com.selvirex.simplesearchlauncher.model.managers.SettingsStorage;
import com.selvirex.simplesearchlauncher.receiver.DeviceAdminReceiverSub;

import java.util.ArrayList;
import java.util.List;

public class ChooseLockMethodDialogFragment extends DialogFragment {
    private static final String TAG = ChooseLockMethodDialogFragment.class.getSimpleName();

    /**
     * Set before a system screen is launched and again when its result arrives, so that onResume
     * closes the dialog after the user returns instead of leaving it showing.
     */
    private boolean dismissOnResume;
    private ComponentName mDeviceAdminComponentName;
    /**
     * Assigned in onCreateDialog and written to by both the click handler and onActivityResult, so
     * both depend on the dialog having been created first.
     */
    private SettingsStorage mSettingsStorage;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mSettingsStorage = SettingsStorage.getInstance();
        // Both the isAdminActive check and the add-admin request name this same receiver
        // component.
        mDeviceAdminComponentName = new ComponentName(getActivity(), DeviceAdminReceiverSub.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_list, null);

        // Row ids 0 and 1 are what getItemId returns, so the click handler branches on them; row
        // id 0 leads to stored lock type 1 and row id 1 to type 2.
        List<LockMethodDialogItem> lockMethodDialogItems = new ArrayList<>();
        lockMethodDialogItems.add(
                new LockMethodDialogItem(
                        0,
                        R.string.app_settings_gestures_double_tap_lock_type_device_admin_title,
                        R.string.app_settings_alert_dialog_double_tap_msg
                )
        );
        lockMethodDialogItems.add(
                new LockMethodDialogItem(
                        1,
                        R.string.app_settings_gestures_double_tap_lock_type_timeout_title,
                        R.string.app_settings_gestures_double_tap_lock_type_timeout_description
                )
        );
        final LockMethodDialogAdapter adapter =
                new LockMethodDialogAdapter(getActivity(), lockMethodDialogItems);
        ListView listView = v.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // id comes from LockMethodDialogAdapter.getItemId, which returns the
                        // item's own id rather than its position, so these branches follow the ids
                        // given when the rows were built.
                        if(id == 0) {
                            DevicePolicyManager dpm =
                                    (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
                            boolean isAdminActive = dpm.isAdminActive(mDeviceAdminComponentName);
                            // When the receiver is not an active admin, nothing is saved yet: the
                            // user is sent to the system screen to activate it, and the choice is
                            // saved later in onActivityResult under request code 1.
                            if (!isAdminActive) {
                                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdminComponentName);
                                try {
                                    // Raised before the launch because onResume runs again when
                                    // the user comes back from the system screen.
                                    dismissOnResume = true;
                                    startActivityForResult(intent, 1);
                                } catch (ActivityNotFoundException e) {
                                    Toast toast = Toast.makeText(getActivity(), R.string.activity_not_found, Toast.LENGTH_SHORT);
                                    toast.show();
                                } catch (SecurityException e) {
                                    Toast.makeText(getActivity(), R.string.msg_no_generic_permission, Toast.LENGTH_SHORT).show();
                                    Log.e(TAG, "Launcher does not have the permission to launch " + intent +
                                            ". Make sure to create a MAIN intent-filter for the corresponding activity " +
                                            "or use the exported attribute for this activity.  " +
                                            "intent=" + intent, e);
                                } catch (Exception e) {
                                    //Ignore
                                }
                            } else {
                                // Admin rights are already held, so the device-admin method is
                                // stored as type 1 and the dialog closes right away.
                                mSettingsStorage.saveDoubleTapToLockEnabled(true);
                                mSettingsStorage.saveDoubleTapLockType(1);
                                dismiss();
                            }
                        } else if(id == 1) {
                            // The write-settings permission needs a runtime grant only from API
                            // 23; below that the condition is false and the else branch saves the
                            // choice directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                    !Settings.System.canWrite(getContext())) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                // The package URI opens the permission page for this app itself
                                // rather than the general list.
                                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                                try {
                                    dismissOnResume = true;
                                    startActivityForResult(intent, 2);
                                } catch (ActivityNotFoundException e) {
                                    Toast toast = Toast.makeText(getActivity(), R.string.activity_not_found, Toast.LENGTH_SHORT);
                                    toast.show();
                                } catch (SecurityException e) {
                                    Toast.makeText(getActivity(), R.string.msg_no_generic_permission, Toast.LENGTH_SHORT).show();
                                    Log.e(TAG, "Launcher does not have the permission to launch " + intent +
                                            ". Make sure to create a MAIN intent-filter for the corresponding activity " +
                                            "or use the exported attribute for this activity.  " +
                                            "intent=" + intent, e);
                                } catch (Exception e) {
                                    //Ignore
                                }

                            } else {
                                // The permission is already available, so the timeout method is
                                // stored as type 2 without leaving the dialog.
                                mSettingsStorage.saveDoubleTapToLockEnabled(true);
                                mSettingsStorage.saveDoubleTapLockType(2);
                                dismiss();
                            }
                        }

                        // Redraws the rows after every click, including clicks that only launched
                        // a system screen.
                        adapter.notifyDataSetChanged();
                    }
                }
        );

        builder.setTitle(R.string.app_settings_gestures_dialog_lock_type)
                .setView(v)
                .setCancelable(true)
                .setNegativeButton(R.string.button_label_cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

    /**
     * Runs when the user returns from the screen started by startActivityForResult; the flag turns
     * that return into a dismissal.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(dismissOnResume) {
            dismiss();
        }
    }

    /**
     * Request codes 1 and 2 match the two launches in the click handler; any other code is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1) {
            dismissOnResume = true;
            // Type 1 is saved only when the admin screen returns RESULT_OK; any other result
            // leaves the stored settings unchanged but still closes the dialog.
            if (resultCode == Activity.RESULT_OK) {
                mSettingsStorage.saveDoubleTapToLockEnabled(true);
                mSettingsStorage.saveDoubleTapLockType(1);
            }
        } else if(requestCode == 2) {
            dismissOnResume = true;
            // resultCode is not consulted here; the permission is checked again instead, and below
            // API 23 it counts as granted.
            boolean canWriteSettings = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                canWriteSettings = Settings.System.canWrite(getContext());
            }
            if(canWriteSettings) {
                mSettingsStorage.saveDoubleTapToLockEnabled(true);
                mSettingsStorage.saveDoubleTapLockType(2);
            }
        }
    }

    /*
   * Called when the dialog is dismissed.
   */
    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        super.onDismiss(dialogInterface);
    /*
     * Gets the fragment that needs an update after the dialog is dismissed.
     */
        if(getParentFragment() != null) {
            // Uses the parent's onActivityResult as a callback, passing the target request code
            // and RESULT_OK with null data whether or not a method was saved.
            getParentFragment().onActivityResult(getTargetRequestCode(),
                    Activity.RESULT_OK,
                    null);
        }
    }

    /**
     * Pairs a row id with the string resources for its title and description.
     */
    private class LockMethodDialogItem {
        int id;
        @StringRes
        int methodName;
        @StringRes
        int methodDescription;

        LockMethodDialogItem(int id, int methodName, int methodDescription) {
            this.id = id;
            this.methodName = methodName;
            this.methodDescription = methodDescription;
        }
    }

    /**
     * Inflates one radio-button row per item and overrides getItemId so that clicks report item
     * ids instead of positions.
     */
    private class LockMethodDialogAdapter extends ArrayAdapter<LockMethodDialogItem> {


        public LockMethodDialogAdapter(Context context, List<LockMethodDialogItem> lockItems) {
            // Resource id 0 is passed because getView inflates its own layout and never uses a
            // default one.
            super(context, 0, lockItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // convertView is a recycled row handed back by the ListView; inflating only when it is
            // null avoids building a new layout for every row shown.
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.dialog_lock_method_radiobutton_item, parent, false);
            }
            LockMethodDialogItem lockItem = getItem(position);

            if (lockItem != null) {

                TextView textLockMethodName = v.findViewById(R.id.double_tap_to_lock_method_name);
                TextView textLockMethodDesc = v.findViewById(R.id.double_tap_to_lock_method_description);

                // setText with an int treats the value as a string resource id.
                textLockMethodName.setText(lockItem.methodName);
                textLockMethodDesc.setText(lockItem.methodDescription);
            }

            return v;
        }

        @Override
        public long getItemId(int position) {
            // With the two rows built in onCreateDialog, ids 0 and 1 happen to equal their
            // positions.
            return getItem(position).id;
        }
    }
}
