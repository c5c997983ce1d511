package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/**
 * 打印机的接口载荷（printerList / printerSave / printerSync）。classes / dishes 为逗号分隔的 id 串。
 * autoPrint / enabled / isDefault 在 JSON 中为 true/false。
 */
data class PrinterRow(
    val id: Int = 0,
    val name: String = "",
    val usage: String = "receipt",
    val conn: String = "net",
    val address: String = "",
    val port: Int = 9100,
    val paper: Int = 58,
    val copies: Int = 1,
    @SerializedName("auto_print") val autoPrint: Boolean = true,
    val classes: String = "",
    val dishes: String = "",
    val enabled: Boolean = true,
    @SerializedName("is_default") val isDefault: Boolean = false
)
