/*
 * Fills in EntityCardFragment with its own header row and leaves every other row to the base
 * adapter. getEntityIconResId maps the entity's type to a drawable and returns 0 for any other
 * type. Both copyEntityIcon, which paints into a bitmap it is given, and the header's bind then
 * fall back to the contact's initials bitmap from the contact manager. The entity arrives as a
 * Serializable argument under ENTITY_DETAIL_KEY.
 */
package com.selvirex.simplesearchlauncher.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirex.firelauncher.R;
import com.selvirex.simplesearchlauncher.model.itemdata.BaseEntityData;
import com.selvirex.simplesearchlauncher.model.itemdata.ContactEntityData;
import com.selvirex.simplesearchlauncher.model.itemdata.PlaceEntityData;
import com.selvirex.simplesearchlauncher.model.itemdata.SuggestionEntityData;
import com.selvirex.simplesearchlauncher.view.CenterCropOffsetImageView;

/**
 * The entity card for every entity type: a header with a back button, the type's icon and the
 * entity's label, then the entity's actions.
 */
public class EntityDetailCardFragment extends EntityCardFragment<BaseEntityData> {

    public static EntityDetailCardFragment newInstance(BaseEntityData entity) {
        EntityDetailCardFragment fragment = new EntityDetailCardFragment();
        Bundle args = new Bundle();
        // ENTITY_DETAIL_KEY comes from the base class, which supplies the entity through
        // getEntityData.
        args.putSerializable(ENTITY_DETAIL_KEY, entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected EntityAdapter createAdapter() {
        return new DetailAdapter();
    }

    /**
     * Contacts have no type icon; their initials are painted instead, when there are any.
     */
    @Override
    protected void copyEntityIcon(Bitmap bitmap) {
        int iconResId = getEntityIconResId();
        // Resource ids are positive, so a result of 0 means the type has no icon and the contact
        // path is taken.
        if (iconResId > 0) {
            copyIcon(bitmap, iconResId);
        } else {
            Bitmap initials = getContactInitials();
            // When there are no initials, the bitmap is left exactly as it was passed in.
            if (initials != null) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                // A null source rect takes the whole initials bitmap and scales it to fill the
                // target; 48x48 initials drawn into a 96x96 bitmap are doubled, with filtering to
                // smooth them.
                new Canvas(bitmap).drawBitmap(initials, null,
                        new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
            }
        }
    }

    /**
     * The homescreen icon of the entity's type, the same one its home-screen shortcut gets; 0 for
     * a type without one.
     */
    private int getEntityIconResId() {
        BaseEntityData entity = getEntityData();
        switch (entity.getItemType()) {
            case ENTITY_PLACE:
                // Places choose between two icons by their restaurant flag.
                return ((PlaceEntityData) entity).isRestaurant() ? R.drawable.homescreen_restaurant_icon
                        : R.drawable.homescreen_place_icon;
            case ENTITY_MOVIE:
            case ENTITY_TVSHOW:
            case ENTITY_ARTIST:
            case ENTITY_ALBUM:
            case ENTITY_SONG:
                // The five media types share one lookup keyed by item type.
                return SuggestionEntityData.getHomescreenIconResId(entity.getItemType());
            case ENTITY_SUGGESTION:
                // A suggestion takes its icon from its own entity type rather than from the item
                // type.
                return ((SuggestionEntityData) entity).getEntityTypeIconResId();
            default:
                return 0;
        }
    }

    private Bitmap getContactInitials() {
        // Only contacts have initials; any other entity without a type icon gets null.
        if (getEntityData() instanceof ContactEntityData) {
            return mFragmentInteractionListener.getContactEntityManager()
                    .getInitialsBitmap((ContactEntityData) getEntityData());
        }
        return null;
    }

    private class DetailAdapter extends EntityAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == HEADER_VIEW_TYPE) {
                View itemView = LayoutInflater.from(mWrappedContext)
                        .inflate(R.layout.entity_detail_header, viewGroup, false);
                return new DetailHeaderViewHolder(itemView);
            }
            // Every non-header view type is built by the base adapter.
            return super.onCreateViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (getItemViewType(position) == HEADER_VIEW_TYPE) {
                ((DetailHeaderViewHolder) viewHolder).bind(getEntityData());
            } else {
                // Action rows are bound by the base adapter as well.
                super.onBindViewHolder(viewHolder, position);
            }
        }
    }

    private class DetailHeaderViewHolder extends HeaderViewHolder {

        final CenterCropOffsetImageView mIcon;
        final TextView mLabel;

        DetailHeaderViewHolder(View itemView) {
            super(itemView);
            mIcon = (CenterCropOffsetImageView) itemView.findViewById(R.id.entity_icon);
            mIcon.setOffsets(0.5f, 0.5f);
            // Holders are recycled, so views are looked up once here and then bound many times.
            mLabel = (TextView) itemView.findViewById(R.id.entity_label);
        }

        void bind(BaseEntityData entity) {
            int iconResId = getEntityIconResId();
            if (iconResId > 0) {
                mIcon.setImageResource(iconResId);
            } else {
                // For an entity that is neither a contact nor has a type icon, this sets null and
                // clears the image, so a reused header shows no stale icon.
                mIcon.setImageBitmap(getContactInitials());
            }
            mLabel.setText(entity.getLabel());
        }
    }
}
