/*
 * Holds an entity action's type, label, header flag, header order and the app links that can run
 * it, all fixed at construction. The constructor copies the link list. getAppLinks, however, hands
 * out that copy itself. equals and hashCode both use all five values. handleAction does nothing; a
 * click is meant to go to one of the app links.
 */
package com.selvirex.simplesearchlauncher.model.itemdata;

import android.app.Activity;
import android.text.TextUtils;

import com.selvirex.simplesearchlauncher.model.search.SearchConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One action of an entity (call, navigate, play ...) with the app links that can carry it out.
 * Two actions are equal when all their values are.
 */
public class ActionEntityItem extends SearchItemData {

    private static final long serialVersionUID = 1L;

    private final String mActionType;
    private final String mLabel;
    private final ArrayList<AppLinkData> mAppLinks;
    private final boolean mIsHeaderAction;
    private final int mHeaderActionOrder;

    public ActionEntityItem(String actionType, String label, List<AppLinkData> appLinks,
                            boolean isHeaderAction, int headerActionOrder) {
        mActionType = actionType;
        mLabel = label;
        // The copy keeps later changes to the caller's list from reaching this item; a null list
        // throws NullPointerException here.
        mAppLinks = new ArrayList<>(appLinks);
        mIsHeaderAction = isHeaderAction;
        mHeaderActionOrder = headerActionOrder;
    }

    @Override
    public SearchConfigManager.SearchItemType getItemType() {
        return SearchConfigManager.SearchItemType.ENTITY_ACTION;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    public String getActionType() {
        return mActionType;
    }

    public List<AppLinkData> getAppLinks() {
        // This is the internal list, not a copy, so changing it changes equals and hashCode, for
        // example while the item sits in a HashSet.
        return mAppLinks;
    }

    public int getAppLinksCount() {
        return mAppLinks.size();
    }

    public boolean isHeaderAction() {
        return mIsHeaderAction;
    }

    public int getHeaderActionOrder() {
        return mHeaderActionOrder;
    }

    /**
     * An action itself starts nothing: the app link chosen for it does.
     */
    public void handleAction(ActionType actionType, Activity activity) {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActionEntityItem)) return false;
        ActionEntityItem other = (ActionEntityItem) o;
        // TextUtils.equals treats two null strings as equal. The link lists must hold equal links
        // in the same order.
        return mIsHeaderAction == other.mIsHeaderAction
                && mHeaderActionOrder == other.mHeaderActionOrder
                && TextUtils.equals(mActionType, other.mActionType)
                && TextUtils.equals(mLabel, other.mLabel)
                && mAppLinks.equals(other.mAppLinks);
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, so equal items get equal hashes, and a null
        // string adds 0. Example: type and label null, no links (empty list hash 1), header false,
        // order 2 gives 0, 0, 1, 31, then 31*31+2 = 963.
        int result = mActionType != null ? mActionType.hashCode() : 0;
        result = 31 * result + (mLabel != null ? mLabel.hashCode() : 0);
        result = 31 * result + mAppLinks.hashCode();
        result = 31 * result + (mIsHeaderAction ? 1 : 0);
        result = 31 * result + mHeaderActionOrder;
        return result;
    }
}
