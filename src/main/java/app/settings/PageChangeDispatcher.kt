package app.settings

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.Logger
import app.legal.LegalFragment
import app.menu.MenuDestination
import app.state.AppState
import app.tutorial.TutorialPage
import com.garmin.android.apps.ltlink.LTLinkActivity
import com.garmin.android.apps.ltlink.R
import com.garmin.android.apps.ltlink.tutorial.TutorialActivity
import i0.i_2
import java.util.ConcurrentModificationException

/**
 * kind chooses how target is cast: 0 LTLinkActivity, 1 c_2, 2 a list of i_2 callbacks, and any
 * other value TutorialActivity. A mismatched pair throws ClassCastException on dispatch.
 */
class PageChangeDispatcher(val kind: Int, val target: Any) : i_2() {

    // Kind 2 forwards every event to a list of callbacks
    constructor() : this(
        2,
        ArrayList<i_2>(3)
    )

    override fun a(state: Int) {
        when (kind) {
            0x1 -> {
                (target as androidx.viewpager2.adapter.c_2).b(false)
            }
            0x2 -> {
                try {
                    val callbacks = target as ArrayList<*>
                    // Callbacks run in list order. The index range is fixed from the size when the
                    // loop starts.
                    for (index in 0 until callbacks.size) {
                        (callbacks[index] as i_2).a(state)
                    }
                } catch (e: ConcurrentModificationException) {
                    throw IllegalStateException(
                        "Adding and removing callbacks during dispatch to callbacks is not supported",
                        e
                    )
                }
            }
        }
    }
    /**
     * Only kind 2 forwards this event; every other kind ignores it.
     */
    override fun b(position: Int, positionOffset: Float, positionOffsetPx: Int) {
        when (kind) {
            0x2 -> {
                try {
                    val callbacks = target as ArrayList<*>
                    for (index in 0 until callbacks.size) {
                        (callbacks[index] as i_2).b(
                            position,
                            positionOffset,
                            positionOffsetPx
                        )
                    }
                } catch (e: ConcurrentModificationException) {
                    throw IllegalStateException(
                        "Adding and removing callbacks during dispatch to callbacks is not supported",
                        e
                    )
                }
            }
        }
    }
    override fun c(position: Int) {
        when (kind) {
            0x0 -> {
                // position must be a valid MenuDestination index, otherwise this throws.
                Logger.d("LTLinkActivity", "onPageSelected: ${MenuDestination.values()[position].name}")
                val menuItem = MenuDestination.values()[position]
                val v = target as LTLinkActivity

                val title = v.binding.title
                val button = v.binding.database
                val recycler = v.binding.list

                val data = menuItem.data

                // The order here matters. Defaults come from the destination's data, then
                // onboarding shows the button and hides the list. The agreement check runs last,
                // so it wins: it hides the list, and hides the button on LEGAL.
                title.setText(data.labelRes)
                button.visibility = data.visibility
                recycler.visibility = View.VISIBLE

                if (AppState.isOnboarding) {
                    button.visibility = View.VISIBLE
                    recycler.visibility = View.INVISIBLE
                }

                if (LegalFragment.showAgreement) {
                    if (menuItem == MenuDestination.LEGAL) {
                        button.visibility = View.INVISIBLE
                    }
                    recycler.visibility = View.INVISIBLE
                }

                // The spacer follows the list's final visibility, computed after all overrides
                // above.
                if (recycler.visibility == View.VISIBLE) {
                    v.binding.spacer.visibility = View.VISIBLE
                } else {
                    v.binding.spacer.visibility = View.GONE
                }

                // A null layoutManager throws NullPointerException, which is only logged. The
                // later steps still run.
                try {
                    (v.binding.pager.getChildAt(0) as RecyclerView).layoutManager!!.r0()
                    (v.binding.pager.getChildAt(0) as RecyclerView).setItemViewCacheSize(0)
                } catch (ex: NullPointerException) {
                    Logger.warn("LTLinkActivity", "disableCacheOfViewPager: ${ex.message}")
                }

                v.updateNavigationButton()

                // An item is selected when any of its categories equals the new destination. Every
                // other item is cleared, and several items can end up selected.
                for (item in v.pageList) {
                    item.selected = false
                    for (page in item.categories) {
                        if (page == menuItem) {
                            item.selected = true
                        }
                    }
                }

                // Runs after the selection flags are updated.
                recycler.adapter?.d()
            }
            0x1 -> {
                (target as androidx.viewpager2.adapter.c_2).b(false)
            }
            0x2 -> {
                try {
                    val callbacks = target as ArrayList<*>
                    for (index in 0 until callbacks.size) {
                        (callbacks[index] as i_2).c(position)
                    }
                } catch (e: ConcurrentModificationException) {
                    throw IllegalStateException(
                        "Adding and removing callbacks during dispatch to callbacks is not supported",
                        e
                    )
                }
            }
            else -> {
                // The cast here smart-casts target for the rest of this branch.
                Logger.d("TutorialActivity", "onPageSelected: ${(target as TutorialActivity).pages[position].name}")

                // Ordinal 0 shows only skip, ordinal 6 shows only done, and every other page hides
                // both.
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

                // The dots are rebuilt from scratch on each selection, one per page. With 7 pages
                // and position 2, only the third dot gets white_dot.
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
