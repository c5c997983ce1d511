package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/** 一笔退款 */
data class RefundRow(
    @SerializedName("refund_no") val refundNo: String = "",
    val amount: Double = 0.0,
    val reason: String = "",
    @SerializedName("create_time") val createTime: String = ""
)
