/*
 * Defines the string codes for connection types and printer usages, the arrays listing the known
 * values, and lookups that turn codes into display text. Unknown codes map to "未指定", or to an
 * empty hint in usageHint.
 */
package com.elleto.dcpos.print

/**
 * 打印机共用常量与显示文字（接口/用途/纸宽）。
 */
object PrinterConst {

    // 接口
    const val CONN_NET = "net"
    const val CONN_BT = "bt"
    const val CONN_CLOUD = "cloud"
    const val CONN_USB = "usb"

    // 用途（usage 字段）
    const val USAGE_RECEIPT = "receipt"          // 前台小票
    const val USAGE_KITCHEN = "kitchen"          // 后厨总单
    const val USAGE_KITCHEN_SPLIT = "kitchen_split" // 后厨分单（只出绑定的分类/菜品）
    const val USAGE_LABEL = "label"              // 标签打印

    /**
     * These arrays fix the order of the known connection codes, usage codes and paper widths.
     */
    val CONNS = arrayOf(CONN_NET, CONN_BT, CONN_CLOUD, CONN_USB)
    val USAGES = arrayOf(USAGE_RECEIPT, USAGE_KITCHEN, USAGE_KITCHEN_SPLIT, USAGE_LABEL)
    val PAPERS = intArrayOf(58, 80)

    fun usageText(u: String) = when (u) {
        USAGE_RECEIPT -> "前台小票"
        USAGE_KITCHEN -> "后厨总单"
        USAGE_KITCHEN_SPLIT -> "后厨分单"
        USAGE_LABEL -> "标签打印"
        else -> "未指定"
    }

    /** 用途说明 */
    fun usageHint(u: String) = when (u) {
        USAGE_RECEIPT -> "顾客结账后的消费小票"
        USAGE_KITCHEN -> "下单后整单送厨房"
        USAGE_KITCHEN_SPLIT -> "只出绑定的分类 / 菜品"
        USAGE_LABEL -> "快餐取餐号 / 外卖标签"
        else -> ""
    }

    /**
     * Unlike Printer.connText, this gives only the type name, without address or port.
     */
    fun connText(c: String) = when (c) {
        CONN_NET -> "网口"
        CONN_BT -> "蓝牙"
        CONN_CLOUD -> "云（MQTT）"
        CONN_USB -> "USB"
        else -> "未指定"
    }
}
