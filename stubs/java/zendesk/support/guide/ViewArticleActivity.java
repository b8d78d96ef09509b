// Stand-in for Zendesk's article screen configuration (see HelpCenterActivity).
package zendesk.support.guide;

public class ViewArticleActivity {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        boolean contactUsButtonVisible = true;

        public Builder withContactUsButtonVisible(boolean visible) {
            contactUsButtonVisible = visible;
            return this;
        }

        public Config config() {
            return new Config(contactUsButtonVisible);
        }
    }

    public static class Config {
        public final boolean contactUsButtonVisible;

        Config(boolean contactUsButtonVisible) {
            this.contactUsButtonVisible = contactUsButtonVisible;
        }
    }
}
