/*
 * Shows a spec picker for one product and reports the chosen spec text, the summed surcharge and a
 * quantity through onPick. show() drops groups that have no values and calls back at once if none
 * remain. Otherwise it binds the views, picks a default index for each group, builds the chips
 * with render and wires the buttons. The lists picked and chipRows are indexed by position in that
 * filtered group list, and qty is shared by every handler. Each chip click updates picked, then
 * paintGroup restyles that group and syncBottom refreshes the bottom bar.
 */
package com.elleto.dcpos.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Product
import com.elleto.dcpos.api.SpecData
import com.elleto.dcpos.api.SpecGroup

/**
 * 规格选择弹窗：标题 = 菜名 + 基础价；按规格分组 chips（单选、带 +/- 加价），底部数量加减、单价与已选规格摘要。
 * 无规格组时不弹窗，直接回调。
 */
class SpecPickDialog(
    private val context: Context,
    private val product: Product,
    private val spec: SpecData,
    private val onPick: (specStr: String, addPrice: Double, qty: Int) -> Unit
) {

    /**
     * Created with the object and reused; show() configures and shows it.
     */
    private val dialog = Dialog(context)

    /**
     * Assigned only inside show(), so render, paintGroup's callers and syncBottom must not run
     * before show() binds them.
     */
    private lateinit var layGroups: LinearLayout
    private lateinit var tvQty: TextView
    private lateinit var tvUnit: TextView
    private lateinit var tvSummary: TextView

    // 各组当前选中 value 下标
    private val picked = mutableListOf<Int>()
    // 每组的 chip 视图，供 paintGroup 刷新选中态
    private val chipRows = mutableListOf<List<TextView>>()
    /**
     * Kept in the range 1 to 99 by the minus and plus handlers.
     */
    private var qty: Int = 1

    fun show() {
        // Every later index gi refers to this filtered list, not to spec.groups.
        val groups = spec.groups.filter { it.values.isNotEmpty() }
        if (groups.isEmpty()) {            // 无规格组 → 不弹窗，直接回调（qty=1）
            onPick("", 0.0, 1)
            return
        }

        dialog.setContentView(R.layout.dialog_spec_pick)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Converts dp to pixels, for example 620 × 2.0 density gives 1240 px.
            val w = (620 * context.resources.displayMetrics.density).toInt()   // 固定宽 620dp，不占满屏
            setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        dialog.setCanceledOnTouchOutside(true)

        layGroups = dialog.findViewById(R.id.layGroups)
        tvQty = dialog.findViewById(R.id.tvQty)
        tvUnit = dialog.findViewById(R.id.tvUnit)
        tvSummary = dialog.findViewById(R.id.tvSummary)
        dialog.findViewById<TextView>(R.id.tvDish).text = product.name
        dialog.findViewById<TextView>(R.id.tvBase).text = "基础价 ¥" + money(product.price)

        // 每组默认选中 default == 1 的项，没有则选第一个
        groups.forEach { picked.add(it.values.indexOfFirst { v -> v.default == 1 }.let { i -> if (i < 0) 0 else i }) }

        // picked must be filled first because render paints each group from picked; for defaults
        // [0,1,0] the group starts on index 1.
        render(groups)

        // 数量 +/-
        dialog.findViewById<TextView>(R.id.btnMinus).setOnClickListener {
            if (qty > 1) { qty--; syncBottom(groups) }
        }
        dialog.findViewById<TextView>(R.id.btnPlus).setOnClickListener {
            if (qty < 99) { qty++; syncBottom(groups) }
        }
        dialog.findViewById<TextView>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.btnOk).setOnClickListener {
            // The dialog closes before onPick runs, so the callback sees it already dismissed.
            dialog.dismiss()
            onPick(summary(groups), addPrice(groups), qty)
        }

        syncBottom(groups)
        dialog.show()
    }

    /** 渲染规格组：每组「标题 + chips（WrapLayout 自动换行避免溢出）」 */
    private fun render(groups: List<SpecGroup>) {
        // Clearing chipRows keeps its positions aligned with gi for paintGroup.
        layGroups.removeAllViews()
        chipRows.clear()
        val density = context.resources.displayMetrics.density
        groups.forEachIndexed { gi, g ->
            // 组容器：标题 + chips
            layGroups.addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                    // Only groups after the first get a top margin, so there is no gap above the
                    // first group.
                    if (gi > 0) it.topMargin = (20 * density).toInt()
                }
                addView(TextView(context).apply {
                    text = g.name; setTextColor(0xFF4B5563.toInt()); textSize = 14f
                })
                // chips 流式
                addView(WrapLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                        it.topMargin = (10 * density).toInt()
                    }
                    val row = mutableListOf<TextView>()
                    g.values.forEachIndexed { vi, v ->
                        val cv = TextView(context).apply {
                            // A zero surcharge shows the name alone; a price of 3.5 gives a name
                            // followed by two spaces and "+3.5".
                            text = if (v.price == 0.0) v.name else "${v.name}  ${signedPrice(v.price)}"
                            textSize = 14.5f
                            gravity = Gravity.CENTER
                            setPadding((18 * density).toInt(), (12 * density).toInt(), (18 * density).toInt(), (12 * density).toInt())
                            setOnClickListener {
                                // gi and vi are captured per chip, so each click selects exactly
                                // its own value.
                                picked[gi] = vi
                                paintGroup(gi); syncBottom(groups)
                            }
                        }
                        addView(cv)
                        row.add(cv)
                    }
                    chipRows.add(row)
                })
            })
        }
        // 按 picked 涂色
        for (gi in groups.indices) paintGroup(gi)
    }

    /** 把该组 chips 的选中态按 picked[gi] 刷一遍 */
    private fun paintGroup(gi: Int) {
        // An unknown group index does nothing instead of throwing.
        val row = chipRows.getOrNull(gi) ?: return
        val sel = picked.getOrNull(gi) ?: -1
        row.forEachIndexed { vi, t ->
            val on = vi == sel
            t.setBackgroundResource(if (on) R.drawable.bg_spec_chip_on else R.drawable.bg_spec_chip)
            t.setTextColor(if (on) 0xFFF97316.toInt() else 0xFF1F2937.toInt())
            t.setTypeface(null, if (on) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
            t.isSelected = on
        }
    }

    private fun syncBottom(groups: List<SpecGroup>) {
        tvQty.text = qty.toString()
        // The unit price is the base plus the selected surcharges and is not multiplied by qty: a
        // base of 20 with +3.5 and -2 shows "¥21.50".
        tvUnit.text = "¥" + money(product.price + addPrice(groups))
        tvSummary.text = summary(groups)
    }

    private fun summary(groups: List<SpecGroup>): String {
        val parts = mutableListOf<String>()
        groups.forEachIndexed { gi, g ->
            val sel = g.values.getOrNull(picked.getOrNull(gi) ?: -1)
            if (sel != null) parts.add(sel.name)
        }
        // Selected names are joined in group order, for example "Large/Less ice".
        return parts.joinToString("/")
    }

    private fun addPrice(groups: List<SpecGroup>): Double =
        groups.indices.sumOf { gi -> groups[gi].values.getOrNull(picked.getOrNull(gi) ?: -1)?.price ?: 0.0 }

    private fun signedPrice(p: Double): String {
        // Formats to two decimals, then drops trailing zeros and a bare point: 3.50 becomes "3.5"
        // and 2.00 becomes "2".
        val abs = String.format("%.2f", Math.abs(p)).trimEnd('0').trimEnd('.')
        // A sign is always prefixed; render only calls this for non-zero prices.
        return if (p >= 0) "+$abs" else "-$abs"
    }

    /**
     * Always two decimals, for example 21.5 becomes "21.50".
     */
    private fun money(v: Double): String = String.format("%.2f", v)
}
