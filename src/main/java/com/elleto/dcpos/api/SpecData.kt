package com.elleto.dcpos.api

/** 商品规格：若干规格组 */
data class SpecData(
    val groups: List<SpecGroup> = emptyList()
)
