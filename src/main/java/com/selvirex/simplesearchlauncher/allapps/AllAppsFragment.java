/*
 * Injects its managers on attach, then builds a grid or a list adapter from the layout setting
 * when its view is created. It refills that adapter from the installed apps whenever the apps
 * manager reports a change or the fragment resumes. Rows come from one shared sections helper, and
 * the whole list is redrawn only when the adapter reports an update. Click and long-press
 * listeners read the item stored on each view under all_app_item_tag. The apps listener and the
 * header shadow's scroll listener are added in onCreateView and removed in onDestroyView.
 */
package com.selvirex.simplesearchlauncher.allapps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.BaseApplication;
import com.selvirex.launcher3.DeviceProfile;
import com.selvirex.launcher3.LauncherAppState;
import com.selvirex.simplesearchlauncher.allapps.AllAppsRecyclerView.AllAppsAdapter;
import com.selvirex.simplesearchlauncher.analytics.AnalyticsHandler;
import com.selvirex.simplesearchlauncher.appoptions.ChangeIconFragment;
import com.selvirex.simplesearchlauncher.fragment.LauncherStackableFragment;
import com.selvirex.simplesearchlauncher.iconpack.IconPackManager;
import com.selvirex.simplesearchlauncher.model.itemdata.LocalAppData;
import com.selvirex.simplesearchlauncher.model.managers.LocalAppsManager;
import com.selvirex.simplesearchlauncher.settings.LayoutSettingsManager;

import java.util.Collections;

import javax.inject.Inject;

/**
 * Shows the installed apps as a list or a grid, as the layout settings say, with fast scroll and
 * a header whose shadow grows as the list scrolls. A tap launches an app, a long press opens its
 * icon options, and while this launcher isn't the default home a first row leads to the home
 * settings.
 */
public class AllAppsFragment extends Fragment {

    private static final String TAG = AllAppsFragment.class.getSimpleName();

    /**
     * The injector fills this in onAttach, so it is null before the fragment is attached.
     */
    @Inject
    LocalAppsManager localAppsManager;

    @Inject
    IconPackManager mIconPackManager;

    @Inject
    public LayoutSettingsManager mLayoutSettingsManager;

    /**
     * One helper serves both the adapter and updateItems, so the rows and the adapter agree on row
     * types and section names.
     */
    private final AlphabeticalAppsSectionsHelper mSectionsHelper = new AlphabeticalAppsSectionsHelper();
    private AllAppsRecyclerView mRecyclerView;
    private AllAppsAdapter mAdapter;
    private HeaderElevationController mElevationController;

    /**
     * Kept in a field so that onDestroyView can remove the same instance it added.
     */
    private final Runnable mAppsChangedListener = new Runnable() {
        @Override
        public void run() {
            updateItems();
        }
    };

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An app row carries a LocalAppData under this key. Any other tag is treated as the
            // set-default-launcher row.
            Object item = v.getTag(R.id.all_app_item_tag);
            if (item instanceof LocalAppData) {
                launchApp((LocalAppData) item);
            } else {
                // The only other clickable row is the set-default-launcher item.
                try {
                    // Opens the system's home app settings. A device without that screen gets a
                    // toast instead of a crash.
                    startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Only app rows are expected to get this listener, so the tag is a LocalAppData. The
            // hosting activity must implement OnFragmentInteractionListener to push the icon
            // options screen.
            LocalAppData app = (LocalAppData) v.getTag(R.id.all_app_item_tag);
            ((LauncherStackableFragment.OnFragmentInteractionListener) getActivity())
                    .pushStackFragment(ChangeIconFragment.newInstance(app));
            return true;
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BaseApplication.getInjector(context).getLauncherAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_apps_fragment, container, false);
        mRecyclerView = (AllAppsRecyclerView) view.findViewById(R.id.all_apps_recycler_view);

        Context context = getContext();
        // The grid's column count is the device profile's base column count, and its cells use the
        // profile's all-apps cell parameters.
        if (mLayoutSettingsManager.isAllAppsGrid()) {
            DeviceProfile profile = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
            GridLayoutManager layoutManager =
                    new GridLayoutManager(context, (int) profile.numBaseColumns);
            final AllAppsGridAdapter gridAdapter = new AllAppsGridAdapter(context, mSectionsHelper,
                    layoutManager, profile.getCellParamsForType(DeviceProfile.ParamType.ALL_APPS),
                    mOnClickListener, mOnLongClickListener);
            // Set before any item arrives, since the adapter reads its row indexes from it.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return gridAdapter.getSpanSize(position);
                }
            });
            mRecyclerView.setLayoutManager(layoutManager);
            mAdapter = gridAdapter;
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mAdapter = new AllAppsListAdapter(context, mSectionsHelper, mOnClickListener,
                    mOnLongClickListener);
        }
        mRecyclerView.setAdapter(mAdapter);

        mElevationController = new HeaderElevationController.ControllerV16(context,
                Collections.singletonList(view.findViewById(R.id.all_apps_header_shadow)));
        mRecyclerView.addOnScrollListener(mElevationController);
        mElevationController.reset();

        // No items are loaded here. The first fill comes from onResume, which runs after the view
        // is created.
        localAppsManager.addListener(mAppsChangedListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The default home may have changed in the settings this fragment opened.
        updateItems();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes both listeners added in onCreateView, so the apps manager stops updating a
        // destroyed view. onCreateView adds them again if the view is recreated.
        localAppsManager.removeListener(mAppsChangedListener);
        mRecyclerView.removeOnScrollListener(mElevationController);
    }

    private void updateItems() {
        // The set-default-launcher row is requested only while this launcher is not the default
        // home. notifyDataSetChanged runs only when the adapter returns true.
        boolean updated = mAdapter.setResultListItems(
                mSectionsHelper.buildItems(localAppsManager.getLocalApps(), !isDefaultHome()));
        if (updated) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private boolean isDefaultHome() {
        // A null result, or one from another package, means this launcher is not the default home.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = getContext().getPackageManager()
                .resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && getContext().getPackageName().equals(info.activityInfo.packageName);
    }

    private void launchApp(LocalAppData app) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Targets the exact activity named by the app entry. NEW_TASK starts it in its own task.
        intent.setClassName(app.getPackageName(), app.getActivityName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            // The launch is logged, with "all_apps" as the source, only after startActivity
            // returns without throwing.
            AnalyticsHandler.getInstance().logEvent("ev_app_launch",
                    AnalyticsHandler.generateAppLaunchProperties(getContext(), intent, "all_apps"));
        } catch (ActivityNotFoundException e) {
            // An activity that no longer exists only logs an error, and the user sees no message.
            Log.e(TAG, "Could not start " + intent, e);
        }
    }

    /**
     * Holds an app row or cell: its icon and its label.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView mIcon;
        public final TextView mText;

        public AppViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder, so binding does not search the view tree.
            mIcon = (SimpleDraweeView) itemView.findViewById(R.id.all_apps_item_icon);
            mText = (TextView) itemView.findViewById(R.id.all_apps_item_text);
        }
    }
}
