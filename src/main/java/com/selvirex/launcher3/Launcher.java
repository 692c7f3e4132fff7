/*
 * Runs the home screen activity: a row of predicted apps, news headlines and the all-apps
 * fragment, with a stack of LauncherStackableFragments above them. onCreate injects the
 * dependencies, builds the entity managers and the shortcut handler, and registers the store and
 * badge listeners that onDestroy removes again. onResume handles a pending shortcut intent and
 * refreshes both stores. Pushing a fragment unfocuses the one below it; popping refocuses that one
 * and passes the result down. While the stack is not empty, the home content stays scaled down and
 * faded.
 */
package com.selvirex.launcher3;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alronia.jigsaw.Jigsaw;
import com.alronia.jigsaw.services.apps.App;
import com.alronia.jigsaw.services.integrations.evie.predictions.PredictiveAppsStoreListener;
import com.alronia.jigsaw.services.integrations.evie.predictions.models.PredictiveAppStoreAction;
import com.alronia.jigsaw.services.integrations.flipboard.FlipboardNewsStoreListener;
import com.alronia.jigsaw.services.stores.AbstractStore;
import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.dragndrop.DragSource;
import com.selvirex.simplesearchlauncher.allapps.AllAppsFragment;
import com.selvirex.simplesearchlauncher.analytics.AnalyticsHandler;
import com.selvirex.simplesearchlauncher.db.SearchItemDataDb;
import com.selvirex.simplesearchlauncher.fragment.EntityCardFragment;
import com.selvirex.simplesearchlauncher.fragment.EntityDetailCardFragment;
import com.selvirex.simplesearchlauncher.fragment.LauncherStackableFragment;
import com.selvirex.simplesearchlauncher.model.AppsInfoDataHelper;
import com.selvirex.simplesearchlauncher.model.itemdata.BaseEntityData;
import com.selvirex.simplesearchlauncher.model.managers.BaseEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.ContactEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.LocalAppsManager;
import com.selvirex.simplesearchlauncher.model.managers.MusicEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.PlaceEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.RemoteAppEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.SuggestionEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.TvContentEntityManager;
import com.selvirex.simplesearchlauncher.notification.NotificationController;
import com.selvirex.simplesearchlauncher.notification.Notifier;
import com.selvirex.simplesearchlauncher.settings.DesktopSettingsFragment;
import com.selvirex.simplesearchlauncher.utils.alpha.AlphaSet;
import com.selvirex.simplesearchlauncher.utils.alpha.AlphaSetAnimator;
import com.selvirex.simplesearchlauncher.view.BadgeableAppIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import flipboard.seneca.model.FlipboardItem;

/**
 * The home screen: a row of predicted apps, the news headlines and all apps, with a stack of
 * cards and settings screens above them. It is also the host those fragments talk to.
 */
public class Launcher extends FragmentActivity implements
        LauncherStackableFragment.OnFragmentInteractionListener,
        EntityCardFragment.OnFragmentInteractionListener,
        SearchItemShortcutHandler.DragSink,
        PredictiveAppsStoreListener,
        FlipboardNewsStoreListener,
        Notifier.BadgeListener {

    private static final String TAG = Launcher.class.getSimpleName();

    // The AlphaSet key the stack uses to fade the home content.
    private static final String STACK_ALPHA_KEY = "stack";
    /**
     * While a fragment covers it, the home content sits at 92% size and 30% opacity, and it
     * animates there over 200 ms.
     */
    private static final float SCALED_BACK_ALPHA = 0.3f;
    private static final float SCALED_BACK_SCALE = 0.92f;
    private static final int SCALE_DURATION_MS = 200;

    /**
     * Both injected fields are null until the inject call in onCreate.
     */
    @Inject
    public LocalAppsManager mLocalAppsManager;

    @Inject
    public Jigsaw mJigsaw;

    private ContactEntityManager mContactEntityManager;
    private PlaceEntityManager mPlaceEntityManager;
    private TvContentEntityManager mTvContentEntityManager;
    private MusicEntityManager mMusicEntityManager;
    private SuggestionEntityManager mSuggestionEntityManager;
    private RemoteAppEntityManager mRemoteAppEntityManager;
    private SearchItemShortcutHandler mSearchItemShortcutHandler;
    private NotificationController mNotificationController;

    /**
     * The order is push order: the last element is the top, which gets back presses and which
     * showEntityData compares against.
     */
    private final ArrayList<LauncherStackableFragment> mStack = new ArrayList<>();
    /**
     * Maps a package name to its icon in the predicted row, so badge counts can find that icon. If
     * two predicted apps share a package, the later one replaces the earlier here.
     */
    private final Map<String, BadgeableAppIcon> mPredictedAppIcons = new HashMap<>();

    private View mHomeContent;
    private AlphaSet mHomeContentAlpha;
    private LinearLayout mPredictedAppsRow;
    private LinearLayout mNewsList;

    // A shortcut intent waits here until onResume has registered the shortcut receiver.
    private Intent mPendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before anything below that uses mLocalAppsManager or mJigsaw.
        BaseApplication.getInjector(this).getLauncherAppComponent().inject(this);
        setContentView(R.layout.launcher);

        mHomeContent = findViewById(R.id.home_content);
        mHomeContentAlpha = new AlphaSet(mHomeContent);
        mPredictedAppsRow = findViewById(R.id.predicted_apps_row);
        mNewsList = findViewById(R.id.news_list);
        // A long press on the home content opens the desktop settings on the stack.
        mHomeContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                pushStackFragment(new DesktopSettingsFragment());
                return true;
            }
        });

        // The managers get the application context, which outlives this activity.
        Context appContext = getApplicationContext();
        mContactEntityManager = new ContactEntityManager(appContext);
        mPlaceEntityManager = new PlaceEntityManager(appContext);
        mTvContentEntityManager = new TvContentEntityManager(appContext);
        mMusicEntityManager = new MusicEntityManager(appContext);
        mSuggestionEntityManager = new SuggestionEntityManager(appContext);
        mRemoteAppEntityManager = new RemoteAppEntityManager(appContext);
        // Built after all the managers, because it takes them as arguments.
        mSearchItemShortcutHandler = new SearchItemShortcutHandler(this, this, mLocalAppsManager,
                mContactEntityManager, mPlaceEntityManager, mTvContentEntityManager,
                mMusicEntityManager, mSuggestionEntityManager, new SearchItemDataDb(appContext));

        // On a fresh start only the all-apps fragment is added. After a recreation the
        // FragmentManager has already restored it, so adding it again would duplicate it; the
        // stack list is rebuilt instead.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.all_apps_container, new AllAppsFragment())
                    .commit();
        } else {
            restoreStack();
        }

        mNotificationController = NotificationController.getInstance(appContext);
        mNotificationController.start();
        Notifier.getInstance(appContext).addBadgeListener(this);
        // addListener may call onStoreUpdate straight away with the store's latest value, which is
        // why the row and list views are looked up earlier.
        mJigsaw.getPredictiveAppsStore().addListener(this);
        mJigsaw.getFlipboardNewsStore().addListener(this);

        // After a recreation getIntent returns the same launching intent, so the next onResume
        // handles it again.
        mPendingIntent = getIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so a later recreation sees this intent rather than
        // the first one.
        setIntent(intent);
        mPendingIntent = intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered before the pending intent is handled, and onPause unregisters
        // it, so each resume pairs with one pause.
        mSearchItemShortcutHandler.registerReceiver();
        if (mPendingIntent != null) {
            mSearchItemShortcutHandler.handleIntent(mPendingIntent);
            // Cleared so the intent is handled once, not on every resume.
            mPendingIntent = null;
        }
        mNotificationController.resume();
        // Each refresh fetches only when its store's interval has passed, so frequent resumes do
        // not refetch every time.
        mJigsaw.getPredictiveAppsStore().refresh();
        mJigsaw.getFlipboardNewsStore().refresh();
        AnalyticsHandler.getInstance().requestLogsSync();
    }

    @Override
    protected void onPause() {
        // Tears down before super.onPause, in the reverse of onResume's order.
        mSearchItemShortcutHandler.unregisterReceiver();
        mNotificationController.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The stores keep their listeners in a list; without this they would keep calling into the
        // destroyed activity.
        mJigsaw.getPredictiveAppsStore().removeListener(this);
        mJigsaw.getFlipboardNewsStore().removeListener(this);
        Notifier.getInstance(getApplicationContext()).removeBadgeListener(this);
        mNotificationController.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The home screen itself never closes; back only closes the top of the stack.
        if (!mStack.isEmpty()) {
            // With an empty stack, back does nothing at all, because super.onBackPressed is never
            // called.
            mStack.get(mStack.size() - 1).runExitAnimation();
        }
    }

    public SearchItemShortcutHandler getSearchItemShortcutHandler() {
        return mSearchItemShortcutHandler;
    }

    // ---- The stack of LauncherStackableFragments ----

    @Override
    public void pushStackFragment(LauncherStackableFragment fragment) {
        if (!mStack.isEmpty()) {
            // The current top loses focus before the new fragment joins the stack, so focus moves
            // to the newcomer.
            mStack.get(mStack.size() - 1).unfocusFragment(true);
        }
        // The list changes at once, while commit() runs later, so mStack and not the
        // FragmentManager holds the stack's current state.
        mStack.add(fragment);
        fragment.onPushLauncherStackedAppearance(this);
        getSupportFragmentManager().beginTransaction().add(R.id.stack_container, fragment).commit();
        fragment.focusFragment(true);
    }

    /**
     * Removes the fragment and hands its result, when it was pushed with a request code, to the
     * fragment below it.
     */
    @Override
    public void popStackFragment(LauncherStackableFragment fragment) {
        // A fragment that is not on the stack, for example one already popped, is ignored.
        int index = mStack.indexOf(fragment);
        if (index < 0) {
            return;
        }
        mStack.remove(index);
        // commitAllowingStateLoss lets a pop made after onSaveInstanceState go through instead of
        // throwing.
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        fragment.onPopLauncherStackedAppearance(this, true);
        // Only a fragment with another one below it hands anything on. Example: with stack [A, B],
        // popping B at index 1 refocuses A, and if B's request code is 0 or more, A receives B's
        // result code and intent.
        if (index > 0) {
            LauncherStackableFragment below = mStack.get(index - 1);
            below.focusFragment(true);
            if (fragment.getRequestCode() >= 0) {
                below.onStackableFragmentResult(fragment.getRequestCode(),
                        fragment.getResultCode(), fragment.getResultIntent());
            }
        }
    }

    /**
     * Rebuilds the stack from the fragments the FragmentManager restored, in their order. Those
     * that may not be kept across a recreation are removed before their views are created; the
     * home content stays scaled back behind the rest.
     */
    private void restoreStack() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // The id check keeps only fragments in the stack container, which skips the all-apps
            // fragment in its own container.
            if (fragment instanceof LauncherStackableFragment && fragment.getId() == R.id.stack_container) {
                mStack.add((LauncherStackableFragment) fragment);
            }
        }
        // Iterates over a copy, because popStackFragment removes from mStack.
        for (LauncherStackableFragment fragment : new ArrayList<>(mStack)) {
            if (!fragment.canSaveInstanceState()) {
                popStackFragment(fragment);
            }
        }
        // Executes the queued removals now instead of waiting for the main thread to get to them.
        getSupportFragmentManager().executePendingTransactions();
        if (!mStack.isEmpty()) {
            // Not animated, so the recreated screen appears already scaled back.
            scaleBackSearch(false);
        }
    }

    @Override
    public void scaleBackSearch(boolean animate) {
        animateHomeContent(SCALED_BACK_SCALE, SCALED_BACK_ALPHA, animate);
    }

    /**
     * The home content comes back only once no fragment is left on the stack.
     */
    @Override
    public void scaleFrontSearch(boolean animate) {
        if (mStack.isEmpty()) {
            animateHomeContent(1f, 1f, animate);
        }
    }

    private void animateHomeContent(float scale, float alpha, boolean animate) {
        // A zero duration jumps straight to the target scale and alpha.
        int duration = animate ? SCALE_DURATION_MS : 0;
        mHomeContent.animate().scaleX(scale).scaleY(scale).setDuration(duration).start();
        // The alpha goes through the AlphaSet under the stack key, while the scale is set on the
        // view directly.
        AlphaSetAnimator animator = AlphaSetAnimator.ofFloat(mHomeContentAlpha, STACK_ALPHA_KEY, alpha);
        animator.setDuration(duration);
        animator.start();
    }

    // ---- Entity cards ----

    @Override
    public BaseEntityManager getEntityManager(BaseEntityData entityData) {
        // Movies and TV shows share one manager, as do artists, albums and songs. Any other type
        // gets null, so callers must check the result.
        switch (entityData.getItemType()) {
            case CONTACT:
                return mContactEntityManager;
            case ENTITY_PLACE:
                return mPlaceEntityManager;
            case ENTITY_MOVIE:
            case ENTITY_TVSHOW:
                return mTvContentEntityManager;
            case ENTITY_ARTIST:
            case ENTITY_ALBUM:
            case ENTITY_SONG:
                return mMusicEntityManager;
            case ENTITY_SUGGESTION:
                return mSuggestionEntityManager;
            default:
                return null;
        }
    }

    @Override
    public LocalAppsManager getLocalAppsManager() {
        return mLocalAppsManager;
    }

    @Override
    public RemoteAppEntityManager getRemoteAppEntityManager() {
        return mRemoteAppEntityManager;
    }

    @Override
    public TvContentEntityManager getTvContentEntityManager() {
        return mTvContentEntityManager;
    }

    @Override
    public PlaceEntityManager getPlaceEntityManager() {
        return mPlaceEntityManager;
    }

    @Override
    public MusicEntityManager getMusicEntityManager() {
        return mMusicEntityManager;
    }

    @Override
    public SuggestionEntityManager getSuggestionEntityManager() {
        return mSuggestionEntityManager;
    }

    @Override
    public ContactEntityManager getContactEntityManager() {
        return mContactEntityManager;
    }

    @Override
    public boolean supportsShortcutDrag() {
        return true;
    }

    @Override
    public int getShortcutIconSize() {
        // Shortcut icons use the workspace icon size, which DeviceProfile takes from the
        // platform's app icon dimension.
        return LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile()
                .getCellParamsForType(DeviceProfile.ParamType.WORKSPACE).getIconSizePx();
    }

    @Override
    public void showEntityData(BaseEntityData entityData) {
        // No second card for the data the top card already shows.
        if (!mStack.isEmpty() && mStack.get(mStack.size() - 1).isDataEquals(entityData)) {
            return;
        }
        // Otherwise a new detail card goes on top, and the previous top loses focus in
        // pushStackFragment.
        pushStackFragment(EntityDetailCardFragment.newInstance(entityData));
    }

    /**
     * Starts a platform drag of the view that carries the item as its local state.
     */
    @Override
    public void startDrag(View view, ItemInfo dragInfo, DragSource source) {
        // With null clip data and flags 0, drop targets read the item only from the drag event's
        // local state.
        view.startDrag(null, new View.DragShadowBuilder(view), dragInfo, 0);
    }

    // ---- Predicted apps, news and badges ----

    @Override
    public void onStoreUpdate(AbstractStore<?> store, Object value) {
        // Values are told apart by type: a PredictiveAppStoreAction fills the predicted row, and
        // any other value is cast to the news list.
        if (value instanceof PredictiveAppStoreAction) {
            showPredictedApps(((PredictiveAppStoreAction) value).getData());
        } else {
            @SuppressWarnings("unchecked")
            List<FlipboardItem> items = (List<FlipboardItem>) value;
            showNews(items);
        }
    }

    private void showPredictedApps(List<App.Data> apps) {
        // The row and the icon map are rebuilt from scratch on every update.
        mPredictedAppsRow.removeAllViews();
        mPredictedAppIcons.clear();
        Notifier notifier = Notifier.getInstance(getApplicationContext());
        for (final App.Data app : apps) {
            // Apps without an explicit component are skipped, since the icon and the badge lookup
            // need package and activity names.
            ComponentName component = app.intent == null ? null : app.intent.getComponent();
            if (component == null) {
                continue;
            }
            AppsInfoDataHelper.AppInfo appInfo = new AppsInfoDataHelper.AppInfo();
            appInfo.packageName = component.getPackageName();
            appInfo.activityName = component.getClassName();
            appInfo.appLabel = app.name;
            // The version is 0 when the package is not installed.
            appInfo.appVersion = getVersionCode(component.getPackageName());

            BadgeableAppIcon icon = new BadgeableAppIcon(this);
            icon.loadForApp(appInfo);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startApp(app.intent, "predicted_apps");
                }
            });
            // Width 0 with weight 1 splits the row evenly; for example, four apps each take a
            // quarter.
            mPredictedAppsRow.addView(icon, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            mPredictedAppIcons.put(appInfo.packageName, icon);
            // Runs after the icon is in the map, so the package's badge count that this dispatch
            // sends through onBadgeUpdate finds it.
            notifier.dispatchForPackage(appInfo.packageName);
        }
    }

    private int getVersionCode(String packageName) {
        try {
            return getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void startApp(Intent intent, String source) {
        try {
            // A copy of the intent gets NEW_TASK, so the stored intent is left unchanged; the
            // launch is logged only when startActivity does not throw.
            startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            AnalyticsHandler.getInstance().logEvent("ev_app_launch",
                    AnalyticsHandler.generateAppLaunchProperties(this, intent, source));
        } catch (ActivityNotFoundException e) {
            // A missing activity is logged and otherwise ignored.
            Log.e(TAG, "Could not start " + intent, e);
        }
    }

    private void showNews(List<FlipboardItem> items) {
        // Headlines are replaced wholesale, and an empty list leaves the section empty.
        mNewsList.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (FlipboardItem item : items) {
            // Inflating against the list with attachToRoot false applies the list's layout params,
            // and addView then attaches the view once.
            TextView headline = (TextView) inflater.inflate(R.layout.news_headline_item, mNewsList, false);
            headline.setText(item.getTitle());
            mNewsList.addView(headline);
        }
    }

    @Override
    public void onBadgeUpdate(String packageName, int count) {
        // Badges for packages that are not in the predicted row are ignored.
        BadgeableAppIcon icon = mPredictedAppIcons.get(packageName);
        if (icon != null) {
            icon.setBadgeCount(count);
        }
    }
}
