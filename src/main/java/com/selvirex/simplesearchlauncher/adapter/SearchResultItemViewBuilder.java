package com.selvirex.simplesearchlauncher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.fresco.HybridNetworkFetcher;
import com.selvirex.simplesearchlauncher.analytics.AnalyticsHandler;
import com.selvirex.simplesearchlauncher.model.itemdata.ActionEntityItem;
import com.selvirex.simplesearchlauncher.model.itemdata.AppLinkData;
import com.selvirex.simplesearchlauncher.model.itemdata.IClickableAppEntityItem;
import com.selvirex.simplesearchlauncher.model.itemdata.LocalAppData;
import com.selvirex.simplesearchlauncher.model.itemdata.SearchItemData;
import com.selvirex.simplesearchlauncher.model.managers.ContactEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.LocalAppsManager;
import com.selvirex.simplesearchlauncher.model.managers.MusicEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.PlaceEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.RemoteAppEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.SuggestionEntityManager;
import com.selvirex.simplesearchlauncher.model.managers.TvContentEntityManager;

import java.util.List;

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
        AppLinkData appLink;
        if (item instanceof ActionEntityItem) {
            List<AppLinkData> appLinks = ((ActionEntityItem) item).getAppLinks();
            appLink = appLinks.isEmpty() ? null : appLinks.get(0);
        } else {
            appLink = (AppLinkData) item;
        }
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
     * Like the card's header slots: a resource icon wins, then the app's image unless a transition
     * runs, else the default icon.
     */
    private void setIcon(ListItemViewHolder viewHolder, AppLinkData appLink) {
        if (appLink != null && appLink.getIconResId() > 0) {
            viewHolder.mIcon.setImage(appLink.getIconResId());
            return;
        }
        Uri uri = null;
        if (appLink != null && !mIsTransitioning) {
            IClickableAppEntityItem app = appLink.getAppEntityItem();
            if (app.getAppType() == IClickableAppEntityItem.AppType.LOCAL_APP) {
                uri = HybridNetworkFetcher.getMagicResourceUri((LocalAppData) app);
            } else {
                String url = app.getIconUrl(mContext.getResources()
                        .getDimensionPixelSize(R.dimen.search_list_item_icon_size));
                uri = url == null ? null : Uri.parse(url);
            }
        }
        if (uri == null) {
            viewHolder.mIcon.setImage(R.drawable.default_app_icon);
        } else {
            viewHolder.mIcon.setImage(uri, mContext.getResources().getDrawable(R.drawable.default_app_icon));
        }
    }
}
