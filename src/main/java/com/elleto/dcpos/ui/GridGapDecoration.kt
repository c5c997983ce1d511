/*
 * Computes per-item offsets so a grid has gaps only between cells. With g = 30px and 3 columns,
 * the left/right offsets are 0/20, 10/10 and 20/0, so every column loses 20px in total. Only items
 * past the first row get a top gap.
 */
package com.elleto.dcpos.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格等间距：列与列、行与行之间都留 [gapDp]（dp），两侧边缘不留。
 * 须与 GridLayoutManager 的 spanCount 一致。
 */
class GridGapDecoration(
    private val spanCount: Int,
    private val gapDp: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)
        if (pos == RecyclerView.NO_POSITION || spanCount <= 0) { outRect.set(0, 0, 0, 0); return }
        val g = (gapDp * parent.resources.displayMetrics.density).toInt()
        val col = pos % spanCount
        // Each column gives up the same total width, so cells stay equal.
        outRect.left = col * g / spanCount
        outRect.right = g - (col + 1) * g / spanCount
        outRect.top = if (pos >= spanCount) g else 0
        outRect.bottom = 0
    }
}
