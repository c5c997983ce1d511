package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/** 菜品分类；count 为该分类下的菜品数 */
data class ClassItem(
    @SerializedName("class_id") val classId: Int = 0,
    @SerializedName("class_name") val className: String = "",
    val count: Int = 0
)
