/*
 * Handles a refund reply. It clears loading and toasts any error, and on success reports the
 * refund number, amount and remaining balance, then refreshes the data.
 */
package com.elleto.dcpos.ui

import com.elleto.dcpos.api.OrderDetail
import com.elleto.dcpos.api.RefundResult

/** 退款请求的结果回调。 */
class RefundResultCallback(
    private val fragment: OrderFragment,
    private val detail: OrderDetail
) : (RefundResult?, String?) -> Unit {
    override fun invoke(res: RefundResult?, err: String?) {
        fragment.showLoading(false)
        if (err != null) { fragment.toast(err); return }
        // With neither an error nor a result, only loading is cleared, with no toast and no
        // refresh.
        if (res == null) return
        fragment.toast("退款成功：${res.refundNo} ¥${fragment.money(res.refundAmount)}，剩余可退 ¥${fragment.money(res.remain)}")
        fragment.showRefundList(detail.orderid) // 刷新退款列表
        // The refund list is refreshed first, then the whole order is reloaded.
        fragment.loadOrder()
    }
}
