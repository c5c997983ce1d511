/*
 * Holds one member balance entry; isAdd is true only for type 1, so a missing type (default 0)
 * reads as a deduction.
 */
package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/**
 * 会员余额明细。type 1 = 充值（加），其他 = 消费（减）；exchange 为变动额（非负），remain 为变动后余额。
 */
data class MemberLog(
    val type: Int = 0,
    val brief: String = "",
    val exchange: Double = 0.0,
    val remain: Double = 0.0,
    @SerializedName("create_time") val createTime: String = ""
) {
    val isAdd: Boolean get() = type == 1
}
