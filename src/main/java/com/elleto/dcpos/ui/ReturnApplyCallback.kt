/*
 * Reports the result of a dish-return request: an error message, failure, or a notice that the
 * request awaits approval.
 */
package com.elleto.dcpos.ui

import com.elleto.dcpos.api.OrderItem

/**
 * 退菜申请提交结果回调。返回申请号 >0 表示已提交。
 */
class ReturnApplyCallback(private val fragment: OrderFragment, private val item: OrderItem)
    : (Int, String?) -> Unit {
    override fun invoke(requestNo: Int, err: String?) {
        fragment.showLoading(false)
        if (err != null) { fragment.toast(err); return }
        // With no error, a request number of zero or less still counts as failure.
        if (requestNo <= 0) { fragment.toast("提交失败（未返回申请号）"); return }
        fragment.toast("退菜申请已提交（${item.name} x${item.quantity}），等待主管审批")
    }
}
