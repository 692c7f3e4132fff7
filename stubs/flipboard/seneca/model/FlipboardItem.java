package flipboard.seneca.model;

/**
 * Stand-in for the news service SDK's item model (see flipboard.seneca.Seneca): a headline, its
 * link and, if it has one, its image URL.
 */
public class FlipboardItem {

    private final String mTitle;
    private final String mUrl;
    private final String mImageUrl;

    public FlipboardItem(String title, String url, String imageUrl) {
        mTitle = title;
        mUrl = url;
        mImageUrl = imageUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Null when the item has no image.
     */
    public String getImageUrl() {
        return mImageUrl;
    }
}
