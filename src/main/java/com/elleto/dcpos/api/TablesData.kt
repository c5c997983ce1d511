package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/** 桌位列表响应的 data 结构：每个桌位 + 统计 + 分区列表 + 锁定备注。 */
data class TablesData(
    val list: List<TableItem> = emptyList(),
    val stat: TableStat = TableStat(),
    val areas: List<String> = emptyList(),
    @SerializedName("lock_notes") val lockNotes: List<String> = emptyList(),
)
