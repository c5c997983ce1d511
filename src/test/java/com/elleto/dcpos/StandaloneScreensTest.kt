/*
 * Drives the standalone activities (tables, order, pay, orders list) through one long walk against
 * the in-process back-end, checking each screen's toasts and texts and then the back-end's own
 * state. The helpers wrap Robolectric: toastOf clears the shadow toast, runs an action and waits
 * for a new one; row finds a list child by its text; ok and answer press a dialog's positive
 * button, answer first filling the dialog's first EditText. Later steps rely on what earlier ones
 * left behind: how many orders exist, which tables hold one and what Prefs points at.
 */
package com.elleto.dcpos

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elleto.dcpos.ui.OrderActivity
import com.elleto.dcpos.ui.OrdersActivity
import com.elleto.dcpos.ui.PayActivity
import com.elleto.dcpos.ui.TablesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The standalone screens, each started by intent as its host would. */
class StandaloneScreensTest : JobTest() {

    /**
     * Gives "" when no toast has been shown, so wait conditions can compare strings without null
     * checks.
     */
    fun toast(): String = ShadowToast.getTextOfLatestToast()?.toString() ?: ""
    fun toastOf(action: () -> Unit): String {
        // The reset comes first so that a toast left by an earlier step cannot satisfy the wait;
        // any non-empty text ends it.
        ShadowToast.reset(); action(); await("toast") { toast().isNotEmpty() }; return toast()
    }
    /**
     * Only children the RecyclerView has laid out are searched, so the card must be on screen;
     * first throws when no child shows the text.
     */
    fun row(rv: RecyclerView, text: String): View =
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { text in texts(it) }
    /**
     * Idling the main looper after the click runs the work it posted, such as a follow-up dialog
     * or toast, before the next step looks for it.
     */
    fun ok() { (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); shadowOf(Looper.getMainLooper()).idle() }
    /**
     * The !! fails the step at once when the current dialog holds no EditText.
     */
    fun answer(text: String) { editIn(dialog().window!!.decorView)!!.setText(text); ok() }
    /**
     * Depth-first in child order, so the first EditText in the view tree wins.
     */
    fun editIn(v: View): EditText? = v as? EditText
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editIn(g.getChildAt(it)) } }

    /** Taps a table card and picks [item] from its menu (开台 / 点餐 / 加菜 / 结账). */
    fun act(rv: RecyclerView, table: String, item: Int) {
        // The index is the position in the card's action menu, in the order the KDoc lists (0
        // opens the table, 3 checks out).
        row(rv, table).performClick(); shadowOf(dialog() as AlertDialog).clickOnItem(item)
    }

    @Test fun takeOrderPayItOpenAndClearTableListOrders() {
        signIn()
        val tables = Robolectric.buildActivity(TablesActivity::class.java).setup().get()
        val rv = tables.findViewById<RecyclerView>(R.id.rvTables)
        await("tables") { rv.childCount == 6 }
        // The first ok() answers a dialog that comes up before the seat-count prompt.
        act(rv, "大厅1号", 0); ok()
        // A count of 0 is refused with a toast and the flow ends, which is why the menu is walked
        // again before answering 3.
        answer("0"); assertEquals("人数必须大于0", toast())
        act(rv, "大厅1号", 0); ok(); answer("3")
        // Waits until the tables screen has queued an activity start, so next() has an intent to
        // build the order screen from.
        await("order page") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val order = next(OrderActivity::class.java)
        val goods = order.findViewById<RecyclerView>(R.id.rvGoods)
        val count = order.findViewById<TextView>(R.id.tvCartCount)
        await("menu") { goods.childCount > 0 }
        // Tapping a sold-out dish only toasts; the back-end's add also refuses products whose
        // status is soldout.
        assertTrue(toastOf { row(goods, "夫妻肺片").performClick() }.startsWith("「夫妻肺片」今日已估清"))
        // Two taps on the same dish merge into one item row of quantity 2, because add() joins
        // rows with the same product, options, note and price.
        row(goods, "宫保鸡丁").findViewById<View>(R.id.btnAdd).performClick()
        row(goods, "宫保鸡丁").findViewById<View>(R.id.btnAdd).performClick()
        row(goods, "可乐").findViewById<View>(R.id.btnAdd).performClick()
        // 2 + 1 taps give "共 3 份".
        await("cart") { count.text.toString() == "共 3 份" }
        assertEquals("￥82.00", order.findViewById<TextView>(R.id.tvCartTotal).text.toString())
        assertEquals("已下单", toastOf { order.findViewById<View>(R.id.btnSubmit).performClick() })
        // single() also proves that submitting created no second order.
        val o = server.orders.single()
        // Submitting sets ordered to quantity on every row, so the merged row reads 2 and the
        // drink row 1.
        assertEquals(listOf(2, 1), o.items.map { it.ordered })

        // 换台: open 大厅3号, back to 大厅1号, then 大厅3号 again switches to its order instead of opening it
        fun swap(table: String) {
            order.findViewById<View>(R.id.btnChangeTable).performClick()
            // The dialog counts as ready only once its swap body is inflated; tapping earlier
            // would find no table names.
            await("swap dialog") { dialog().isShowing && dialog().findViewById<View>(R.id.laySwapBody) != null }
            tap(dialog().window!!.decorView, table)
        }
        // 大厅3号 is idle, so switching to it opens it with 2 seats and creates the second order.
        swap("大厅3号"); answer("2"); await("opened") { toast() == "已切换到「大厅3号」" }
        swap("大厅1号"); await("back") { toast() == "已切换到「大厅1号」" }
        val third = server.tableById(3)!!.orderId
        assertEquals("已切换到「大厅3号」", toastOf { swap("大厅3号") })
        // Switching to a table that already holds an order creates none: the count stays 2 and
        // Prefs now points at table 3's order.
        assertEquals(listOf(2, third), listOf(server.orders.size, Prefs.tableOrderId))

        // Item 3 checks out 大厅1号 and starts the pay screen on its order.
        act(rv, "大厅1号", 3)
        val pay = next(PayActivity::class.java)
        val change = pay.findViewById<TextView>(R.id.tvChange)
        await("bill") { pay.findViewById<TextView>(R.id.tvTotal).text.toString() == "￥82.00" }
        // switching to 大厅3号 fails on the network: confirm then sends nothing for it
        val host = Prefs.host
        // Prefs.host is set just before the pick, so the bill load for the picked table goes to
        // `via`.
        fun pick(prefix: String, via: String = host) {
            pay.findViewById<View>(R.id.tvTableInfo).performClick(); await("picker") { dialog().isShowing && dialog() is AlertDialog }
            val lv = (dialog() as AlertDialog).listView
            Prefs.host = via
            shadowOf(dialog() as AlertDialog).clickOnItem((0 until lv.adapter.count).first { lv.adapter.getItem(it).toString().startsWith(prefix) })
        }
        // Loopback port 1 is expected to refuse the connection, so loading 大厅3号's bill fails; the
        // host is put back at once so later calls reach the back-end.
        toastOf { pick("大厅3号", "http://127.0.0.1:1") }; Prefs.host = host
        pay.findViewById<View>(R.id.btnConfirmPay).performClick(); settle()
        // The requests log records every call, so no payOrder entry means confirm sent nothing for
        // the table whose load failed.
        assertTrue(server.requests.none { it.first == "payOrder" })
        pick("大厅1号"); await("bill again") { pay.findViewById<TextView>(R.id.tvTotal).text.toString() == "￥82.00" }
        pay.findViewById<View>(R.id.tvReceived).performClick(); answer("50")
        // 50 received is below the 82.00 total, so the screen refuses before calling the back-end.
        pay.findViewById<View>(R.id.btnConfirmPay).performClick(); assertEquals("实收金额不足", toast())
        pay.findViewById<View>(R.id.tvReceived).performClick(); answer("100")
        // 100.00 received − 82.00 total = 18.00 change.
        assertEquals("￥18.00", change.text.toString())
        pay.findViewById<View>(R.id.btnConfirmPay).performClick()
        await("paid") { o.paid }
        settle()
        val done = texts(dialog().window!!.decorView)
        assertTrue(done.toString(), done.containsAll(listOf("收款成功", "￥82.00", "现金", "￥100.00", "￥18.00", "大厅1号 · 单号 ${o.code}")))
        // pay() stores received as non-cash plus max(cash, received) = 100, change as 100 − 82 =
        // 18, and frees the table by setting its orderId to 0.
        assertEquals(listOf(100.0, 18.0, 0), listOf(o.received, o.change, server.tableById(1)!!.orderId))
        click(dialog().window!!.decorView, "返回桌台")
        val tables2 = next(TablesActivity::class.java)
        val rv2 = tables2.findViewById<RecyclerView>(R.id.rvTables)
        await("tables again") { rv2.childCount == 6 }

        // Clearing with no card selected only toasts.
        assertEquals("请先选择要清台的桌台", toastOf { tables2.findViewById<View>(R.id.btnClearTable).performClick() })
        act(rv2, "大厅2号", 0); ok(); answer("2")
        // Both conditions are needed: the back-end holds the order before the grid reloads and
        // shows the new state.
        await("opened") { server.tableById(2)!!.orderId > 0 && texts(row(rv2, "大厅2号")).contains("就餐中") }
        // Clicking the card selects it; the action menu it opens is dismissed so only the
        // selection remains for the clear button.
        row(rv2, "大厅2号").performClick(); dialog().dismiss()
        tables2.findViewById<View>(R.id.btnClearTable).performClick()
        // clearTable on an order with no items cancels it with reason 清台 instead of keeping it as
        // legacy, which is why it shows later under 已取消.
        assertEquals("「大厅2号」已清台", toastOf { ok() })
        assertEquals(0, server.tableById(2)!!.orderId)
        await("reloaded") { texts(row(rv2, "大厅2号")).contains("空闲") }
        // The selection is gone after a clear, so the button refuses again.
        assertEquals("请先选择要清台的桌台", toastOf { tables2.findViewById<View>(R.id.btnClearTable).performClick() })

        val list = Robolectric.buildActivity(OrdersActivity::class.java).setup().get()
        val rvo = list.findViewById<RecyclerView>(R.id.rvOrders)
        // Three orders: 大厅1号 paid, 大厅3号 open, 大厅2号 canceled.
        await("orders") { rvo.childCount == 3 }
        assertEquals("共 3 条 · 第 1/1 页", list.findViewById<TextView>(R.id.tvPage).text.toString())
        assertTrue(texts(row(rvo, o.code)).containsAll(listOf("大厅1号", "3 份", "￥82.00", "已结账")))
        click(list.window.decorView, "已取消")
        // The canceled tab holds only the order cleared off 大厅2号.
        await("canceled tab") { rvo.childCount == 1 && "大厅2号" in texts(rvo) }
        assertTrue(texts(rvo).contains("已取消"))
    }
}
