/*
 * Holds a printer's address and model and derives its two display labels.
 */
package com.elleto.dcpos.print

/** 局域网内发现的一台小票打印机（RAW 9100 端口）。 */
data class LanPrinter(
    val ip: String,
    val port: Int = 9100,
    val model: String = ""
) {
    fun title() = if (model.isEmpty()) "网络打印机 $ip" else model
    fun sub() = if (model.isEmpty()) ip else "$ip · $model"
}
