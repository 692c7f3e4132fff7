/*
 * Lays out all-apps items in a grid where each app icon takes one span, and the
 * set-default-launcher row and both kinds of separator fill a whole row. Each time the items are
 * replaced, the row of every position is looked up from the grid layout manager and cached. The
 * fast scroller then reads the row count, row index and row height from that cache rather than
 * from laid-out views. Heights come from dimension resources and from CellParams, read once in the
 * constructor.
 */
package com.selvirex.simplesearchlauncher.allapps;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.CellParams;
import com.selvirex.launcher3.fresco.HybridNetworkFetcher;
import com.selvirex.simplesearchlauncher.allapps.AllAppsRecyclerView.AllAppsAdapter;
import com.selvirex.simplesearchlauncher.model.itemdata.LocalAppData;
import com.selvirex.simplesearchlauncher.model.itemdata.SearchItemData;
import com.selvirex.simplesearchlauncher.view.EmptyViewHolder;
import com.selvirex.simplesearchlauncher.view.FastScrollRecyclerViewInterface;

import java.util.ArrayList;
import java.util.List;

public class AllAppsGridAdapter extends AllAppsAdapter implements FastScrollRecyclerViewInterface{

    /**
     * Row index of each adapter position, filled by recalculateRowIndexes; positions that share a
     * row hold the same value.
     */
    private List<Integer> mRowIndexes = new ArrayList<>();
    private final GridLayoutManager mGridLayoutManager;
    private final CellParams mCellParams;
    private final int mDefaultLauncherViewHeight;
    private final int mSeparatorHeight;
    private final int mLocalAppHeight;


    public AllAppsGridAdapter(Context context,
                              AlphabeticalAppsSectionsHelper sectionsHelper,
                              GridLayoutManager gridLayoutManager,
                              CellParams cellParams,
                              View.OnClickListener onClickListener,
                              View.OnLongClickListener onLongClickListener) {
        super(context, sectionsHelper, onClickListener, onLongClickListener);
        mGridLayoutManager = gridLayoutManager;
        mCellParams = cellParams;

        Resources res = context.getResources();
        mDefaultLauncherViewHeight = res.getDimensionPixelSize(R.dimen.set_default_launcher_list_item_height);
        mSeparatorHeight = res.getDimensionPixelSize(R.dimen.search_list_item_separator_height);
        int iconItemPadding = res.getDimensionPixelSize(R.dimen.all_apps_item_padding);
        // An app row is as tall as the cell content plus padding above and below; for example 80px
        // of content and 8px of padding give 96px.
        mLocalAppHeight = mCellParams.getCellContentHeightPx() + iconItemPadding*2;
    }

    @Override
    public boolean setResultListItems(List<SearchItemData> items) {
        // The base call must come first so getItemCount and getItemViewType already see the new
        // list when rows are recalculated; rows are rebuilt even when the list did not change.
        boolean updated = super.setResultListItems(items);

        // When the item list is refreshed, we need to update the row-to-index bindings
        recalculateRowIndexes();

        return updated;
    }

    /**
     * Asks the layout manager's span size lookup which row each position falls in. With a span
     * count of 4 and span sizes 4, 4, 1, 1, 1, 1, 1 for a header, a separator and five apps, the
     * cache becomes 0, 1, 2, 2, 2, 2, 3. The result depends on the lookup and span count set at
     * the time of the call, so it has to be rerun if either of them changes.
     */
    private void recalculateRowIndexes() {
        mRowIndexes.clear();
        for (int i = 0; i < getItemCount(); i++) {
            mRowIndexes.add(mGridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(i, mGridLayoutManager.getSpanCount()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_SET_DEFAULT_LAUNCHER:
                View setDefaultView = mInflater.inflate(R.layout.set_default_launcher_list_item, parent, false);
                holder = new EmptyViewHolder(setDefaultView);
                break;

            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_SEPARATOR:
                View gridSeparatorView = mInflater.inflate(R.layout.all_apps_grid_separator_item, parent, false);
                holder = new EmptyViewHolder(gridSeparatorView);
                break;

            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_LOCAL_APP:
                View localAppView = mInflater.inflate(R.layout.all_apps_grid_icon_text, parent, false);
                AllAppsFragment.AppViewHolder appHolder = new AllAppsFragment.AppViewHolder(localAppView);
                holder = appHolder;

                // Size the icon and its bottom margin from the cell params
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
                        appHolder.mIcon.getLayoutParams();
                lp.width = mCellParams.getIconSizePx();
                lp.height = mCellParams.getIconSizePx();
                lp.bottomMargin = mCellParams.getIconDrawablePaddingPx();
                appHolder.mIcon.setLayoutParams(lp);

                // Take the text size from the cell params
                appHolder.mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCellParams.getIconTextSizePx());
                break;

            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_NEW_SECTION_SEPARATOR:
                View gridSectionSeparatorView = mInflater.inflate(R.layout.all_apps_grid_new_section_separator_item, parent, false);
                holder = new EmptyViewHolder(gridSectionSeparatorView);
                break;

            default: throw new IllegalStateException("Invalid type");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the set-default-launcher row and app rows get listeners, and both store their item
        // under the all_app_item_tag key so the shared listeners can read it back from the clicked
        // view.
        switch (getItemViewType(position)){
            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_SET_DEFAULT_LAUNCHER:
                holder.itemView.setTag(R.id.all_app_item_tag, getItem(position));
                holder.itemView.setOnClickListener(mOnClickListener);
                break;

            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_SEPARATOR:
            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_NEW_SECTION_SEPARATOR:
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
                // The icon is loaded from a URI built from the app data, and the label is taken
                // from the same item.
                Uri magicAppUri = HybridNetworkFetcher.getMagicResourceUri(localAppData);
                appViewHolder.mIcon.setImageURI(magicAppUri);

                appViewHolder.mText.setText(localAppData.getLabel());
                break;

            default: throw new IllegalStateException("Invalid type");
        }
    }

    /**
     * Gives the number of grid columns an item takes: the full span count for items that must
     * stand alone in a row, and one for an app. Any view type not listed here throws, so a new
     * type has to be added here as well as in the create and bind switches.
     */
    public int getSpanSize(int pos) {
        int viewType = getItemViewType(pos);
        int spans;
        switch(viewType) {

            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_SET_DEFAULT_LAUNCHER:
            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_SEPARATOR:
            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_NEW_SECTION_SEPARATOR:
                spans = mGridLayoutManager.getSpanCount();
                break;

            case AlphabeticalAppsSectionsHelper.VIEW_TYPE_LOCAL_APP:
                spans = 1;
                break;

            default:
                throw new IllegalArgumentException("illegal item type: " + viewType);
        }
        return spans;
    }

    @Override
    int getRowCount() {
        // Rows are numbered from zero, so the count is the last position's row plus one; with the
        // cache above, 3 + 1 gives 4 rows. The cache must hold at least one entry.
        return mRowIndexes.get(mRowIndexes.size() - 1) + 1;
    }

    @Override
    int getRowIndex(int position) {
        return mRowIndexes.get(position);
    }

    @Override
    public int getRowHeight(int rowIndex) {
        // The height is taken from the first position in the row. Full-width items sit alone in
        // their rows, so a row holds one kind of item; for row 2 in the cache above, that first
        // position is 2, an app, which gives mLocalAppHeight.
        int index = mRowIndexes.indexOf(rowIndex);
        final int rowHeight;
        int viewType = getItemViewType(index);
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
