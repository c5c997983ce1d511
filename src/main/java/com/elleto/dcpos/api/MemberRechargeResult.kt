package com.elleto.dcpos.api

/** 会员充值结果：充值前 / 后余额 */
data class MemberRechargeResult(
    val before: Double = 0.0,
    val after: Double = 0.0
)
