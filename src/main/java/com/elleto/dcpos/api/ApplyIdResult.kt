package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/** 提交退菜申请的结果：申请号 */
data class ApplyIdResult(
    @SerializedName("applyid") val applyId: Int = 0
)
