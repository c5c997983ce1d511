/*
 * Reprints a kitchen ticket for an existing order. openReprint rejects a missing order id, loads
 * the order from the backend, and refuses orders where no item has a positive ordered count. If
 * PrinterAuto has no menu cached, it fetches the menu first. showReprint then checks which printer
 * groups, "kitchen" and "kitchen_split", have printers and opens ReprintDialog with those flags.
 * The dialog's confirm callback runs doReprint, which turns the count from PrinterAuto.reprint
 * into a toast.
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
import com.elleto.dcpos.Prefs
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.OrderDetail
import com.elleto.dcpos.print.PrinterAuto
import com.elleto.dcpos.print.PrinterStore

/**
 * 补打后厨单。
 *
 * 从后端重新拉订单，交给 [PrinterAuto.reprint] 打印。
 */
fun BaseFragment.openReprint(orderId: Int, tableId: Int) {
    // A non-positive id means the table has no order yet, so no request is made.
    if (orderId <= 0) { toast("该桌台还没有订单"); return }
    Api.getOrder(orderId, tableId) { d, err ->
        if (d == null) { toast(err ?: "读取订单失败"); return@getOrder }
        // Items with ordered > 0 are the ones already sent to the kitchen; if there are none,
        // there is nothing to reprint.
        if (d.items.none { it.ordered > 0 }) { toast("这单还没点过「下单」，后厨手上没有这张单"); return@getOrder }
        // 菜谱还没缓存时先拉一次并灌进 PrinterAuto，再弹补打对话框
        if (PrinterAuto.menuEmpty()) {
            // The fetch error is ignored and showReprint runs either way, so a failed menu fetch
            // still opens the dialog with the menu cache empty.
            Api.getMenu(Prefs.mode, 0, "") { m, _ ->
                if (m != null) PrinterAuto.cacheMenu(m.products)
                showReprint(d)
            }
        } else showReprint(d)
    }
}

private fun BaseFragment.showReprint(o: OrderDetail) {
    val hasCook = PrinterStore.available("kitchen").isNotEmpty()
    val hasSplit = PrinterStore.available("kitchen_split").isNotEmpty()
    if (!hasCook && !hasSplit) { toast("没有可用的后厨打印机，请到「设置 → 打印机管理」检查"); return }
    // A null context means the fragment is detached, so the dialog is skipped without a message.
    val ctx = context ?: return
    ReprintDialog(ctx, o, hasCook, hasSplit) { cook, split -> doReprint(o, cook, split) }.show()
}

private fun BaseFragment.doReprint(o: OrderDetail, cook: Boolean, split: Boolean) {
    // -1 means nothing was sent to the kitchen, 0 means no printer took the job, and any higher
    // value is the number of tickets printed.
    val n = PrinterAuto.reprint(o, cook, split)
    when {
        n == -1 -> toast("这单还没下过单，后厨手上没有这张单")
        n == 0 -> toast("没有可用的后厨打印机，请到「设置 → 打印机管理」检查")
        else -> toast("已补打 ${n} 张后厨票")
    }
}

/**
 * 补打后厨单弹窗：订单摘要 + 两个选项（后厨总单 / 后厨分单，没有对应打印机的置灰），
 * 至少选一项才可确定；确定回调 (总单, 分单)。
 */
class ReprintDialog(
    private val ctx: Context,
    private val order: OrderDetail,
    private val hasCook: Boolean,
    private val hasSplit: Boolean,
    private val onOk: (cook: Boolean, split: Boolean) -> Unit,
) {
    private val dialog = Dialog(ctx)
    /**
     * Each option starts selected exactly when its printer group exists. With hasCook=true and
     * hasSplit=false, an immediate confirm passes (true, false).
     */
    private var cook = hasCook
    private var split = hasSplit
    private lateinit var tvHint: TextView
    /**
     * Index 0 is the total-ticket view and index 1 the split view, matching the order of
     * listOf(cook, split) in paint().
     */
    private val options = mutableListOf<TextView>()

    fun show() {
        dialog.setContentView(R.layout.dialog_reprint)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(dp(560), ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        dialog.setCanceledOnTouchOutside(true)

        dialog.findViewById<TextView>(R.id.tvTitle).text = "补打后厨单"
        val sent = order.items.filter { it.ordered > 0 }
        // Mode 2 shows the pick number. Other modes show the table name, then the table code, then
        // a dash.
        val where = if (order.mode == 2) "取餐号 ${order.pickNo.ifEmpty { "—" }}"
            else "桌台 ${order.tableName.ifEmpty { order.tableCode }.ifEmpty { "—" }}"
        dialog.findViewById<TextView>(R.id.tvMeta).text =
            "单号 ${order.code.ifEmpty { "#${order.orderid}" }} · $where · 已下单 ${sent.size} 道 / ${sent.sumOf { it.ordered }} 份"
        tvHint = dialog.findViewById(R.id.tvHint)
        tvHint.text = "只补打已送厨的菜品"
        tvHint.setTextColor(0xFF6B7280.toInt())

        val layPick = dialog.findViewById<LinearLayout>(R.id.layPick)
        // Clearing the views and the list keeps a repeated show() from adding duplicate options
        // and shifting the indices paint() uses.
        layPick.removeAllViews()
        options.clear()
        addOption(layPick, "后厨总单", "整单一张，发到后厨打印机", hasCook) { cook = !cook; paint() }
        addOption(layPick, "后厨分单", "按菜品/分类拆到各档口打印机", hasSplit) { split = !split; paint() }
        paint()

        dialog.findViewById<TextView>(R.id.btnClose).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.btnOk).setOnClickListener {
            if (!cook && !split) {
                tvHint.text = "请至少选择一项"
                tvHint.setTextColor(0xFFDC2626.toInt())
                return@setOnClickListener
            }
            // The dialog is dismissed before onOk runs, so the callback's toast appears over the
            // screen underneath.
            dialog.dismiss()
            onOk(cook, split)
        }
        dialog.show()
    }

    private fun addOption(parent: LinearLayout, title: String, sub: String, enabled: Boolean, onToggle: () -> Unit) {
        val tv = TextView(ctx).apply {
            text = if (enabled) "$title\n$sub" else "$title\n未配置可用的打印机"
            textSize = 15f
            setPadding(dp(18), dp(12), dp(18), dp(12))
            isEnabled = enabled
            alpha = if (enabled) 1f else 0.4f
            // A disabled option gets no click listener, so its flag can never become true.
            if (enabled) setOnClickListener { onToggle() }
        }
        parent.addView(tv, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply { topMargin = if (options.isEmpty()) 0 else dp(10) })
        options.add(tv)
    }

    /** 勾选态：选中的高亮 */
    private fun paint() {
        listOf(cook, split).forEachIndexed { i, on ->
            val tv = options.getOrNull(i) ?: return@forEachIndexed
            tv.isSelected = on
            tv.setBackgroundResource(if (on) R.drawable.bg_chip_soft else R.drawable.bg_chip_line)
            tv.setTextColor(if (on) 0xFFF97316.toInt() else 0xFF4B5563.toInt())
        }
        // This clears the red "select at least one" warning as soon as an option is selected
        // again.
        if (cook || split) {
            tvHint.text = "只补打已送厨的菜品"
            tvHint.setTextColor(0xFF6B7280.toInt())
        }
    }

    /**
     * At density 2.0, dp(560) gives 1120 px; toInt() truncates any fraction.
     */
    private fun dp(v: Int) = (v * ctx.resources.displayMetrics.density).toInt()
}
