package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/** 当日营收统计 */
data class TodayStat(
    @SerializedName("order_count") val orderCount: Int = 0,
    @SerializedName("paid_count") val paidCount: Int = 0,
    @SerializedName("amount") val amount: Double = 0.0,
)
