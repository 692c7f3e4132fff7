package com.selvirex.simplesearchlauncher.allapps;

import android.text.TextUtils;

import com.selvirex.simplesearchlauncher.model.itemdata.LocalAppData;
import com.selvirex.simplesearchlauncher.model.itemdata.SearchItemData;
import com.selvirex.simplesearchlauncher.model.search.SearchConfigManager;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds the all-apps rows from apps sorted by label: the optional set-default-launcher item and
 * its separator first, then the apps with a new-section separator wherever the first letter
 * changes. Labels that don't start with a letter share the section "#".
 */
public class AlphabeticalAppsSectionsHelper {

    static final int VIEW_TYPE_SET_DEFAULT_LAUNCHER = 0;
    static final int VIEW_TYPE_SEPARATOR = 1;
    static final int VIEW_TYPE_LOCAL_APP = 2;
    static final int VIEW_TYPE_NEW_SECTION_SEPARATOR = 3;

    private static final String NON_LETTER_SECTION = "#";

    private static final RowItem SET_DEFAULT_LAUNCHER_ITEM =
            new RowItem(VIEW_TYPE_SET_DEFAULT_LAUNCHER, "");
    private static final RowItem SEPARATOR_ITEM = new RowItem(VIEW_TYPE_SEPARATOR, "");

    /**
     * Returns the rows for the given apps, which must already be sorted by label.
     */
    public List<SearchItemData> buildItems(List<LocalAppData> apps, boolean showSetDefaultLauncher) {
        List<SearchItemData> items = new ArrayList<>();
        if (showSetDefaultLauncher) {
            items.add(SET_DEFAULT_LAUNCHER_ITEM);
            items.add(SEPARATOR_ITEM);
        }
        String lastSection = null;
        for (LocalAppData app : apps) {
            String section = getSectionName(app.getLabel());
            // For example, "Alarm", "Books", "Browser" give Alarm, [B], Books, Browser.
            if (lastSection != null && !lastSection.equals(section)) {
                items.add(new RowItem(VIEW_TYPE_NEW_SECTION_SEPARATOR, section));
            }
            lastSection = section;
            items.add(app);
        }
        return items;
    }

    public int getViewType(SearchItemData item) {
        if (item instanceof RowItem) {
            return ((RowItem) item).mViewType;
        }
        return VIEW_TYPE_LOCAL_APP;
    }

    /**
     * Returns the section of the first app at or after position, so rows above an app belong to
     * its section; "" when no app follows.
     */
    public String getSectionTitle(List<SearchItemData> items, int position) {
        for (int i = position; i < items.size(); i++) {
            SearchItemData item = items.get(i);
            if (item instanceof LocalAppData) {
                return getSectionName(item.getLabel());
            }
        }
        return "";
    }

    /**
     * Returns the upper-case base letter (accents removed) of the label's first letter, or "#" when
     * it doesn't start with a letter.
     */
    private String getSectionName(String label) {
        if (TextUtils.isEmpty(label) || !Character.isLetter(label.codePointAt(0))) {
            return NON_LETTER_SECTION;
        }
        String base = Normalizer.normalize(label, Normalizer.Form.NFD);
        return new String(Character.toChars(base.codePointAt(0))).toUpperCase(Locale.getDefault());
    }

    /**
     * A row that isn't an app. It is not a search result, so it has no search item type.
     */
    static final class RowItem extends SearchItemData {
        private final int mViewType;
        private final String mLabel;

        RowItem(int viewType, String label) {
            mViewType = viewType;
            mLabel = label;
        }

        @Override
        public SearchConfigManager.SearchItemType getItemType() {
            return null;
        }

        @Override
        public String getLabel() {
            return mLabel;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RowItem)) {
                return false;
            }
            RowItem other = (RowItem) o;
            return mViewType == other.mViewType && mLabel.equals(other.mLabel);
        }

        @Override
        public int hashCode() {
            return 31 * mViewType + mLabel.hashCode();
        }
    }
}
