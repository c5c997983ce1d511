package com.elleto.dcpos.api

/** 会员列表（分页） */
data class MemberListData(
    val list: List<MemberInfo> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    val size: Int = 20
)
