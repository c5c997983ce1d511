package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/** 订单列表行，键与 OrderDetail 一致。payStatus == 1 为已付；mode == 2 为快餐单。 */
data class OrderRow(
    val orderid: Int = 0,
    val code: String = "",
    @SerializedName("table_name") val tableName: String = "",
    @SerializedName("table_code") val tableCode: String = "",
    @SerializedName("item_count") val itemCount: Int = 0,
    val total: Double = 0.0,
    @SerializedName("status_text") val statusText: String = "",
    @SerializedName("pay_status") val payStatus: Int = 0,
    @SerializedName("pay_time") val payTime: String? = null,
    @SerializedName("create_time") val createTime: String = "",
    @SerializedName("pick_no") val pickNo: String = "",
    val mode: Int = 1
)
