package com.selvirex.simplesearchlauncher.model.itemdata;

import com.selvirex.firelauncher.R;
import com.selvirex.simplesearchlauncher.model.search.SearchConfigManager;

import java.util.List;

/**
 * A suggested entity. It keeps the type of the entity it suggests, which picks its icon.
 */
public class SuggestionEntityData extends BaseEntityData {

    private static final long serialVersionUID = 1L;

    private final SearchConfigManager.SearchItemType mEntityType;

    public SuggestionEntityData(String itemId, String label,
                                SearchConfigManager.SearchItemType entityType,
                                List<ActionEntityItem> actions) {
        super(itemId, label, actions);
        mEntityType = entityType;
    }

    @Override
    public SearchConfigManager.SearchItemType getItemType() {
        return SearchConfigManager.SearchItemType.ENTITY_SUGGESTION;
    }

    /**
     * The home screen icon of the suggested entity's type.
     */
    public int getEntityTypeIconResId() {
        return getHomescreenIconResId(mEntityType);
    }

    /**
     * The home screen icon of an entity type; the place icon for a type without its own.
     */
    public static int getHomescreenIconResId(SearchConfigManager.SearchItemType type) {
        switch (type) {
            case ENTITY_MOVIE:
                return R.drawable.homescreen_movie_icon;
            case ENTITY_TVSHOW:
                return R.drawable.homescreen_tv_show_icon;
            case ENTITY_ARTIST:
            case ENTITY_ALBUM:
            case ENTITY_SONG:
                return R.drawable.homescreen_music_icon;
            default:
                return R.drawable.homescreen_place_icon;
        }
    }
}
