package com.elleto.dcpos.api

/** 连锁账号下的一家餐厅：mode 2 为快餐 */
data class RestItem(
    val id: Int = 0,
    val name: String = "",
    val mode: Int = 1
)
