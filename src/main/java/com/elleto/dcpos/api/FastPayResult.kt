/*
 * Gson model of a fast-payment reply, mapping snake_case JSON keys to Kotlin properties, with zero
 * or empty defaults for each field.
 */
package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

data class FastPayResult(
    val orderid: Int = 0,
    val code: String = "",
    @SerializedName("pick_no") val pickNo: String = "",
    val total: Double = 0.0,
    @SerializedName("pay_amount") val payAmount: Double = 0.0,
    val change: Double = 0.0,
    @SerializedName("pay_time") val payTime: String = ""
)
