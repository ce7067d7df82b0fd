/*
 * Feeds the activity's pages list to a ViewPager2. The count is read from that list on every call,
 * and each position gets a new ContentFragment built with argument 2 and holding the TutorialPage
 * at that index.
 */
package app.tutorial;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.garmin.android.apps.ltlink.tutorial.TutorialActivity;

import fragment.ContentFragment;

/** FragmentStateAdapter serving one ContentFragment per TutorialPage. */
public final class TutorialPagerAdapter extends FragmentStateAdapter {

    public final TutorialActivity activity;

    public TutorialPagerAdapter(TutorialActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        return activity.pages.size();
    }

    @Override
    public final Fragment createFragment(int position) {
        // Position must lie between 0 and pages.size() minus 1, the range getItemCount reports, or
        // get throws.
        Object page = activity.pages.get(position);
        ContentFragment fragment = new ContentFragment(2);
        // The cast throws ClassCastException if pages holds anything other than a TutorialPage at
        // this position.
        TutorialPage tutorialPage = (TutorialPage) page;
        fragment.items = tutorialPage;
        return fragment;
    }
}
