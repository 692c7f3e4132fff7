/*
 * Shows one entity as a card: a RecyclerView whose first row is a header built by subclasses,
 * whose second row is either a strip of two or three header actions or an empty divider, and whose
 * remaining rows are the entity's other actions. The entity arrives as a Serializable argument and
 * is cloned. It is then kept current through the entity manager that the host activity supplies,
 * whose change listener is registered between onResume and onPause, and each refresh re-clones the
 * manager's copy and reruns EntityAdapter.updateItems. Tapping an action launches its single or
 * default app link and logs analytics, or else pushes an ActionItemsCardFragment whose result
 * refreshes that row. Long-pressing builds a badged shortcut icon and opens an add-to-home dialog.
 * The host activity must implement OnFragmentInteractionListener, because onAttach stores it and
 * the adapter created in onCreate reads its managers.
 */
package com.selvirex.simplesearchlauncher.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsClient;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirex.firelauncher.R;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.selvirex.launcher3.fresco.HybridNetworkFetcher;
import com.selvirex.simplesearchlauncher.adapter.ListItemViewHolder;
import com.selvirex.simplesearchlauncher.adapter.ListItemViewHolderWrapper;
import com.selvirex.simplesearchlauncher.adapter.SearchResultItemViewBuilder;
import com.selvirex.simplesearchlauncher.adapter.SearchResultRecyclerAdapter;
import com.selvirex.simplesearchlauncher.analytics.AnalyticsHandler;
import com.selvirex.simplesearchlauncher.dialog.AddShortcutToHomeDialog;
import com.selvirex.simplesearchlauncher.model.itemdata.ActionEntityItem;
import com.selvirex.simplesearchlauncher.model.itemdata.AppLinkData;
import com.selvirex.simplesearchlauncher.model.itemdata.BaseEntityData;
import com.selvirex.simplesearchlauncher.model.itemdata.IClickableAppEntityItem;
import com.selvirex.simplesearchlauncher.model.itemdata.LocalAppData;
import com.selvirex.simplesearchlauncher.model.itemdata.SearchItemData;
import com.selvirex.simplesearchlauncher.model.managers.BaseEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.ContactEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.LocalAppsManager;
import com.selvirex.simplesearchlauncher.model.managers.MusicEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.PlaceEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.RemoteAppEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.SuggestionEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.TvContentEntityManager;
import com.selvirex.simplesearchlauncher.model.search.SearchConfigManager;
import com.selvirex.simplesearchlauncher.utils.DebugUtil;
import com.selvirex.simplesearchlauncher.utils.GraphicsHelper;
import com.selvirex.simplesearchlauncher.utils.TraceUtil;
import com.selvirex.simplesearchlauncher.view.DraweeHolder;
import com.selvirex.simplesearchlauncher.view.EmptyViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Generic action fragment used for showing entities with actions.
 * This is an abstract class. Any derived fragments need to implement createAdapter()
 * and copyEntityIcon().
 */
public abstract class EntityCardFragment<T extends BaseEntityData> extends LauncherStackableFragment {

    private static final String TAG = EntityCardFragment.class.getSimpleName();

    /**
     * Argument keys are prefixed with the canonical class name so they stay distinct from keys
     * that other classes put into the same Bundle.
     */
    public static final String PREFIX = EntityCardFragment.class.getCanonicalName()+".";
    public static final String DESCRIPTION_KEY = PREFIX+"description";
    /**
     * Holds the Serializable entity that onCreate reads and clones; the arguments must contain it
     * before the fragment is created.
     */
    public static final String ENTITY_DETAIL_KEY = PREFIX+"entity_detail";
    private static final String REMOVE_ACTION_DATA = PREFIX+"remove_data";

    /**
     * Theme-wrapped context created in onAttach; every card layout and toast is inflated through
     * it, so the card uses the AppCompat light theme whatever the activity's theme is.
     */
    protected ContextWrapper mWrappedContext;

    private View.OnClickListener mMoreOnClickListener;
    private View.OnClickListener mItemOnClickListener;
    private View.OnLongClickListener mItemOnLongClick;
    private RecyclerView mRecyclerView;
    private CircularProgressView mSpinnerProgress;
    private View mDividerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private EntityAdapter mAdapter;
    private SearchResultItemViewBuilder mSearchResultItemViewBuilder;
    /**
     * Set by the EntityAdapter constructor and passed as all three row heights of the item view
     * builder.
     */
    private int mItemHeight;
    /**
     * Screen size in pixels, read once in onCreate from the default display for use by subclasses.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected final AnalyticsHandler mAnalyticsHandler = AnalyticsHandler.getInstance();
    /**
     * The host activity, cast in onAttach; getEntityManager dereferences it without a check, so
     * nothing here may run before onAttach.
     */
    protected OnFragmentInteractionListener mFragmentInteractionListener;
    /**
     * A private clone of the entity; refreshes replace it with a new clone rather than editing it
     * in place.
     */
    private T mEntityData;
    /**
     * The manager may call this from any thread, so the work is posted to the UI thread; updates
     * that arrive while the fragment is not resumed are dropped.
     */
    private BaseEntityManager.EntityChangeListener<T> entityChangeListener = new BaseEntityManager.EntityChangeListener<T>() {
        @Override
        public void onEntityChanged(final T entity) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isResumed is checked again on the UI thread because the fragment may
                        // have paused between the post and the run.
                        if (isResumed) {
                            if (isTransitioning()) {
                                mPostponedEntityUpdate = true;
                            } else {
                                refreshEntity();
                            }
                        }
                    }
                });
            }
        }
    };
    /**
     * Set when an update arrives during the enter transition; onFinishedEnterTransition consumes
     * it and onPause clears it.
     */
    private boolean mPostponedEntityUpdate = false;
    private SearchResultRecyclerAdapter mSearchResultAdapter;
    private boolean isResumed = false;
    /**
     * True when the fragment is recreated from saved state.
     */
    private boolean mNoEnterAnimation = false;
    private FrameLayout mBackground;
    private View mContentView;
    /**
     * Refresh entity and entity views if entity exists.
     *
     * @return true if entity exists.
     */
    private boolean refreshEntity() {
        // Fetches the latest entity from the manager by the current item id; returns false and
        // leaves mEntityData untouched when there is no manager or the manager no longer has that
        // id.
        Log.d(TAG, "refreshEntity "+isTransitioning());
        boolean refreshed = false;
        BaseEntityManager<T> entityManager = getEntityManager();
        if (entityManager != null) {
            T currentEntity = entityManager.getEntity(mEntityData.getItemId());
            if (currentEntity != null) {

                try {
                    // The manager's instance is cloned so the adapter lists work from a snapshot;
                    // if cloning throws, the catch keeps the manager's own instance.
                    currentEntity = (T)currentEntity.clone();
                } catch (CloneNotSupportedException e) {
                    Log.e("temp", "remove!!!!", e);
                }
                mEntityData = currentEntity;
                if (mEntityData != null) {
                    // The spinner is hidden only once actions exist; with an empty list the
                    // spinner keeps whatever state showSpinner gave it.
                    if (mEntityData.getActionsList() != null && mEntityData.getActionsList().size() > 0) {
                        hideSpinner();
                    }
                }
                // Before onCreateView or after onDestroyView the RecyclerView is null, so only
                // mEntityData is updated and the list is rebound on a later refresh.
                if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                    getAdapter().updateItems(mEntityData);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
                refreshed = true;
            }
        }
        return refreshed;
    }

    /**
     * Get the entity data.
     *
     * @return entity data
     */
    public T getEntityData() {
        return mEntityData;
    }

    @Override
    public boolean isDataEquals(Object data) {
        // Two entities count as equal when their item type and id match, so snapshots of one
        // entity with different action lists compare equal; the result is false when this fragment
        // has no entity or the argument is not a BaseEntityData.
        boolean result = false;
        if (data != null && (data instanceof BaseEntityData)) {
            BaseEntityData other = (BaseEntityData) data;
            if (mEntityData != null && mEntityData.getItemType() == other.getItemType()
                    && TextUtils.equals(mEntityData.getItemId(), other.getItemId())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Callbacks the hosting activity must implement.
     */
    public interface OnFragmentInteractionListener {

        /**
         * Returns the manager for the entity's type; every caller in this class handles a null
         * result by skipping manager work.
         */
        BaseEntityManager getEntityManager(BaseEntityData entityData);

        LocalAppsManager getLocalAppsManager();

        RemoteAppEntityManager getRemoteAppEntityManager();

        TvContentEntityManager getTvContentEntityManager();

        PlaceEntityManager getPlaceEntityManager();

        MusicEntityManager getMusicEntityManager();

        SuggestionEntityManager getSuggestionEntityManager();

        ContactEntityManager getContactEntityManager();

        /**
         * Together with the DebugUtil flag, decides whether list rows get the long-press shortcut
         * listener.
         */
        boolean supportsShortcutDrag();

        /**
         * Edge length in pixels of the square bitmap that createIconWithBadge builds.
         */
        int getShortcutIconSize();

        void showEntityData(BaseEntityData entityData);
    }

    /**
     * Optional; when set, it is told to redraw after each tap on an action so the search results
     * reflect the change.
     */
    public void setSearchResultAdapter(SearchResultRecyclerAdapter adapter) {
        mSearchResultAdapter = adapter;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The themed wrapper must exist before onCreateView, which inflates through it.
        mWrappedContext = new ContextThemeWrapper(activity, com.alronia.jigsaw.R.style.Theme_AppCompat_Light_DarkActionBar);
        try {
            // A failed cast is rethrown with a message naming the interface the activity has to
            // implement.
            mFragmentInteractionListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement "+OnFragmentInteractionListener.class.getCanonicalName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the fragment is being recreated rather than opened.
        mNoEnterAnimation = savedInstanceState != null;
        // The entity is read from the arguments and then cloned, so the caller's object is not the
        // one this card later replaces.
        mEntityData = (T) getArguments().getSerializable(ENTITY_DETAIL_KEY);
        try {
            mEntityData = (T)mEntityData.clone();
        } catch (CloneNotSupportedException e)  {
            Log.e(TAG, "Could not clone entity data", e);
        }
        BaseEntityManager<T> entityManager = getEntityManager();
        if (entityManager != null) {
            // Paired with notifyStopDisplayingEntity in onDestroy so the manager knows which
            // entities are on screen.
            entityManager.prepareToDisplayEntity(mEntityData);
        }

        // createAdapter must run here, after onAttach: the EntityAdapter constructor reads
        // managers from the listener and creates mSearchResultItemViewBuilder, which the next
        // lines use.
        mAdapter = createAdapter();

        // Fills the header-action and action lists right away, because getItemViewType needs the
        // header list to be non-null.
        getAdapter().updateItems(mEntityData);

        if (savedInstanceState != null) {
            // On recreation the builder leaves transitioning mode at once, so real icons load
            // without waiting for the enter transition.
            mSearchResultItemViewBuilder.setIsTransitioning(false);
        }

        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        // Row and header-action views carry their ActionEntityItem in the tag, set in
        // onBindViewHolder or setActions; any other tag is ignored.
        mItemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                if (object != null && object instanceof ActionEntityItem) {
                    ActionEntityItem action = (ActionEntityItem) object;
                    action.handleAction(SearchItemData.ActionType.CLICK, getActivity());
                    List<AppLinkData> appLinks = action.getAppLinks();
                    AppLinkData handledItem = null;
                    AnalyticsHandler.EventProp props = null;
                    // With exactly one app link that link is launched directly and logged as not
                    // the default action item.
                    if (appLinks.size() == 1) {
                        handledItem = appLinks.get(0);
                        handledItem.handleAction(SearchItemData.ActionType.CLICK, getActivity(), 100L);
                        props = AnalyticsHandler.generateAppLaunchProperties(getActivity(), handledItem.getIntent(getContext()),
                                "entity_card")
                                .add("app_type", handledItem.getAppEntityItem().getAppType().toString())
                                .add("app_name", handledItem.getAppEntityItem().getAppName())
                                .add("is_default_action_item", false);
                        mAnalyticsHandler.logEvent(
                                "ev_card_item_tap_detail", props);
                    } else if (mFragmentInteractionListener != null) {
                        BaseEntityManager entityManager = getEntityManager();
                        if (entityManager != null) {
                            handledItem = entityManager.getDefaultItemForAction(action);
                        }
                        if (handledItem != null) {
                            handledItem.handleAction(SearchItemData.ActionType.CLICK, getActivity(), 100L);
                            props = AnalyticsHandler.generateAppLaunchProperties(getActivity(), handledItem.getIntent(getContext()),
                                    "entity_card")
                                    .add("app_type", handledItem.getAppEntityItem().getAppType().toString())
                                    .add("app_name", handledItem.getAppEntityItem().getAppName())
                                    .add("is_default_action_item", true);
                            mAnalyticsHandler.logEvent(
                                    "ev_card_item_tap_detail", props);
                        } else {
                            // Show card if we don't have a default action item
                            showAppLinksCard(action);
                        }
                    } else {
                        // Without a listener there is no manager to ask for a default, so the link
                        // list is always shown.
                        showAppLinksCard(action);
                    }
                    // Header-strip actions get an extra event when a link was launched, built with
                    // the action type.
                    if (action.isHeaderAction() && handledItem != null) {
                        props = AnalyticsHandler.generateAppLaunchProperties(getActivity(), handledItem.getIntent(getContext()),
                                "entity_card")
                                .add("action_type", action.getActionType())
                                .add("app_type", handledItem.getAppEntityItem().getAppType().toString())
                                .add("app_name", handledItem.getAppEntityItem().getAppName());
                        mAnalyticsHandler.logEvent("ev_card_tap_header_action", props);
                    }
                    // props is non-null only when an app link was launched; it holds the last set
                    // built, so a header action's launch event carries action_type.
                    if (props != null) {
                        mAnalyticsHandler.logEvent("ev_app_launch", props);
                    }
                    if (handledItem != null) {
                        IClickableAppEntityItem appEntityItem = handledItem.getAppEntityItem();
                        if (appEntityItem instanceof BaseEntityData) {
                        }
                    }
                    // Lets the search results reflect what the action changed.
                    if (mSearchResultAdapter != null) {
                        mSearchResultAdapter.notifyDataSetChanged();
                    }
                }
            }
        };


        // The overflow button always opens the full list of app links, even when the action has a
        // default link.
        mMoreOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                if (object != null && object instanceof ActionEntityItem) {
                    ActionEntityItem action = (ActionEntityItem) object;
                    action.handleAction(SearchItemData.ActionType.CLICK, getActivity());
                    showAppLinksCard(action);
                    if (mSearchResultAdapter != null) {
                        mSearchResultAdapter.notifyDataSetChanged();
                    }

                }
            }
        };


        // Resolves one AppLinkData: the row itself when it is a link, or, for an action, its only
        // link or else the manager's default. Without one the long press is not consumed.
        mItemOnLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean consumed = false;
                Object object = v.getTag();
                if (object != null && object instanceof SearchItemData) {
                    SearchItemData item = (SearchItemData) object;
                    AppLinkData appLinkData = null;
                    if (item.getItemType() == SearchConfigManager.SearchItemType.ENTITY_APP_LINK) {
                        appLinkData = (AppLinkData) item;
                    } else if (item.getItemType() == SearchConfigManager.SearchItemType.ENTITY_ACTION) {
                        ActionEntityItem action = (ActionEntityItem) item;
                        if (action.getAppLinksCount() == 1) {
                            appLinkData = action.getAppLinks().get(0);
                        } else if (mFragmentInteractionListener != null) {
                            BaseEntityManager entityManager = getEntityManager();
                            if (entityManager != null) {
                                appLinkData = entityManager.getDefaultItemForAction(action);
                            }
                        }
                    }

                    if (appLinkData == null) {
                        Log.d(TAG, "Could not get app link from item.");
                    } else {
                        mAnalyticsHandler.logEvent("ev_card_item_long_press", new AnalyticsHandler.EventProp()
                                .add("card_item_type", getEntityData().getItemType().name())
                                .add("card_item_label", getEntityData().getLabel())
                                .add("card_action_package_name", appLinkData.getAppEntityItem().getAppPackageName()));
                        // The press counts as handled whenever dragShortcutToHome handled it.
                        consumed = dragShortcutToHome(appLinkData);
                    }
                }
                return consumed;
            }
        };


        // Binds to the custom-tabs service of the named browser package and warms it up ahead of
        // any link being opened.
        CustomTabsClient.connectAndInitialize(getActivity(), "com.android.chrome");
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The method is final, so subclasses change the card body through onCreateChildContentView
        // instead.
        TraceUtil.beginSection("SpringCardFragment onCreateView");
        // The given inflater is replaced so that the layouts take the wrapper's theme.
        inflater = LayoutInflater.from(mWrappedContext);
        View v = inflater.inflate(R.layout.fragment_action_list_not_springy, container, false);

        mBackground = (FrameLayout) v.findViewById(R.id.background);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        // Item count changes as actions arrive, so the list is not marked fixed-size.
        mRecyclerView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(getAdapter());


        // Subclass content goes inside the background frame; the container is passed only so the
        // inflated layout gets matching layout params.
        mBackground.addView(onCreateChildContentView(inflater, container, savedInstanceState));

        // A one-shot listener: the container's first layout marks the start of the enter
        // transition, and the listener removes itself so later layouts do not repeat it.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onStartedEnterTransition();
                // The finish is posted to the main thread, so it runs after the current layout
                // pass returns.
                Executors.getMainThreadExecutor().post(new Runnable() {
                    @Override
                    public void run() {
                        onFinishedEnterTransition();
                    }
                });
            }
        });
        TraceUtil.endSection();
        return v;
    }

    /**
     * Called once from onCreate; the returned adapter is used for both the list and updateItems.
     */
    protected abstract EntityAdapter createAdapter();

    /**
     * Returns true whenever appLinkData is non-null, including when the app is not installed and
     * only a toast is shown, so the long press is consumed; false only for null.
     */
    public boolean dragShortcutToHome(AppLinkData appLinkData) {
        boolean result = false;
        if (appLinkData != null) {
            Intent intent = appLinkData.getIntent(getActivity());
            if (intent == null) {
                Toast.makeText(mWrappedContext, R.string.toast_error_app_not_installed,
                        Toast.LENGTH_SHORT).show();
                result = true;
            } else {
                int iconSize = mFragmentInteractionListener.getShortcutIconSize();
                Bitmap iconWithBadge = createIconWithBadge(appLinkData, iconSize);

                // The dialog gets the link's label, its item type as a string, the badged icon and
                // the launch intent.
                Dialog addDialog = AddShortcutToHomeDialog.createDialog(getContext(),  appLinkData.getLabel(),
                        appLinkData.getItemType().toString(), iconWithBadge, intent);
                addDialog.show();
                result = true;
            }
        }
        return result;
    }

    private Bitmap createIconWithBadge(AppLinkData appLinkData, int iconSizePx) {
        IClickableAppEntityItem item = appLinkData.getAppEntityItem();
        // The badge is 40% of the icon, drawn at the bottom-right corner. For a 192 px icon:
        // round(76.8) = 77 px, placed at 192 - 77 = 115 on both axes.
        float inScaleFactor = 0.4f;
        final int badgeSizePx = Math.round(iconSizePx*inScaleFactor);
        Bitmap badgeBitmap = null;
        // Badge source in priority order: the link's own resource icon, the remote app's cached
        // image, then the local app's launcher icon.
        if (appLinkData.getIconResId() > 0) {
            badgeBitmap = GraphicsHelper.getBitmap(
                    getResources().getDrawable(appLinkData.getIconResId()), badgeSizePx, badgeSizePx);
        } else if (appLinkData.getAppEntityItem().getAppType().equals(IClickableAppEntityItem.AppType.REMOTE_APP)) {
            Uri uri = null;
            String stringUrl = appLinkData.getAppEntityItem().getIconUrl((getActivity().getResources()
                    .getDimensionPixelSize(R.dimen.search_list_item_icon_size)));
            if (stringUrl != null) {
                uri = Uri.parse(stringUrl);
            }
            ImageRequest req = ImageRequest.fromUri(uri);
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // Only Fresco's in-memory bitmap cache is queried, with no fetch; if the remote icon
            // is not cached, getResult yields nothing and the shortcut has no badge.
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    imagePipeline.fetchImageFromBitmapCache(req, null);
            try {
                CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                if (imageReference != null) {
                    try {
                        CloseableImage image = imageReference.get();
                        if (image instanceof CloseableBitmap) {
                            CloseableBitmap closeableBitmap = (CloseableBitmap) image;
                            badgeBitmap = GraphicsHelper.getBitmap(new BitmapDrawable(closeableBitmap.getUnderlyingBitmap()),
                                    badgeSizePx, badgeSizePx);
                        }
                    } finally {
                        // The reference is closed inside its own finally and the data source in
                        // the outer one, so Fresco's hold is released even if scaling throws.
                        CloseableReference.closeSafely(imageReference);
                    }
                }
            } finally {
                dataSource.close();
            }
        } else {
            // Local apps take their icon from LocalAppsManager by package and activity name.
            badgeBitmap = GraphicsHelper.getBitmap(
                    mFragmentInteractionListener.getLocalAppsManager().getIconDrawable(item.getAppPackageName(),
                            item.getAppActivityName()), badgeSizePx, badgeSizePx);
        }

        // Full-size ARGB canvas; the subclass fills it with the entity image first, so the badge
        // is drawn on top of it.
        Bitmap bitmap = Bitmap.createBitmap(iconSizePx, iconSizePx,
                Bitmap.Config.ARGB_8888);

        // copy entity icon to new bitmap
        copyEntityIcon(bitmap);

        Canvas canvas = new Canvas(bitmap);
        if (badgeBitmap != null) {
            int badgePosPx = Math.round(iconSizePx - badgeSizePx);
            canvas.drawBitmap(badgeBitmap, badgePosPx, badgePosPx, null);
            // The badge is recycled once drawn, since only the composed bitmap is returned.
            badgeBitmap.recycle();
        }
        return bitmap;
    }

    /**
     * Let subclasses override this to provide a content view for their list
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    public View onCreateChildContentView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Default card body: inflates the action-list layout and finds the spinner. A subclass
        // that overrides this without a spinner view just gets no spinner, because show and hide
        // both check for null.
        TraceUtil.beginSection("EntityCardFragment onCreateChildContentView");
        mContentView = inflater.inflate(R.layout.fragment_action_list, container, false);
        mSpinnerProgress = (CircularProgressView) mContentView.findViewById(R.id.spinner_progress);
        TraceUtil.endSection();

        return mContentView;
    }

    /**
     * Asks the launcher to push its search view back while the card comes forward.
     */
    protected void onStartedEnterTransition() {
        if (getActivity() instanceof LauncherStackableFragment.OnFragmentInteractionListener) {
            ((LauncherStackableFragment.OnFragmentInteractionListener) getActivity()).scaleBackSearch(true);
        }
    }

    /**
     * Helper for copyEntityIcon implementations: decodes a drawable resource and stretches it,
     * filtered and anti-aliased, over the whole bitmap without keeping its aspect ratio.
     */
    protected void copyIcon(Bitmap bitmap, int res) {
        Canvas canvas = new Canvas(bitmap);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), res);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        Rect dest = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(icon, src, dest, paint);

    }

    protected void onFinishedEnterTransition() {
        T entityData = getEntityData();
        // No actions yet means they are still loading, so the spinner is shown.
        if (entityData.getActionsList() == null || entityData.getActionsList().size() == 0) {
            showSpinner();
        }
        // From here the item builder loads real icons instead of placeholders.
        mSearchResultItemViewBuilder.setIsTransitioning(false);
        boolean refreshed = false;
        // An update that arrived during the transition is applied now.
        if (mPostponedEntityUpdate) {
            mPostponedEntityUpdate = false;
            refreshed = refreshEntity();
        }
        // Without a successful refresh the list is still rebound from the current entity, so rows
        // bound during the transition get redrawn with real icons.
        if (!refreshed) {
            if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                getAdapter().updateItems(mEntityData);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isResumed is set before registering, so an immediate callback is not dropped.
        isResumed = true;
        BaseEntityManager<T> entityManager = getEntityManager();
        if (entityManager != null) {
            // The listener is keyed by the item id and removed in onPause with the same id and
            // instance.
            entityManager.registerEntityChangeListener(mEntityData.getItemId(), entityChangeListener);
        }
        // Picks up any change made while the fragment was paused.
        refreshEntity();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops an update postponed before the pause from being applied after
        // it.
        isResumed = false;
        mPostponedEntityUpdate = false;
        BaseEntityManager<T> entityManager = getEntityManager();
        if (entityManager != null) {
            entityManager.unregisterEntityChangeListener(mEntityData.getItemId(), entityChangeListener);
        }
    }

    @Override
    public void onDestroy() {
        BaseEntityManager entityManager = getEntityManager();
        if (entityManager != null) {
            // Ends the display started by prepareToDisplayEntity in onCreate.
            entityManager.notifyStopDisplayingEntity(mEntityData);
        }
        super.onDestroy();
    }

    /**
     * Subclasses draw the entity's own image over the whole bitmap; the badge is drawn over it
     * afterwards.
     */
    protected abstract void copyEntityIcon(Bitmap bitmap);

    protected EntityAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onPushLauncherStackedAppearance(LauncherStackableFragment.OnFragmentInteractionListener launcher) {
    }

    @Override
    public void onPopLauncherStackedAppearance(FragmentActivity launcher, boolean shouldAnimate) {
        // When the card is popped, the launcher brings its search view back to the front, animated
        // or not as asked.
        if (launcher instanceof LauncherStackableFragment.OnFragmentInteractionListener) {
            ((LauncherStackableFragment.OnFragmentInteractionListener) launcher).scaleFrontSearch(shouldAnimate);
        }
    }

    @Override
    protected void onFragmentWillClose() {
        super.onFragmentWillClose();
        // Stops the spinner animation before the card closes.
        hideSpinner();
    }

    /**
     * Pushes a card listing every app link of the action with request code 0, whose result comes
     * back to onStackableFragmentResult; nothing happens when the activity is not a launcher host.
     */
    public void showAppLinksCard(ActionEntityItem action) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof LauncherStackableFragment.OnFragmentInteractionListener) {
            ActionItemsCardFragment fragment = ActionItemsCardFragment.getInstance(action);
            fragment.setParentEntityCardFragment(this);
            fragment.setRequestCode(0);
            ((LauncherStackableFragment.OnFragmentInteractionListener) activity).pushStackFragment(fragment);
        }
    }

    @Override
    public void onStackableFragmentResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 0 is handled; other results are ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            ActionEntityItem actionEntityItem = (ActionEntityItem) data.getSerializableExtra(ActionItemsCardFragment.ACTION_ITEM_KEY);
            boolean handled = false;
            if (actionEntityItem != null && mRecyclerView != null) {
                // The row is found by equals among the non-header actions and only that row is
                // redrawn; if the action is missing, the whole list is redrawn.
                int position = ((EntityAdapter) mRecyclerView.getAdapter()).findPositionForItem(actionEntityItem);
                if (position != RecyclerView.NO_POSITION) {
                    mRecyclerView.getAdapter().notifyItemChanged(position);
                    handled = true;
                }
            }
            if (!handled) {
                if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    private BaseEntityManager<T> getEntityManager() {
        // Depends on the listener set in onAttach and on the current entity's type.
        return mFragmentInteractionListener.getEntityManager(mEntityData);
    }

    @Override
    public void focusFragment(boolean shouldAnimate) {

    }

    @Override
    public void unfocusFragment(boolean shouldAnimate) {

    }

    @Override
    public void runExitAnimation() {
        // There is no exit animation; the close request goes straight to the stack.
        notifyFragmentRequestClose();
    }

    private void showSpinner() {
        // The spinner is placed 200 px below the divider row. That row exists only when there are
        // no header actions, which is when actions are still loading.
        if (mDividerView != null && mSpinnerProgress != null) {
            float posY = mDividerView.getY();
            posY += 200;
            mSpinnerProgress.setY(posY);
            mSpinnerProgress.setVisibility(View.VISIBLE);
            mSpinnerProgress.startAnimation();
        }
    }

    private void hideSpinner() {
        if (mSpinnerProgress != null) {
            mSpinnerProgress.stopAnimation();
            mSpinnerProgress.setVisibility(View.GONE);
        }
    }

    protected String getTextSeparator(int spaces) {
        // Pads the separator string on both sides; for example 2 gives two spaces, the separator,
        // then two spaces.
        String space = "";
        for (int i = 0; i < spaces; i++) {
            space += " ";
        }
        return space+getActivity().getString(R.string.card_text_separator)+space;
    }

    @Override
    public void onDestroyView() {
        // With the views cleared, later refreshes update only the entity and skip the list.
        mContentView = null;
        mRecyclerView = null;
        super.onDestroyView();
    }

    private boolean isTransitioning() {
        // Always false, so entity updates are applied at once and header icons load real images.
        return false;
    }


    /**
     * Header Toolbar View for the Generic Entity Card types.
     */
    protected class HeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Subclasses can use this for their header row; its back button closes the card.
         */
        View backButton;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            backButton = itemView.findViewById(R.id.back_button);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close is requested first; the event is logged only if an entity is
                    // loaded.
                    runExitAnimation();
                    if (mEntityData != null) {
                        AnalyticsHandler.getInstance().logEvent("ev_entity_card_closed",
                                new AnalyticsHandler.EventProp()
                                        .add("card_type", mEntityData.getItemType().toString())
                                        .add("close_action",
                                                "card_arrow_button"));
                    }
                }
            });

        }

    }

    /**
     * Row layout: position 0 is the subclass header, position 1 is the header-action strip or an
     * empty divider, and positions from 2 up are the remaining actions in list order.
     */
    protected abstract class EntityAdapter extends RecyclerView.Adapter implements
            SearchResultItemViewBuilder.OnAnalyticsEventListener {

        /**
         * Custom view types sit above the SearchItemType ordinals, so they never clash with row
         * types from ordinal(). With N values the ordinals run 0 to N-1 and these are N+1, N+2 and
         * N+3.
         */
        public final int HEADER_VIEW_TYPE = SearchConfigManager.SearchItemType.values().length+1;
        public final int HEADER_VIEW_POSITION = 0;

        public final int EMPTY_HEADER_ACTIONS_VIEW_TYPE = SearchConfigManager.SearchItemType.values().length+2;
        public final int HEADER_ACTIONS_VIEW_TYPE = SearchConfigManager.SearchItemType.values().length+3;
        public final int HEADER_ACTIONS_VIEW_POSITION = 1;
        public final int ADDITIONAL_HEADER_VIEW_COUNT = 2; // takes into account header and header actions views

        /**
         * The header strip is shown only with two or three header actions.
         */
        public final int ACTION_HEADER_MIN_ITEMS = 2;
        public final int ACTION_HEADER_MAX_ITEMS = 3;
        private List<ActionEntityItem> mHeaderActionItems;
        private List<ActionEntityItem> mActionItems;
        private int mHeaderHeight = 0;


        public EntityAdapter() {
            // The constructor also sets the outer fields mItemHeight and
            // mSearchResultItemViewBuilder; the builder starts in transitioning mode until the
            // enter transition ends or state is restored.
            mItemHeight = getActivity().getResources()
                    .getDimensionPixelSize(R.dimen.card_list_item_height);
            mSearchResultItemViewBuilder = new SearchResultItemViewBuilder(getActivity(), this,
                    mFragmentInteractionListener.getLocalAppsManager(),
                    mFragmentInteractionListener.getRemoteAppEntityManager(),
                    mFragmentInteractionListener.getPlaceEntityManager(),
                    mFragmentInteractionListener.getTvContentEntityManager(),
                    mFragmentInteractionListener.getMusicEntityManager(),
                    mFragmentInteractionListener.getSuggestionEntityManager(),
                    mFragmentInteractionListener.getContactEntityManager(),
                    mItemHeight, mItemHeight, mItemHeight);
            mSearchResultItemViewBuilder.setUseLightTheme(true);
            mSearchResultItemViewBuilder.setIsTransitioning(true);
            // mHeaderActionItems stays null until updateItems runs, so updateItems must be called
            // before the list is laid out.
            mActionItems = new ArrayList<>();
        }

        @Override
        public void onAnalyticsEvent(AnalyticsHandler.EventProp eventProp, SearchItemData searchItemData) {
            if (getEntityData() != null) {
                // Position means the index in the entity's full action list, not the adapter
                // position; indexOf gives -1 for an item not in it.
                eventProp.add("position",
                        getEntityData().getActionsList().indexOf(searchItemData));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // The header view holder has to be created by subclasses.
            if (viewType == HEADER_VIEW_TYPE) {
                // The header type must be handled by a subclass override; reaching the base method
                // here is an error.
                throw new IllegalStateException("Unhandled entity type, handle in subclass!");
            } else if (viewType == EMPTY_HEADER_ACTIONS_VIEW_TYPE) {
                View itemView = LayoutInflater.from(mWrappedContext).inflate(R.layout.entity_detail_divider_item, viewGroup, false);
                viewHolder = new EmptyViewHolder(itemView);
                // Kept as the anchor that showSpinner positions the spinner from.
                mDividerView = itemView;
            } else if (viewType == HEADER_ACTIONS_VIEW_TYPE) {
                View itemView = LayoutInflater.from(mWrappedContext).inflate(R.layout.entity_detail_header_action, viewGroup, false);
                viewHolder = new HeaderActionsHolder(itemView);
            }   else {
                // Action rows are built by the shared builder and wrapped; the long-press listener
                // is added only when shortcut drag is enabled and the host supports it.
                ListItemViewHolder listItemViewHolder =
                        mSearchResultItemViewBuilder.createViewHolder(R.layout.search_list_item, viewGroup, mWrappedContext);
                viewHolder = new ListItemViewHolderWrapper(listItemViewHolder);
                viewHolder.itemView.setOnClickListener(mItemOnClickListener);
                if (DebugUtil.isShortcutDragEnabled() && mFragmentInteractionListener.supportsShortcutDrag()) {
                    viewHolder.itemView.setOnLongClickListener(mItemOnLongClick);
                }
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == EMPTY_HEADER_ACTIONS_VIEW_TYPE) {
                // Nothing to bind at this time
            } else if (viewType == HEADER_ACTIONS_VIEW_TYPE){
                HeaderActionsHolder headerActionsHolder = (HeaderActionsHolder) viewHolder;
                headerActionsHolder.setActions(mHeaderActionItems);
            } else if (viewType == HEADER_VIEW_TYPE) {
                // Header rows must be bound by the subclass.
                throw new IllegalStateException("Unhandled entity type!");
            } else {
                ListItemViewHolder listItemViewHolder = ((ListItemViewHolderWrapper)viewHolder).get();
                ActionEntityItem item = getItem(position);
                // The overflow button appears only when a default link exists, because a tap on
                // the row launches that default and the button is then the way to see every link.
                AppLinkData defaultAction = null;
                if (mFragmentInteractionListener != null) {
                    BaseEntityManager entityManager = getEntityManager();
                    if (entityManager != null) {
                        defaultAction = entityManager.getDefaultItemForAction(item);
                    }
                }
                mSearchResultItemViewBuilder.bindViewHolder(listItemViewHolder, item);
                if (defaultAction != null) {
                    listItemViewHolder.setMoreButton(R.drawable.more_options_icon, item, mMoreOnClickListener);
                }

                // store the result item model in the tag of the viewholder's itemview
                listItemViewHolder.itemView.setTag(item);
                // The last row hides its divider; for example, with three actions the count is 5,
                // so position 4 has none.
                if (position == getItemCount()-1) {
                    listItemViewHolder.setShowDivider(false);
                }
            }
        }

        public void updateItems(BaseEntityData entityData) {
            // A null entity leaves both lists as they were.
            if (entityData != null) {
                List<ActionEntityItem> headerActionItems = new ArrayList<ActionEntityItem>();
                List<ActionEntityItem> filteredActionItems;
                // Both lists are copied while holding the entity's lock, so one snapshot is taken
                // even if other code changes the list under the same lock.
                synchronized (entityData) {
                    List<ActionEntityItem> allActionItems = entityData.getActionsList();
                    filteredActionItems = new ArrayList<ActionEntityItem>(allActionItems);
                    for (ActionEntityItem item : allActionItems) {
                        if (item.isHeaderAction()) {
                            headerActionItems.add(item);
                        }
                    }
                }
                // Ascending by header order; for example orders 3, 1, 2 become 1, 2, 3.
                Collections.sort(headerActionItems, new Comparator<ActionEntityItem>() {
                    @Override
                    public int compare(ActionEntityItem lhs, ActionEntityItem rhs) {
                        return lhs.getHeaderActionOrder() - rhs.getHeaderActionOrder();
                    }
                });

                // Removing index 3 until three remain keeps the first three; five header actions
                // lose the 4th, then the new 4th.
                while (headerActionItems.size() > ACTION_HEADER_MAX_ITEMS) {
                    headerActionItems.remove(ACTION_HEADER_MAX_ITEMS);
                }

                // With a single header action the list is cleared, and that action then stays
                // among the normal rows, since only items left in the header list are removed.
                if (headerActionItems.size() < ACTION_HEADER_MIN_ITEMS) {
                    // at least two icons are required to display the header actions
                    headerActionItems.clear();
                }
                // Header actions trimmed beyond the third were already removed from the header
                // list, so they also stay as normal rows.
                for (ActionEntityItem i : headerActionItems) {
                    filteredActionItems.remove(i);
                }

                mHeaderActionItems = headerActionItems;
                mActionItems = filteredActionItems;
            }
        }

        public final int findPositionForItem(ActionEntityItem item) {
            // Returns the adapter position, which is the list index plus the two header rows; for
            // example index 2 gives position 4. NO_POSITION for null or a missing item.
            if (item != null) {
                for (int i = 0; i < mActionItems.size(); i++) {
                    ActionEntityItem actionItem = mActionItems.get(i);
                    if (item.equals(actionItem)) {
                        return (i + ADDITIONAL_HEADER_VIEW_COUNT);
                    }
                }
            }
            return RecyclerView.NO_POSITION;
        }

        public final ActionEntityItem getItem(int position) {
            // Valid only for positions from 2 up; 0 and 1 would give a negative index.
            return mActionItems.get(position-ADDITIONAL_HEADER_VIEW_COUNT);
        }

        @Override
        public int getItemCount() {
            // Always at least 2, since both header rows are counted even with no actions.
            return mActionItems.size()+ADDITIONAL_HEADER_VIEW_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions from 2 up use the item type's ordinal, so each SearchItemType gets its own
            // recycled row type.
            return position == HEADER_VIEW_POSITION
                    ? HEADER_VIEW_TYPE  : position == HEADER_ACTIONS_VIEW_POSITION ?
                    (mHeaderActionItems.isEmpty()
                            ? EMPTY_HEADER_ACTIONS_VIEW_TYPE : HEADER_ACTIONS_VIEW_TYPE)
                    : getItem(position).getItemType().ordinal();
        }

        /**
         * Three fixed slots with two dividers between them, filled from mHeaderActionItems on each
         * bind.
         */
        public class HeaderActionsHolder extends RecyclerView.ViewHolder {

            LinearLayout actionsLayout;
            LinearLayout[] actions;
            DraweeHolder[] actionIcons;
            TextView[] actionTexts;
            View[] dividers;
            public HeaderActionsHolder(View itemView) {
                super(itemView);
                actionsLayout = (LinearLayout) itemView.findViewById(com.alronia.jigsaw.R.id.actions);
                actions = new LinearLayout[3];
                actions[0] = (LinearLayout) actionsLayout.findViewById(R.id.action_1);
                actions[1] = (LinearLayout) actionsLayout.findViewById(R.id.action_2);
                actions[2] = (LinearLayout) actionsLayout.findViewById(R.id.action_3);

                // Slots share the list rows' listeners; the tag is an ActionEntityItem, which the
                // long-press handler treats as an action.
                for (View action : actions) {
                    action.setOnClickListener(mItemOnClickListener);
                    action.setOnLongClickListener(mItemOnLongClick);
                }

                actionIcons = new DraweeHolder[] {
                        new DraweeHolder((SimpleDraweeView) actions[0].findViewById(R.id.action_icon_1)),
                        new DraweeHolder((SimpleDraweeView) actions[1].findViewById(R.id.action_icon_2)),
                        new DraweeHolder((SimpleDraweeView) actions[2].findViewById(R.id.action_icon_3))
                };

                actionTexts = new TextView[] {
                        (TextView) actions[0].findViewById(R.id.action_text_1),
                        (TextView) actions[1].findViewById(R.id.action_text_2),
                        (TextView) actions[2].findViewById(R.id.action_text_3)
                };

                dividers = new View[2];
                dividers[0] = actionsLayout.findViewById(R.id.divider_1);
                dividers[1] = actionsLayout.findViewById(R.id.divider_2);
            }

            public void clearActions() {
                // Every slot is reset because the holder is reused between binds.
                for (LinearLayout action : actions) {
                    action.setVisibility(View.GONE);
                    action.setTag(null);
                }
                for (View divider : dividers) {
                    divider.setVisibility(View.GONE);
                }
                for (DraweeHolder actionIcon : actionIcons) {
                    actionIcon.clearImage();
                }
                for (TextView actionLabel : actionTexts) {
                    actionLabel.setText(null);
                }
            }

            public void setActions(List<ActionEntityItem> actionItems) {
                clearActions();
                // For example, two actions make slots 0 and 1 visible and show divider 0, while
                // slot 2 and divider 1 stay hidden; each action's first app link supplies the
                // icon.
                for (int i = 0; i < actionItems.size() && i < ACTION_HEADER_MAX_ITEMS; i++) {
                    ActionEntityItem actionEntityItem = actionItems.get(i);
                    AppLinkData appLinkData = actionEntityItem.getAppLinks().get(0);
                    actions[i].setVisibility(View.VISIBLE);
                    actions[i].setTag(actionEntityItem);
                    setIconFromAppLink(actionIcons[i], appLinkData);
                    actionTexts[i].setText(actionEntityItem.getLabel());
                    if (i > 0) {
                        dividers[i-1].setVisibility(View.VISIBLE);
                    }
                }
            }

            private void setIconFromAppLink(DraweeHolder viewHolder, AppLinkData appLinkData) {
                // A resource icon on the link wins; otherwise the icon comes from the link's app,
                // shown as the default app icon while transitioning.
                if (appLinkData.getIconResId() > 0) {
                    // If icon source resource is already set, use it.
                    viewHolder.setImage(appLinkData.getIconResId());
                } else {
                    IClickableAppEntityItem app = appLinkData.getAppEntityItem();

                    switch(app.getAppType()) {
                        case LOCAL_APP:
                            if (!isTransitioning()) {
                                LocalAppData localApp = (LocalAppData)app;
                                // Local apps are loaded through the fetcher's resource URI, with
                                // the default icon as the placeholder.
                                Uri uri = HybridNetworkFetcher.getMagicResourceUri(localApp);
                                Drawable placeholder = getResources().getDrawable(R.drawable.default_app_icon);
                                viewHolder.setImage(uri, placeholder);
                            } else {
                                viewHolder.setImage(R.drawable.default_app_icon);
                            }
                            break;
                        case REMOTE_APP:
                            int iconWidth = (int) getResources().getDimension(R.dimen.search_list_item_icon_size);
                            String url = app.getIconUrl(iconWidth);
                            // Remote apps load their sized URL when one exists; without a URL the
                            // default icon is shown.
                            if (!isTransitioning() && url != null) {
                                Drawable placeholder = getResources().getDrawable(R.drawable.default_app_icon);
                                viewHolder.setImage(Uri.parse(url), placeholder);
                            } else {
                                viewHolder.setImage(R.drawable.default_app_icon);
                            }
                            break;
                        default:
                            // Only local and remote app types are supported here.
                            throw new IllegalStateException("Invalid app type "+app.getAppType());
                    }
                }
            }
        }

    }


}
