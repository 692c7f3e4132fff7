package com.selvirex.simplesearchlauncher.model.managers;

import android.content.Context;

import com.selvirex.simplesearchlauncher.model.itemdata.SuggestionEntityData;

/**
 * Keeps the suggested entities shown in entity cards.
 */
public class SuggestionEntityManager extends BaseEntityManager<SuggestionEntityData> {

    public SuggestionEntityManager(Context context) {
        super(context);
    }
}
