/*
 * Draws list dividers chosen by each item view's tag, which is a DividerPosition value or null.
 * getItemOffsets reserves space above an item and onDraw paints the lines. Untagged items get a
 * bold line above the first adapter position, a bold line under the last, and a thin line under
 * the rest. SINGLE items get bold lines above and below. TOP items get only a gap above unless
 * they are first, and other tags get nothing.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garmin.android.apps.ltlink.LTLinkApplication
import com.garmin.android.apps.ltlink.R
import androidx.core.content.ContextCompat as DrawableUtils
import app.ui.DividerPosition as DividerType

class DividerItemDecoration(
    context: Context
) : RecyclerView.ItemDecoration() {

    /**
     * Both drawables are dereferenced with !! wherever they are used, so these resources must
     * resolve.
     */
    val dividerDrawable: Drawable? = DrawableUtils.getDrawable(context, R.drawable.list_divider_line)
    val headerDividerDrawable: Drawable? = DrawableUtils.getDrawable(context, R.drawable.list_divider_line_bold)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The tag must be null or a DividerPosition; any other type throws ClassCastException here
        // and in onDraw.
        when (view.tag as DividerType?) {
            null -> {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = headerDividerDrawable!!.intrinsicHeight
                }
            }
            DividerType.TOP -> {
                if (parent.getChildAdapterPosition(view) != 0) {
                    // The gap comes from the divider_height dimension, not from a drawable's
                    // height, and onDraw paints no line for TOP items.
                    outRect.top = LTLinkApplication.instance.resources.getDimensionPixelOffset(R.dimen.divider_height)
                }
            }
            DividerType.SINGLE -> {
                outRect.top = headerDividerDrawable!!.intrinsicHeight
            }
            else -> {}
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val dividerLeft: Int = parent.paddingLeft
        val dividerRight: Int = parent.width - parent.paddingRight

        val childCount: Int = parent.childCount
        // Only attached children are visited, so lines are drawn just for the items currently laid
        // out.
        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            when (child.tag as DividerType?) {
                null -> {
                    if (parent.getChildAdapterPosition(child) == 0) {
                        val dividerTop: Int = child.top
                        headerDividerDrawable!!.setBounds(dividerLeft, dividerTop - headerDividerDrawable.intrinsicHeight, dividerRight, dividerTop)
                        headerDividerDrawable.draw(canvas)
                    }

                    // This check is separate from the first-item check, so a one-item list gets a
                    // bold line both above and below.
                    if (parent.getChildAdapterPosition(child) == parent.adapter!!.itemCount - 1) {
                        val dividerTop: Int = child.bottom
                        val dividerBottom: Int = dividerTop + headerDividerDrawable!!.intrinsicHeight
                        headerDividerDrawable.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
                        headerDividerDrawable.draw(canvas)
                    } else {
                        val dividerTop: Int = child.bottom
                        val dividerBottom: Int = dividerTop + dividerDrawable!!.intrinsicHeight
                        dividerDrawable.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
                        dividerDrawable.draw(canvas)
                    }
                }
                DividerType.SINGLE -> {
                    val dividerTop: Int = child.top
                    headerDividerDrawable!!.setBounds(dividerLeft, dividerTop - headerDividerDrawable.intrinsicHeight, dividerRight, dividerTop)
                    headerDividerDrawable.draw(canvas)

                    // The second bold line spans from child.bottom down by the drawable's height,
                    // mirroring the one above the item.
                    val anotherDividerTop: Int = child.bottom + headerDividerDrawable.intrinsicHeight
                    headerDividerDrawable.setBounds(dividerLeft, child.bottom, dividerRight, anotherDividerTop)
                    headerDividerDrawable.draw(canvas)
                }
                else -> {}
            }
        }
    }
}
