package com.selvirex.simplesearchlauncher.model.itemdata;

import android.app.Activity;

import com.selvirex.simplesearchlauncher.fragment.EntityCardFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * An entity (contact, place, movie ...) with an id, a label and the actions that can be done on
 * it. Entities are stored serialized, so everything they hold must be Serializable.
 */
public abstract class BaseEntityData extends SearchItemData implements Cloneable {

    private static final long serialVersionUID = 1L;

    private final String mItemId;
    private final String mLabel;
    private ArrayList<ActionEntityItem> mActionsList;

    protected BaseEntityData(String itemId, String label, List<ActionEntityItem> actions) {
        mItemId = itemId;
        mLabel = label;
        mActionsList = new ArrayList<>(actions);
    }

    public String getItemId() {
        return mItemId;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    public List<ActionEntityItem> getActionsList() {
        return mActionsList;
    }

    /**
     * A click asks the host activity to show this entity's card. The host is told after the
     * given delay in milliseconds.
     */
    public void handleAction(ActionType actionType, Activity activity, long delayMillis) {
        final EntityCardFragment.OnFragmentInteractionListener listener =
                (EntityCardFragment.OnFragmentInteractionListener) activity;
        runDelayed(new Runnable() {
            @Override
            public void run() {
                listener.showEntityData(BaseEntityData.this);
            }
        }, delayMillis);
    }

    /**
     * The copy has the same values and its own actions list.
     */
    @Override
    public BaseEntityData clone() throws CloneNotSupportedException {
        BaseEntityData clone = (BaseEntityData) super.clone();
        clone.mActionsList = new ArrayList<>(mActionsList);
        return clone;
    }
}
