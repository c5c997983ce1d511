/*
 * Formats one refund row as its time, refund number and negated amount, adding the reason in
 * full-width parentheses only when it is non-empty.
 */
package com.elleto.dcpos.ui

import com.elleto.dcpos.api.RefundRow

/** 单笔退款行展示：时间 退款号 -¥金额（原因）。 */
class RefundLineFormatter(private val fragment: OrderFragment) : (RefundRow) -> CharSequence {
    override fun invoke(r: RefundRow): CharSequence =
        "${r.createTime} ${r.refundNo} -¥${fragment.money(r.amount)} " + (if (r.reason.isEmpty()) "" else "（${r.reason}）")
}
