package com.elleto.dcpos.api

/** 桌位状态统计 */
data class TableStat(val total: Int = 0, val idle: Int = 0, val dining: Int = 0,
                     val waitpay: Int = 0, val locked: Int = 0)
