/*
 * Drives the pay page end to end in Robolectric against the test server. Each scenario seeds an
 * order through server calls, opens the page from the bottom nav and picks the order from the
 * table list. It then checks the totals, the change and the success dialog. The helpers share one
 * pattern: click a view, call settle() so queued work runs, then read the latest dialog or toast.
 * The first test reuses one signed-in container for cash, member balance, balance plus WeChat, and
 * Alipay payments, in that order. The second logs into a chosen shop and pays fast-food orders
 * picked by pick-up number.
 */
package com.elleto.dcpos

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elleto.dcpos.print.Printer
import com.elleto.dcpos.ui.ContainerActivity
import com.elleto.dcpos.ui.LoginActivity
import com.elleto.dcpos.ui.OrderFragment
import com.elleto.dcpos.ui.PayFragment
import com.elleto.dcpos.ui.ScanActivity
import com.elleto.dcpos.ui.TablesFragment
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class PayPageTest : JobTest() {

    /** Test setup through the stand-in: opens [table] (or a fast order when 0) and adds product id → quantity. */
    private fun setupOrder(table: Int, vararg items: Pair<Int, Int>, discount: Double = 0.0): Int {
        // A table above 0 is opened with two seats; 0 or less takes the fastOpen path, which the
        // fast-food test uses for pick-up orders.
        val o = if (table > 0) server.call("openTable", mapOf("token" to Prefs.token, "tableid" to table, "seat_num" to 2))
        else server.call("fastOpen", mapOf("token" to Prefs.token))
        val id = o["data"].asJsonObject["orderid"].asInt
        for ((pid, q) in items) server.call("addItem", mapOf("token" to Prefs.token, "orderid" to id, "productid" to pid, "quantity" to q))
        // The discount is written straight onto the server's order object after the items are
        // added, so the page sees it on its next load. The !! fails the setup if the id is
        // unknown.
        server.orderById(id)!!.discount = discount
        return id
    }

    /** The bottom nav's 结账 on the current page. */
    private fun toPay(c: ContainerActivity) {
        // Assumes the container's first fragment is the page carrying the bottom nav; settle()
        // lets the move to the pay page finish before page() casts.
        c.supportFragmentManager.fragments.first().requireView().findViewById<View>(R.id.navPay).performClick(); settle()
    }

    /**
     * The cast throws if toPay did not land on the pay page.
     */
    private fun page(c: ContainerActivity): View = (c.supportFragmentManager.fragments.first() as PayFragment).requireView()
    private fun tv(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** Clicks the list item of the latest AlertDialog that starts with [prefix]. */
    private fun pickItem(prefix: String) {
        val d = dialog() as AlertDialog
        // Every adapter item is read as text so a failing assertion can print the whole list.
        val items = (0 until d.listView.adapter.count).map { d.listView.adapter.getItem(it).toString() }
        // Matching by prefix lets callers pick rows that carry more text after the name, such as a
        // pick-up line with its count and amount.
        val i = items.indexOfFirst { it.startsWith(prefix) }
        assertTrue("no \"$prefix\" in $items", i >= 0)
        shadowOf(d).clickOnItem(i); settle()
    }

    /** Types into the prompt (an AlertDialog holding one EditText) and presses 确定. */
    private fun answerPrompt(text: String) {
        val d = dialog() as AlertDialog
        // The prompt's EditText is found by walking the decor view, since the helper has no id for
        // it.
        findEdit(d.window!!.decorView)!!.setText(text)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); settle()
    }

    /**
     * Depth-first search that returns the first EditText it meets, or null when the tree has none.
     */
    private fun findEdit(v: View): EditText? = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEdit(v.getChildAt(it)) }
        else -> null
    }

    /** Runs ScanActivity as started from the pay page: types [code] by hand (null = cancels) and hands its result back. */
    private fun scan(c: ContainerActivity, code: String?): ScanActivity {
        // Fails at once when the pay page did not start the scanner for a result.
        val started = shadowOf(c).nextStartedActivityForResult ?: error("scanner not started")
        val scan = Robolectric.buildActivity(ScanActivity::class.java, started.intent).setup().get()
        // Under Robolectric no camera is found, so the scanner always shows this status and only
        // manual entry can be used.
        assertEquals("未检测到摄像头，请点「手动输入」录入付款码", scan.findViewById<TextView>(R.id.tvStatus).text.toString())
        // A null code presses back, which finishes the scanner without a code; the pay page then
        // reports the scan as cancelled.
        if (code == null) scan.findViewById<View>(R.id.btnBack).performClick()
        else {
            scan.findViewById<View>(R.id.btnManual).performClick(); settle()
            val d = dialog() as AlertDialog
            // Pressing OK while the field is still empty must keep the dialog up and put an error
            // on the field.
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()   // empty: refused
            assertEquals("请输入付款码", findEdit(d.window!!.decorView)!!.error?.toString())
            findEdit(d.window!!.decorView)!!.setText(code)
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        assertTrue(scan.isFinishing)
        val ss = shadowOf(scan)
        // The scanner's result code and intent are handed back to the container by hand, since the
        // two activities here are driven separately.
        shadowOf(c).receiveResult(started.intent, ss.resultCode, ss.resultIntent)
        settle()
        return scan
    }

    @Test
    fun tableOrderPaidInCashByMemberAndByScannedCode() {
        // A single enabled cloud receipt printer, so every payment below should produce exactly
        // one cloud job.
        Prefs.printersJson = Gson().toJson(listOf(Printer(id = "", name = "前台", usage = "receipt", conn = "cloud", address = "CLOUD-1")))
        val c = signIn()
        val o1 = setupOrder(1, 1 to 2, discount = 6.0)   // 76 - 6 = 70
        toPay(c)
        var v = page(c)
        // The page opens with no order chosen, so it reports that nothing is waiting to be
        // settled.
        assertEquals("暂无待结账订单", toast())
        v.findViewById<View>(R.id.tvTableName).performClick(); settle()
        pickItem("大厅1号")
        assertEquals("大厅1号", tv(v, R.id.tvTableName))
        assertEquals("优惠 -¥6.00", tv(v, R.id.tvDiscount))
        // Two of product 1 at 38 make 76; minus the discount of 6 that gives 70.
        assertEquals("70.00", tv(v, R.id.tvTotal))
        // switching to 牡丹厅 fails on the network: confirm then sends nothing for it
        setupOrder(server.tables.first { it.name == "牡丹厅" }.id, 4 to 1)
        v.findViewById<View>(R.id.tvTableName).performClick(); settle()
        // Pointing the host at an unreachable port makes loading the 牡丹厅 order fail. The host is
        // restored right after the failure toast.
        val host = Prefs.host; Prefs.host = "http://127.0.0.1:1"
        ShadowToast.reset(); pickItem("牡丹厅"); await("load failed") { toast() != null }; Prefs.host = host
        v.findViewById<View>(R.id.btnConfirmPay).performClick(); settle()
        // After the failed load, confirming must not send any payment.
        assertTrue(server.requests.none { it.first == "payOrder" })
        v.findViewById<View>(R.id.tvTableName).performClick(); settle()
        pickItem("大厅1号")
        v.findViewById<View>(R.id.tvReceived).performClick(); settle()
        // Paying 50 against 70 due shows zero change rather than a negative amount, and confirming
        // is refused.
        answerPrompt("50")
        assertEquals("¥0.00", tv(v, R.id.tvChange))
        v.findViewById<View>(R.id.btnConfirmPay).performClick(); settle()
        assertEquals("实收金额不足", toast())
        assertTrue(!server.orderById(o1)!!.paid)
        v.findViewById<View>(R.id.tvReceived).performClick(); settle()
        // Paying 100 against 70 gives change of 30.
        answerPrompt("100")
        assertEquals("¥30.00", tv(v, R.id.tvChange))
        v.findViewById<View>(R.id.btnConfirmPay).performClick()
        await("paid") { server.orderById(o1)!!.paid }
        settle()
        var ok = dialog()
        assertEquals(listOf("￥70.00", "大厅1号 · 单号 ${server.orderById(o1)!!.code}", "现金", "￥100.00", "￥30.00"),
            listOf(R.id.tvAmount, R.id.tvTable, R.id.tvMethod, R.id.tvPaid, R.id.tvChange).map { ok.findViewById<TextView>(it).text.toString() })
        server.orderById(o1)!!.let { assertEquals(listOf(100.0, 30.0, 6.0), listOf(it.received, it.change, it.discount)) }
        // Payment frees table 1 by clearing its order.
        assertEquals(0, server.tableById(1)!!.orderId)
        // One receipt comes from the single cloud printer, carrying the 70.00 total.
        await("receipt") { server.cloudJobs.size == 1 }
        assertTrue(server.cloudJobs[0].text.contains("70.00"))
        click(ok.window!!.decorView, "返回桌台"); settle()
        assertTrue(c.supportFragmentManager.fragments.first() is TablesFragment)

        // member: a malformed and an unknown phone are refused; 13900000001 pays 42 from a balance of 500
        val o2 = setupOrder(2, 1 to 1, 6 to 2)
        toPay(c)
        v = page(c)
        v.findViewById<View>(R.id.tvTableName).performClick(); settle()
        pickItem("大厅2号")
        v.findViewById<View>(R.id.payCard).performClick(); settle()
        var md = dialog()
        for ((phone, tip) in listOf("1390000" to "手机号应为 11 位，当前 7 位", "13900000009" to "该会员不存在，请核对号码或先注册",
                "13900000003" to "该会员已停用，无法使用")) {
            md.findViewById<EditText>(R.id.etPhone).setText(phone)
            // Each bad phone number keeps the dialog open and shows its reason under the field.
            md.findViewById<View>(R.id.btnMemberOk).performClick(); settle()
            assertEquals(tip, md.findViewById<TextView>(R.id.tvPhoneTip).text.toString())
        }
        md.findViewById<EditText>(R.id.etPhone).setText("13900000001")
        md.findViewById<View>(R.id.btnMemberOk).performClick(); settle()
        assertEquals(listOf("陈金卡", "¥500.00"), listOf(tv(v, R.id.mcName), tv(v, R.id.mcBalance)))
        assertEquals("¥0.00", tv(v, R.id.tvNeedPay))   // bound from 会员卡, so the card is chosen and its box starts ticked
        v.findViewById<View>(R.id.btnConfirmPay).performClick()
        await("paid by balance") { server.orderById(o2)!!.paid }
        assertEquals(listOf("balance" to 42.0), server.orderById(o2)!!.pays.map { it.method to it.amount })
        // 500 − 42 leaves 458 on the member's balance.
        assertEquals(458.0, server.memberByPhone(1, "13900000001")!!.balance, 0.001)
        settle(); ok = dialog()
        assertEquals(listOf("￥42.00", "会员"), listOf(R.id.tvAmount, R.id.tvMethod).map { ok.findViewById<TextView>(it).text.toString() })
        click(ok.window!!.decorView, "继续点餐"); settle()
        assertTrue(c.supportFragmentManager.fragments.first() is OrderFragment)

        // a short balance (20 of 38) is refused and asks for a second channel: WeChat through the scanner
        val o3 = setupOrder(3, 1 to 1)
        toPay(c); v = page(c)
        v.findViewById<View>(R.id.tvTableName).performClick(); settle()
        pickItem("大厅3号")
        v.findViewById<View>(R.id.payCard).performClick(); settle()
        md = dialog()
        md.findViewById<EditText>(R.id.etPhone).setText("13900000002")
        md.findViewById<View>(R.id.btnMemberOk).performClick(); settle()
        v.findViewById<View>(R.id.payCard).performClick()
        v.findViewById<View>(R.id.btnConfirmPay).performClick(); settle()
        // Confirming while the balance is short does not pay; it asks for a second channel and
        // lists the methods.
        assertEquals("会员余额不足，剩余 ¥18.00 需选补差方式", toast())
        pickItem("微信")
        assertEquals("组合支付 · 补差微信", tv(v, R.id.btnMixPay))
        // Only the shortfall of 18 is left for WeChat.
        assertEquals("¥18.00", tv(v, R.id.tvNeedPay))
        v.findViewById<View>(R.id.btnConfirmPay).performClick(); settle()
        var sd = dialog()
        assertEquals(listOf("¥18.00", "微信支付"), listOf(R.id.scanAmount, R.id.scanBrand).map { sd.findViewById<TextView>(it).text.toString() })
        sd.findViewById<View>(R.id.btnScanStart).performClick(); settle()
        var scanner = scan(c, "134567890123456789")
        await("mixed paid") { server.orderById(o3)!!.paid }
        server.orderById(o3)!!.pays.let { ps ->
            assertEquals(listOf("balance" to 20.0, "wechat" to 18.0), ps.map { it.method to it.amount })
            // The scanned code is stored on the WeChat part of the split payment.
            assertEquals("134567890123456789", ps[1].authCode)
        }
        // The whole balance of 20 was spent, leaving 0.
        assertEquals(0.0, server.memberByPhone(1, "13900000002")!!.balance, 0.001)
        settle(); ok = dialog()
        assertEquals(listOf("￥38.00", "会员+微信"), listOf(R.id.tvAmount, R.id.tvMethod).map { ok.findViewById<TextView>(it).text.toString() })
        click(ok.window!!.decorView, "关闭"); settle()

        // Alipay: cancelled in the dialog, cancelled in the scanner, a bad code refused, then paid
        val o4 = setupOrder(4, 2 to 1)
        v.findViewById<View>(R.id.tvTableName).performClick(); settle()
        pickItem("大厅4号")
        v.findViewById<View>(R.id.payAlipay).performClick(); settle()
        sd = dialog()
        assertEquals(listOf("¥32.00", "支付宝"), listOf(R.id.scanAmount, R.id.scanBrand).map { sd.findViewById<TextView>(it).text.toString() })
        // Cancelling the amount dialog ends with the cancel toast and never starts the scanner.
        sd.findViewById<View>(R.id.btnScanCancel).performClick(); settle()
        assertEquals("已取消扫码收款", toast())
        // Three rounds through the scanner: back pressed, a code the server rejects, then one it
        // accepts. Only the last round pays.
        for (code in listOf(null, "12345", "284567890123456789")) {
            // The toast is reset so the checks below see only this round's toast.
            ShadowToast.reset()
            v.findViewById<View>(R.id.btnConfirmPay).performClick(); settle()
            dialog().findViewById<View>(R.id.btnScanStart).performClick(); settle()
            scanner = scan(c, code)
            if (code == null) assertEquals("已取消扫码收款", toast())
            if (code == "12345") await("refused") { toast() == "付款码无效，请重新扫码" }
        }
        await("alipay paid") { server.orderById(o4)!!.paid }
        // The scanner keeps showing the last code it recognised.
        assertEquals("已识别：284567890123456789", scanner.findViewById<TextView>(R.id.tvStatus).text.toString())
        settle(); ok = dialog()
        assertEquals(listOf("￥32.00", "支付宝"), listOf(R.id.tvAmount, R.id.tvMethod).map { ok.findViewById<TextView>(it).text.toString() })
        assertEquals("alipay", server.orderById(o4)!!.pays.single().method)
        await("receipts") { server.cloudJobs.size == 4 }   // PrinterAuto.afterPay after each payment
    }

    @Test
    fun fastFoodOrderPickedAndPaid() {
        // This account has several shops, so login shows a shop list and one shop is picked before
        // the container starts.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUsername).setText("13800000002")
        login.findViewById<EditText>(R.id.etPassword).setText("123456")
        login.findViewById<View>(R.id.btnLogin).performClick()
        await("shops") { ShadowDialog.getLatestDialog()?.isShowing == true }
        pickItem("快味简餐")
        await("login") { Prefs.token.isNotEmpty() }
        val c = next(ContainerActivity::class.java).also { settle() }
        val f1 = setupOrder(0, 107 to 1, 109 to 2)    // this company's 牛肉面 22 + 可乐 2 × 6 = 34
        // One of product 106 costs 2.
        val f2 = setupOrder(0, 106 to 1)
        // Pick-up numbers follow the order of opening: f1 gets 001 and f2 gets 002.
        for ((f, pick) in listOf(f1 to "取餐号 001 · 3份 · ¥34.00", f2 to "取餐号 002 · 1份 · ¥2.00")) {
            toPay(c); val v = page(c)
            v.findViewById<View>(R.id.tvTableName).performClick(); settle()
            pickItem(pick)
            assertEquals("取餐号 ${server.orderById(f)!!.pickNo}", tv(v, R.id.tvTableName))
            // f1 is paid 50 in cash against 34, so the change is 16.
            if (f == f1) { v.findViewById<View>(R.id.tvReceived).performClick(); settle(); answerPrompt("50") }
            else {
                v.findViewById<View>(R.id.payMore).performClick(); settle()
                val d = dialog() as AlertDialog
                // The more-methods list offers exactly these two custom methods.
                assertEquals(listOf("团购券", "挂账"), (0 until d.listView.adapter.count).map { d.listView.adapter.getItem(it).toString() })
                pickItem("挂账")
                // btnExact sets the received amount equal to the amount due, so the change is
                // zero.
                v.findViewById<View>(R.id.btnExact).performClick()
            }
            v.findViewById<View>(R.id.btnConfirmPay).performClick()
            await("fast paid") { server.orderById(f)!!.paid }
            settle(); val ok = dialog()
            val shown = listOf(R.id.tvAmount, R.id.tvTable, R.id.tvMethod, R.id.tvChange).map { ok.findViewById<TextView>(it).text.toString() }
            val code = server.orderById(f)!!.code
            assertEquals(if (f == f1) listOf("￥34.00", "快餐自取 · 单号 $code", "现金", "￥16.00")
                else listOf("￥2.00", "快餐自取 · 单号 $code", "挂账", "￥0.00"), shown)
            click(ok.window!!.decorView, "返回点单台"); settle()
            assertTrue(c.supportFragmentManager.fragments.first() is OrderFragment)
        }
        // The credit payment is stored as a custom method under its name.
        assertEquals(listOf("custom" to "挂账"), server.orderById(f2)!!.pays.map { it.method to it.name })
        assertEquals(16.0, server.orderById(f1)!!.change, 0.001)
    }
}
