package com.elleto.dcpos.api

/** 退菜申请列表 */
data class ReturnApplyList(
    val list: List<ReturnApply> = emptyList()
)
