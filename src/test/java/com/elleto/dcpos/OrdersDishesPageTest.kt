/*
 * Tests of the orders page and the dishes page, reached from the container's bottom navigation and
 * built on PageSteps, whose press, ok, promptOk, pickItem, table and tok they call. Data is first
 * written straight through server.call, with tok merged into the arguments, so each page loads
 * from server state the test controls. Checks then read the counter line in tvPage, the rows of
 * the RecyclerViews, and the server's products and orders. Lists reload after every filter, page,
 * search or save action, so each check that depends on a reply sits inside await.
 */
package com.elleto.dcpos

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** The orders page and the dishes page with its edit and spec dialogs, reached through the bottom nav. */
class OrdersDishesPageTest : PageSteps() {

    /** The row of [rv] that shows [text]. */
    fun row(rv: RecyclerView, text: String): View {
        // Only rows attached as children are searched, and a row matches when any visible text
        // inside it equals text exactly.
        fun get() = (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { find(it, text) != null }
        // Waits up to 3 s for the list to fill. get() is then called again, so the row returned is
        // the one present right now.
        await("row \"$text\"", 3000) { get() != null }
        return get()!!
    }

    /**
     * tok + args is Kotlin's map plus, so a key in args overrides the same key in tok. It returns
     * the reply's data object and throws when there is none.
     */
    fun data(method: String, args: Map<String, Any>) = server.call(method, tok + args)["data"].asJsonObject

    @Test fun ordersPage() {
        val c = signIn()
        fun root() = c.window.decorView
        fun page() = c.findViewById<TextView>(R.id.tvPage).text.toString()
        // one dining table, one waiting for payment, 21 paid fast orders
        val dining = data("openTable", mapOf("tableid" to table("大厅1号").id, "seat_num" to 2))["orderid"].asInt
        server.call("addItem", tok + mapOf("orderid" to dining, "productid" to 1, "quantity" to 1))
        val wait = data("openTable", mapOf("tableid" to table("牡丹厅").id, "seat_num" to 6))["orderid"].asInt
        server.call("addItem", tok + mapOf("orderid" to wait, "productid" to 2, "quantity" to 2))
        server.call("needPay", tok + mapOf("orderid" to wait))
        repeat(21) { server.call("fastBuy", tok + mapOf("items" to listOf(mapOf("productid" to 9, "quantity" to 1)),
            "pays" to listOf(mapOf("method" to "cash", "amount" to 6)))) }
        // The last fast order is kept, and its code and pick number are checked later.
        val paid = server.orders.last()

        c.findViewById<View>(R.id.navOrders).performClick()
        val rvOrders = { c.findViewById<RecyclerView>(R.id.rvOrders) }
        await("orders") { c.currentPageTag() == "orders" && page() == "共 23 条 · 第 1/2 页" }
        assertEquals(20, rvOrders().adapter!!.itemCount)
        press(root(), "下一页"); await("page 2") { page() == "共 23 条 · 第 2/2 页" }
        // Page 2 holds the 3 left over (23 − 20), and both table orders are expected there.
        await("shown") { texts(rvOrders()).containsAll(listOf("大厅1号", "牡丹厅", "待结账", "¥64.00", "用餐中")) }
        press(root(), "上一页"); await("page 1") { page() == "共 23 条 · 第 1/2 页" }

        press(root(), "就餐中"); await("dining") { page() == "共 1 条 · 第 1/1 页" }
        await("dining row") { "大厅1号" in texts(rvOrders()) }
        press(root(), "待结账"); await("waitpay") { page() == "共 1 条 · 第 1/1 页" && "牡丹厅" in texts(rvOrders()) }
        // The 21 paid orders again split 20 + 1 over two pages.
        press(root(), "已结账"); await("paid") { page() == "共 21 条 · 第 1/2 页" }
        // A fast order shows its pick number in the table column instead of a table name.
        assertEquals("取餐号 ${paid.pickNo}", row(rvOrders(), paid.code).findViewById<TextView>(R.id.tvTable).text.toString())
        assertTrue(find(row(rvOrders(), paid.code), "取消") == null)   // a paid order offers no cancel
        // An empty result still reports page 1 of 1 and shows the empty-list text.
        press(root(), "已取消"); await("canceled") { page() == "共 0 条 · 第 1/1 页" }
        assertTrue("暂无订单" in texts(root()))

        // search over table name and order code
        press(root(), "全部")
        // The search matches part of a table name here and a whole order code below.
        c.findViewById<EditText>(R.id.etKeyword).setText("牡丹"); press(root(), "搜索")
        await("search") { page() == "共 1 条 · 第 1/1 页" && "牡丹厅" in texts(rvOrders()) }
        c.findViewById<EditText>(R.id.etKeyword).setText(paid.code); press(root(), "搜索")
        await("search code") { page() == "共 1 条 · 第 1/1 页" && paid.code in texts(rvOrders()) }

        // open the paid one → order page on it; back, open the unpaid one
        row(rvOrders(), paid.code).performClick()
        await("order page") { c.currentPageTag() == "order" && texts(root()).any { it.contains("已结账") } }
        c.findViewById<View>(R.id.navOrders).performClick()
        // Coming back shows the full unfiltered list of 23 again, not the earlier search result.
        await("orders") { c.currentPageTag() == "orders" && page() == "共 23 条 · 第 1/2 页" }
        press(root(), "下一页"); await("page 2") { page() == "共 23 条 · 第 2/2 页" }
        row(rvOrders(), "牡丹厅").performClick()
        await("order page") { c.currentPageTag() == "order" && "鱼香肉丝" in texts(root()) }

        // cancel the dining order: an empty reason is refused, then a reason
        c.findViewById<View>(R.id.navOrders).performClick()
        await("orders") { c.currentPageTag() == "orders" && page() == "共 23 条 · 第 1/2 页" }
        press(root(), "就餐中"); await("dining") { page() == "共 1 条 · 第 1/1 页" && rvOrders().childCount == 1 }
        // The test answers a confirm and then a reason prompt. A reason made only of spaces is
        // refused with a toast.
        row(rvOrders(), "大厅1号").findViewById<View>(R.id.btnCancel).performClick(); settle(60)
        ok(); promptOk("  ")
        assertEquals("请填写取消原因", ShadowToast.getTextOfLatestToast())
        row(rvOrders(), "大厅1号").findViewById<View>(R.id.btnCancel).performClick(); settle(60)
        ok(); promptOk("客人临时离店")
        // A cancel stores the reason and frees the table. The dining filter then reloads empty,
        // and the order moves to the canceled tab.
        await("canceled") { server.orderById(dining)!!.canceled }
        assertEquals("客人临时离店", server.orderById(dining)!!.cancelReason)
        assertEquals(0, table("大厅1号").orderId)
        await("list reloaded") { page() == "共 0 条 · 第 1/1 页" }
        press(root(), "已取消"); await("canceled tab") { "大厅1号" in texts(rvOrders()) && "已取消" in texts(rvOrders()) }
    }

    @Test fun dishesPage() {
        val c = signIn()
        fun root() = c.window.decorView
        fun page() = c.findViewById<TextView>(R.id.tvPage).text.toString()
        val rvDishes = { c.findViewById<RecyclerView>(R.id.rvDishes) }
        c.findViewById<View>(R.id.navDishes).performClick()
        // The counter adds up the sale states: 8 on sale + 1 sold out + 1 off = 10 dishes.
        await("dishes") { c.currentPageTag() == "dishes" && page() == "共 10 条 · 在售 8 · 已估清 1 · 已下架 1" }

        // add a dish: empty name and a bad price are refused, then it is saved in 凉菜
        press(root(), "+ 新增菜品")
        var d = dialog(); fun dv() = d.window!!.decorView
        // Saving with an empty name and a negative price shows both field errors at once, and the
        // same dialog stays in use.
        d.findViewById<EditText>(R.id.etPrice).setText("-3"); press(dv(), "保存")
        assertEquals(listOf("请输入菜品名称", "请输入正确的单价"),
            listOf(d.findViewById<TextView>(R.id.tvNameErr).text.toString(), d.findViewById<TextView>(R.id.tvPriceErr).text.toString()))
        d.findViewById<EditText>(R.id.etName).setText("麻婆豆腐"); d.findViewById<EditText>(R.id.etPrice).setText("26")
        d.findViewById<View>(R.id.tvCatSelect).performClick(); pickItem("凉菜")
        press(dv(), "保存")
        await("saved") { server.products.any { it.name == "麻婆豆腐" } }
        val mp = server.products.first { it.name == "麻婆豆腐" && it.companyId == 1 }
        // The new dish must be saved with classId 2 for the picked class, the typed price as 26.0,
        // and status on.
        assertEquals(listOf(2, 26.0, "on"), listOf(mp.classId, mp.price, mp.status))
        // The eleventh dish adds a page part to the counter.
        await("two pages") { page() == "共 11 条 · 在售 9 · 已估清 1 · 已下架 1 · 第 1 / 2 页" }
        // Page 2 holds exactly one item, so a page holds 10 dishes.
        press(root(), "2"); await("page 2") { page().endsWith("第 2 / 2 页") && rvDishes().adapter!!.itemCount == 1 }
        press(root(), "上一页"); await("page 1") { page().endsWith("第 1 / 2 页") }

        // edit one: price and name
        row(rvDishes(), "米饭").findViewById<View>(R.id.btnEdit).performClick(); settle(60)
        d = dialog()
        // The edit dialog fills the price with two decimals, so 2 shows as 2.00.
        assertEquals("2.00", d.findViewById<EditText>(R.id.etPrice).text.toString())
        d.findViewById<EditText>(R.id.etName).setText("香米饭"); d.findViewById<EditText>(R.id.etPrice).setText("3")
        press(dv(), "保存")
        await("edited") { server.products.first { it.id == 6 }.let { it.name == "香米饭" && it.price == 3.0 } }
        await("shown") { "香米饭" in texts(rvDishes()) && "¥3.00" in texts(rvDishes()) }

        // by class, by status, by keyword
        c.findViewById<View>(R.id.tvCatSelect).performClick(); pickItem("饮品（3）")
        await("drinks") { page() == "共 3 条 · 在售 2 · 已估清 0 · 已下架 1" }
        // Rows must appear in exactly this order.
        await("drink rows") { (0 until rvDishes().childCount).map { rvDishes().getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() } == listOf("鲜榨橙汁", "可乐", "酸梅汤") }
        press(root(), "已下架"); await("off") { rvDishes().adapter!!.itemCount == 1 && "酸梅汤" in texts(rvDishes()) }
        c.findViewById<View>(R.id.tvCatSelect).performClick(); pickItem("全部类别")
        press(root(), "已估清"); await("soldout") { rvDishes().adapter!!.itemCount == 1 && "夫妻肺片" in texts(rvDishes()) }
        press(root(), "全部")
        c.findViewById<EditText>(R.id.etKeyword).setText("牛"); press(root(), "搜索")
        await("search") { page() == "共 2 条 · 在售 2 · 已估清 0 · 已下架 0" && texts(rvDishes()).containsAll(listOf("水煮牛肉", "牛肉面")) }

        // sell out, restore, take off, put on
        fun act(name: String, id: Int) { row(rvDishes(), name).findViewById<View>(id).performClick(); settle(60) }
        // Selling out asks for a confirm. Restoring does not, since no ok() follows it.
        act("牛肉面", R.id.btnSoldOut); ok()
        await("soldout") { server.products.first { it.id == 7 }.status == "soldout" && "已估清" in texts(rvDishes()) }
        act("牛肉面", R.id.btnSoldOut)
        await("on") { server.products.first { it.id == 7 }.status == "on" && "已估清" !in texts(rvDishes()) }
        // Taking a dish off and putting it back on both ask for a confirm.
        act("水煮牛肉", R.id.btnToggle); ok()
        await("off") { server.products.first { it.id == 3 }.status == "off" && "已下架" in texts(rvDishes()) }
        act("水煮牛肉", R.id.btnToggle); ok()
        await("on again") { server.products.first { it.id == 3 }.status == "on" && "已下架" !in texts(rvDishes()) }

        // specs of 可乐: a group without values is refused; two groups saved
        c.findViewById<EditText>(R.id.etKeyword).setText("可乐"); press(root(), "搜索")
        await("cola") { page().startsWith("共 1 条") }
        act("可乐", R.id.btnSpec); settle(300)
        d = dialog()
        val groups = { d.findViewById<android.widget.LinearLayout>(R.id.layGroups) }
        fun g(i: Int) = groups().getChildAt(i)
        fun v(gi: Int, vi: Int) = g(gi).findViewById<android.widget.LinearLayout>(R.id.layValues).getChildAt(vi)
        g(0).findViewById<EditText>(R.id.etGroupName).setText("冰量")
        v(0, 0).findViewById<EditText>(R.id.etName).setText("去冰")
        // Adds a second value row to the first group.
        g(0).findViewById<View>(R.id.btnAddValue).performClick()
        v(0, 1).findViewById<EditText>(R.id.etName).setText("加冰"); v(0, 1).findViewById<EditText>(R.id.etPrice).setText("1.5")
        // Marks this value as the default, so it is saved with default 1 and the other value with
        // 0.
        v(0, 1).findViewById<View>(R.id.tvDefault).performClick()
        press(dv(), "+ 添加规格组")
        g(1).findViewById<EditText>(R.id.etGroupName).setText("杯型")
        press(dv(), "保存")
        // A group with a name but no values blocks the whole save, with a toast that names the
        // group.
        assertEquals("「杯型」至少填一个规格值", ShadowToast.getTextOfLatestToast())
        v(1, 0).findViewById<EditText>(R.id.etName).setText("大杯"); v(1, 0).findViewById<EditText>(R.id.etPrice).setText("2")
        press(dv(), "保存")
        await("specs saved") { server.products.first { it.id == 9 }.specs.size == 2 }
        fun specs() = server.products.first { it.id == 9 }.specs.map { gr ->
            gr.name + ":" + gr.values.joinToString(",") { "${it.name}=${it.price}/${it.default}" } }
        // Each value prints as name=price/default, and groups keep the order they were entered in.
        assertEquals(listOf("冰量:去冰=0.0/0,加冰=1.5/1", "杯型:大杯=2.0/1"), specs())
        await("row shows specs") { "规格·2" in texts(rvDishes()) }
        // reopened where the locale writes a decimal comma, 1.5 reads back and saves as 1.5
        val locale = java.util.Locale.getDefault(); java.util.Locale.setDefault(java.util.Locale.GERMANY)
        try {
            act("可乐", R.id.btnSpec); settle(300); d = dialog()
            assertEquals("1.5", v(0, 1).findViewById<EditText>(R.id.etPrice).text.toString())
            // The second save is detected by counting saveSpecs entries in server.requests.
            press(dv(), "保存"); await("saved again") { server.requests.count { it.first == "saveSpecs" } == 2 }
            assertEquals(listOf("冰量:去冰=0.0/0,加冰=1.5/1", "杯型:大杯=2.0/1"), specs())
        } finally { java.util.Locale.setDefault(locale) }

        // the order page's spec picker shows them
        c.findViewById<View>(R.id.navTables).performClick()
        await("tables") { c.currentPageTag() == "tables" && "大厅2号" in texts(root()) }
        // Opens the table with 2 diners from the tables page, which leads to the order page.
        tap(root(), "大厅2号"); press(root(), "开台"); promptOk("2")
        await("order page") { c.currentPageTag() == "order" && "可乐" in texts(root()) }
        tap(root(), "可乐")
        await("spec picker") { dialog().isShowing && find(dialog().window!!.decorView, "冰量") != null }
        val pick = dialog().window!!.decorView
        await("shown") { texts(pick).containsAll(listOf("冰量", "去冰", "杯型")) }
        // Picks one value in the first group and leaves the second group at its only value.
        tap(pick, "去冰"); press(pick, "加入购物车")
        await("added") { server.orderById(table("大厅2号").orderId)!!.items.any { it.name == "可乐" } }
        val item = server.orderById(table("大厅2号").orderId)!!.items.single()
        // The options join the chosen values in group order. The stored price, 8.0, includes the
        // +2 of the size value and the +0 of the ice value.
        assertEquals(listOf("去冰/大杯", 8.0), listOf(item.options, item.price))
    }
}
