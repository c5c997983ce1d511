package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/** 退款结果：退款单号、本次退款额、订单剩余可退 */
data class RefundResult(
    @SerializedName("refund_no") val refundNo: String = "",
    @SerializedName("refund_amount") val refundAmount: Double = 0.0,
    val remain: Double = 0.0
)
