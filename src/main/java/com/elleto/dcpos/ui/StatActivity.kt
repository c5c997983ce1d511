/*
 * Shows a revenue statistics screen for one of five date ranges. A chip tap stores its key in
 * rangeKey, restyles the chips and calls load. load turns the key into start and end day strings
 * and asks Api.getStatReport for a report. The callback fills the header or hands the report to
 * render, which writes each section as plain text. rangeKey is the only state the handlers share:
 * bounds, rangeLabel, refreshChips and the callback's staleness check all read it.
 */
package com.elleto.dcpos.ui

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.StatReport
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 营收统计页。
 * 顶部 5 枚范围 chip（今天/昨天/本周/本月/全部），下方分块展示：
 *  - sum 汇总（营收/单数/客单/应收/优惠）
 *  - pays 收款方式
 *  - trend 时间序列（轻量表格，最多 12 点）
 *  - items 菜品销量
 *  - staff 员工业绩
 */
class StatActivity : BaseActivity() {

    private lateinit var tvRange: TextView
    private lateinit var tvAmount: TextView
    private lateinit var tvAmountSub: TextView
    private lateinit var tvCnt: TextView
    private lateinit var tvShould: TextView
    private lateinit var tvDiscount: TextView
    private lateinit var tvItem: TextView
    private lateinit var tvPay: TextView
    private lateinit var tvTrend: TextView
    private lateinit var tvItems: TextView
    private lateinit var tvStaff: TextView

    /**
     * Keys other than the five listed fall through to today's dates in bounds and to the all-time
     * label in rangeLabel.
     */
    private var rangeKey = "today"          // today / yesterday / week / month / all
    private val chipIds = intArrayOf(
        R.id.chipToday, R.id.chipYesterday, R.id.chipWeek, R.id.chipMonth, R.id.chipAll
    )
    /**
     * Every bound sent to the API is day-level text, so the time of day on each Calendar does not
     * matter.
     */
    private val fmtDay = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stat)
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }

        tvRange     = findViewById(R.id.tvRange)
        tvAmount    = findViewById(R.id.tvAmount)
        tvAmountSub = findViewById(R.id.tvAmountSub)
        tvCnt       = findViewById(R.id.tvCnt)
        tvShould    = findViewById(R.id.tvShould)
        tvDiscount  = findViewById(R.id.tvDiscount)
        tvItem      = findViewById(R.id.tvItem)
        tvPay       = findViewById(R.id.tvPay)
        tvTrend     = findViewById(R.id.tvTrend)
        tvItems     = findViewById(R.id.tvItems)
        tvStaff     = findViewById(R.id.tvStaff)

        bindChip(R.id.chipToday, "today")
        bindChip(R.id.chipYesterday, "yesterday")
        bindChip(R.id.chipWeek, "week")
        bindChip(R.id.chipMonth, "month")
        bindChip(R.id.chipAll, "all")
        // With no chip tapped yet, this highlights the today chip and loads today's report.
        refreshChips()
        load()
    }

    private fun bindChip(id: Int, key: String) {
        findViewById<TextView>(id).setOnClickListener {
            rangeKey = key
            refreshChips()
            load()
        }
    }

    private fun refreshChips() {
        for (id in chipIds) {
            // The else branch is reached only by chipAll, the last entry in chipIds.
            val on = when (id) {
                R.id.chipToday -> rangeKey == "today"
                R.id.chipYesterday -> rangeKey == "yesterday"
                R.id.chipWeek -> rangeKey == "week"
                R.id.chipMonth -> rangeKey == "month"
                else -> rangeKey == "all"
            }
            with(findViewById<TextView>(id)) {
                setBackgroundResource(if (on) R.drawable.bg_btn_primary else R.drawable.bg_btn_light)
                setTextColor(if (on) Color.WHITE else Color.parseColor("#4B5563"))
            }
        }
    }

    /**
     * Returns the start and end days for rangeKey, which are the same day for today and yesterday.
     * For "all" no dates are sent, and load sets the all flag instead.
     */
    private fun bounds(): Pair<String, String> {
        val cal = Calendar.getInstance()
        return when (rangeKey) {
            "yesterday" -> {
                // Calendar.add rolls across month and year ends, so on the 1st of March this gives
                // the last day of February.
                cal.add(Calendar.DAY_OF_YEAR, -1)
                fmtDay.format(cal.time) to fmtDay.format(cal.time)
            }
            "all" -> "" to ""
            "week" -> {
                // 本周自然周（周一~周日）
                val c1 = Calendar.getInstance()
                // Weeks start on Monday here, so a Sunday stays in the week that began six days
                // earlier; c2 then lands six days later on Sunday.
                c1.firstDayOfWeek = Calendar.MONDAY
                c1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                val c2 = Calendar.getInstance()
                c2.firstDayOfWeek = Calendar.MONDAY
                c2.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                // Adding days rather than setting DAY_OF_MONTH keeps a week that spans two months
                // correct, such as Monday the 29th to Sunday the 4th.
                c2.add(Calendar.DAY_OF_YEAR, 6)
                fmtDay.format(c1.time) to fmtDay.format(c2.time)
            }
            "month" -> {
                val c1 = Calendar.getInstance()
                c1.set(Calendar.DAY_OF_MONTH, 1)
                val c2 = Calendar.getInstance()
                // getActualMaximum returns that month's real length: 28 to 31, or 29 for February
                // in a leap year.
                c2.set(Calendar.DAY_OF_MONTH, c2.getActualMaximum(Calendar.DAY_OF_MONTH))
                fmtDay.format(c1.time) to fmtDay.format(c2.time)
            }
            else -> fmtDay.format(cal.time) to fmtDay.format(cal.time)    // today
        }
    }

    private fun rangeLabel(): String = when (rangeKey) {
        "today" -> "今天"
        "yesterday" -> "昨天"
        "week" -> "本周"
        "month" -> "本月"
        else -> "全部时间"
    }

    private fun load() {
        val (s, e) = bounds()
        // The flag is 1 only for the all range, so the server is told to ignore the empty dates.
        val all = if (rangeKey == "all") 1 else 0
        tvRange.text = rangeLabel() + " · 加载中…"
        // The callback compares against this captured key, so it can tell whether the user
        // switched range while the request was in flight.
        val key = rangeKey
        Api.getStatReport(s, e, all) { d, err ->
            // A reply for a range no longer chosen is dropped.
            if (key != rangeKey) return@getStatReport
            if (err != null) {
                tvRange.text = rangeLabel() + " · 加载失败：" + err
                toast(err)
                return@getStatReport
            }
            // The call can also end with neither an error nor data, and that case shows a no-data
            // note instead of rendering.
            if (d == null) { tvRange.text = rangeLabel() + " · 无数据"; return@getStatReport }
            // The span shown comes from the report's own start and end fields, not from the
            // locally computed bounds.
            tvRange.text = rangeLabel() + (if (d.all == 1) "" else "（${d.start} ~ ${d.end}）")
            render(d)
        }
    }

    private fun render(d: StatReport) {
        val s = d.sum
        tvAmount.text = "¥" + money(s.amount)
        tvAmountSub.text = "已结 ${s.paidCount} 单 · 客单价 ¥" + money(s.avg)
        tvCnt.text = "总单数 ${s.orderCount}（已结 ${s.paidCount} / 未结 ${s.unpaidCount} / 取消 ${s.canceledCount}）"
        tvShould.text = "应收 ¥" + money(s.should) + " · 优惠 ¥" + money(s.discount) + " · 出品份数 ${s.itemCount}"
        // Totals below half a cent print as a bare 0, so a total of 0.004 shows "0" rather than a
        // yuan amount.
        tvItem.text = "收银流水 " + (if (s.payTotal > 0.005) "¥" + money(s.payTotal) else "0")
        tvPay.text = if (d.pays.isEmpty()) "该时段暂无收款记录"
        else d.pays.joinToString("\n") { p -> "${p.name}  ¥${money(p.amount)}  ${p.count} 单 · ${"%.1f%%".format(Locale.CHINA, p.percent)}" }
        tvTrend.text = if (d.trend.points.isEmpty()) "该时段暂无趋势数据"
        else {
            // Units other than hour, day and month are labelled as days.
            val unitName = when (d.trend.unit) {
                "hour" -> "小时"; "day" -> "天"; "month" -> "月"; else -> "天"
            }
            "按" + unitName + " · 共 ${d.trend.points.size} 点\n" +
                d.trend.points.take(12).joinToString("\n") { p -> "  ${p.label}  ¥${money(p.amount)}（${p.count} 单）" }
        }
        tvItems.text = if (d.items.isEmpty()) "该时段暂无菜品销量"
        else d.items.joinToString("\n") { i -> "${i.name}  x${i.quantity}  ¥${money(i.amount)}（${"%.1f%%".format(Locale.CHINA, i.percent)}）" }
        tvStaff.text = if (d.staff.isEmpty()) "该时段暂无员工业绩"
        else d.staff.joinToString("\n") { st -> "${st.name}  ${st.count} 单 · ¥${money(st.amount)}" }
    }
}
