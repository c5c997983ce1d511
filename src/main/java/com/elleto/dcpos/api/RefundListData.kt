package com.elleto.dcpos.api

/** 订单的退款记录 */
data class RefundListData(
    val list: List<RefundRow> = emptyList()
)
