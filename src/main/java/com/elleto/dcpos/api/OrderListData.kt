package com.elleto.dcpos.api

/** 订单列表（分页） */
data class OrderListData(
    val list: List<OrderRow> = emptyList(),
    val total: Int = 0,
    val pages: Int = 1
)
