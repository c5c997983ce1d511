package com.elleto.dcpos.api

/** getMember / saveMember 的 data：{member}，查无此人时 member 为 null */
data class MemberWrap(
    val member: MemberInfo? = null
)
