package com.selvirex.simplesearchlauncher.model.itemdata;

import com.selvirex.simplesearchlauncher.model.search.SearchConfigManager;

import java.util.List;

/**
 * An app known from a remote source and not necessarily installed; its item id is its package
 * name.
 */
public class RemoteAppEntityData extends BaseEntityData implements IClickableAppEntityItem {

    private static final long serialVersionUID = 1L;

    private final String mIconUrl;

    public RemoteAppEntityData(String packageName, String name, String iconUrl,
                               List<ActionEntityItem> actions) {
        super(packageName, name, actions);
        mIconUrl = iconUrl;
    }

    @Override
    public SearchConfigManager.SearchItemType getItemType() {
        return SearchConfigManager.SearchItemType.ENTITY_REMOTE_APP;
    }

    @Override
    public AppType getAppType() {
        return AppType.REMOTE_APP;
    }

    @Override
    public String getAppName() {
        return getLabel();
    }

    @Override
    public String getAppPackageName() {
        return getItemId();
    }

    @Override
    public String getAppActivityName() {
        return null;
    }

    /**
     * The one icon URL the app has, whatever the size.
     */
    @Override
    public String getIconUrl(int sizePx) {
        return mIconUrl;
    }
}
