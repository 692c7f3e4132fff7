package com.selvirex.simplesearchlauncher.model.itemdata;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.selvirex.simplesearchlauncher.model.search.SearchConfigManager;

import java.util.Locale;

/**
 * A phone number typed into search.
 */
public class PhoneNumberData extends SearchItemData {

    private static final long serialVersionUID = 1L;

    private final String mNumber;

    public PhoneNumberData(String number) {
        mNumber = number;
    }

    @Override
    public SearchConfigManager.SearchItemType getItemType() {
        return SearchConfigManager.SearchItemType.PHONE_NUMBER;
    }

    @Override
    public String getLabel() {
        return mNumber;
    }

    /**
     * Opens the dialer with the number.
     */
    public Intent getIntent(Context context) {
        return new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", mNumber, null));
    }

    /**
     * The number formatted for the device's country (national form for a number of that
     * country), or as typed when it cannot be formatted.
     */
    public String getFormattedShortNumber() {
        String formatted = PhoneNumberUtils.formatNumber(mNumber, Locale.getDefault().getCountry());
        return formatted != null ? formatted : mNumber;
    }
}
