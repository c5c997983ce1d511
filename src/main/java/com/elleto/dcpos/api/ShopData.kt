package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/** 当前门店（校验 token 时返回） */
data class ShopData(
    @SerializedName("shop_name") val shopName: String = "",
    /** 当前账号可切换的餐厅（连锁账号） */
    val rests: List<RestItem> = emptyList()
)
