package flipboard.seneca.model;

import java.util.List;

/**
 * Stand-in for the news service SDK's feed model (see flipboard.seneca.Seneca): the feed's items.
 */
public class FlipboardFeed {

    private final List<FlipboardItem> mItems;

    public FlipboardFeed(List<FlipboardItem> items) {
        mItems = items;
    }

    public List<FlipboardItem> getItems() {
        return mItems;
    }
}
