/*
 * A Button that can add the custom state_highlight to its drawable state, so state-list drawables
 * can style it; setHighLight flips the flag, and refreshDrawableState makes the framework call
 * onCreateDrawableState again.
 */
package com.garmin.android.apps.ltlink.customitem

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import com.garmin.android.apps.ltlink.R

class HighlightButton(
        context : Context, attrs : AttributeSet
) : Button(context, attrs)
{
    companion object
    {
        val HIGHLIGHT_STATE = intArrayOf(R.attr.state_highlight)
    }

    private var highLight = false

    override fun onCreateDrawableState(extraSpace: Int): IntArray
    {
        return if (highLight)
        {
            // One extra slot is requested because exactly one state, HIGHLIGHT_STATE, is merged
            // into the array.
            super.onCreateDrawableState(extraSpace + 1).also()
            { drawableState ->
                View.mergeDrawableStates(drawableState, HIGHLIGHT_STATE)
            }
        }
        else
        {
            super.onCreateDrawableState(extraSpace)
        }
    }

    fun setHighLight(value : Boolean)
    {
        // Skips the refresh when the value is unchanged.
        if (highLight != value)
        {
            highLight = value;
            refreshDrawableState();
        }
    }
}
