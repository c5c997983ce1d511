/*
 * Holds one printer's settings, with helpers that turn the comma-joined class and dish id strings
 * into id lists, build display text, and convert the printer into an API row. hasScope depends on
 * classIds and dishIds. scopeText and the split dispatcher both use hasScope to pick out the
 * unbound fallback printer. Usage labels come from PrinterConst.
 */
package com.elleto.dcpos.print

import com.elleto.dcpos.api.PrinterRow

/**
 * 一台打印机配置。classes/dishes 以逗号串保存绑定的分类 / 菜品 id。
 */
data class Printer(
    val id: String = "",                // 字符串化的 id，转 API 载荷时解析为整数
    val name: String = "",
    val usage: String = "receipt",
    val conn: String = "net",
    val address: String = "",           // net: ip  其他连接方式：对应的设备地址
    val port: Int = 9100,
    val paper: Int = 58,
    val copies: Int = 1,
    val encoding: String = "utf8",
    val autoPrint: Boolean = true,
    val classes: String = "",           // 绑定的分类 ids（逗号串）
    val dishes: String = "",            // 绑定的菜品 ids（逗号串）
    val enabled: Boolean = true,
    val isDefault: Boolean = false
) {
    /**
     * Splits on commas, trims each part, and drops anything that is not an integer or is not
     * positive. For example, "3, x,0,7" gives [3, 7], and an empty string gives an empty list.
     */
    fun classIds(): List<Int> = classes.split(",").mapNotNull { it.trim().toIntOrNull() }.filter { it > 0 }
    fun dishIds(): List<Int> = dishes.split(",").mapNotNull { it.trim().toIntOrNull() }.filter { it > 0 }

    /** 是否绑了具体菜/分类（缺省/无绑 = 通用后厨，兜底用） */
    fun hasScope(): Boolean = classIds().isNotEmpty() || dishIds().isNotEmpty()

    /** 列表里显示的「绑定」文本 */
    fun scopeText(classNames: List<String>, dishNames: List<String>, max: Int = 3): String {
        // An unbound printer always shows the fallback label and ignores the names passed in.
        if (!hasScope()) return "其他分单打印机没接的菜（兜底）"
        val parts = mutableListOf<String>()
        // Only the first max names are listed, followed by the total. For example, 5 class names
        // with max 3 show three names plus " 等 5 类".
        if (classNames.isNotEmpty()) parts += "分类：" + classNames.take(max).joinToString("、") +
                (if (classNames.size > max) " 等 ${classNames.size} 类" else "")
        if (dishNames.isNotEmpty()) parts += "菜品：" + dishNames.take(max).joinToString("、") +
                (if (dishNames.size > max) " 等 ${dishNames.size} 道" else "")
        // A bound printer whose two name lists are both empty gets an empty string.
        return parts.joinToString(" · ")
    }

    /** 连接方式的显示文本 */
    fun connText(): String = when (conn) {
        "bt" -> "蓝牙 ${address.ifEmpty { "未配对" }}"
        "usb" -> "USB ${address.ifEmpty { "本机直连" }}"
        "cloud" -> "云 ${address.ifEmpty { "未绑设备" }}"
        else -> "网口 $address:$port"
    }

    fun usageText(): String = PrinterConst.usageText(usage)

    /** 转成 API 载荷 */
    fun toRow(): PrinterRow = PrinterRow(
        id = id.toIntOrNull() ?: 0, name = name, usage = usage, conn = conn, address = address,
        port = port, paper = paper, copies = copies, autoPrint = autoPrint,
        classes = classes, dishes = dishes, enabled = enabled, isDefault = isDefault
    )
}
