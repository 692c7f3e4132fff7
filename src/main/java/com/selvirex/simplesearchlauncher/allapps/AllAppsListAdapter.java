/*
 * Shows the all-apps items as a vertical list with one item per row, so a row index and an adapter
 * position are the same number. View holders are built per view type from list layouts and bound
 * with the item tag and click listeners. The fast scroller reads row heights that are fixed per
 * view type and read once in the constructor from dimension resources.
 */
package com.selvirex.simplesearchlauncher.allapps;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.fresco.HybridNetworkFetcher;
import com.selvirex.simplesearchlauncher.allapps.AllAppsRecyclerView.AllAppsAdapter;
import com.selvirex.simplesearchlauncher.model.itemdata.LocalAppData;
import com.selvirex.simplesearchlauncher.view.EmptyViewHolder;
import com.selvirex.simplesearchlauncher.view.FastScrollRecyclerViewInterface;

/**
 * The list view adapter of all the local apps.
 */
public class AllAppsListAdapter extends AllAppsAdapter implements FastScrollRecyclerViewInterface {

    /**
     * Fixed pixel heights per view type, used by getRowHeight; both separator types share
     * mSeparatorHeight.
     */
    private final int mLocalAppHeight;
    private final int mDefaultLauncherViewHeight;
    private final int mSeparatorHeight;

    public AllAppsListAdapter(Context context, AlphabeticalAppsSectionsHelper sectionsHelper,
                              View.OnClickListener onClickListener,
                              View.OnLongClickListener onLongClickListener){
        super(context, sectionsHelper, onClickListener, onLongClickListener);
        Resources res = context.getResources();
        mDefaultLauncherViewHeight = res.getDimensionPixelSize(R.dimen.set_default_launcher_list_item_height);
        mSeparatorHeight = res.getDimensionPixelSize(R.dimen.search_list_item_separator_height);
        mLocalAppHeight = res.getDimensionPixelSize(R.dimen.search_list_item_height);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType){
            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_SET_DEFAULT_LAUNCHER:
                View setDefaultView = mInflater.inflate(R.layout.set_default_launcher_list_item, parent, false);
                holder = new EmptyViewHolder(setDefaultView);
                break;

            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_SEPARATOR:
                View separatorView = mInflater.inflate(R.layout.all_apps_separator_item, parent, false);
                holder = new EmptyViewHolder(separatorView);
                break;

            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_LOCAL_APP:
                View localAppView = mInflater.inflate(R.layout.all_apps_list_icon_text, parent, false);
                // Unlike the grid, app rows are not resized in code; their sizes come from the
                // list layout itself.
                holder = new AllAppsFragment.AppViewHolder(localAppView);
                break;

            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_NEW_SECTION_SEPARATOR:
                View sectionSeparatorView = mInflater.inflate(R.layout.all_apps_list_new_section_separator_item, parent, false);
                holder = new EmptyViewHolder(sectionSeparatorView);
                break;

            default: throw new IllegalStateException("Invalid type");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_SET_DEFAULT_LAUNCHER:
                // The item is stored under the all_app_item_tag key so the shared click listener
                // can read it back from the clicked view.
                holder.itemView.setTag(R.id.all_app_item_tag, getItem(position));
                holder.itemView.setOnClickListener(mOnClickListener);
                break;

            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_SEPARATOR:
                // Visibility is set back to visible on every bind, so a recycled separator is
                // shown whatever visibility its view was left with.
                holder.itemView.setVisibility(View.VISIBLE);
                break;

            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_LOCAL_APP:
                holder.itemView.setTag(R.id.all_app_item_tag, getItem(position));
                holder.itemView.setOnClickListener(mOnClickListener);
                holder.itemView.setOnLongClickListener(mOnLongClickListener);
                AllAppsFragment.AppViewHolder appViewHolder = (AllAppsFragment.AppViewHolder) holder;
                // The cast holds only while the sections helper reports the local-app view type
                // just for LocalAppData items.
                LocalAppData localAppData = (LocalAppData) getItem(position);

                // Reset the image before loading the new URI
                appViewHolder.mIcon.setImageURI((Uri)null);
                Uri magicAppUri = HybridNetworkFetcher.getMagicResourceUri(localAppData);
                appViewHolder.mIcon.setImageURI(magicAppUri);

                appViewHolder.mText.setText(localAppData.getLabel());
                break;

            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_NEW_SECTION_SEPARATOR:
                break;

            default: throw new IllegalStateException("Invalid type");
        }
    }

    @Override
    int getRowCount() {
        // One item per row, so a list of 25 items has 25 rows.
        return getItemCount();
    }

    @Override
    int getRowIndex(int position) {
        return position;
    }

    @Override
    public int getRowHeight(int rowIndex) {
        final int rowHeight;
        // The row index is used directly as a position, which works only because rows and
        // positions match one to one; an index outside 0 to getItemCount minus 1 fails on the list
        // access.
        int viewType = getItemViewType(rowIndex);
        switch(viewType) {

            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_SET_DEFAULT_LAUNCHER:
                rowHeight = mDefaultLauncherViewHeight;
                break;

            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_LOCAL_APP:
                rowHeight = mLocalAppHeight;
                break;

            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_SEPARATOR:
            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_NEW_SECTION_SEPARATOR:
                rowHeight = mSeparatorHeight;
                break;

            default: throw new IllegalStateException("Invalid type");
        }
        return rowHeight;
    }
}
