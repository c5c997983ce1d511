/*
 * End-to-end tests of the container's order page against the per-test Backend. Each test signs in,
 * then works the page by clicking views found by id or by visible text. It checks both the texts
 * on screen and the server's own lists of orders, tables, return requests and refunds. Dialogs are
 * reached through the latest one Robolectric recorded: answer() fills and confirms AlertDialog
 * prompts, and awaitDialog waits for a custom dialog by a view id only that dialog has. Almost
 * every step is followed by settle or by an await on a toast, a text or server state, because
 * replies arrive on other threads and are handled on the main looper.
 */
package com.elleto.dcpos

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.print.PrinterStore
import com.elleto.dcpos.ui.ContainerActivity
import com.elleto.dcpos.ui.LoginActivity
import com.elleto.stubs.Backend
import com.elleto.stubs.LanPrinterStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The order page (OrderFragment, the container's default page) against the back-end stand-in. */
class OrderPageTest : JobTest() {
    /**
     * Assigned by each test, from signIn or next, before any helper that reads the page is used.
     */
    private lateinit var c: ContainerActivity
    /**
     * The activity's content root, so texts(page) covers the fragment views but not dialogs, which
     * draw in their own windows.
     */
    private val page: View get() = c.findViewById(android.R.id.content)
    /**
     * Empty when no toast has been shown yet, so comparisons never meet null.
     */
    private fun toast(): String = ShadowToast.getTextOfLatestToast()?.toString() ?: ""
    /**
     * Only the latest toast text is read, so the expected toast must still be the newest one when
     * a poll sees it.
     */
    private fun toastIs(t: String) = await("toast $t") { toast() == t }
    private fun dlg(): View = dialog().window!!.decorView
    private fun btn(id: Int) { c.findViewById<View>(id).performClick(); settle() }

    /** The row of recycler [rv] that shows [text]. */
    private fun row(rv: Int, text: String): View {
        val list = c.findViewById<RecyclerView>(rv)
        // Measured and laid out by hand at the configured screen size, so that the RecyclerView
        // creates its child rows; without this, childCount can stay 0. Only rows laid out inside
        // 1920×1080 are searched.
        list.measure(0, 0); list.layout(0, 0, 1920, 1080)
        // A row matches when any visible text inside it equals text exactly.
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) }
            ?: error("no row \"$text\" in ${texts(list)}")
    }
    private fun dish(name: String) { row(R.id.rvGoods, name).performClick(); settle() }
    private fun cartBtn(name: String, id: Int) { row(R.id.rvCart, name).findViewById<View>(id).performClick(); settle() }

    /**
     * First EditText in depth-first order, whether shown or not, unlike find.
     */
    private fun editText(v: View): EditText? = when (v) {
        is EditText -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { editText(v.getChildAt(it)) }
        else -> null
    }

    /** Types [text] (if any) into the showing prompt / confirm and presses 确定. */
    private fun answer(text: String? = null) {
        // Only a showing AlertDialog counts; a custom Dialog that is latest does not satisfy the
        // wait. With text left null, answer() just presses OK, which is how plain confirms are
        // answered.
        await("prompt") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val d = dialog() as AlertDialog
        // The !! fails the test if the prompt has no input field.
        if (text != null) editText(d.window!!.decorView)!!.setText(text)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); settle()
    }

    /**
     * Keys on a view id only the wanted dialog has, so an older dialog that is still recorded as
     * latest does not satisfy the wait.
     */
    private fun awaitDialog(id: Int) = await("dialog") { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(id) != null } == true }

    /** Opens table [name] through the order page's table picker (SwapTableDialog) with [seats] diners. */
    private fun pickTable(name: String, seats: String? = null) {
        // Opens the picker from the change-table button and taps the table by name. When seats is
        // given, it answers the diner-count prompt that follows.
        btn(R.id.btnChangeTable); awaitDialog(R.id.laySwapBody)
        tap(dlg(), name)
        if (seats != null) answer(seats)
    }

    @Test fun menuSpecsAndCart() {
        c = signIn()
        dish("宫保鸡丁"); toastIs("请先选择桌台")
        // A diner count of 0 is refused. 3 opens the table, which creates the single server order
        // that the table's orderId then points to.
        pickTable("大厅1号", "0"); toastIs("人数必须大于0")
        pickTable("大厅1号", "3"); toastIs("已切换到「大厅1号」")
        val o = server.orders.single()
        assertEquals(o.id, server.tables.first { it.name == "大厅1号" }.orderId)
        assertTrue(texts(page).containsAll(listOf("大厅1号 · 大堂 · 3人", "桌号：大厅1号", "人数：3人", "状态：用餐中")))
        // categories, search, sold-out refused
        tap(page, "饮品"); await("drinks") { "可乐" in texts(c.findViewById(R.id.rvGoods)) }
        // After switching category, the hot dish must be gone from the goods list.
        assertTrue("宫保鸡丁" !in texts(c.findViewById(R.id.rvGoods)))
        tap(page, "凉菜"); await("cold") { "夫妻肺片" in texts(c.findViewById(R.id.rvGoods)) }
        // A sold-out dish is refused with a toast.
        dish("夫妻肺片"); await("sold out") { "今日已估清" in toast() }
        tap(page, "热菜")
        c.findViewById<EditText>(R.id.etSearch).setText("没有这道"); btn(R.id.btnSearch)
        await("empty") { "没有找到「没有这道」相关的菜品" in texts(page) }
        c.findViewById<EditText>(R.id.etSearch).setText("牛肉"); btn(R.id.btnSearch)
        // The filter keeps only names with these two characters, so other rows do not affect the
        // check. Exactly one match is expected.
        await("search") { texts(c.findViewById(R.id.rvGoods)).filter { "牛" in it || "鸡" in it } == listOf("水煮牛肉") }
        btn(R.id.btnSearchClear); await("cleared") { "宫保鸡丁" in texts(c.findViewById(R.id.rvGoods)) }
        // plain dishes, then a dish with specs through SpecPickDialog (chips in WrapLayout)
        dish("宫保鸡丁"); dish("鱼香肉丝")
        tap(page, "主食"); await("staples") { "牛肉面" in texts(c.findViewById(R.id.rvGoods)) }
        dish("牛肉面"); awaitDialog(R.id.layGroups)
        // Spec chips are tapped by their full label, including the price suffix, and the plus
        // button raises the quantity to 2.
        tap(dlg(), "大份  +5"); tap(dlg(), "加蛋  +2"); dialog().findViewById<View>(R.id.btnPlus).performClick()
        assertTrue(texts(dlg()).containsAll(listOf("¥29.00", "大份/加蛋", "2")))
        dialog().findViewById<View>(R.id.btnOk).performClick()
        await("noodles") { o.items.any { it.name == "牛肉面" } }
        val noodle = o.items.single { it.name == "牛肉面" }
        // The stored unit price 29.0 already includes both surcharges (+5 and +2). The quantity of
        // 2 is kept separately, not multiplied into the price.
        assertEquals(listOf("大份/加蛋", "29.0", "2"), listOf(noodle.options, "${noodle.price}", "${noodle.quantity}"))
        // The cart counts 4 servings: one of each plain dish plus 2 noodles.
        await("cart") { texts(page).containsAll(listOf("共 4 份", "￥128.00", "金额：￥128.00")) }
        // plus, minus down to removal, clear after the confirm
        cartBtn("宫保鸡丁", R.id.btnPlus); await("plus") { o.items.first { it.name == "宫保鸡丁" }.quantity == 2 }
        cartBtn("宫保鸡丁", R.id.btnMinus); await("minus") { o.items.first { it.name == "宫保鸡丁" }.quantity == 1 }
        // A minus at quantity 1 removes the item from the server order instead of leaving a zero
        // line.
        cartBtn("宫保鸡丁", R.id.btnMinus); await("removed") { o.items.none { it.name == "宫保鸡丁" } }
        await("row gone") { "宫保鸡丁" !in texts(c.findViewById(R.id.rvCart)) }
        // Clearing asks for a confirm first; answer() with no text presses OK.
        btn(R.id.btnClearCart); answer()
        await("clear") { o.items.isEmpty() && "购物车为空，点左侧菜品加入" in texts(page) }
    }

    @Test fun noteRemarkSubmitHoldReturnReprint() {
        // A separate LAN printer listener, stopped in finally so that a failed assertion does not
        // leave it running.
        val lan = LanPrinterStub("127.0.0.45", 9100).start()
        try {
            c = signIn()
            pickTable("大厅2号", "2"); toastIs("已切换到「大厅2号」")
            val o = server.orders.single()
            dish("宫保鸡丁"); await("1") { o.items.sumOf { it.quantity } == 1 }
            dish("宫保鸡丁"); await("2") { o.items.sumOf { it.quantity } == 2 }
            // Reprint is refused while nothing has been submitted.
            btn(R.id.btnReprint); toastIs("这单还没点过「下单」，后厨手上没有这张单")
            // item note: taste tags exclude each other, a temperature tag adds
            cartBtn("宫保鸡丁", R.id.tvName); awaitDialog(R.id.rowTaste)
            // The second taste tag replaces the first, while the temperature tag is added next to
            // it.
            tap(dlg(), "微辣"); tap(dlg(), "中辣"); tap(dlg(), "少冰")
            assertEquals("中辣 少冰", dialog().findViewById<EditText>(R.id.etNote).text.toString())
            // Only the tag just tapped is selected. The counter starts with 5, the length of the
            // note including its space.
            assertTrue(find(dlg(), "中辣")!!.isSelected && !find(dlg(), "微辣")!!.isSelected && "5/50" in texts(dlg()))
            dialog().findViewById<View>(R.id.btnOk).performClick()
            await("note") { o.items.single().note == "中辣 少冰" && "备注：中辣 少冰" in texts(c.findViewById(R.id.rvCart)) }
            // remark (RemarkDialog), then submit to the kitchen
            btn(R.id.btnRemark); awaitDialog(R.id.layPresets)
            tap(dlg(), "加急"); tap(dlg(), "打包"); dialog().findViewById<View>(R.id.btnOk).performClick(); settle()
            assertTrue("备注：加急 打包" in texts(page))
            btn(R.id.btnSubmit); toastIs("已下单")
            // After submit, the server holds the remark, and the item's ordered count equals its
            // quantity of 2.
            assertEquals(listOf("加急 打包", "2"), listOf(o.remark, "${o.items.single().ordered}"))
            // hold, with one more dish the kitchen does not have yet
            dish("米饭"); await("rice") { o.items.size == 2 }
            btn(R.id.btnHold); toastIs("已挂单")
            // Holding marks the order held and leaves the newly added rice unordered, with ordered
            // 0.
            assertTrue(o.held && o.items.single { it.name == "米饭" }.ordered == 0)
            await("held") { "状态：挂单中" in texts(page) }
            // return request for a dish the kitchen has: quantity and reason are checked
            cartBtn("宫保鸡丁", R.id.btnReturn); answer("3"); toastIs("退菜数量须在 1~2 之间")
            // Two prompts come in sequence, quantity then reason, and an empty reason is refused.
            cartBtn("宫保鸡丁", R.id.btnReturn); answer("1"); answer(""); toastIs("请填写退菜原因")
            cartBtn("宫保鸡丁", R.id.btnReturn); answer("1"); answer("上错菜")
            toastIs("退菜申请已提交（宫保鸡丁 x1），等待主管审批")
            val a = server.returnApplies.single()
            // The stored request must have the dish, the count, the reason, and status 0 right
            // after it is sent.
            assertEquals(listOf("宫保鸡丁", "1", "上错菜", "0"), listOf(a.productName, "${a.quantity}", a.reason, "${a.status}"))
            // reprint the kitchen ticket (ReprintDialog) to the shop's kitchen printer
            server.printers += Backend.Printer(901, 1, "后厨", "kitchen", "net", lan.host, lan.port, 80, 1, true, "", "", true, true)
            PrinterStore.refresh(); await("printers") { PrinterStore.available("kitchen").isNotEmpty() }
            btn(R.id.btnReprint); awaitDialog(R.id.layPick)
            // Only ordered quantities count: the unordered rice is left out, leaving 1 dish with 2
            // servings.
            assertTrue("单号 ${o.code} · 桌台 大厅2号 · 已下单 1 道 / 2 份" in texts(dlg()))
            dialog().findViewById<View>(R.id.btnOk).performClick(); settle()
            assertTrue(lan.awaitJobs(1)); toastIs("已补打 1 张后厨票")
            assertTrue("宫保鸡丁" in lan.jobs[0].text())
        } finally { lan.stop() }
    }

    @Test fun switchTablesAndCancel() {
        c = signIn()
        pickTable("大厅1号", "3"); toastIs("已切换到「大厅1号」")
        val first = server.orders.single()
        server.schedules.forEach { it.status = 0 }   // outside every business period: code 5, confirm, force
        pickTable("牡丹厅", "8")
        await("confirm") { "当前不在营业时段内 仍要为「牡丹厅」开台吗？" in texts(dlg()) }
        // Until the confirm is answered, no second order exists on the server.
        assertEquals(1, server.orders.size)
        answer(); toastIs("已切换到「牡丹厅」")
        val second = server.orders.last()
        // The confirmed openTable request is resent with force 1.
        assertEquals(1, server.requests.last { it.first == "openTable" }.second["force"].asInt)
        assertTrue(texts(page).containsAll(listOf("牡丹厅 · 包间 · 8人", "桌号：牡丹厅")))
        // from the top bar: the idle filter hides busy tables; a busy table switches to its order and the top bar follows
        c.findViewById<View>(R.id.tvTopTable).performClick(); awaitDialog(R.id.laySwapBody)
        // The idle filter hides the occupied table and still lists the free one.
        tap(dlg(), "空闲"); assertTrue("大厅1号" !in texts(dlg()) && "大厅2号" in texts(dlg()))
        // Picking an occupied table switches to its existing order, as Prefs.tableOrderId shows,
        // instead of opening a new one.
        tap(dlg(), "就餐中"); tap(dlg(), "大厅1号"); toastIs("已切换到「大厅1号」")
        assertEquals(first.id, Prefs.tableOrderId)
        await("top") { texts(page).containsAll(listOf("大厅1号 · 大堂 · 3人", "桌号：大厅1号")) }
        // cancel with a required reason
        btn(R.id.btnCancel); answer(); answer(" "); toastIs("请填写取消原因")
        btn(R.id.btnCancel); answer(); answer("客人离开")
        // A cancel moves the container to the tables page, clears Prefs.tableId and frees the
        // table's orderId. The other order stays uncanceled.
        await("canceled") { first.canceled && c.currentPageTag() == "tables" }
        assertTrue(first.cancelReason == "客人离开" && !second.canceled && Prefs.tableId == 0)
        assertEquals(0, server.tables.first { it.name == "大厅1号" }.orderId)
    }

    @Test fun fastFoodAndRefund() {
        // Logs in by hand instead of using signIn, because this account shows a shop list. The
        // shop is chosen by its text, not its index, and performItemClick goes through the list's
        // item listener.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUsername).setText("13800000002")
        login.findViewById<EditText>(R.id.etPassword).setText("123456")
        login.findViewById<View>(R.id.btnLogin).performClick()
        await("shops") { ShadowDialog.getLatestDialog() is AlertDialog }
        val lv = (dialog() as AlertDialog).listView
        val idx = (0 until lv.adapter.count).first { "快味" in lv.adapter.getItem(it).toString() }
        lv.performItemClick(lv.adapter.getView(idx, null, lv), idx, idx.toLong())
        await("login") { Prefs.token.isNotEmpty() }
        c = next(ContainerActivity::class.java).also { settle() }
        assertTrue(texts(page).containsAll(listOf("取餐号：—", "状态：未开单")))
        // The change-table button is not shown in this mode.
        assertTrue(!c.findViewById<View>(R.id.btnChangeTable).isShown)
        // no table: the first dish makes the order with fastOpen, its pick number shows
        dish("米饭"); await("open") { server.orders.singleOrNull()?.items?.size == 1 }
        dish("可乐"); await("cola") { server.orders.single().items.size == 2 }
        val o = server.orders.single()
        assertEquals(2, o.mode); assertEquals(o.id, Prefs.fastOrderId)
        await("pick no") { "取餐号：${o.pickNo}" in texts(page) }
        // A refund on an unpaid order is refused.
        btn(R.id.btnRefund); toastIs("订单尚未结账，无需退款")
        btn(R.id.btnSubmit); toastIs("已下单")
        // paid on the pay page; the order page then opens the order by id and refunds part of it
        var paid = false
        // The order is paid directly through Api with a single cash payment of the full total,
        // without going through the pay page.
        Api.payOrder(o.id, listOf(mapOf("method" to "cash", "amount" to o.total)), o.total, 0.0) { _, _ -> paid = true }
        await("pay") { paid }
        // Reopens the order page with an orderid argument, so the refund acts on this paid order.
        c.navigateTo("order", Bundle().apply { putInt("orderid", o.id) }); settle()
        // The refundable maximum is 8.00: 9 is refused, and after refunding 5 the toast reports
        // 3.00 left (8 − 5).
        btn(R.id.btnRefund); answer("9"); toastIs("请输入 0~8.00 之间的金额")
        btn(R.id.btnRefund); answer("5"); answer(""); toastIs("请填写退款原因")
        btn(R.id.btnRefund); answer("5"); answer("可乐没气")
        // After a refund, a dialog lists it with the amount and reason.
        await("refund list") { texts(dlg()).any { "-¥5.00 （可乐没气）" in it } }
        assertEquals(listOf("5.0", "可乐没气"), o.refunds.map { "${it.amount}" } + o.refunds.map { it.reason })
        assertTrue(toast().startsWith("退款成功") && toast().endsWith("剩余可退 ¥3.00"))
        await("status") { "状态：部分退款" in texts(page) }
    }
}
