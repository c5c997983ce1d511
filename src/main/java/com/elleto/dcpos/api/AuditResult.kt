package com.elleto.dcpos.api

/** 退菜审批结果：审批后的申请 + 订单（通过时为退菜后的订单） */
data class AuditResult(
    val apply: ReturnApply? = null,
    val order: OrderDetail? = null
)
