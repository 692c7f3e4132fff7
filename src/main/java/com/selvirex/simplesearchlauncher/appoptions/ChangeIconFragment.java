/*
 * Pushed onto the launcher's fragment stack for one app, it shows that app's cached icon and
 * label. When an icon pack is selected, a button pushes an icon picker for that pack. The picker's
 * answer returns through onStackableFragmentResult with the request code set here. An OK result
 * carries the chosen bitmap, which is saved as the app's custom icon; then the old image is
 * evicted from Fresco's cache and the fragment animates out. The app travels in the arguments
 * bundle, so it survives the fragment being recreated.
 */
package com.selvirex.simplesearchlauncher.appoptions;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.BaseApplication;
import com.selvirex.launcher3.LauncherAppState;
import com.selvirex.launcher3.fresco.HybridNetworkFetcher;
import com.selvirex.simplesearchlauncher.fragment.LauncherStackableFragment;
import com.selvirex.simplesearchlauncher.iconpack.IconPack;
import com.selvirex.simplesearchlauncher.iconpack.IconPackFilter;
import com.selvirex.simplesearchlauncher.iconpack.IconPackManager;
import com.selvirex.simplesearchlauncher.model.AppsInfoIconFilter;
import com.selvirex.simplesearchlauncher.model.itemdata.LocalAppData;

import javax.inject.Inject;

/**
 * Shows one app's icon and lets the user pick a new one from the current icon pack. The picked
 * icon is stored as the app's custom icon, and this fragment closes.
 */
public class ChangeIconFragment extends LauncherStackableFragment {

    /**
     * The key is prefixed with the class name so it cannot clash with other keys in the arguments
     * bundle.
     */
    private static final String ARG_APP = ChangeIconFragment.class.getCanonicalName() + ".app";
    private static final int REQUEST_PICK_ICON = 1;

    @Inject
    public IconPackManager mIconPackManager;

    private LocalAppData mApp;

    /**
     * The system needs a public empty constructor to recreate the fragment. Callers use
     * newInstance to supply the app.
     */
    public ChangeIconFragment() {
    }

    public static ChangeIconFragment newInstance(LocalAppData app) {
        ChangeIconFragment fragment = new ChangeIconFragment();
        Bundle args = new Bundle();
        // Stored as Serializable, and onCreate reads it back as a LocalAppData.
        args.putSerializable(ARG_APP, app);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection runs before onCreate, so mIconPackManager is ready by the time the view is
        // built.
        BaseApplication.getInjector(context).getLauncherAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (LocalAppData) getArguments().getSerializable(ARG_APP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_icon_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A click listener makes the root clickable, so touches stop here instead of reaching
        // views behind the fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ImageView iconView = (ImageView) view.findViewById(R.id.change_icon_app_icon);
        TextView labelView = (TextView) view.findViewById(R.id.change_icon_app_label);
        Button pickButton = (Button) view.findViewById(R.id.change_icon_pick_button);

        // The icon comes from the launcher's icon cache, keyed by the same component the custom
        // icon is later saved under.
        iconView.setImageBitmap(LauncherAppState.getInstance().getIconCache().getIcon(getComponent()));
        labelView.setText(mApp.getLabel());

        final IconPack iconPack = mIconPackManager.getCurrentIconPack();
        // With no icon pack selected there is nothing to pick from, so the button is disabled and
        // its text says why.
        if (iconPack == null) {
            pickButton.setEnabled(false);
            pickButton.setText(R.string.change_icon_no_icon_pack);
        } else {
            pickButton.setText(getString(R.string.change_icon_pick_from_pack, iconPack.getLabel()));
            pickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showIconPicker(iconPack);
                }
            });
        }
    }

    private void showIconPicker(IconPack iconPack) {
        IconPackFilter iconPackFilter = new IconPackFilter(getContext(),
                mIconPackManager.getCurrentIconPackPackageName(),
                mIconPackManager.getCurrentIconPackVersionCode());
        IconPickerFragment picker = IconPickerFragment.newInstance(iconPack, iconPackFilter);
        // The request code lets onStackableFragmentResult recognize the picker's answer when it
        // comes back.
        picker.setRequestCode(REQUEST_PICK_ICON);
        ((OnFragmentInteractionListener) getActivity()).pushStackFragment(picker);
    }

    /**
     * A picked icon becomes the app's custom icon; Fresco's copy of the old one is evicted so the
     * app lists load the new one.
     */
    @Override
    public void onStackableFragmentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_ICON && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen icon as a Bitmap under the "ICON" extra. Any other
            // request code or result skips this whole block.
            Bitmap icon = data.getParcelableExtra("ICON");
            new AppsInfoIconFilter(getContext()).setCustomIcon(getComponent(), icon);
            // Evicts the image for the app's icon URI, the same URI the list rows load, so they
            // fetch the new custom icon.
            Fresco.getImagePipeline().evictFromCache(HybridNetworkFetcher.getMagicResourceUri(mApp));
            // The fragment closes only after a successful pick. A cancelled pick leaves it open.
            runExitAnimation();
        }
    }

    private ComponentName getComponent() {
        // Package and activity name identify the app both in the icon cache and in the custom icon
        // store.
        return new ComponentName(mApp.getPackageName(), mApp.getActivityName());
    }
}
