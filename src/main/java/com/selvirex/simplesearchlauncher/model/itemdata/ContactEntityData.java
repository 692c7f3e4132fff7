package com.selvirex.simplesearchlauncher.model.itemdata;

import com.selvirex.simplesearchlauncher.model.search.SearchConfigManager;

import java.util.List;

/**
 * A contact of the device's address book; its item id is the contact id.
 */
public class ContactEntityData extends BaseEntityData {

    private static final long serialVersionUID = 1L;

    public ContactEntityData(String itemId, String label, List<ActionEntityItem> actions) {
        super(itemId, label, actions);
    }

    @Override
    public SearchConfigManager.SearchItemType getItemType() {
        return SearchConfigManager.SearchItemType.CONTACT;
    }
}
