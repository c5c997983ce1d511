/*
 * Tests the tables page inside the signed-in container. PageSteps adds dialog and list helpers,
 * each followed by a settle so the screen and its background calls catch up before the next
 * assertion. tablesPage walks opening, filtering, jumping to the order and pay pages, merging,
 * moving, clearing, locking and reopening a table with an unpaid legacy bill; pages checks paging
 * at 18 cards. Back-end state is read directly through server, and busy tables are set up with
 * server.call rather than through the screens, so steps depend on that state in order.
 */
package com.elleto.dcpos

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Helpers for the page tests: answering AlertDialogs, picking list items. */
abstract class PageSteps : JobTest() {

    /**
     * Waits after the click so whatever the dialog's answer triggers is processed before anything
     * is asserted.
     */
    fun ok() { (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle(200) }
    fun promptOk(text: String) {
        val d = dialog() as AlertDialog
        // The !! fails the step when the dialog holds no EditText to type into.
        findEdit(d.window!!.decorView)!!.setText(text)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle(200)
    }
    fun findEdit(v: View): EditText? = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEdit(v.getChildAt(it)) }
        else -> null
    }
    fun pickItem(name: String) {
        val d = dialog() as AlertDialog
        val lv = d.listView
        // Matches the item's whole toString exactly; first throws when no item matches.
        val i = (0 until lv.adapter.count).first { lv.adapter.getItem(it).toString() == name }
        // performItemClick with the adapter's own view goes through the list's item click
        // listener, as a real tap would.
        lv.performItemClick(lv.adapter.getView(i, null, lv), i, i.toLong()); settle(300)
    }
    /**
     * Reads the back-end's table by name, so assertions see server state rather than what the
     * screen shows.
     */
    fun table(name: String) = server.tables.first { it.name == name }
    /**
     * Merged into server.call params with + so direct calls run as the signed-in staff.
     */
    val tok get() = mapOf("token" to Prefs.token)
    /** [click], then lets the screen redraw. */
    fun press(root: View, text: String) { click(root, text); settle(60) }
}

/** The tables page, reached through the bottom nav. */
class TablesPageTest : PageSteps() {

    @Test fun tablesPage() {
        val c = signIn()
        fun root() = c.window.decorView
        fun stat() = c.findViewById<TextView>(R.id.tvStat).text.toString()
        c.findViewById<View>(R.id.navTables).performClick()
        await("tables") { c.currentPageTag() == "tables" && stat().startsWith("共 6 台") }
        assertEquals("共 6 台 · 空闲 6 · 就餐中 0", stat())
        val rv = c.findViewById<RecyclerView>(R.id.rvTables)   // GridGapDecoration: 16dp between cells, none at the edges
        val m = (rv.getChildAt(0).layoutParams as android.view.ViewGroup.MarginLayoutParams).leftMargin   // the card's own margin
        // The first card starts at padding plus its own margin, neighbours are 16 plus two margins
        // apart, and child 5 ends at the inner right edge, so the decoration adds nothing at the
        // edges.
        assertEquals(listOf(rv.paddingLeft + m, 16 + 2 * m, rv.width - rv.paddingRight - m),
            listOf(rv.getChildAt(0).left, rv.getChildAt(1).left - rv.getChildAt(0).right, rv.getChildAt(5).right))

        // open an idle table: a bad seat count is refused, then 3 seats; outside business periods a confirm forces it
        tap(root(), "大厅1号"); press(root(), "开台")
        // The text differs from the back-end's 就餐人数须大于 0, so this refusal comes from the page
        // before any call.
        promptOk("0"); assertEquals("人数必须大于 0", ShadowToast.getTextOfLatestToast())
        // Disabling every enabled period makes currentSchedule return null, so openTable without
        // force is refused with code 5; the list is kept to re-enable them afterwards.
        val periods = server.schedules.filter { it.status == 1 }.onEach { it.status = 0 }
        press(root(), "开台"); promptOk("3"); settle()
        // The page turns that refusal into a confirm naming the table; ok() opens it anyway.
        assertTrue(texts(dialog().window!!.decorView).any { it.startsWith("当前不在营业时段内 仍要为「大厅1号」开台吗") })
        ok()
        await("order page") { c.currentPageTag() == "order" }
        val o1 = server.orders.single()
        // The new order is linked to the table, carries 3 seats and becomes the page's current
        // table order.
        assertEquals(table("大厅1号").orderId, o1.id); assertEquals(3, o1.seatNum); assertEquals(o1.id, Prefs.tableOrderId)
        periods.forEach { it.status = 1 }

        // busy tables for the rest (set up on the server), then the grid, counts and filters
        for ((t, pid) in listOf("大厅3号" to 1, "大厅4号" to 2, "牡丹厅" to 4)) {
            // Opens each table on the back-end directly and reads the order id from data.orderid
            // of the reply.
            val id = server.call("openTable", tok + mapOf("tableid" to table(t).id, "seat_num" to 2))["data"].asJsonObject["orderid"].asInt
            server.call("addItem", tok + mapOf("orderid" to id, "productid" to pid, "quantity" to 2))
        }
        // One more item on 大厅1号's order, so its card shows that amount in the grid.
        server.call("addItem", tok + mapOf("orderid" to o1.id, "productid" to 9, "quantity" to 1))
        c.findViewById<View>(R.id.navTables).performClick()
        // 大厅1号 plus the three opened here are dining, which leaves 2 of 6 idle.
        await("tables again") { stat() == "共 6 台 · 空闲 2 · 就餐中 4" }
        // The 大厅1号 card shows area, seats taken over seats, and minutes since the order was
        // created.
        await("shown") { texts(root()).containsAll(listOf("大厅1号", "大堂 · 3/4人 · 0分钟", "¥6.00", "牡丹厅", "¥24.00")) }
        // Filtering to 包间 leaves two tables, 牡丹厅 busy and one idle.
        press(root(), "包间"); assertEquals("共 2 台 · 空闲 1 · 就餐中 1", stat())
        // The state filter combines with the area filter: only the idle private room remains.
        press(root(), "空闲"); await("shown") { "芙蓉厅" in texts(root()) && "牡丹厅" !in texts(root()) }
        // The area is reset before the 就餐中 filter so the busy tables of every area show.
        c.findViewById<View>(R.id.btnAreaAll).performClick(); settle(60); press(root(), "就餐中")
        await("shown") { texts(root()).containsAll(listOf("大厅1号", "大厅3号", "大厅4号", "牡丹厅")) && "芙蓉厅" !in texts(root()) }
        // The stat still counts 1 idle while the dining filter is on: the back-end's counts follow
        // only the area, and the page applies the state filter itself.
        press(root(), "大堂"); assertEquals("共 4 台 · 空闲 1 · 就餐中 3", stat())
        // Both filters are reset so later taps find every table.
        c.findViewById<View>(R.id.btnAreaAll).performClick(); settle(60); press(root(), "全部")

        // add dishes → the order page on that order; checkout → the pay page on it
        tap(root(), "大厅1号"); press(root(), "加菜")
        await("order page") { c.currentPageTag() == "order" }
        // The item added straight on the server appears, proving the page loaded that table's
        // order.
        await("order shown") { "可乐" in texts(root()) }
        c.findViewById<View>(R.id.navTables).performClick(); await("tables") { c.currentPageTag() == "tables" && "大厅1号" in texts(root()) }
        tap(root(), "大厅1号"); press(root(), "结账")
        await("pay page") { c.currentPageTag() == "pay" }
        // The pay page shows o1's code and the total of its single item.
        await("pay page on that order") { texts(root()).any { it.startsWith("单号 ${o1.code}") } && "¥6.00" in texts(root()) }

        // merge 大厅3号 into 大厅4号; move 大厅4号's order to 芙蓉厅
        c.findViewById<View>(R.id.navTables).performClick(); await("tables") { c.currentPageTag() == "tables" && "大厅3号" in texts(root()) }
        tap(root(), "大厅3号"); press(root(), "并台"); settle()
        pickItem("大厅4号")
        // mergeTable moves the items to the target, cancels the source order and frees the source
        // table.
        await("merged") { table("大厅3号").orderId == 0 }
        val merged = server.orderById(table("大厅4号").orderId)!!
        // Different products stay separate rows, each with the 2 ordered when the tables were
        // opened.
        assertEquals(setOf("宫保鸡丁" to 2, "鱼香肉丝" to 2), merged.items.map { it.name to it.quantity }.toSet())
        // 大厅1号, 大厅4号 and 牡丹厅 remain busy after the merge.
        await("reloaded") { stat() == "共 6 台 · 空闲 3 · 就餐中 3" }
        tap(root(), "大厅4号"); press(root(), "转台"); settle()
        pickItem("芙蓉厅")
        // changeTable moves the same order to 芙蓉厅 and frees 大厅4号.
        await("moved") { table("芙蓉厅").orderId == merged.id && table("大厅4号").orderId == 0 }

        // clear 牡丹厅 (its unpaid order stays in the order centre)
        await("reloaded") { stat() == "共 6 台 · 空闲 3 · 就餐中 3" }
        tap(root(), "牡丹厅"); press(root(), "清台"); ok()
        await("cleared") { table("牡丹厅").orderId == 0 }
        // clearTable keeps an order that has items: it is not canceled and stays as the table's
        // legacy bill.
        assertTrue(server.orders.first { it.tableId == table("牡丹厅").id }.let { !it.canceled && it.items.isNotEmpty() })

        // lock 大厅2号 with tag chips, then it can't be opened; unlock it
        await("reloaded") { stat().startsWith("共 6 台 · 空闲 4") }
        tap(root(), "大厅2号"); press(root(), "锁台")
        val lock = dialog(); val note = lock.findViewById<EditText>(R.id.etNote)
        // The chips toggle: 预订 on, 维修 on, 预订 off, then 留位 on, leaving "维修 留位".
        press(lock.window!!.decorView, "预订"); press(lock.window!!.decorView, "维修"); press(lock.window!!.decorView, "预订")
        press(lock.window!!.decorView, "留位")
        assertEquals("维修 留位", note.text.toString())
        // "维修 留位" is 5 characters of the 100 the note may hold.
        assertEquals("5/100", lock.findViewById<TextView>(R.id.tvCount).text.toString())
        press(lock.window!!.decorView, "锁定")
        await("locked") { table("大厅2号").locked }
        assertEquals("维修 留位", table("大厅2号").lockNote)
        // The stat adds a locked count once the grid reloads.
        await("shown locked") { "已锁定" in texts(root()) && stat().endsWith("锁定 1") }
        // the picker mode of the page refuses it too, with no confirm to open it
        c.navigateWithParams("tables", android.os.Bundle().apply { putInt("mode", 1) })
        await("pick mode") { "已锁定" in texts(root()) }
        tap(root(), "大厅2号"); settle(60)
        assertEquals("该桌台已锁定（维修 留位），请先解锁", ShadowToast.getTextOfLatestToast())
        // In picker mode a locked table gets only the toast; no dialog is left showing.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing != true)
        c.findViewById<View>(R.id.navTables).performClick(); await("manage mode") { "已锁定" in texts(root()) }
        tap(root(), "大厅2号"); press(root(), "开台")
        // The text differs from the back-end's refusal, which names the table, so the page refuses
        // on its own before calling.
        assertEquals("该桌台已锁定（维修 留位），请先解锁", ShadowToast.getTextOfLatestToast())
        press(root(), "锁台")
        // unlockTable with an empty note unlocks the table and clears the note.
        press(dialog().window!!.decorView, "解锁")
        await("unlocked") { !table("大厅2号").locked }
        // Unlocked, 大厅2号 counts as idle again: 4 idle, 2 dining.
        await("shown idle") { stat() == "共 6 台 · 空闲 4 · 就餐中 2" && "大厅2号" in texts(root()) && "已锁定" !in texts(root()) }

        // reopening the cleared 牡丹厅 first warns of its unpaid bill, which stays in the order centre
        val old = server.orders.first { it.tableId == table("牡丹厅").id }
        tap(root(), "牡丹厅"); press(root(), "开台")
        // tableJson reports the unpaid order still held in legacyOrderId, and the page warns with
        // its code and amount.
        assertTrue(texts(dialog().window!!.decorView).any { it.contains("过班未结账单（${old.code} · ￥24.00）") })
        ok(); promptOk("5")
        await("order page") { c.currentPageTag() == "order" }
        assertEquals(5, server.orderById(table("牡丹厅").orderId)!!.seatNum)
        // openTable makes a new order and drops the legacy link; the old order stays unpaid and
        // not canceled.
        assertTrue(old.id != table("牡丹厅").orderId && !old.canceled && !old.paid)
    }

    /** 18 tables a page: buttons for the pages that exist, 下一页 stops on the last, a table on page 2 opens. */
    @Test fun pages() {
        // 6 tables plus 14 make 20: 18 on page 1 and 2 on page 2, so no third page button.
        for (i in 1..14) server.tables += com.elleto.stubs.Backend.Table(100 + i, 1, "S$i", "散座$i", "大堂", 2)
        val c = signIn()
        fun root() = c.window.decorView
        fun shown(id: Int) = c.findViewById<View>(id).isShown
        fun cards() = c.findViewById<RecyclerView>(R.id.rvTables).adapter!!.itemCount
        c.findViewById<View>(R.id.navTables).performClick()
        await("tables") { c.currentPageTag() == "tables" && cards() == 18 }
        assertEquals(listOf(true, true, false), listOf(R.id.btnPage1, R.id.btnPage2, R.id.btnPage3).map { shown(it) })
        // Added after the 6 existing tables, 散座13 is the 19th card, which falls on page 2.
        assertTrue("散座13" !in texts(root()))
        // a rebuilt view gets the loading mask of its own reload
        val f = c.supportFragmentManager.fragments.first()
        // Detaching and attaching rebuilds the fragment's view, which must show exactly one
        // loading indicator for its reload.
        c.supportFragmentManager.beginTransaction().detach(f).commitNow()
        c.supportFragmentManager.beginTransaction().attach(f).commitNow()
        fun masks(v: View): Int = if (v is android.widget.ProgressBar && v.isShown) 1
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).sumOf { masks(g.getChildAt(it)) } } ?: 0
        assertEquals(1, masks(f.requireView()))
        await("reloaded") { cards() == 18 }
        press(root(), "下一页"); assertEquals(2, cards())
        // On the last page 下一页 only toasts and keeps the 2 cards.
        press(root(), "下一页"); assertEquals("已是最后一页", ShadowToast.getTextOfLatestToast())
        press(root(), "1"); assertEquals(18, cards())
        // The 包间 tables fit on one page, so the page 2 button is hidden.
        press(root(), "包间"); assertEquals(listOf(true, false), listOf(shown(R.id.btnPage1), shown(R.id.btnPage2)))
        c.findViewById<View>(R.id.btnAreaAll).performClick(); settle(60)
        press(root(), "2"); assertEquals(2, cards())
        // A table on page 2 opens like any other, with the 2 seats typed in.
        tap(root(), "散座14"); press(root(), "开台"); promptOk("2")
        await("order page") { c.currentPageTag() == "order" }
        assertEquals(2, server.orderById(table("散座14").orderId)!!.seatNum)
    }
}
