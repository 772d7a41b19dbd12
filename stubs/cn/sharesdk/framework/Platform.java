package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's Platform (the ShareSDK library is not served by Maven Central).
 * Nothing is shared: {@link #share} reports "not shared" to the listener through onError.
 */
public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The params are ignored; ShareSDK's share instead hands them to the platform's app, which
     * reports the outcome back through the listener.
     */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new IllegalStateException("not shared: " + getName() + " is not available"));
        }
    }

    /** What one share carries. */
    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private int shareType;

        public void setTitle(String title) { this.title = title; }
        public void setText(String text) { this.text = text; }
        public void setUrl(String url) { this.url = url; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public void setShareType(int shareType) { this.shareType = shareType; }
    }
}
