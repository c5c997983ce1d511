package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/** 切换餐厅结果。posMode 缺失时为 null，调用方退回 RestItem.mode。 */
data class SwitchShopData(
    @SerializedName("rest_name") val restName: String = "",
    @SerializedName("pos_mode") val posMode: Int? = null
)
