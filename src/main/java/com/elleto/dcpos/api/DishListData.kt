package com.elleto.dcpos.api

/** 菜品管理列表（分页）+ 分类 + 各状态计数 */
data class DishListData(
    val list: List<DishRow> = emptyList(),
    val classes: List<ClassItem> = emptyList(),
    val stat: DishStat = DishStat(),
    val total: Int = 0,
    val page: Int = 1,
    val pages: Int = 1
)

/** 按状态计数：on 在售 / soldout 售罄 / off 下架 */
data class DishStat(
    val on: Int = 0,
    val soldout: Int = 0,
    val off: Int = 0
)
