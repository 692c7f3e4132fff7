/*
 * Shows one action's app links in a RecyclerView under a header row. onAttach wraps the activity
 * in a light AppCompat theme and keeps the activity as the listener. onCreate reads the action
 * from the arguments and builds a row builder from the listener's entity managers, so it relies on
 * onAttach having run first. Each row's tag carries its AppLinkData to onAppLinkPicked. That
 * method launches the link and stores it as the action's default through the entity manager of the
 * target fragment's entity. It then sets the result and plays the exit animation.
 */
package com.selvirex.simplesearchlauncher.fragment;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirex.firelauncher.R;
import com.selvirex.simplesearchlauncher.adapter.ListItemViewHolder;
import com.selvirex.simplesearchlauncher.adapter.ListItemViewHolderWrapper;
import com.selvirex.simplesearchlauncher.adapter.SearchResultItemViewBuilder;
import com.selvirex.simplesearchlauncher.model.itemdata.ActionEntityItem;
import com.selvirex.simplesearchlauncher.model.itemdata.AppLinkData;
import com.selvirex.simplesearchlauncher.model.itemdata.SearchItemData;
import com.selvirex.simplesearchlauncher.model.managers.BaseEntityManager;

/**
 * Card listing every app link of one action. Picking one starts it, makes it the default for the
 * action, and closes the card with RESULT_OK and the action under ACTION_ITEM_KEY.
 */
public class ActionItemsCardFragment extends LauncherStackableFragment {

    /**
     * The same key carries the action into the arguments and back out in the result intent.
     */
    public static final String ACTION_ITEM_KEY = ActionItemsCardFragment.class.getCanonicalName()+".action_item";

    /**
     * The header is always at position 0 and every other position is an app link, as
     * getItemViewType decides.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int APP_LINK_VIEW_TYPE = 1;

    private ContextWrapper mWrappedContext;
    private EntityCardFragment.OnFragmentInteractionListener mFragmentInteractionListener;
    private ActionEntityItem mAction;
    private SearchResultItemViewBuilder mSearchResultItemViewBuilder;

    public static ActionItemsCardFragment getInstance(ActionEntityItem action) {
        ActionItemsCardFragment fragment = new ActionItemsCardFragment();
        Bundle args = new Bundle();
        // The action travels as a Serializable argument, so onCreate can read it again after the
        // fragment is recreated.
        args.putSerializable(ACTION_ITEM_KEY, action);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The card whose entity owns the action; the default is stored through that entity's manager.
     * It is kept as the target fragment, which survives a recreation of the activity.
     */
    public void setParentEntityCardFragment(EntityCardFragment parentEntityCardFragment) {
        setTargetFragment(parentEntityCardFragment, 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Same theme as the entity card this one sits on.
        mWrappedContext = new ContextThemeWrapper(activity, com.alronia.jigsaw.R.style.Theme_AppCompat_Light_DarkActionBar);
        // The hosting activity must implement the listener; any other activity makes this cast
        // throw ClassCastException.
        mFragmentInteractionListener = (EntityCardFragment.OnFragmentInteractionListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAction = (ActionEntityItem) getArguments().getSerializable(ACTION_ITEM_KEY);
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.card_list_item_height);
        // card_list_item_height is passed for all three height arguments, so each row the builder
        // makes uses that one size.
        mSearchResultItemViewBuilder = new SearchResultItemViewBuilder(getActivity(), null,
                mFragmentInteractionListener.getLocalAppsManager(),
                mFragmentInteractionListener.getRemoteAppEntityManager(),
                mFragmentInteractionListener.getPlaceEntityManager(),
                mFragmentInteractionListener.getTvContentEntityManager(),
                mFragmentInteractionListener.getMusicEntityManager(),
                mFragmentInteractionListener.getSuggestionEntityManager(),
                mFragmentInteractionListener.getContactEntityManager(),
                itemHeight, itemHeight, itemHeight);
        // Rows use the light style, to match the themed context they are inflated with.
        mSearchResultItemViewBuilder.setUseLightTheme(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating from mWrappedContext rather than the inflater passed in applies the light
        // theme to the card's views.
        View v = LayoutInflater.from(mWrappedContext).inflate(R.layout.fragment_action_list_not_springy, container, false);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new AppLinksAdapter());
        return v;
    }

    private void onAppLinkPicked(AppLinkData appLink) {
        appLink.handleAction(SearchItemData.ActionType.CLICK, getActivity(), 100L);
        // setParentEntityCardFragment must have been called before any row is tapped, since the
        // entity manager is found from this parent's entity.
        EntityCardFragment parent = (EntityCardFragment) getTargetFragment();
        BaseEntityManager entityManager = mFragmentInteractionListener.getEntityManager(parent.getEntityData());
        // The default is saved before the card closes, so the parent can read the new default when
        // it gets the result.
        entityManager.setDefaultItemForAction(mAction, appLink);
        Intent resultIntent = new Intent();
        resultIntent.putExtra(ACTION_ITEM_KEY, mAction);
        setResultCode(Activity.RESULT_OK);
        setResultIntent(resultIntent);
        runExitAnimation();
    }

    private final View.OnClickListener mAppLinkOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the AppLinkData set for this row in onBindViewHolder.
            onAppLinkPicked((AppLinkData) v.getTag());
        }
    };

    /**
     * Row 0 is the header with the back button and the action's label; the app links follow.
     */
    private class AppLinksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == HEADER_VIEW_TYPE) {
                View itemView = LayoutInflater.from(mWrappedContext).inflate(R.layout.entity_detail_header, viewGroup, false);
                itemView.findViewById(R.id.entity_icon).setVisibility(View.GONE);
                itemView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back closes the card without setting a result.
                        runExitAnimation();
                    }
                });
                // RecyclerView.ViewHolder is abstract, so the header needs an empty anonymous
                // subclass.
                return new RecyclerView.ViewHolder(itemView) { };
            }
            ListItemViewHolder listItemViewHolder =
                    mSearchResultItemViewBuilder.createViewHolder(R.layout.search_list_item, viewGroup, mWrappedContext);
            RecyclerView.ViewHolder viewHolder = new ListItemViewHolderWrapper(listItemViewHolder);
            viewHolder.itemView.setOnClickListener(mAppLinkOnClickListener);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (getItemViewType(position) == HEADER_VIEW_TYPE) {
                ((TextView) viewHolder.itemView.findViewById(R.id.entity_label)).setText(mAction.getLabel());
            } else {
                ListItemViewHolder listItemViewHolder = ((ListItemViewHolderWrapper) viewHolder).get();
                // Row 0 is the header, so links sit one position lower: with three links,
                // positions 1 to 3 show links 0 to 2.
                AppLinkData appLink = mAction.getAppLinks().get(position - 1);
                mSearchResultItemViewBuilder.bindViewHolder(listItemViewHolder, appLink);
                listItemViewHolder.itemView.setTag(appLink);
                // Every row except the last gets a divider: with three links the count is 4, and
                // position 3 is not below 3, so it shows none.
                listItemViewHolder.setShowDivider(position < getItemCount() - 1);
            }
        }

        @Override
        public int getItemCount() {
            // The one extra row is the header, so an action with no app links still shows its
            // header.
            return mAction.getAppLinks().size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? HEADER_VIEW_TYPE : APP_LINK_VIEW_TYPE;
        }
    }
}
