package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/**
 * 营业时段。startTime/endTime 为 "HH:mm"；crossDay == 1 跨天；weeks 为逗号分隔的 1..7（空 = 每天）；
 * status 1 启用；text 为服务端准备好的显示串。
 */
data class ScheduleRow(
    val id: Int = 0,
    val name: String = "",
    val text: String = "",
    @SerializedName("start_time") val startTime: String = "",
    @SerializedName("end_time") val endTime: String = "",
    @SerializedName("cross_day") val crossDay: Int = 0,
    val weeks: String = "",
    val status: Int = 1,
    @SerializedName("is_default") val isDefault: Int = 0,
    val sort: Int = 0
)
