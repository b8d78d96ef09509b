// Stand-in for Zendesk's help-centre screen (service not rebuilt here): a plain screen that says the help
// centre is not available; its builder makes the intent that opens it with the options given.
package zendesk.support.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class HelpCenterActivity extends AppCompatActivity {

    public static final String EXTRA_CONTACT_US_VISIBLE = "contact_us_visible";
    public static final String EXTRA_CONVERSATIONS_MENU = "conversations_menu";
    public static final String EXTRA_CATEGORIES_COLLAPSED = "categories_collapsed";

    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("Help centre (not available here)");
        setContentView(text);
    }

    public static class Builder {
        private boolean contactUsButtonVisible = true;
        private boolean showConversationsMenuButton = true;
        private boolean categoriesCollapsed = false;

        public Builder withContactUsButtonVisible(boolean visible) {
            contactUsButtonVisible = visible;
            return this;
        }

        public Builder withShowConversationsMenuButton(boolean show) {
            showConversationsMenuButton = show;
            return this;
        }

        public Builder withCategoriesCollapsed(boolean collapsed) {
            categoriesCollapsed = collapsed;
            return this;
        }

        public Intent intent(Context context, ViewArticleActivity.Config articleConfig) {
            return new Intent(context, HelpCenterActivity.class)
                    .putExtra(EXTRA_CONTACT_US_VISIBLE, contactUsButtonVisible)
                    .putExtra(EXTRA_CONVERSATIONS_MENU, showConversationsMenuButton)
                    .putExtra(EXTRA_CATEGORIES_COLLAPSED, categoriesCollapsed);
        }
    }
}
