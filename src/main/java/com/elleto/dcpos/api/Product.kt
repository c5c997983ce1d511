package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/** 菜单商品。isHot / soldOut 为 0/1；specGroups > 0 时加菜前先选规格。 */
data class Product(
    val id: Int = 0,
    val name: String = "",
    val brief: String = "",
    val price: Double = 0.0,
    @SerializedName("is_hot") val isHot: Int = 0,
    @SerializedName("sold_out") val soldOut: Int = 0,
    @SerializedName("spec_groups") val specGroups: Int = 0,
    @SerializedName("class_id") val classId: Int = 0
)
