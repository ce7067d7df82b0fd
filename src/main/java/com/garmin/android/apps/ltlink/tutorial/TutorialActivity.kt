/*
 * Runs a swipeable tutorial whose pages are chosen when the activity object is constructed.
 * onCreate inflates the layout, checks each required view in order and builds the binding. It then
 * connects the skip and done buttons to FinishOnClickListener and sets up the ViewPager2 with
 * TutorialPagerAdapter and a PageChangeDispatcher. Back moves to the previous page, and on the
 * first page it leaves the activity.
 */
package com.garmin.android.apps.ltlink.tutorial

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.garmin.android.apps.ltlink.BaseActivity
import app.config.AppSettings
import app.core.Logger2
import databinding.EmptyStateBinding
import app.settings.PageChangeDispatcher
import app.tutorial.FinishOnClickListener
import app.tutorial.TutorialPage
import app.tutorial.TutorialPagerAdapter

class TutorialActivity : BaseActivity()
{
    /**
     * Keeps the order of TutorialPage.values() and is filled before onCreate runs.
     */
    @JvmField
    val pages = ArrayList<TutorialPage>()
    /**
     * Assigned only once every required view is found; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: EmptyStateBinding

    companion object
    {
        const val START_INDEX = 0
    }

    init
    {
        // Only add the requested pages
        TutorialPage.values().forEach()
        { page ->
            if (page.labelRes == 0 || AppSettings.readBooleanPref(page.labelRes, "off"))
            {
                // Pages whose labelRes is 0 are always added; any other page is added only when
                // readBooleanPref returns true for its labelRes with "off" as the second argument.
                pages.add(page);
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        val view: View = layoutInflater.inflate(2131492897, null, false)
        // Id of the view that is looked up next, reported if it is missing
        var id = 2131296383
        // As with each later lookup, id is set before the step, so the exception names the first
        // view not found.
        val firstButton = Logger2.findChildView(view, 2131296383) as Button?
        if (firstButton != null)
        {
            id = 2131296384
            val secondButton = Logger2.findChildView(view, 2131296384) as Button?
            if (secondButton != null)
            {
                id = 2131296541
                val layout = Logger2.findChildView(view, 2131296541) as LinearLayout?
                if (layout != null)
                {
                    id = 2131296787
                    // This view is only checked for presence; it is not passed to the binding.
                    if ((Logger2.findChildView(view, 2131296787) as TextView?) != null)
                    {
                        id = 2131296817
                        val viewPager = Logger2.findChildView(view, 2131296817) as ViewPager2?
                        if (viewPager != null)
                        {
                            // The root must be a RelativeLayout, or this cast throws
                            // ClassCastException.
                            val root = view as RelativeLayout
                            binding = EmptyStateBinding(root, firstButton, secondButton, layout, viewPager)
                            setContentView(root)

                            (binding.skipButton as Button).setOnClickListener(FinishOnClickListener(this, 0))
                            (binding.doneButton as Button).setOnClickListener(FinishOnClickListener(this, 1))

                            // Setup the view pager
                            val pagerAdapter = TutorialPagerAdapter(this)
                            with(binding.pager as ViewPager2)
                            {
                                adapter = pagerAdapter
                                // Keeps one page on each side of the current one created and laid
                                // out.
                                offscreenPageLimit = 1
                                isUserInputEnabled = true // We want the user to be able to swipe through pages

                                registerOnPageChangeCallback(PageChangeDispatcher(3, this@TutorialActivity))
                            }
                            return
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onBackPressed()
    {
        // Reads binding, so this relies on onCreate having completed.
        when ((binding.pager as ViewPager2).currentItem)
        {
            START_INDEX -> super.onBackPressed() // leave the tutorial
            else ->
            {
                val pager = binding.pager as ViewPager2
                // For example, on page 2 this smoothly scrolls to page 1; pressing back again on
                // page 0 leaves the tutorial.
                pager.setCurrentItem(pager.currentItem - 1, true) // Return back to previous tutorial page
            }
        }
    }

}
