package com.elleto.dcpos.api

/** 保存菜品的结果：菜品 id */
data class DishSaved(
    val id: Int = 0
)
