// Stand-in for the over-scroll decoration library, which no registry serves: dragging a list past
// its end pulls it along (with resistance) and it springs back when let go.
package me.everything.android.ui.overscroll

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.sign

object OverScrollDecoratorHelper {
    /** Any other orientation value means vertical. */
    const val ORIENTATION_HORIZONTAL = 0

    /** Attaches to [recyclerView]; calling it again on the same list replaces the earlier one. */
    fun setUpOverScroll(recyclerView: RecyclerView, orientation: Int) {
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.setOnTouchListener(EdgeDrag(orientation == ORIENTATION_HORIZONTAL))
    }

    private class EdgeDrag(private val horizontal: Boolean) : View.OnTouchListener {
        private var last = Float.NaN
        private var offset = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Raw screen coordinates: the view's own ones move with its translation.
            val position = if (horizontal) event.rawX else event.rawY
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> last = position
                MotionEvent.ACTION_MOVE -> {
                    val delta = if (last.isNaN()) 0f else position - last
                    last = position
                    // A drag toward the end of the content scrolls forward (direction 1).
                    val direction = if (delta > 0) -1 else 1
                    val atEdge = delta != 0f && if (horizontal) !v.canScrollHorizontally(direction) else !v.canScrollVertically(direction)
                    if (offset != 0f || atEdge) {
                        val next = offset + delta * RESISTANCE
                        // Dragging back past the resting place hands the list back to normal scrolling.
                        offset = if (offset != 0f && sign(next) != sign(offset)) 0f else next
                        if (horizontal) v.translationX = offset else v.translationY = offset
                        return true
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    last = Float.NaN
                    if (offset != 0f) {
                        offset = 0f
                        v.animate().translationX(0f).translationY(0f).setDuration(SPRING_BACK_MS).start()
                    }
                }
            }
            return false
        }
    }

    private const val RESISTANCE = 0.33f
    private const val SPRING_BACK_MS = 200L
}
