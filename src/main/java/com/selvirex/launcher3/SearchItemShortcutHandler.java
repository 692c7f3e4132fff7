package com.selvirex.launcher3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.compat.LauncherActivityInfoCompat;
import com.selvirex.launcher3.compat.LauncherAppsCompat;
import com.selvirex.launcher3.compat.UserHandleCompat;
import com.selvirex.launcher3.compat.UserManagerCompat;
import com.selvirex.launcher3.dragndrop.DragSource;
import com.selvirex.simplesearchlauncher.db.SearchItemDataDb;
import com.selvirex.simplesearchlauncher.model.itemdata.AlbumEntityData;
import com.selvirex.simplesearchlauncher.model.itemdata.ArtistEntityData;
import com.selvirex.simplesearchlauncher.model.itemdata.BaseAppData;
import com.selvirex.simplesearchlauncher.model.itemdata.BaseEntityData;
import com.selvirex.simplesearchlauncher.model.itemdata.ContactEntityData;
import com.selvirex.simplesearchlauncher.model.itemdata.LocalAppData;
import com.selvirex.simplesearchlauncher.model.itemdata.MovieEntityData;
import com.selvirex.simplesearchlauncher.model.itemdata.MusicEntityData;
import com.selvirex.simplesearchlauncher.model.itemdata.PhoneNumberData;
import com.selvirex.simplesearchlauncher.model.itemdata.PlaceEntityData;
import com.selvirex.simplesearchlauncher.model.itemdata.SearchItemData;
import com.selvirex.simplesearchlauncher.model.itemdata.SongEntityData;
import com.selvirex.simplesearchlauncher.model.itemdata.SuggestionEntityData;
import com.selvirex.simplesearchlauncher.model.itemdata.TvShowEntityData;
import com.selvirex.simplesearchlauncher.model.itemdata.settings.BaseSettingsItemData;
import com.selvirex.simplesearchlauncher.model.itemdata.settings.DynamicSettingsItemData;
import com.selvirex.simplesearchlauncher.model.managers.ContactEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.LocalAppsManager;
import com.selvirex.simplesearchlauncher.model.managers.MusicEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.PlaceEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.SuggestionEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.TvContentEntityManager;
import com.selvirex.simplesearchlauncher.model.search.SearchConfigManager;
import com.selvirex.simplesearchlauncher.utils.DebugUtil;

import java.util.List;

/**
 * Turns search items into home screen shortcuts by starting drags through a {@link DragSink},
 * and resolves the entities behind those shortcuts when they are clicked.
 */
public class SearchItemShortcutHandler {

    private static final String TAG = SearchItemShortcutHandler.class.getSimpleName();

    /**
     * Supplies resources, the package manager and the local broadcast manager, and is the context
     * handed to entity click actions.
     */
    private final Activity mActivity;
    /**
     * Receives every drag this class starts, always with the list icon view that was tagged with
     * the same drag info.
     */
    private final DragSink mDragSink;
    private final LocalAppsManager mLocalAppsManager;
    private final ContactEntityManager mContactEntityManager;
    private final PlaceEntityManager mPlaceEntityManager;
    private final TvContentEntityManager mTvContentEntityManager;
    private final MusicEntityManager mMusicEntityManager;
    private final SuggestionEntityManager mSuggestionEntityManager;
    /**
     * Keyed by item id: place, movie, TV show, music and suggestion entities are put here when
     * dragged and read back by getEntity on click, while contacts are looked up through
     * mContactEntityManager instead.
     */
    private final SearchItemDataDb mSearchItemDataDb;
    private IntentFilter mShortcutIntentFilter;

    public SearchItemShortcutHandler(Activity activity, DragSink dragSink,
                                     LocalAppsManager localApps, ContactEntityManager contactEntityManager,
                                     PlaceEntityManager placeEntityManager,
                                     TvContentEntityManager tvContentEntityManager,
                                     MusicEntityManager musicEntityManager,
                                     SuggestionEntityManager suggestionEntityManager,
                                     SearchItemDataDb searchItemDataDb) {
        mActivity = activity;
        mDragSink = dragSink;
        mLocalAppsManager = localApps;
        mContactEntityManager = contactEntityManager;
        mPlaceEntityManager = placeEntityManager;
        mTvContentEntityManager = tvContentEntityManager;
        mMusicEntityManager = musicEntityManager;
        mSuggestionEntityManager = suggestionEntityManager;
        mSearchItemDataDb = searchItemDataDb;

        // A filter that declares a data scheme only matches intents carrying data of that scheme,
        // so the receiver accepts just view-entity intents with content URIs, which is the form
        // every entity shortcut built below has.
        mShortcutIntentFilter = new IntentFilter("com.selvirex.ACTION_VIEW_ENTITY");
        mShortcutIntentFilter.addDataScheme("content");
    }

    /**
     * Maps a view-entity intent back to its entity, or returns null when the action differs, the
     * data or path is empty, the type segment is unknown, or nothing is found under the id.
     */
    public BaseEntityData getEntity(Context context, Intent intent) {
        if (!"com.selvirex.ACTION_VIEW_ENTITY".equals(intent.getAction())
                || intent == null
                || intent.getData() == null) {
            return null;
        }

        BaseEntityData returnEntity = null;
        List<String> pathSegments = intent.getData().getPathSegments();

        // A URI with no path segments falls through to the final return and yields null.
        if (!pathSegments.isEmpty()) {
            // The first segment names the entity type, the last one its item id.
            String path = pathSegments.get(0);
            String key = pathSegments.get(pathSegments.size() - 1);

            // Any type string without a case leaves returnEntity null.
            switch (path) {
                case "artist":
                    // The cast assumes the item stored under this id has the type the path names;
                    // a missing id simply yields null.
                    ArtistEntityData artistEntity = (ArtistEntityData) mSearchItemDataDb.get(key);
                    returnEntity = artistEntity;
                    break;

                case "album":
                    AlbumEntityData albumEntity = (AlbumEntityData) mSearchItemDataDb.get(key);
                    returnEntity = albumEntity;
                    break;

                case "song":
                    SongEntityData songEntity = (SongEntityData) mSearchItemDataDb.get(key);
                    returnEntity = songEntity;
                    break;

                case "suggestion":
                    SuggestionEntityData suggestionEntity = (SuggestionEntityData) mSearchItemDataDb
                            .get(key);
                    if (suggestionEntity == null) {
                        returnEntity = null;
                    } else {
                        // Suggestions are prepared by their manager before being handed back, so
                        // the click action sees display-ready data; a missing suggestion returns
                        // null without touching the manager.
                        mSuggestionEntityManager.prepareToDisplayEntity(suggestionEntity);
                        returnEntity = suggestionEntity;
                    }
                    break;

                case "movie":
                    MovieEntityData movieEntity = (MovieEntityData) mSearchItemDataDb.get(key);
                    returnEntity = movieEntity;
                    break;

                case "tvshow":
                    TvShowEntityData tvShowEntity = (TvShowEntityData) mSearchItemDataDb.get(key);
                    returnEntity = tvShowEntity;
                    break;

                case "contact":
                    // Contacts come from the contact manager by id rather than from the stored
                    // item data, so a contact deleted since the shortcut was made is reported as
                    // missing here.
                    ContactEntityData contactEntity = mContactEntityManager.getContactEntity(key);
                    if (contactEntity == null) {
                        // Only the contact case tells the user about a missing item; the other
                        // types fail silently with null.
                        Toast toast = Toast.makeText(context,
                                R.string.contact_does_not_exist,
                                Toast.LENGTH_LONG);
                        toast.show();
                        returnEntity = null;
                    } else {
                        returnEntity = contactEntity;
                    }
                    break;

                case "place":
                    PlaceEntityData placeEntity = (PlaceEntityData) mSearchItemDataDb.get(key);
                    returnEntity = placeEntity;
                    break;
            }
        }

        return returnEntity;
    }

    // Must be called to enable handling of shortcut click intents.
    public void registerReceiver() {
        // LocalBroadcastManager delivers only broadcasts sent inside this process, which here
        // means the ones re-sent by handleIntent; every registration should be matched by
        // unregisterReceiver.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mShortcutReceiver,
                mShortcutIntentFilter);
    }

    /**
     * After this, handleIntent still returns true for view-entity intents but nothing acts on
     * them.
     */
    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mShortcutReceiver);
    }

    /**
     * Resolves each view-entity broadcast through getEntity and performs the entity's click
     * action; unresolved intents are dropped without any action.
     */
    private BroadcastReceiver mShortcutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseEntityData baseEntityData = getEntity(context, intent);

            if (baseEntityData != null) {
                // The activity, not the receiver's context, is passed so the action runs against
                // the launcher activity.
                baseEntityData.handleAction(SearchItemData.ActionType.CLICK, mActivity, 0L);
            }
        }
    };

    // Main interface exposed by this class.
    public boolean handleDrag(View draggedView, DragSource dragSource, SearchItemData searchItem) {
        // Item types without a case below keep this false, so the caller learns no drag was
        // started.
        boolean handleDrag = false;

        switch (searchItem.getItemType()) {
            case LOCAL_APP:
                handleDrag = handleDragAppShortcut(draggedView, dragSource, (BaseAppData) searchItem);
                break;

            case CONTACT:
                // Each gated case returns false directly when its debug flag is off, so no drag
                // starts for that type.
                if (!DebugUtil.isShortcutDragEnabled()) return false;
                handleDrag = handleDragContactShortcut(draggedView, dragSource, (ContactEntityData) searchItem);
                break;

            case ENTITY_PLACE:
                if (!DebugUtil.isShortcutDragEnabled()) return false;
                handleDrag = handleDragPlaceShortcut(draggedView, dragSource, (PlaceEntityData) searchItem);
                break;

            case ENTITY_MOVIE:
                if (!DebugUtil.isShortcutDragEnabled()) return false;
                handleDrag = handleDragMovieShortcut(draggedView, dragSource, (MovieEntityData) searchItem);
                break;

            case ENTITY_TVSHOW:
                if (!DebugUtil.isShortcutDragEnabled()) return false;
                handleDrag = handleDragTvShowShortcut(draggedView, dragSource, (TvShowEntityData) searchItem);
                break;

            case ENTITY_ARTIST:
                // Artist, album and song each have their own search flag but share one handler,
                // which later tells them apart by item type.
                if (!DebugUtil.isSearchArtistEnabled()) return false;
                handleDrag = handleDragMusicShortcut(draggedView, dragSource, (ArtistEntityData) searchItem);
                break;

            case ENTITY_ALBUM:
                if (!DebugUtil.isSearchAlbumEnabled()) return false;
                handleDrag = handleDragMusicShortcut(draggedView, dragSource, (AlbumEntityData) searchItem);
                break;

            case ENTITY_SONG:
                if (!DebugUtil.isSearchSongEnabled()) return false;
                handleDrag = handleDragMusicShortcut(draggedView, dragSource, (SongEntityData) searchItem);
                break;

            case ENTITY_SUGGESTION:
                // Suggestions, like local apps, are not gated by any flag.
                handleDrag = handleDragSuggestionShortcut(draggedView, dragSource, (SuggestionEntityData) searchItem);
                break;

            case SETTINGS_DEEPLINK:
                if (!DebugUtil.isShortcutDragEnabled()) return false;
                handleDrag = handleDragSettingsShortcut(draggedView, dragSource, (BaseSettingsItemData) searchItem);
                break;

            case PHONE_NUMBER:
                if (!DebugUtil.isShortcutDragEnabled()) return false;
                handleDrag = handlePhoneNumberShortcut(draggedView, dragSource, (PhoneNumberData) searchItem);
                break;
        }

        return handleDrag;
    }

    /**
     * Builds the standard launcher intent for the app's activity and converts it into an AppInfo,
     * so the drop creates an ordinary app icon rather than an entity shortcut.
     */
    private boolean handleDragAppShortcut(View draggedView, DragSource dragSource, BaseAppData appData) {
        View icon = draggedView.findViewById(R.id.list_item_icon);
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(appData.getPackageName(), appData.getActivityName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // A null result means the launcher could not resolve the activity for the current user,
        // and no drag is started.
        ItemInfo item = createAppDragInfo(mActivity, intent);
        if (item == null) {
            return false;
        } else {
            // The icon view carries the same info that is passed to startDrag.
            icon.setTag(item);
            mDragSink.startDrag(icon, item, dragSource);
            return true;
        }
    }

    /**
     * Uses the contact's initials bitmap as the shortcut icon and does not store the contact,
     * because getEntity reloads contacts through the contact manager by id.
     */
    private boolean handleDragContactShortcut(View draggedView, DragSource dragSource, ContactEntityData contactData) {
        ImageView icon = draggedView.findViewById(R.id.list_item_icon);

        Bitmap initialsBitmap = mContactEntityManager.getInitialsBitmap(contactData);
        // Without an initials bitmap there is no icon to show, so the drag is refused.
        if (initialsBitmap == null) return false;

        final Intent shortcutIntent = new Intent("com.selvirex.ACTION_VIEW_ENTITY");
        // The same three flags are set on every entity shortcut intent built in this class.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content")
                .authority("com.selvirex")
                .appendPath("contact")
                .appendPath(contactData.getItemId());
        shortcutIntent.setData(uriBuilder.build());

        ItemInfo dragInfo = createShortcutDragInfo(mActivity, shortcutIntent, contactData.getLabel(),
                initialsBitmap);

        icon.setTag(dragInfo);

        mDragSink.startDrag(icon, dragInfo, dragSource);
        return true;
    }

    /**
     * Decodes a drawable resource and scales it to a square sized from the dragged icon, so the
     * shortcut bitmap matches the icon the user is dragging.
     */
    private Bitmap getShortcutBitmap(int resourceId, DragSource dragSource, ImageView icon) {
        Bitmap rawBitmap = null;
        Bitmap returnBitmap = null;

        try {
            rawBitmap = BitmapFactory.decodeResource(mActivity.getResources(), resourceId);
            // For example an icon 96 pixels wide with a scale factor of 1.5 gives a 64 by 64
            // bitmap; the size comes from the view's current width, so it assumes the icon has
            // been laid out.
            int size = Math.round(icon.getWidth() / dragSource.getIntrinsicIconScaleFactor());

            returnBitmap = Bitmap.createScaledBitmap(rawBitmap, size, size, true);
        } finally {
            // createScaledBitmap can return the source bitmap itself when no scaling is needed, so
            // the raw bitmap is recycled only when it is a separate object from the one returned.
            if (rawBitmap != null && rawBitmap != returnBitmap) rawBitmap.recycle();
        }

        return returnBitmap;
    }

    /**
     * Stores the place before building the shortcut so a later click can find it in the item data
     * store under its id.
     */
    private boolean handleDragPlaceShortcut(View draggedView, DragSource dragSource,
                                            PlaceEntityData placeData) {

        // Store the Place entity for later retrieval when the shortcut is clicked.
        mSearchItemDataDb.put(placeData);

        ImageView icon = draggedView.findViewById(R.id.list_item_icon);

        // Restaurants get their own home screen icon; every other place uses the generic place
        // icon.
        int resourceId = placeData.isRestaurant() ? R.drawable.homescreen_restaurant_icon
                : R.drawable.homescreen_place_icon;
        Bitmap rawBitmap = getShortcutBitmap(resourceId, dragSource, icon);

        final Intent shortcutIntent = new Intent("com.selvirex.ACTION_VIEW_ENTITY");
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content")
                .authority("com.selvirex")
                .appendPath("place")
                .appendPath(placeData.getItemId());
        shortcutIntent.setData(uriBuilder.build());

        ItemInfo dragInfo = createShortcutDragInfo(mActivity, shortcutIntent, placeData.getLabel(),
                rawBitmap);

        icon.setTag(dragInfo);

        mDragSink.startDrag(icon, dragInfo, dragSource);
        return true;
    }


    /**
     * Same flow as places with a fixed movie icon and the "movie" path segment that getEntity
     * expects.
     */
    private boolean handleDragMovieShortcut(View draggedView, DragSource dragSource,
                                            MovieEntityData movieData) {
        // Store the Movie entity for later retrieval when the shortcut is clicked.
        mSearchItemDataDb.put(movieData);

        ImageView icon = draggedView.findViewById(R.id.list_item_icon);

        int resourceId = R.drawable.homescreen_movie_icon;
        Bitmap rawBitmap = getShortcutBitmap(resourceId, dragSource, icon);

        final Intent shortcutIntent = new Intent("com.selvirex.ACTION_VIEW_ENTITY");
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content")
                .authority("com.selvirex")
                .appendPath("movie")
                .appendPath(movieData.getItemId());
        shortcutIntent.setData(uriBuilder.build());

        ItemInfo dragInfo = createShortcutDragInfo(mActivity, shortcutIntent, movieData.getLabel(),
                rawBitmap);

        icon.setTag(dragInfo);

        mDragSink.startDrag(icon, dragInfo, dragSource);
        return true;
    }

    /**
     * Same flow with a fixed TV show icon and the "tvshow" path segment, matching getEntity.
     */
    private boolean handleDragTvShowShortcut(View draggedView, DragSource dragSource,
                                             TvShowEntityData tvShowData) {
        // Store the TV show entity for later retrieval when the shortcut is clicked.
        mSearchItemDataDb.put(tvShowData);

        ImageView icon = draggedView.findViewById(R.id.list_item_icon);

        int resourceId = R.drawable.homescreen_tv_show_icon;
        Bitmap rawBitmap = getShortcutBitmap(resourceId, dragSource, icon);

        final Intent shortcutIntent = new Intent("com.selvirex.ACTION_VIEW_ENTITY");
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content")
                .authority("com.selvirex")
                .appendPath("tvshow")
                .appendPath(tvShowData.getItemId());
        shortcutIntent.setData(uriBuilder.build());

        ItemInfo dragInfo = createShortcutDragInfo(mActivity, shortcutIntent, tvShowData.getLabel(),
                rawBitmap);

        icon.setTag(dragInfo);

        mDragSink.startDrag(icon, dragInfo, dragSource);
        return true;
    }

    /**
     * Shared by artists, albums and songs; all get the same music icon and differ only in the path
     * segment derived from the item type.
     */
    private boolean handleDragMusicShortcut(View draggedView, DragSource dragSource,
                                            MusicEntityData musicData) {
        // Store the Music entity for later retrieval when the shortcut is clicked.
        mSearchItemDataDb.put(musicData);

        ImageView icon = draggedView.findViewById(R.id.list_item_icon);

        int resourceId = R.drawable.homescreen_music_icon;
        Bitmap rawBitmap = getShortcutBitmap(resourceId, dragSource, icon);

        final Intent shortcutIntent = new Intent("com.selvirex.ACTION_VIEW_ENTITY");
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Uri.Builder uriBuilder = new Uri.Builder();

        // The path segment must match the case names in getEntity so the click can cast the stored
        // item to the right type.
        String path;
        if (musicData.getItemType() == SearchConfigManager.SearchItemType.ENTITY_ARTIST) {
            path = "artist";
        } else if (musicData.getItemType() == SearchConfigManager.SearchItemType.ENTITY_ALBUM) {
            path = "album";
        } else if (musicData.getItemType() == SearchConfigManager.SearchItemType.ENTITY_SONG) {
            path = "song";
        } else {
            // Any other item type is logged and refused, and no drag is started.
            Log.e(TAG, String.format("Invalid item type: %s", musicData.getItemType()));
            return false;
        }

        uriBuilder.scheme("content")
                .authority("com.selvirex")
                .appendPath(path)
                .appendPath(musicData.getItemId());

        shortcutIntent.setData(uriBuilder.build());

        ItemInfo dragInfo = createShortcutDragInfo(mActivity, shortcutIntent, musicData.getLabel(),
                rawBitmap);

        icon.setTag(dragInfo);

        mDragSink.startDrag(icon, dragInfo, dragSource);
        return true;
    }

    /**
     * Stores the suggestion, then draws the shortcut from the icon of the suggestion's entity type
     * rather than from the result's own image.
     */
    private boolean handleDragSuggestionShortcut(View draggedView, DragSource dragSource,
                                                 SuggestionEntityData suggestionData) {
        // Store the Suggestion entity for later retrieval when the shortcut is clicked.
        mSearchItemDataDb.put(suggestionData);

        ImageView icon = draggedView.findViewById(R.id.list_item_icon);

        int iconResourceId = suggestionData.getEntityTypeIconResId();

        // Swapping the list icon to the type icon makes the view passed to startDrag show the same
        // picture as the shortcut.
        icon.setImageResource(iconResourceId);

        Bitmap rawBitmap = getShortcutBitmap(iconResourceId, dragSource, icon);

        final Intent shortcutIntent = new Intent("com.selvirex.ACTION_VIEW_ENTITY");
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content")
                .authority("com.selvirex")
                .appendPath("suggestion")
                .appendPath(suggestionData.getItemId());
        shortcutIntent.setData(uriBuilder.build());

        ItemInfo dragInfo = createShortcutDragInfo(mActivity, shortcutIntent, suggestionData.getLabel(),
                rawBitmap);

        icon.setTag(dragInfo);

        mDragSink.startDrag(icon, dragInfo, dragSource);
        return true;
    }

    /**
     * Settings shortcuts launch the item's own intent directly instead of a view-entity intent, so
     * nothing is stored and getEntity never sees them.
     */
    private boolean handleDragSettingsShortcut(
            View draggedView, DragSource adapter, BaseSettingsItemData settingsItem) {
        View icon = draggedView.findViewById(R.id.list_item_icon);

        Intent settingsIntent = settingsItem.getIntent(mActivity);

        PackageManager pm = mActivity.getPackageManager();
        // Resolving with no flags finds the activity that would handle the settings intent; when
        // none exists an unchecked exception is thrown rather than false being returned.
        ResolveInfo resolveInfo = pm.resolveActivity(settingsIntent, 0);
        if (resolveInfo == null) {
            throw new RuntimeException("Couldn't find activity for intent: " + settingsIntent);
        }

        // The caption comes from the resolved activity's label, not from the search item.
        CharSequence label = resolveInfo.loadLabel(pm);

        Drawable iconDrawable;
        // Dynamic items carry a ready drawable; other settings items give a resource id loaded
        // from the app's own resources.
        if (settingsItem instanceof DynamicSettingsItemData) {
            DynamicSettingsItemData dynamicSettings = (DynamicSettingsItemData) settingsItem;
            iconDrawable = dynamicSettings.getIconDrawable();
        } else {
            iconDrawable = mActivity.getResources().getDrawable(settingsItem.getIconResId());
        }

        Bitmap bitmap;
        // A BitmapDrawable's bitmap is used as is; any other drawable is rendered into a new icon
        // bitmap.
        if (iconDrawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) iconDrawable).getBitmap();
        } else {
            bitmap = Utilities.createIconBitmap(iconDrawable, mActivity);
        }

        ItemInfo dragInfo = createShortcutDragInfo(mActivity, settingsIntent, label, bitmap);
        icon.setTag(dragInfo);
        mDragSink.startDrag(icon, dragInfo, adapter);
        return true;
    }

    /**
     * Phone number shortcuts reuse the number's own intent, show the default phone app's icon, and
     * are captioned with the short formatted number.
     */
    private boolean handlePhoneNumberShortcut(
            View draggedView, DragSource dragSource, PhoneNumberData phoneData) {
        View icon = draggedView.findViewById(R.id.list_item_icon);

        // The icon is looked up by the default phone app's package and activity names, so a
        // default phone app must be available.
        LocalAppData defaultPhoneApp = mLocalAppsManager.getDefaultPhoneApp();
        Bitmap bitmap = mLocalAppsManager.getIconBitmap(defaultPhoneApp.getPackageName(),
                defaultPhoneApp.getAppActivityName());

        Intent shortcutIntent = phoneData.getIntent(mActivity);
        ItemInfo dragInfo = createShortcutDragInfo(
                mActivity, shortcutIntent, phoneData.getFormattedShortNumber(), bitmap);

        icon.setTag(dragInfo);

        mDragSink.startDrag(icon, dragInfo, dragSource);
        return true;
    }

    /**
     * Returns false for any other action so the caller can handle it; for view-entity intents the
     * work is handed to mShortcutReceiver, and true is returned whether or not a receiver is
     * registered.
     */
    public boolean handleIntent(Intent intent) {
        if (!"com.selvirex.ACTION_VIEW_ENTITY".equals(intent.getAction())) {
            return false;
        }
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        return true;
    }

    /**
     * Drops the stored entity behind a view-entity shortcut, keyed by the last path segment just
     * as getEntity reads it; other actions and intents without a path are ignored.
     */
    public void remove(Intent intent) {
        if ("com.selvirex.ACTION_VIEW_ENTITY".equals(intent.getAction())) {
            String key = getItemId(intent);
            if (key != null) {
                mSearchItemDataDb.remove(key);
            }
        }
    }

    private String getItemId(Intent intent) {
        List<String> pathSegments = intent.getData().getPathSegments();
        return pathSegments.isEmpty() ? null : pathSegments.get(pathSegments.size() - 1);
    }

    /**
     * Receives the icon view, its drag info and the source for each drag started by handleDrag.
     */
    public interface DragSink {
        void startDrag(View view,  ItemInfo dragInfo, DragSource source);
    }

    /**
     * Resolves an app launch intent for the current user and wraps it in an AppInfo with icons
     * from the shared icon cache; returns null when no launcher activity matches.
     */
    public ItemInfo createAppDragInfo(Context ctx, Intent appLaunchIntent) {
        AppInfo info;
        UserHandleCompat myUserHandle = UserHandleCompat.myUserHandle();
        LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(ctx);
        LauncherActivityInfoCompat launcherActivityInfoCompat =
                launcherApps.resolveActivity(appLaunchIntent, myUserHandle);

        if (launcherActivityInfoCompat != null) {
            info = new AppInfo(ctx, launcherActivityInfoCompat, myUserHandle,
                    LauncherAppState.getInstance().getIconCache(), null);
        } else {
            return null;
        }

        return info;
    }

    /**
     * Builds shortcut drag info for the current user.
     */
    private ItemInfo createShortcutDragInfo(Context context, Intent shortcutIntent,
                                            CharSequence caption, Bitmap icon) {
        return createShortcutDragInfo(context, shortcutIntent, caption, icon,
                UserHandleCompat.myUserHandle());
    }

    /**
     * Adds the user badge to the caption for the content description, while the caption itself
     * stays unbadged as the title.
     */
    private ItemInfo createShortcutDragInfo(Context context, Intent shortcutIntent,
                                            CharSequence caption, Bitmap icon, UserHandleCompat user) {
        UserManagerCompat manager = UserManagerCompat.getInstance(context);
        CharSequence contentDescription = manager.getBadgedLabelForUser(caption, user);

        return new com.selvirex.launcher3.ShortcutInfo(
                shortcutIntent,
                caption,
                contentDescription,
                icon,
                user);

    }

    // Asks other launchers to install the dragged item through the legacy shortcut broadcast.
    public void addShortcutToNonShortcutLaunchers(ItemInfo dragInfo) {
        // Sent through the application context as a normal system broadcast, so it reaches other
        // apps that listen for the install-shortcut action, unlike the local view-entity
        // broadcasts.
        Intent installIntent = new Intent();

        installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        // The dragged item's own intent becomes the installed shortcut's target, and its title
        // becomes the shortcut name.
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, dragInfo.getIntent());
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, dragInfo.title);
        setIcon(installIntent, dragInfo);

        mActivity.getApplicationContext().sendBroadcast(installIntent);
    }

    /**
     * Shortcuts send their bitmap directly; apps send a reference to their icon resource by
     * package and resource name; any other item type gets no icon extra.
     */
    private void setIcon(Intent intent, ItemInfo itemInfo) {
        if (itemInfo instanceof ShortcutInfo) {
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, ((ShortcutInfo) itemInfo).mIcon);

        } else if (itemInfo instanceof AppInfo) {
            try {
                // An AppInfo's intent names a component, whose package is used to look up the
                // app's icon resource.
                String packageName = itemInfo.getIntent().getComponent().getPackageName();

                PackageManager packageManager = mActivity.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);

                Intent.ShortcutIconResource shortcutIconResource = new Intent.ShortcutIconResource();
                shortcutIconResource.packageName = packageName;
                // The resource name is resolved in the target app's own resources, so the
                // receiving launcher can load the icon itself.
                shortcutIconResource.resourceName = mActivity.getPackageManager()
                    .getResourcesForApplication(packageName).getResourceName(applicationInfo.icon);

                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);

            } catch (PackageManager.NameNotFoundException e) {
                // When the package cannot be found the intent is still broadcast, only without an
                // icon.
                Log.d(TAG, "Unable to fetch application info");
            }
        }
    }
}
