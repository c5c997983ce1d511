package com.elleto.dcpos.api

/** 上传本机打印机列表的结果：后台保存后的列表 */
data class PrinterSynced(
    val list: List<PrinterRow> = emptyList()
)
