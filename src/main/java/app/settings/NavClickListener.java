/*
 * Click handler for a screen's back and home buttons. Action 0 runs the activity's back handling.
 * Any other value resets the landing page selection to HOME and starts LandingPageActivity.
 */
package app.settings;

import android.content.Intent;
import android.view.View;

import com.garmin.android.apps.ltlink.LTLinkActivity;
import com.garmin.android.apps.ltlink.LandingPageActivity;

import app.menu.MenuDestination;

public final class NavClickListener implements View.OnClickListener {

    public final int action;
    public final LTLinkActivity activity;

    public NavClickListener(final LTLinkActivity ltLinkActivity, final int n) {
        this.action = n;
        this.activity = ltLinkActivity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            // Back delegates to onBackPressed of the activity given at construction.
            case 0: { // back button
                final LTLinkActivity current = LTLinkActivity.current;
                this.activity.onBackPressed();
                break;
            }
            default: { // home button
                final LTLinkActivity current = LTLinkActivity.current;
                final MenuDestination page = LandingPageActivity.currentPage;
                // The static page is set to HOME before the intent is sent, so it already holds
                // HOME when LandingPageActivity starts.
                LandingPageActivity.currentPage = MenuDestination.HOME;
                final Intent intent = new Intent(this.activity, LandingPageActivity.class);
                this.activity.startActivity(intent);
                break;
            }
        }
    }

}
