/*
 * When invoked, shows the loading state and sends the cancel request, handing the reply to a
 * CancelOrderCallback.
 */
package com.elleto.dcpos.ui

import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.OrderDetail

/** 发起取消订单请求。 */
class CancelOrderAction(
    private val fragment: OrderFragment,
    private val detail: OrderDetail,
    private val reason: String,
    private val orderNo: String
) : () -> Unit {
    override fun invoke() {
        fragment.showLoading(true)
        // orderNo is not sent with the request; the callback only uses it in its toast. The
        // request itself uses detail.orderid.
        Api.cancelOrder(detail.orderid, reason, detail.version, CancelOrderCallback(fragment, orderNo))
    }
}
