package com.selvirex.simplesearchlauncher.model.search;

/**
 * Search configuration. Holds the kinds of items that search and the entity cards deal with.
 */
public class SearchConfigManager {

    /**
     * Kind of a {@link com.selvirex.simplesearchlauncher.model.itemdata.SearchItemData}.
     */
    public enum SearchItemType {
        LOCAL_APP,
        CONTACT,
        PHONE_NUMBER,
        SETTINGS_DEEPLINK,
        ENTITY_PLACE,
        ENTITY_MOVIE,
        ENTITY_TVSHOW,
        ENTITY_ARTIST,
        ENTITY_ALBUM,
        ENTITY_SONG,
        ENTITY_SUGGESTION,
        ENTITY_ACTION,
        ENTITY_APP_LINK
    }
}
