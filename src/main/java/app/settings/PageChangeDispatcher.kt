/*
 * Reacts to ViewPager2 page selection by updating one of two screens, chosen by kind. For kind 0
 * the position becomes a MenuDestination, which sets the title and the visibility of the database
 * button, recycler and spacer. It also turns off caching in the pager's inner RecyclerView,
 * refreshes navigation and marks the matching pageList entries. For any other kind it switches the
 * skip and done buttons by tutorial page and rebuilds the dot indicator. The position must be a
 * valid index into MenuDestination.values() or target.pages.
 */
package app.settings

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.Logger2 as Logger
import app.legal.LegalFragment
import app.menu.MenuDestination
import app.state.AppState
import app.tutorial.TutorialPage
import com.garmin.android.apps.ltlink.LTLinkActivity
import com.garmin.android.apps.ltlink.R
import com.garmin.android.apps.ltlink.tutorial.TutorialActivity
import androidx.viewpager2.widget.ViewPager2
import java.util.ConcurrentModificationException

/**
 * kind chooses how target is cast: 0 LTLinkActivity, any other value TutorialActivity. A
 * mismatched pair throws ClassCastException on dispatch.
 */
class PageChangeDispatcher(val kind: Int, val target: Any) : ViewPager2.OnPageChangeCallback() {


    override fun onPageSelected(position: Int) {
        when (kind) {
            0x0 -> {
                // The position indexes the enum's declaration order directly, so pages must be in
                // that order; an out-of-range position throws ArrayIndexOutOfBoundsException.
                Logger.d("LTLinkActivity", "onPageSelected: ${MenuDestination.values()[position].name}")
                val menuItem = MenuDestination.values()[position]
                val v = target as LTLinkActivity

                val title = v.binding.title
                val button = v.binding.database
                val recycler = v.binding.recyclerView

                val data = menuItem.data

                title.setText(data.labelRes)
                // These are defaults; the checks below may override them.
                button.visibility = data.visibility
                recycler.visibility = View.VISIBLE

                // A pending landing forces the button shown and the recycler hidden, whatever the
                // destination's data says.
                if (AppState.pendingLanding) {
                    button.visibility = View.VISIBLE
                    recycler.visibility = View.INVISIBLE
                }

                // This check runs after the landing check, so it wins: the recycler is hidden, and
                // on LEGAL the button is hidden even if the landing check showed it.
                if (LegalFragment.showAgreement) {
                    if (menuItem == MenuDestination.LEGAL) {
                        button.visibility = View.INVISIBLE
                    }
                    recycler.visibility = View.INVISIBLE
                }

                // The spacer follows the recycler's final visibility and uses GONE so that it
                // takes no layout space.
                if (recycler.visibility == View.VISIBLE) {
                    v.binding.spacer.visibility = View.VISIBLE
                } else {
                    v.binding.spacer.visibility = View.GONE
                }

                // The pager's first child is taken to be its inner RecyclerView; only a null
                // layoutManager, through !!, is caught, while a child of another type throws
                // ClassCastException.
                try {
                    (v.binding.pager.getChildAt(0) as RecyclerView).layoutManager!!.isItemPrefetchEnabled = false
                    (v.binding.pager.getChildAt(0) as RecyclerView).setItemViewCacheSize(0)
                } catch (ex: NullPointerException) {
                    Logger.warn("LTLinkActivity", "disableCacheOfViewPager: ${ex.message}")
                }

                v.updateNavigationButton()

                // An item is selected if any of its categories equals the destination, and every
                // other item is cleared, so several items can end up selected.
                for (item in v.pageList) {
                    item.selected = false
                    for (page in item.categories) {
                        if (page == menuItem) {
                            item.selected = true
                        }
                    }
                }

                // A full rebind makes the recycler redraw the new selection flags.
                recycler.adapter?.notifyDataSetChanged()
            }
            else -> {
                // The cast here smart-casts target to TutorialActivity for the rest of this
                // branch.
                Logger.d("TutorialActivity", "onPageSelected: ${(target as TutorialActivity).pages[position].name}")

                // Ordinal 0 shows Skip, ordinal 6 shows Done, and any other ordinal hides both;
                // for example, a page with ordinal 3 shows neither button.
                when ((target.pages[position] as TutorialPage).ordinal) {
                    0x0 -> {
                        target.binding.skipButton.visibility = View.VISIBLE
                        target.binding.doneButton.visibility = View.INVISIBLE
                    }
                    0x6 -> {
                        target.binding.skipButton.visibility = View.INVISIBLE
                        target.binding.doneButton.visibility = View.VISIBLE
                    }
                    else -> {
                        target.binding.skipButton.visibility = View.INVISIBLE
                        target.binding.doneButton.visibility = View.INVISIBLE
                    }
                }

                // The dots are rebuilt on every selection, one per page, with only the current
                // page's dot white; with 7 pages and position 2, the third dot is white.
                target.binding.dotsLayout.removeAllViews()

                for (i in target.pages.indices) {
                    val dotImageView = ImageView(target).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            target.resources.getDimensionPixelOffset(R.dimen.eight_dp),
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        if (i == position) {
                            setImageResource(R.drawable.white_dot)
                        } else {
                            setImageResource(R.drawable.transparent_dot)
                        }
                    }
                    target.binding.dotsLayout.addView(dotImageView)
                }
                target.binding.dotsLayout.invalidate()
            }
        }
    }
}
