/*
 * Builds contact entities from the device's contacts provider on the calling thread.
 * getContactEntity reads one contact's display name and preferred phone number, makes an app link
 * for every activity that can dial that number, and stores the result through put so the listeners
 * of that id hear of it. getInitialsBitmap draws a round avatar from at most two characters that
 * getInitials picks from a contact's label.
 */
package com.selvirex.simplesearchlauncher.model.managers;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.selvirex.firelauncher.R;
import com.selvirex.simplesearchlauncher.model.itemdata.ActionEntityItem;
import com.selvirex.simplesearchlauncher.model.itemdata.AppLinkData;
import com.selvirex.simplesearchlauncher.model.itemdata.ContactEntityData;
import com.selvirex.simplesearchlauncher.model.itemdata.LocalAppData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads contacts from the device's address book. A contact with a phone number gets a call
 * action whose app links are the dialers.
 */
public class ContactEntityManager extends BaseEntityManager<ContactEntityData> {

    private static final String ACTION_TYPE_CALL = "call";
    /**
     * Opaque colour: the leading FF is the alpha byte.
     */
    private static final int INITIALS_BACKGROUND_COLOR = 0xFF607D8B;

    public ContactEntityManager(Context context) {
        super(context);
    }

    /**
     * Reads the contact with that id and stores it, or returns null when it does not exist.
     */
    public ContactEntityData getContactEntity(String id) {
        ContentResolver resolver = mContext.getContentResolver();
        String displayName;
        Cursor contact = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts._ID + " = ?", new String[] {id}, null);
        // A null cursor is handled like a missing contact.
        if (contact == null) {
            return null;
        }
        try {
            // No row means there is no contact with that id; the finally block still closes the
            // cursor.
            if (!contact.moveToFirst()) {
                return null;
            }
            displayName = contact.getString(0);
        } finally {
            contact.close();
        }

        String number = null;
        // Sorting by IS_SUPER_PRIMARY descending puts the number marked as default first, so the
        // one row read below is that number when one is marked.
        Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] {id},
                ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY + " DESC");
        if (phone != null) {
            try {
                if (phone.moveToFirst()) {
                    number = phone.getString(0);
                }
            } finally {
                phone.close();
            }
        }

        List<ActionEntityItem> actions = new ArrayList<>();
        if (number != null) {
            List<AppLinkData> dialers = getDialerLinks(displayName, number);
            // A number that no app can dial also gets no action, so the action list may stay
            // empty.
            if (!dialers.isEmpty()) {
                actions.add(new ActionEntityItem(ACTION_TYPE_CALL,
                        mContext.getString(R.string.entity_action_call), dialers, false, 0));
            }
        }

        ContactEntityData contactEntity = new ContactEntityData(id, displayName, actions);
        // Storing replaces any earlier entity with this id and tells its listeners, even when the
        // name is unchanged.
        put(contactEntity);
        return contactEntity;
    }

    private List<AppLinkData> getDialerLinks(String label, String number) {
        PackageManager pm = mContext.getPackageManager();
        Uri telUri = Uri.fromParts("tel", number, null);
        List<AppLinkData> links = new ArrayList<>();
        // One link is made per activity that accepts ACTION_DIAL for this tel URI, in the order
        // the package manager returns them; each link's label is the contact's name, not the
        // dialer's.
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_DIAL, telUri), 0)) {
            String packageName = info.activityInfo.packageName;
            int version = 0;
            try {
                version = pm.getPackageInfo(packageName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // The version only refreshes cached icons; 0 will do.
            }
            LocalAppData dialer = new LocalAppData(info.loadLabel(pm).toString(), packageName,
                    info.activityInfo.name, version);
            links.add(new AppLinkData(dialer, label, 0, Intent.ACTION_DIAL, telUri.toString()));
        }
        return links;
    }

    /**
     * A round launcher-icon-sized bitmap with the contact's initials, or null when the name has
     * no letter or digit to show.
     */
    public Bitmap getInitialsBitmap(ContactEntityData contact) {
        String initials = getInitials(contact.getLabel());
        if (initials.isEmpty()) {
            return null;
        }
        // The launcher's large icon size in pixels sets both bitmap dimensions, so the avatar
        // matches app icons.
        int size = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE))
                .getLauncherLargeIconSize();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(INITIALS_BACKGROUND_COLOR);
        // A circle of radius size/2 centred in the square leaves the corners transparent, which
        // makes the avatar round.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size * 0.4f);
        // This centres the text vertically. Ascent is negative, so with size 192, ascent -70 and
        // descent 18 the baseline is 96 - (-52)/2 = 122.
        float baseline = size / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(initials, size / 2f, baseline, paint);
        return bitmap;
    }

    /**
     * First letters of the first and the last word, upper case: "Ada Byron King" gives "AK".
     */
    private static String getInitials(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder initials = new StringBuilder();
        // Trimming first keeps a leading space from producing an empty first word; a blank name
        // still splits into one empty word, which yields no initial.
        String[] words = name.trim().split("\\s+");
        appendInitial(initials, words[0]);
        if (words.length > 1) {
            appendInitial(initials, words[words.length - 1]);
        }
        return initials.toString().toUpperCase();
    }

    private static void appendInitial(StringBuilder initials, String word) {
        // Words starting with a symbol add nothing, so "@bob smith" gives only "S"; taking whole
        // code points keeps characters outside the basic plane intact.
        if (!word.isEmpty() && Character.isLetterOrDigit(word.codePointAt(0))) {
            initials.appendCodePoint(word.codePointAt(0));
        }
    }
}
