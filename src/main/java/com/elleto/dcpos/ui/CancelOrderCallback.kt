/*
 * Finishes a cancel request. It always clears loading, shows an error and stops if there is one,
 * and otherwise confirms the cancel and clears the saved table and fast-order state.
 */
package com.elleto.dcpos.ui

import com.google.gson.JsonObject
import com.elleto.dcpos.Prefs

/** 取消订单请求的结果回调。 */
class CancelOrderCallback(
    private val fragment: OrderFragment,
    private val orderNo: String
) : (JsonObject?, String?) -> Unit {
    override fun invoke(res: JsonObject?, err: String?) {
        fragment.showLoading(false)
        if (err != null) { fragment.toast(err); return }
        fragment.toast("订单 $orderNo 已取消")
        Prefs.clearTable(); Prefs.clearFastOrder()
        // Fast mode goes back to "order" and other modes go to "tables". If container is null,
        // nothing navigates.
        fragment.container?.navigateTo(if (fragment.isFast) "order" else "tables")
    }
}
