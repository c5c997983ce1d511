/*
 * Member record plus one page of its logs, page defaulting to 1.
 */
package com.elleto.dcpos.api

data class MemberDetailData(
    val member: MemberInfo? = null,
    val list: List<MemberLog> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    val size: Int = 20
)
