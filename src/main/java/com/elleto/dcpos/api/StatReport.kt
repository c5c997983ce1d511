/*
 * Gson targets for the summary report. StatReport nests the totals, the per-payment-method shares,
 * the trend series, the dish ranking and the cashier figures. Every field has a default, so a
 * missing key leaves zero, an empty string or an empty list rather than null. The nested types
 * only hold values and have no logic. Percent fields arrive already scaled to 0–100, so they are
 * shown as they are rather than multiplied.
 */
package com.elleto.dcpos.api

import com.google.gson.annotations.SerializedName

/** 营业汇总报表：all == 1 表示全部时间（start/end 为实际统计区间） */
data class StatReport(
    val all: Int = 0,
    val start: String = "",
    val end: String = "",
    val sum: StatSum = StatSum(),
    val pays: List<StatPay> = emptyList(),
    val trend: StatTrend = StatTrend(),
    val items: List<StatItem> = emptyList(),
    val staff: List<StatStaff> = emptyList()
)

/** 汇总数字 */
data class StatSum(
    val amount: Double = 0.0,
    @SerializedName("order_count") val orderCount: Int = 0,
    @SerializedName("paid_count") val paidCount: Int = 0,
    @SerializedName("unpaid_count") val unpaidCount: Int = 0,
    @SerializedName("canceled_count") val canceledCount: Int = 0,
    val avg: Double = 0.0,
    val should: Double = 0.0,
    val discount: Double = 0.0,
    @SerializedName("item_count") val itemCount: Int = 0,
    @SerializedName("pay_total") val payTotal: Double = 0.0
)

/** 按支付方式：percent 为百分数（如 35.5） */
data class StatPay(
    val name: String = "",
    val amount: Double = 0.0,
    val count: Int = 0,
    val percent: Double = 0.0
)

/** 趋势：unit 为 "hour" / "day" / "month" */
data class StatTrend(
    val unit: String = "",
    val points: List<TrendPoint> = emptyList()
)

/**
 * One trend point: the amount and order count for the bucket shown as label, at the granularity
 * given by StatTrend.unit.
 */
data class TrendPoint(
    val label: String = "",
    val amount: Double = 0.0,
    val count: Int = 0
)

/** 菜品销量排行 */
data class StatItem(
    val name: String = "",
    val quantity: Int = 0,
    val amount: Double = 0.0,
    val percent: Double = 0.0
)

/** 收银员业绩 */
data class StatStaff(
    val name: String = "",
    val count: Int = 0,
    val amount: Double = 0.0
)
