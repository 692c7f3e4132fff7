package com.selvirex.simplesearchlauncher.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.selvirex.firelauncher.R;

/**
 * Shows the shortcut's icon and label and, when confirmed, asks the home screen to install it
 * through the legacy shortcut broadcast.
 */
public class AddShortcutToHomeDialog {

    /**
     * The item type names what the shortcut opens; the dialog itself shows only icon and label.
     */
    public static Dialog createDialog(final Context context, final String label, String itemType,
                                      final Bitmap icon, final Intent intent) {
        return new AlertDialog.Builder(context)
                .setIcon(new BitmapDrawable(context.getResources(), icon))
                .setTitle(label)
                .setMessage(R.string.add_shortcut_to_home_message)
                .setPositiveButton(R.string.add_shortcut_to_home_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                        installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                        installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
                        installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
                        context.getApplicationContext().sendBroadcast(installIntent);
                    }
                })
                .setNegativeButton(R.string.button_label_cancel, null)
                .create();
    }
}
