package com.elleto.dcpos.api

/** 保存打印机的结果：后台 id */
data class PrinterSaved(
    val id: Int = 0
)
