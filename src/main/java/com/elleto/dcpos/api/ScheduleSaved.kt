package com.elleto.dcpos.api

/** 保存营业时段的结果：时段 id */
data class ScheduleSaved(
    val id: Int = 0
)
