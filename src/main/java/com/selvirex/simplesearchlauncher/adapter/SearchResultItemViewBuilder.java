package com.selvirex.simplesearchlauncher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.fresco.HybridNetworkFetcher;
import com.selvirex.simplesearchlauncher.analytics.AnalyticsHandler;
import com.selvirex.simplesearchlauncher.model.itemdata.ActionEntityItem;
import com.selvirex.simplesearchlauncher.model.itemdata.AppLinkData;
import com.selvirex.simplesearchlauncher.model.itemdata.LocalAppData;
import com.selvirex.simplesearchlauncher.model.itemdata.SearchItemData;
import com.selvirex.simplesearchlauncher.model.managers.ContactEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.LocalAppsManager;
import com.selvirex.simplesearchlauncher.model.managers.MusicEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.PlaceEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.RemoteAppEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.SuggestionEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.TvContentEntityManager;

/**
 * Creates and binds list rows. An action row shows the action's label and the icon of its first
 * app link; an app link row shows the link's own label and icon.
 */
public class SearchResultItemViewBuilder {

    /**
     * Lets the owner of a list add its own properties (such as the position) to an item's event.
     */
    public interface OnAnalyticsEventListener {
        void onAnalyticsEvent(AnalyticsHandler.EventProp eventProp, SearchItemData searchItemData);
    }

    private final Context mContext;
    private final int mItemHeight;
    private boolean mUseLightTheme;
    private boolean mIsTransitioning;

    /**
     * The managers and the last two heights serve result types other than actions and app links,
     * which the rows built here do not show; each row gets the first height.
     */
    public SearchResultItemViewBuilder(Context context, OnAnalyticsEventListener analyticsEventListener,
                                       LocalAppsManager localAppsManager,
                                       RemoteAppEntityManager remoteAppEntityManager,
                                       PlaceEntityManager placeEntityManager,
                                       TvContentEntityManager tvContentEntityManager,
                                       MusicEntityManager musicEntityManager,
                                       SuggestionEntityManager suggestionEntityManager,
                                       ContactEntityManager contactEntityManager,
                                       int itemHeight, int entityItemHeight, int appItemHeight) {
        mContext = context;
        mItemHeight = itemHeight;
    }

    /**
     * Dark text for rows on a light background, white text otherwise.
     */
    public void setUseLightTheme(boolean useLightTheme) {
        mUseLightTheme = useLightTheme;
    }

    /**
     * While a transition runs, rows show the default icon instead of loading images.
     */
    public void setIsTransitioning(boolean isTransitioning) {
        mIsTransitioning = isTransitioning;
    }

    public ListItemViewHolder createViewHolder(int layoutRes, ViewGroup parent, Context context) {
        View itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        itemView.getLayoutParams().height = mItemHeight;
        return new ListItemViewHolder(itemView);
    }

    /**
     * Resets the "more" button and the divider, which the owner may set again after binding.
     */
    public void bindViewHolder(ListItemViewHolder viewHolder, SearchItemData item) {
        AppLinkData appLink = item instanceof ActionEntityItem
                ? ((ActionEntityItem) item).getAppLinks().get(0) : (AppLinkData) item;
        viewHolder.mText.setText(item.getLabel());
        viewHolder.mText.setTextColor(mUseLightTheme
                ? mContext.getResources().getColor(R.color.card_text_color) : Color.WHITE);
        setIcon(viewHolder, appLink);
        viewHolder.mMoreButton.setVisibility(View.GONE);
        viewHolder.mMoreButton.setOnClickListener(null);
        viewHolder.mMoreButton.setTag(null);
        viewHolder.setShowDivider(true);
    }

    /**
     * A resource icon wins, then the installed app's icon (every app link's app is a LocalAppData
     * here), or the default icon while a transition runs.
     */
    private void setIcon(ListItemViewHolder viewHolder, AppLinkData appLink) {
        if (appLink.getIconResId() > 0) {
            viewHolder.mIcon.setImage(appLink.getIconResId());
        } else if (mIsTransitioning) {
            viewHolder.mIcon.setImage(R.drawable.default_app_icon);
        } else {
            viewHolder.mIcon.setImage(
                    HybridNetworkFetcher.getMagicResourceUri((LocalAppData) appLink.getAppEntityItem()),
                    mContext.getResources().getDrawable(R.drawable.default_app_icon));
        }
    }
}
