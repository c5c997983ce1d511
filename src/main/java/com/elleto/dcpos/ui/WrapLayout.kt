package com.elleto.dcpos.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * 流式布局：子视图从左到右排列，超出宽度自动换行。
 * 子视图之间留 [hGap] / 行之间留 [vGap]（默认各 10dp）。
 */
class WrapLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewGroup(context, attrs) {

    private val density = context.resources.displayMetrics.density
    var hGap: Int = (10 * density).toInt()
    var vGap: Int = (10 * density).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // With an unspecified width everything goes on one line.
        val maxLine = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else widthSize - paddingLeft - paddingRight

        var lineW = 0
        var lineH = 0
        var usedW = 0
        var totalH = 0
        var rows = 0
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            if (c.visibility == View.GONE) continue
            measureChildWithMargins(c, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = c.layoutParams as MarginLayoutParams
            val cw = c.measuredWidth + lp.leftMargin + lp.rightMargin
            val ch = c.measuredHeight + lp.topMargin + lp.bottomMargin
            if (lineW > 0 && lineW + hGap + cw > maxLine) {
                // Wrap: close the current row.
                usedW = maxOf(usedW, lineW)
                totalH += lineH + (if (rows > 0) vGap else 0)
                rows++
                lineW = cw; lineH = ch
            } else {
                lineW += (if (lineW > 0) hGap else 0) + cw
                lineH = maxOf(lineH, ch)
            }
        }
        if (lineW > 0) {
            usedW = maxOf(usedW, lineW)
            totalH += lineH + (if (rows > 0) vGap else 0)
        }
        val w = resolveSize(usedW + paddingLeft + paddingRight, widthMeasureSpec)
        val h = resolveSize(totalH + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineH = 0
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            if (c.visibility == View.GONE) continue
            val lp = c.layoutParams as MarginLayoutParams
            val cw = c.measuredWidth + lp.leftMargin + lp.rightMargin
            val ch = c.measuredHeight + lp.topMargin + lp.bottomMargin
            if (x > paddingLeft && x + cw > maxRight) {
                x = paddingLeft
                y += lineH + vGap
                lineH = 0
            }
            val cl = x + lp.leftMargin
            val ct = y + lp.topMargin
            c.layout(cl, ct, cl + c.measuredWidth, ct + c.measuredHeight)
            x += cw + hGap
            lineH = maxOf(lineH, ch)
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams =
        MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = when (p) {
        is MarginLayoutParams -> MarginLayoutParams(p)
        null -> generateDefaultLayoutParams()
        else -> MarginLayoutParams(p)
    }

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
