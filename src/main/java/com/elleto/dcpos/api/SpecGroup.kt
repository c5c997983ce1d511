package com.elleto.dcpos.api

/** 规格组（如「辣度」）及其可选值 */
data class SpecGroup(
    val name: String = "",
    val values: List<SpecValue> = emptyList()
)

/** 规格值：price 为加价（可为 0 或负），default == 1 为默认选中 */
data class SpecValue(
    val name: String = "",
    val price: Double = 0.0,
    val default: Int = 0
)
