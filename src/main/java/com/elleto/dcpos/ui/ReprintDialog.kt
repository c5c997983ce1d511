package com.elleto.dcpos.ui

import com.elleto.dcpos.Prefs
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
    if (orderId <= 0) { toast("该桌台还没有订单"); return }
    Api.getOrder(orderId, tableId) { d, err ->
        if (d == null) { toast(err ?: "读取订单失败"); return@getOrder }
        // Reprint is refused unless at least one item has a positive ordered count, because
        // otherwise the kitchen never received a ticket for this order.
        if (d.items.none { it.ordered > 0 }) { toast("这单还没点过「下单」，后厨手上没有这张单"); return@getOrder }
        // 菜谱还没缓存时先拉一次并灌进 PrinterAuto，再弹补打对话框
        if (PrinterAuto.menuEmpty()) {
            // The dialog opens even if the menu fetch fails. The menu cache stays empty in that
            // case.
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
    // The fragment may have detached while the requests ran. Without a context the reprint is
    // dropped silently.
    val ctx = context ?: return
    ReprintDialog(ctx, o, hasCook, hasSplit) { cook, split -> doReprint(o, cook, split) }.show()
}

private fun BaseFragment.doReprint(o: OrderDetail, cook: Boolean, split: Boolean) {
    // -1 means nothing was ordered yet, 0 means no kitchen printer took the job, and anything else
    // is the number of tickets printed.
    val n = PrinterAuto.reprint(o, cook, split)
    when {
        n == -1 -> toast("这单还没下过单，后厨手上没有这张单")
        n == 0 -> toast("没有可用的后厨打印机，请到「设置 → 打印机管理」检查")
        else -> toast("已补打 ${n} 张后厨票")
    }
}
