package flipboard.seneca.model;

/**
 * Stand-in for the news service SDK's item model (see flipboard.seneca.Seneca): a headline.
 */
public class FlipboardItem {

    private final String mTitle;

    public FlipboardItem(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
