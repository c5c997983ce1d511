package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/**
 * 桌位（TablesData.list 的元素）。status：1 空闲，2/3 就餐中；orderid > 0 表示已开台。
 * locked 为服务端 0/1 标志，界面读 isLocked。
 */
data class TableItem(
    val id: Int = 0,
    val code: String = "",
    val name: String = "",
    val area: String = "",
    val status: Int = 0,
    @SerializedName("status_text") val statusText: String = "",
    @SerializedName("seat_num") val seatNum: Int = 0,
    @SerializedName("seat_num_now") val seatNumNow: Int = 0,
    val orderid: Int = 0,
    val amount: Double = 0.0,
    @SerializedName("duration_text") val durationText: String = "",
    val locked: Int = 0,
    @SerializedName("lock_note") val lockNote: String = "",
    val legacy: Int = 0,
    @SerializedName("legacy_code") val legacyCode: String = "",
    @SerializedName("legacy_amount") val legacyAmount: Double = 0.0
) {
    /** 是否已锁台 */
    val isLocked: Boolean get() = locked == 1
}
