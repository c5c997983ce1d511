package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/** 营业时段列表；currentId 为当前所处时段，defaultId 为默认时段 */
data class ScheduleListData(
    val list: List<ScheduleRow> = emptyList(),
    @SerializedName("current_id") val currentId: Int = 0,
    @SerializedName("default_id") val defaultId: Int = 0
)
