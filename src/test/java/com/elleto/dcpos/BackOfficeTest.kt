package com.elleto.dcpos

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.FastPayResult
import com.elleto.dcpos.api.MemberInfo
import com.elleto.dcpos.api.MemberListData
import com.elleto.dcpos.api.OrderDetail
import com.elleto.dcpos.api.PayResult
import com.elleto.dcpos.api.TodayStat
import com.elleto.dcpos.ui.MemberDialogs
import com.elleto.dcpos.ui.ReturnAuditActivity
import com.elleto.dcpos.ui.ShiftManageActivity
import com.elleto.dcpos.ui.StatActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime

/** The back-office screens (started by intent, as nothing in the app starts them), member dialogs, the spare Api calls. */
class BackOfficeTest : JobTest() {

    /** What the cashier did on other screens, sent to the stand-in with the signed-in token. */
    fun call(method: String, vararg p: Pair<String, Any?>): JsonObject {
        val r = server.call(method, mapOf("token" to Prefs.token, *p))
        assertEquals(r.toString(), 0, r["code"].asInt)
        return r["data"].asJsonObject
    }

    fun order(table: Int, vararg items: Pair<Int, Int>): Int {
        val id = call("openTable", "tableid" to table, "seat_num" to 2)["orderid"].asInt
        items.forEach { (pid, q) -> call("addItem", "orderid" to id, "productid" to pid, "quantity" to q) }
        call("submitOrder", "orderid" to id)
        return id
    }

    fun pay(id: Int, method: String, amount: Double, received: Double = amount) =
        call("payOrder", "orderid" to id, "pays" to listOf(mapOf("method" to method, "amount" to amount)), "received" to received)

    fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().get().also { settle() }

    fun toast(): String = ShadowToast.getTextOfLatestToast()?.toString() ?: ""

    /** The toast that [action] brings once the stand-in has answered. */
    fun toastOf(action: () -> Unit): String {
        ShadowToast.reset(); action(); await("toast") { toast().isNotEmpty() }; return toast()
    }

    /** The visible field under [v] whose hint is [hint] (or the first field when [hint] is null). */
    fun field(v: View, hint: String? = null): EditText = fields(v).first { hint == null || it.hint == hint }
    fun fields(v: View): List<EditText> = when {
        !v.isShown -> emptyList()
        v is EditText -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { fields(v.getChildAt(it)) }
        else -> emptyList()
    }
    fun top(): View = dialog().window!!.decorView

    /** The list row that shows [text]. */
    fun row(rv: RecyclerView, text: String): View =
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { text in texts(it) }

    /** Types [text] into the prompt on top and presses its OK button. */
    fun answer(text: String) {
        val d = dialog() as AlertDialog
        field(top()).setText(text); d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test fun statReportOverDateRanges() {
        signIn()
        val now = LocalDateTime.now()
        server.clock = { now.minusDays(400) }; pay(order(5, 9 to 3), "cash", 18.0)
        server.clock = { now.minusDays(1) }; pay(order(5, 4 to 1), "cash", 12.0)
        server.clock = { LocalDateTime.now() }
        pay(order(1, 1 to 2, 6 to 2), "cash", 80.0, 100.0)
        pay(order(2, 2 to 1, 9 to 1), "wechat", 38.0)
        order(3, 4 to 1)
        call("openTable", "tableid" to 4, "seat_num" to 2); call("clearTable", "tableid" to 4)

        val a = start(StatActivity::class.java)
        val root = a.window.decorView
        val range = a.findViewById<TextView>(R.id.tvRange)
        fun show(chip: String): String {
            click(root, chip); await(chip) { !range.text.contains("加载中") }
            return texts(root).joinToString("\n")
        }
        val today = LocalDate.now(); val y = today.minusDays(1)
        var s = show("今天")
        assertTrue(s, s.contains("今天（$today ~ $today）") && s.contains("¥118.00") && s.contains("已结 2 单 · 客单价 ¥59.00"))
        assertTrue(s, s.contains("总单数 4（已结 2 / 未结 1 / 取消 1）") && s.contains("收银流水 ¥118.00"))
        assertTrue(s, s.contains("现金  ¥80.00  1 单 · 67.8%") && s.contains("微信  ¥38.00  1 单 · 32.2%"))
        assertTrue(s, s.contains("宫保鸡丁  x2  ¥76.00") && s.contains("王小明  2 单 · ¥118.00") && s.contains("按小时"))
        s = show("昨天")
        assertTrue(s, s.contains("昨天（$y ~ $y）") && s.contains("¥12.00") && s.contains("拍黄瓜  x1  ¥12.00"))
        // yesterday counts in this week / month only when it lies in them
        s = show("本周")
        val monday = today.with(DayOfWeek.MONDAY)
        assertTrue(s, s.contains("本周（$monday ~ ${monday.plusDays(6)}）") && s.contains(if (y < monday) "¥118.00" else "¥130.00"))
        s = show("本月")
        assertTrue(s, s.contains("本月（${today.withDayOfMonth(1)} ~") && s.contains(if (y.month != today.month) "¥118.00" else "¥130.00"))
        s = show("全部")
        assertTrue(s, s.contains("全部时间") && s.contains("¥148.00") && s.contains("总单数 6（已结 4 / 未结 1 / 取消 1）") && s.contains("按月"))
    }

    @Test fun spareApiCallsReachTheBackEnd() {
        signIn()
        val id = order(1, 1 to 1, 9 to 2)
        val got = HashMap<String, Any?>()
        Api.needPay(id) { d, e -> got["needPay"] = d ?: e }
        await("needPay") { "needPay" in got }
        assertEquals("待结账", (got["needPay"] as OrderDetail).statusText)
        Api.memberPay(id, "13900000002", 50.0) { d, e -> got["poor"] = d ?: e }
        await("memberPay refused") { "poor" in got }
        assertEquals("会员余额不足：余额 ¥20.00，需 ¥50.00", got["poor"])
        Api.memberPay(id, "13900000001", 50.0) { d, e -> got["memberPay"] = d ?: e }
        Api.fastBuy(listOf(mapOf("productid" to 2, "quantity" to 2)), listOf(mapOf("method" to "cash", "amount" to 64)), 70) { d, e -> got["fastBuy"] = d ?: e }
        await("pays") { "memberPay" in got && "fastBuy" in got }
        assertEquals(PayResult(50.0, 50.0, 0.0), got["memberPay"])
        assertEquals(450.0, server.memberByPhone(1, "13900000001")!!.balance, 0.001)
        val fast = got["fastBuy"] as FastPayResult
        assertEquals(listOf(64.0, 70.0, 6.0), listOf(fast.total, fast.payAmount, fast.change))
        assertTrue(server.orderById(fast.orderid)!!.paid)
        Api.getStats { d, e -> got["stats"] = d ?: e }
        Api.memberList("1390000000") { d, e -> got["list"] = d ?: e }
        await("stats and list") { "stats" in got && "list" in got }
        assertEquals(TodayStat(2, 2, 114.0), got["stats"])
        val list = got["list"] as MemberListData
        assertEquals(listOf("13900000003", "13900000002", "13900000001"), list.list.map { it.phone })
        assertEquals(450.0, list.list.last().balance, 0.001)
    }

    @Test fun businessPeriodsListAddEditDeleteAndOpenTableFollowsThem() {
        signIn()
        val wed = LocalDateTime.of(2026, 12, 16, 12, 0)
        server.clock = { wed }
        val a = start(ShiftManageActivity::class.java)
        val root = a.window.decorView
        val rv = a.findViewById<RecyclerView>(R.id.rvList)
        val hint = a.findViewById<TextView>(R.id.tvHint)
        await("list") { hint.text.contains("共") }
        assertEquals("当前生效：全天营业 · 共 2 个班次", hint.text.toString())
        assertEquals(listOf("夜宵", "22:00 - 02:00（次日）", "星期五、六", "停用", "编辑", "删除"), texts(row(rv, "夜宵")))

        click(root, "+ 新增时段")
        click(top(), "保存"); assertEquals("请输入班次名称", toast())
        field(top(), "班次名称（必填）").setText("晚市")
        click(top(), "保存"); assertEquals("开始时间格式应为 HH:mm", toast())
        field(top(), "开始时间，如 08:00").setText("22:00"); field(top(), "结束时间，如 16:00").setText("2:00")
        assertEquals("结束时间须晚于开始时间；跨天的班次请选跨天", toastOf { click(top(), "保存") })
        click(top(), "否")        // across midnight: 是
        click(top(), "周三"); click(top(), "周五")
        click(top(), "保存"); await("saved") { hint.text.contains("共 3 个") }
        assertEquals("班次「晚市」已保存", toast())
        val late = server.schedules.first { it.name == "晚市" }
        assertEquals(listOf("22:00", "02:00", 1, "3,5", 1), listOf(late.start, late.end, late.crossDay, late.weeks, late.status))
        assertEquals(listOf("晚市", "22:00 - 02:00（次日）", "星期三、五", "启用", "编辑", "删除"), texts(row(rv, "晚市")))

        row(rv, "全天营业").findViewById<View>(R.id.btnEdit).performClick()
        click(top(), "启用"); click(top(), "保存")
        await("edited") { hint.text.startsWith("当前生效：未排班") }
        assertEquals(0, server.schedules.first { it.name == "全天营业" }.status)
        assertTrue(texts(row(rv, "全天营业")).contains("停用"))

        // openTable follows the periods: Wednesday 23:00 and past midnight into Thursday open, Thursday 23:00 does not
        val got = mutableListOf<Any?>()
        fun open(t: LocalDateTime, table: Int) {
            server.clock = { t }; val n = got.size
            Api.openTable(table, 2, 1) { d, e, c -> got += if (d != null) server.orderById(d.orderid)!!.scheduleId else "$c $e" }
            await("open") { got.size > n }
        }
        open(wed.withHour(23), 1); open(wed.plusDays(1).withHour(1), 2); open(wed.plusDays(1).withHour(23), 3)
        assertEquals(listOf(late.id, late.id, "5 当前不在营业时段内"), got)

        row(rv, "晚市").findViewById<View>(R.id.btnDelete).performClick()
        assertEquals("班次「晚市」已被订单引用，不能删除", toastOf { (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick() })
        row(rv, "夜宵").findViewById<View>(R.id.btnDelete).performClick()
        (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await("deleted") { hint.text.contains("共 2 个") }
        assertEquals(listOf("晚市", "全天营业"), server.schedules.filter { it.restId == 1 }.map { it.name }.sorted().reversed())
    }

    @Test fun returnAuditPassesWithSupervisorPasswordAndRejects() {
        signIn()
        val o = server.orderById(order(1, 1 to 2, 9 to 3))!!
        call("applyReturn", "itemid" to o.items[0].id, "quantity" to 1, "reason" to "上错菜")
        call("applyReturn", "itemid" to o.items[1].id, "quantity" to 2, "reason" to "客人不要了")
        val a = start(ReturnAuditActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rvList)
        val sum = a.findViewById<TextView>(R.id.tvSum)
        await("list") { sum.text.toString() == "共 2 条待审批" }
        assertEquals(listOf("大厅1号 · ${o.code}", texts(row(rv, "宫保鸡丁"))[1], "宫保鸡丁", "x1", "原因：上错菜", "驳回", "通过"),
            texts(row(rv, "宫保鸡丁")))
        row(rv, "宫保鸡丁").findViewById<View>(R.id.btnPass).performClick(); assertEquals("主管密码错误", toastOf { answer("123456") })
        assertEquals(listOf(2, 0), listOf(o.items[0].quantity, server.returnApplies[0].status))
        row(rv, "宫保鸡丁").findViewById<View>(R.id.btnPass).performClick(); answer("888888")
        await("passed") { sum.text.toString() == "共 1 条待审批" }
        assertEquals("已通过「宫保鸡丁」退菜申请，菜品已从订单移除", toast())
        assertEquals(listOf(1, 1, "李店长"), listOf(o.items[0].quantity, server.returnApplies[0].status, server.returnApplies[0].auditor))
        row(rv, "可乐").findViewById<View>(R.id.btnReject).performClick(); answer("888888")
        await("rejected") { sum.text.toString() == "暂无待审批" }
        assertEquals("已驳回「可乐」退菜申请", toast())
        assertEquals(listOf(3, 2), listOf(o.items[1].quantity, server.returnApplies[1].status))
    }

    @Test fun memberDialogsOpenCardTopUpAndShowHistory() {
        val c = signIn()
        var done = 0
        MemberDialogs.edit(c) { done++ }
        field(top(), "手机号（必填）").setText("1391234")
        click(top(), "确定开卡"); assertEquals("手机号应为 11 位，当前 7 位", toast())
        field(top(), "手机号（必填）").setText("13912345678"); field(top(), "姓名（选填）").setText("孙新卡")
        click(top(), "女"); field(top(), "首充金额，0 表示只建档不储值").setText("100")
        assertTrue(texts(top()).contains("充值后余额 ¥100.00"))
        click(top(), "确定开卡"); await("opened") { done == 1 }
        assertEquals("会员「孙新卡」开卡成功", toast())
        val sm = server.memberByPhone(1, "13912345678")!!
        assertEquals(listOf(100.0, "女"), listOf(sm.balance, sm.sex))

        fun member(): MemberInfo { var m: MemberInfo? = null; Api.getMemberByPhone("13912345678") { d, _ -> m = d }; await { m != null }; return m!! }
        MemberDialogs.recharge(c, member()) { done++ }
        val rd = dialog()
        assertTrue(texts(top()).contains("充值 · 孙新卡（余额 ¥100.00）"))
        click(top(), "确认充值"); assertEquals("请输入充值金额", toast())
        field(top(), "充值金额").setText("50"); click(top(), "微信")
        assertTrue(texts(top()).contains("充值后余额 ¥150.00"))
        click(top(), "确认充值"); await("topped up") { done == 2 }
        assertEquals("充值成功：余额 ¥100.00 → ¥150.00", toast())
        assertEquals(150.0, sm.balance, 0.001)
        assertTrue(!rd.isShowing)   // closed, so a second tap can't charge again

        MemberDialogs.detail(c, member()) {}
        await("history") { texts(top()).any { it.contains("开卡充值") } }
        val s = texts(top()).joinToString("\n")
        assertTrue(s, s.contains("余额：¥150.00　积分：0") && s.contains("充值（充值·微信） +¥50.00 → 余额 ¥150.00"))
        assertTrue(s, s.contains("充值（开卡充值） +¥100.00 → 余额 ¥100.00") && s.indexOf("微信") < s.indexOf("开卡充值"))
    }
}
