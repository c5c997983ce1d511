package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/** 菜品管理行。status："on" / "soldout" / "off" */
data class DishRow(
    val id: Int = 0,
    val name: String = "",
    val brief: String = "",
    val price: Double = 0.0,
    val status: String = "on",
    @SerializedName("class_id") val classId: Int = 0,
    @SerializedName("class_name") val className: String = "",
    @SerializedName("sold_today") val soldToday: Int = 0,
    @SerializedName("spec_groups") val specGroups: Int = 0
)
