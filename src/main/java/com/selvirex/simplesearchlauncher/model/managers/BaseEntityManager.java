package com.selvirex.simplesearchlauncher.model.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selvirex.simplesearchlauncher.model.itemdata.ActionEntityItem;
import com.selvirex.simplesearchlauncher.model.itemdata.AppLinkData;
import com.selvirex.simplesearchlauncher.model.itemdata.BaseEntityData;
import com.selvirex.simplesearchlauncher.model.itemdata.IClickableAppEntityItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the entities of one type by item id and tells the listeners of an id when its entity
 * changes. It also keeps, per action type, the app link the user chose as default, in
 * preferences shared by every manager.
 */
public abstract class BaseEntityManager<T extends BaseEntityData> {

    private static final String DEFAULT_APP_LINKS_PREFS = "entity_default_app_links";

    /**
     * Called on the thread that changed the entity.
     */
    public interface EntityChangeListener<T> {
        void onEntityChanged(T entity);
    }

    protected final Context mContext;
    private final SharedPreferences mDefaultAppLinksPrefs;
    private final Map<String, T> mEntities = new HashMap<>();
    private final Map<String, Integer> mDisplayCounts = new HashMap<>();
    private final Map<String, List<EntityChangeListener<T>>> mListeners = new HashMap<>();

    public BaseEntityManager(Context context) {
        mContext = context.getApplicationContext();
        mDefaultAppLinksPrefs = mContext.getSharedPreferences(DEFAULT_APP_LINKS_PREFS,
                Context.MODE_PRIVATE);
    }

    /**
     * The entity with that id, or null when none is known.
     */
    public synchronized T getEntity(String itemId) {
        return mEntities.get(itemId);
    }

    /**
     * Stores or replaces the entity and tells the listeners of its id.
     */
    public void put(T entity) {
        List<EntityChangeListener<T>> listeners;
        synchronized (this) {
            mEntities.put(entity.getItemId(), entity);
            List<EntityChangeListener<T>> registered = mListeners.get(entity.getItemId());
            listeners = registered == null ? null : new ArrayList<>(registered);
        }
        if (listeners != null) {
            for (EntityChangeListener<T> listener : listeners) {
                listener.onEntityChanged(entity);
            }
        }
    }

    /**
     * Makes the entity known while it is displayed. Paired with
     * {@link #notifyStopDisplayingEntity}; the entity is forgotten when nobody displays it.
     */
    public synchronized void prepareToDisplayEntity(T entity) {
        String itemId = entity.getItemId();
        if (!mEntities.containsKey(itemId)) {
            mEntities.put(itemId, entity);
        }
        Integer count = mDisplayCounts.get(itemId);
        mDisplayCounts.put(itemId, count == null ? 1 : count + 1);
    }

    public synchronized void notifyStopDisplayingEntity(T entity) {
        String itemId = entity.getItemId();
        Integer count = mDisplayCounts.get(itemId);
        if (count == null || count <= 1) {
            mDisplayCounts.remove(itemId);
            mEntities.remove(itemId);
        } else {
            mDisplayCounts.put(itemId, count - 1);
        }
    }

    public synchronized void registerEntityChangeListener(String itemId,
                                                          EntityChangeListener<T> listener) {
        List<EntityChangeListener<T>> listeners = mListeners.get(itemId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mListeners.put(itemId, listeners);
        }
        listeners.add(listener);
    }

    public synchronized void unregisterEntityChangeListener(String itemId,
                                                            EntityChangeListener<T> listener) {
        List<EntityChangeListener<T>> listeners = mListeners.get(itemId);
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                mListeners.remove(itemId);
            }
        }
    }

    /**
     * The app link of the action that was chosen as default for its action type, or null when
     * none was chosen or the chosen app is not among the action's links.
     */
    public AppLinkData getDefaultItemForAction(ActionEntityItem action) {
        String key = mDefaultAppLinksPrefs.getString(action.getActionType(), null);
        if (key != null) {
            for (AppLinkData appLink : action.getAppLinks()) {
                if (TextUtils.equals(key, getAppKey(appLink))) {
                    return appLink;
                }
            }
        }
        return null;
    }

    public void setDefaultItemForAction(ActionEntityItem action, AppLinkData appLink) {
        mDefaultAppLinksPrefs.edit().putString(action.getActionType(), getAppKey(appLink)).apply();
    }

    private static String getAppKey(AppLinkData appLink) {
        IClickableAppEntityItem app = appLink.getAppEntityItem();
        return app.getAppPackageName() + "/" + app.getAppActivityName();
    }
}
