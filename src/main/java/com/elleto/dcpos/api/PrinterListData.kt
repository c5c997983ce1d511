package com.elleto.dcpos.api

/** 本店打印机列表 */
data class PrinterListData(
    val list: List<PrinterRow> = emptyList()
)
