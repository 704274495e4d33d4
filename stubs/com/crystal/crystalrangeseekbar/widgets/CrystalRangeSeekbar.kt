// Stand-in for the range seek bar library, which no registry serves: a bar with two thumbs that
// holds a min/max selection inside its bounds and reports it to its listener.
package com.crystal.crystalrangeseekbar.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

fun interface OnRangeSeekbarChangeListener {
    fun valueChanged(minValue: Number, maxValue: Number)
}

/**
 * The setters only stage values; apply() makes the staged bounds current and puts the thumbs at
 * the staged start values, kept inside the bounds. Dragging moves the nearer thumb in whole
 * steps, never past the other one. The listener hears the selection when it is set and after
 * every change.
 */
class CrystalRangeSeekbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var minValue = 0f
    private var maxValue = 100f
    private var selectedMin = minValue
    private var selectedMax = maxValue
    private var stagedMin = minValue
    private var stagedMax = maxValue
    private var stagedStartMin: Float? = null
    private var stagedStartMax: Float? = null
    private var listener: OnRangeSeekbarChangeListener? = null
    private var draggingMin: Boolean? = null

    private val radius = 12 * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY; strokeWidth = radius / 3 }
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; strokeWidth = radius / 3 }

    fun setMinValue(value: Number): CrystalRangeSeekbar {
        stagedMin = value.toFloat()
        return this
    }

    fun setMaxValue(value: Number): CrystalRangeSeekbar {
        stagedMax = value.toFloat()
        return this
    }

    fun setMinStartValue(value: Number): CrystalRangeSeekbar {
        stagedStartMin = value.toFloat()
        return this
    }

    fun setMaxStartValue(value: Number): CrystalRangeSeekbar {
        stagedStartMax = value.toFloat()
        return this
    }

    fun apply() {
        minValue = minOf(stagedMin, stagedMax)
        maxValue = maxOf(stagedMin, stagedMax)
        selectedMin = (stagedStartMin ?: minValue).coerceIn(minValue, maxValue)
        selectedMax = (stagedStartMax ?: maxValue).coerceIn(selectedMin, maxValue)
        changed()
    }

    fun setOnRangeSeekbarChangeListener(listener: OnRangeSeekbarChangeListener?) {
        this.listener = listener
        report()
    }

    private fun report() {
        listener?.valueChanged(selectedMin.roundToInt(), selectedMax.roundToInt())
    }

    private fun changed() {
        report()
        invalidate()
    }

    private val trackStart get() = paddingLeft + radius
    private val trackWidth get() = (width - paddingLeft - paddingRight - 2 * radius).coerceAtLeast(1f)

    private fun xOf(value: Float) =
        trackStart + if (maxValue > minValue) (value - minValue) / (maxValue - minValue) * trackWidth else 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (2 * radius).roundToInt() + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val y = paddingTop + (height - paddingTop - paddingBottom) / 2f
        canvas.drawLine(trackStart, y, trackStart + trackWidth, y, trackPaint)
        canvas.drawLine(xOf(selectedMin), y, xOf(selectedMax), y, rangePaint)
        canvas.drawCircle(xOf(selectedMin), y, radius, rangePaint)
        canvas.drawCircle(xOf(selectedMax), y, radius, rangePaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The nearer thumb is taken. When they sit together: the min thumb for a touch left of
                // them or when both are at the top bound, else the max thumb.
                val toMin = abs(event.x - xOf(selectedMin))
                val toMax = abs(event.x - xOf(selectedMax))
                draggingMin = toMin < toMax || (toMin == toMax && (event.x < xOf(selectedMin) || selectedMax >= maxValue))
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val min = draggingMin ?: return false
                val value = (minValue + (event.x - trackStart) / trackWidth * (maxValue - minValue))
                    .roundToInt().toFloat().coerceIn(minValue, maxValue)
                if (min) value.coerceAtMost(selectedMax).let { if (it != selectedMin) { selectedMin = it; changed() } }
                else value.coerceAtLeast(selectedMin).let { if (it != selectedMax) { selectedMax = it; changed() } }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> draggingMin = null
        }
        return true
    }
}
