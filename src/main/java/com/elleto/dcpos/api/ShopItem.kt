package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/** 多店账号的一家门店：以 staffId 重新登录 */
data class ShopItem(
    @SerializedName("shop_name") val shopName: String = "",
    @SerializedName("companyid") val companyId: Int = 0,
    @SerializedName("pos_mode") val posMode: Int = 1,
    @SerializedName("staff_id") val staffId: Int = 0
)
