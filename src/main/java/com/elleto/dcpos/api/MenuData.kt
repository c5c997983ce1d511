package com.elleto.dcpos.api

/** 点餐菜单：分类 + 商品 */
data class MenuData(
    val classes: List<ClassItem> = emptyList(),
    val products: List<Product> = emptyList()
)
