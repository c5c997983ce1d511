package com.elleto.dcpos.api

/** 支付方式列表 */
data class PayWayData(
    val list: List<PayWay> = emptyList()
)

/** 一种支付方式；enabled == 1 为启用 */
data class PayWay(
    val name: String = "",
    val enabled: Int = 0
)
