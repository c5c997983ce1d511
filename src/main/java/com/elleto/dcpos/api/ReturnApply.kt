package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/** 退菜申请 */
data class ReturnApply(
    val id: Int = 0,
    @SerializedName("order_code") val orderCode: String = "",
    @SerializedName("table_name") val tableName: String = "",
    @SerializedName("product_name") val productName: String = "",
    val options: String = "",
    val quantity: Int = 0,
    val reason: String = "",
    @SerializedName("create_time") val createTime: String = ""
)
