/*
 * Holds one order and its line items as read from JSON by Gson, where @SerializedName binds
 * snake_case keys to the camelCase properties and each OrderItem in items carries its own price,
 * quantity and subtotal.
 */
package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; a key missing
 * from the JSON then keeps its default, which is 1 for mode, null for payTime and zero or empty
 * elsewhere.
 */
data class OrderDetail(
    val orderid: Int = 0, val version: Int = 0, val code: String = "",
    val tableid: Int = 0, @SerializedName("table_code") val tableCode: String = "",
    @SerializedName("table_name") val tableName: String = "",
    val area: String = "", @SerializedName("seat_num") val seatNum: Int = 0,
    val status: Int = 0, @SerializedName("status_text") val statusText: String = "",
    @SerializedName("pay_status") val payStatus: Int = 0,
    @SerializedName("need_pay") val needPay: Int = 0,
    @SerializedName("notify_time") val notifyTime: String = "",
    @SerializedName("refund_remain") val refundRemain: Double = 0.0,
    val mode: Int = 1, @SerializedName("pick_no") val pickNo: String = "",
    @SerializedName("staff_name") val staffName: String = "",
    @SerializedName("food_total") val foodTotal: Double = 0.0,
    @SerializedName("seat_fee") val seatFee: Double = 0.0,
    val discount: Double = 0.0, val total: Double = 0.0,
    @SerializedName("item_count") val itemCount: Int = 0,
    val remark: String = "",
    @SerializedName("open_minutes") val openMinutes: Int = 0,
    @SerializedName("duration_text") val durationText: String = "",
    @SerializedName("create_time") val createTime: String = "",
    @SerializedName("pay_time") val payTime: String? = null,
    val items: List<OrderItem> = emptyList()
)
