/*
 * Sends orders to printers according to each printer's usage. afterSubmit prints labels, afterPay
 * prints the kitchen total, split tickets and receipt, and reprint repeats the kitchen and split
 * output for items already sent. Class-based split matching reads the productClass cache, which
 * cacheMenu must fill first. Until then, only dish bindings or the fallback printer can catch an
 * item. Prefs.mode equal to 2 gates label and kitchen printing, and every send logs its result
 * through logCallback.
 */
package com.elleto.dcpos.print

import android.util.Log
import com.elleto.dcpos.Prefs
import com.elleto.dcpos.api.OrderDetail
import com.elleto.dcpos.api.OrderItem
import com.elleto.dcpos.api.Product

/**
 * 自动出单入口。多台打印机时：
 *  - 后厨总单（kitchen）：结账时整单送第一台可用的
 *  - 分单打印机（kitchen_split）：按菜品 / 分类命中各自出，未命中的走没绑定的那台
 *  - 标签机（label）：下单后出
 *  - 收据（receipt）：结账后出
 */
object PrinterAuto {
    private const val TAG = "PrinterAuto"

    /** 菜品 id → 分类 id 的缓存（分单分类命中用） */
    private val productClass = HashMap<Int, Int>()

    /** 用菜单填缓存（用于分单分类命中） */
    fun cacheMenu(products: List<Product>) {
        // Clearing first means products dropped from the menu lose their cached class, and ids ≤ 0
        // are never stored.
        productClass.clear()
        products.forEach { if (it.id > 0) productClass[it.id] = it.classId }
    }

    fun menuEmpty(): Boolean = productClass.isEmpty()

    /** 下单后：mode 为 2 时出标签 */
    fun afterSubmit(order: OrderDetail) {
        if (order.items.isEmpty()) return
        if (Prefs.mode == 2) printLabel(order)
    }

    /** 结账后：mode 为 2 时出后厨总单 + 分单，收据总是出 */
    fun afterPay(order: OrderDetail) {
        // 后厨总单（单台 kitchen）
        if (Prefs.mode == 2 && order.items.isNotEmpty()) {
            // Only the first available kitchen printer gets the whole order.
            PrinterStore.available(PrinterConst.USAGE_KITCHEN).firstOrNull()?.let { p ->
                PrinterEngine.send(p, PrinterEngine.kitchen(p, order, order.items), logCallback(p))
            }
            dispatchSplit(order)
        }
        // The receipt is sent in every mode, even when the order has no items.
        PrinterStore.available(PrinterConst.USAGE_RECEIPT).firstOrNull()?.let { p ->
            PrinterEngine.send(p, PrinterEngine.receipt(p, order), logCallback(p))
        }
    }

    /** 把 items 按菜品 / 分类命中分单打印机分发，未命中走没绑定的那台；返回出单的打印机数 */
    private fun dispatchSplit(order: OrderDetail, items: List<OrderItem> = order.items): Int {
        val split = PrinterStore.available(PrinterConst.USAGE_KITCHEN_SPLIT)
        if (split.isEmpty()) return 0
        // 命中索引：dish id → 第一台命中的 splitter；class id → 第一台命中的 splitter
        val byDish = HashMap<Int, Printer>()
        val byCls = HashMap<Int, Printer>()
        // When two printers bind the same id, the earlier one in the list wins because later ones
        // skip ids already indexed.
        split.forEach { p ->
            p.dishIds().forEach { if (it !in byDish) byDish[it] = p }
            p.classIds().forEach { if (it !in byCls) byCls[it] = p }
        }
        val fallback = split.firstOrNull { !it.hasScope() }    // 没绑任何菜/分类的 = 通用兜底
        // 按命中的 splitter 分组，未命中归 fallback（没 fallback 就丢）
        val buckets = LinkedHashMap<Printer, MutableList<OrderItem>>()
        items.forEach { it ->
            val p = byDish[it.productid] ?: byCls[classOf(it)] ?: fallback ?: return@forEach
            // The LinkedHashMap keeps printers in the order their first item appears, and each
            // printer gets one ticket with all its items.
            buckets.getOrPut(p) { ArrayList() }.add(it)
        }
        buckets.forEach { (p, list) ->
            PrinterEngine.send(p, PrinterEngine.kitchen(p, order, list), logCallback(p))
        }
        // Counts printers that received a ticket, not items.
        return buckets.size
    }

    /**
     * 手动补打当前订单的后厨总单 / 分单。
     * 只打 ordered>0 的行。
     * 返回发出的打印机数。
     */
    fun reprint(order: OrderDetail, withKitchen: Boolean, withSplit: Boolean): Int {
        if (order.items.isEmpty()) return 0
        // 只打已送厨的菜
        val sent = order.items.filter { it.ordered > 0 }.map { it.copy(quantity = it.ordered) }
        if (sent.isEmpty()) return 0
        var printerCount = 0
        if (withKitchen) {
            PrinterStore.available(PrinterConst.USAGE_KITCHEN).firstOrNull()?.let { p ->
                PrinterEngine.send(p, PrinterEngine.kitchen(p, order, sent), logCallback(p))
                printerCount++
            }
        }
        if (withSplit) printerCount += dispatchSplit(order, sent)
        return printerCount
    }

    private fun printLabel(order: OrderDetail) {
        PrinterStore.available(PrinterConst.USAGE_LABEL).firstOrNull()?.let { p ->
            PrinterEngine.send(p, PrinterEngine.label(p, order), logCallback(p))
        }
    }

    /**
     * Returns -1 when the menu cache has no entry for the product.
     */
    private fun classOf(i: OrderItem): Int = productClass[i.productid] ?: -1

    /**
     * A null message means the send succeeded, and anything else is logged as a warning naming the
     * printer.
     */
    private fun logCallback(p: Printer): (String?) -> Unit = { msg ->
        if (msg == null) Log.i(TAG, "[${p.name}] 打印完成") else Log.w(TAG, "[${p.name}] $msg")
    }
}
