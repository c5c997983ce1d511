package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/** 支付结果：应收 total、实付 payAmount、找零 change */
data class PayResult(
    val total: Double = 0.0,
    @SerializedName("pay_amount") val payAmount: Double = 0.0,
    val change: Double = 0.0
)
