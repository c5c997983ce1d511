/*
 * Tests ticket printing. LanPrinterStub instances listen on loopback ports and record the jobs
 * sent to them; printers are saved on the back-end with printerSave and pulled into the app's
 * PrinterStore by opening PrinterActivity. Orders are then built with direct server calls,
 * submitted or paid through ContainerActivity, and the bytes each printer received are checked.
 * Other tests cover the 58 mm receipt row width, Bluetooth through Robolectric's RFCOMM socket
 * shadow, the USB refusal, cloud jobs recorded by the back-end, and a kitchen reprint of only the
 * items already sent.
 */
package com.elleto.dcpos

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elleto.dcpos.ui.ContainerActivity
import com.elleto.dcpos.ui.LoginActivity
import com.elleto.dcpos.ui.PrinterActivity
import com.elleto.stubs.LanPrinterStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.util.UUID
import kotlin.concurrent.thread

/** Tickets to LAN, Bluetooth and cloud printers, split printers, reprint; USB refused. */
class TicketsTest : JobTest() {

    /**
     * Null when no toast has been shown yet.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** Logs in (picking shop [shop] of a multi-shop account) and leaves the container unbuilt. */
    private fun logIn(user: String, shop: Int = -1) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUsername).setText(user)
        login.findViewById<EditText>(R.id.etPassword).setText("123456")
        login.findViewById<View>(R.id.btnLogin).performClick()
        // A multi-shop account gets a shop list dialog; shop is the index of the item to pick, and
        // -1 skips that step.
        if (shop >= 0) {
            await("shop list") { ShadowDialog.getLatestDialog() is AlertDialog }
            shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(shop)
        }
        // A non-empty token in Prefs marks the login as done.
        await("login") { Prefs.token.isNotEmpty() }
    }

    /** Runs the looper until [p] received [n] jobs. */
    private fun jobs(p: LanPrinterStub, n: Int) = await("$n jobs on ${p.port}") { p.jobs.size >= n }

    /**
     * Adds the session token and fails at once, printing the whole reply, unless the back-end
     * answers code 0.
     */
    private fun call(method: String, vararg p: Pair<String, Any?>) =
        server.call(method, mapOf("token" to Prefs.token, *p)).also { assertEquals(it.toString(), 0, it["code"].asInt) }

    /**
     * Printers on a net connection need a valid IPv4 address and port on the back-end; others are
     * saved with the address as given.
     */
    private fun printer(name: String, usage: String, conn: String, address: String, port: Int = 9100, copies: Int = 1,
                        classes: String = "", dishes: String = "") =
        call("printerSave", "printer" to mapOf("name" to name, "usage" to usage, "conn" to conn, "address" to address,
            "port" to port, "copies" to copies, "classes" to classes, "dishes" to dishes))

    /** Opens the printers screen, which pulls the server's list into the store, and returns it. */
    private fun printers(n: Int): PrinterActivity {
        val a = Robolectric.buildActivity(PrinterActivity::class.java).setup().get()
        // Waits until the store holds exactly n printers, so a leftover or missing row stops the
        // test here.
        await("printers") { com.elleto.dcpos.print.PrinterStore.list().size == n }
        settle()
        return a
    }

    private fun testPrint(a: PrinterActivity, name: String) {
        val rv = a.findViewById<RecyclerView>(R.id.rvPrinters)
        // Measuring and laying out by hand with a tall height lets every printer row exist as a
        // child before it is searched by name.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, rv.measuredWidth, rv.measuredHeight)
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName).text == name }
            .findViewById<View>(R.id.btnTest).performClick()
    }

    @Test
    fun fastFoodSubmitPrintsLabelAndPayPrintsKitchenSplitsAndCloudReceipt() {
        // Stub i listens on port 9100 + i, so ports[0] is the label printer and ports[1] the
        // kitchen one; the finally stops them all.
        val ports = (9100..9104).map { LanPrinterStub("127.0.0.71", it).start() }
        try {
            logIn("13800000002", shop = 1)
            // The second shop of this account runs in mode 2, the same mode the back-end gives
            // fast orders.
            assertEquals(2, Prefs.mode)
            printer("标签机", "label", "net", "127.0.0.71", 9100)
            printer("后厨总单", "kitchen", "net", "127.0.0.71", 9101, copies = 2)
            // 炒锅 takes dish 101, 水吧 takes class 104, and 杂项 has no filter, so it gets only what
            // the others did not claim.
            printer("炒锅", "kitchen_split", "net", "127.0.0.71", 9102, dishes = "101")
            printer("水吧", "kitchen_split", "net", "127.0.0.71", 9103, classes = "104")
            printer("杂项", "kitchen_split", "net", "127.0.0.71", 9104)
            printer("前台云", "receipt", "cloud", "CLOUD-7")
            // The ids are the seed's plus 100 because the back-end offsets each company's menu ids
            // by 100 per company.
            printers(6).finish()   // company 2: dish and class ids are the seed's + 100
            val id = call("fastOpen")["data"].asJsonObject["orderid"].asInt
            call("addItem", "orderid" to id, "productid" to 101, "quantity" to 1)
            // Quantities 1 + 2 + 3 give the "共 6 份" the kitchen ticket must show.
            call("addItem", "orderid" to id, "productid" to 109, "quantity" to 2)
            call("addItem", "orderid" to id, "productid" to 106, "quantity" to 3)
            // Points the container at this fast order so its page opens on it.
            Prefs.fastOrderId = id
            val code = server.orderById(id)!!.code
            val c = next(ContainerActivity::class.java).also { settle() }
            val root = c.findViewById<View>(android.R.id.content)

            // Submit: the label prints with the order code and the items.
            root.findViewById<View>(R.id.btnSubmit).performClick()
            jobs(ports[0], 1)
            val label = ports[0].jobs[0].text()
            assertTrue(label, label.contains("请取餐") && label.contains(code) && label.contains("宫保鸡丁 x1") && label.contains("米饭 x3"))
            settle()
            // Submitting prints only the label; the kitchen printer gets nothing until payment.
            assertEquals(0, ports[1].jobs.size)

            // Pay in cash: kitchen ticket ×2, each split printer its own items, the receipt on the cloud printer.
            click(root, "结账"); settle()
            root.findViewById<View>(R.id.tvReceived).performClick(); settle()
            val d = dialog() as AlertDialog
            (d.window!!.decorView.findViewById<View>(android.R.id.custom) as android.view.ViewGroup).let { g ->
                fun edit(v: View): EditText? = if (v is EditText) v else if (v is android.view.ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { edit(v.getChildAt(it)) } else null
                // Types 200 into the received-amount dialog; the EditText is searched inside the
                // dialog's custom view.
                edit(g)!!.setText("200")
            }
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); settle()
            root.findViewById<View>(R.id.btnConfirmPay).performClick()
            await("paid") { server.orderById(id)!!.paid }
            // copies = 2 on the kitchen printer gives two jobs; each split printer gets one.
            jobs(ports[1], 2); (2..4).forEach { jobs(ports[it], 1) }
            await("cloud receipt") { server.cloudJobs.isNotEmpty() }
            val kitchen = ports[1].jobs.map { it.text() }
            // Both copies carry identical text.
            assertEquals(kitchen[0], kitchen[1])
            assertTrue(kitchen[0], kitchen[0].contains(code) && kitchen[0].contains("宫保鸡丁  x1") && kitchen[0].contains("可乐  x2") &&
                kitchen[0].contains("米饭  x3") && kitchen[0].contains("共 6 份"))
            val split = (2..4).map { ports[it].jobs.single().text() }
            assertTrue(split[0].contains("宫保鸡丁  x1") && !split[0].contains("可乐") && !split[0].contains("米饭"))
            assertTrue(split[1].contains("可乐  x2") && !split[1].contains("宫保鸡丁") && !split[1].contains("米饭"))
            // 杂项 has no filter yet gets only the item neither other split printer took.
            assertTrue(split[2].contains("米饭  x3") && !split[2].contains("宫保鸡丁") && !split[2].contains("可乐"))
            val receipt = server.cloudJobs.single()
            assertEquals("CLOUD-7", receipt.device)
            assertTrue(receipt.text, receipt.text.contains(code) && receipt.text.contains("宫保鸡丁 x1") && receipt.text.contains("应收合计") &&
                receipt.text.contains("￥56.00"))
        } finally { ports.forEach { it.stop() } }
    }

    /** A long dish name is cut so that name, quantity and amount stay on one 58 mm line of 32 columns. */
    @Test
    fun receiptItemRowFitsThePaper() {
        val o = com.elleto.dcpos.api.OrderDetail(items = listOf(com.elleto.dcpos.api.OrderItem(name = "招牌秘制红烧肉配时令蔬菜和香米饭套餐", quantity = 2, subtotal = 96.0)))
        // stripEscPos drops the printer's control bytes, and the rest is decoded as GBK.
        val text = String(LanPrinterStub.stripEscPos(com.elleto.dcpos.print.PrinterEngine.receipt(com.elleto.dcpos.print.Printer(paper = 58), o)), charset("GBK"))
        val row = text.lines().single { it.contains(" x2") }
        assertTrue(row, row.endsWith("… x2 ￥96.00"))
        // Characters at or above U+2E80 count as two columns, so the cut row must add up to
        // exactly 32.
        assertEquals(row, 32, row.map { if (it.code >= 0x2E80) 2 else 1 }.sum())
    }

    @Test
    fun bluetoothCloudAndUsbTestPagesAndReprintOfWhatTheKitchenHas() {
        // This printer listens on a separate address from the first test's.
        val lan = LanPrinterStub("127.0.0.72", 9100).start()
        try {
            logIn("13800000001")
            printer("后厨", "kitchen", "net", "127.0.0.72")
            printer("蓝牙前台", "receipt", "bt", "00:11:22:33:44:55")
            // USB is saved with an empty address, since only net printers have their address
            // checked.
            printer("USB 前台", "receipt", "usb", "")
            printer("云前台", "receipt", "cloud", "CLOUD-8")
            val a = printers(4)

            // Bluetooth: the bytes reach the RFCOMM socket of the paired device (Robolectric's shadow).
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
            val sock = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
            val got = ByteArrayOutputStream()
            // A daemon thread copies whatever the app writes to the shadow socket into got; errors
            // when the stream closes are ignored.
            thread(isDaemon = true) { try { shadowOf(sock).outputStreamSink.copyTo(got) } catch (_: Exception) {} }
            testPrint(a, "蓝牙前台")
            await("bluetooth bytes") { String(LanPrinterStub.stripEscPos(got.toByteArray())).contains("能看清这张纸，说明连接正常") }
            assertTrue(String(LanPrinterStub.stripEscPos(got.toByteArray())).contains("蓝牙 00:11:22:33:44:55"))
            await("bluetooth toast") { toast() == "已发送测试页，请查看「蓝牙前台」是否出纸" }

            // USB is refused with its message; cloud goes through cloudPrint.
            testPrint(a, "USB 前台")
            // USB is refused on the device itself, with a message naming the connections it
            // supports.
            await("usb refused") { toast()?.contains("USB 暂不支持自动打印，请改用网口、蓝牙或云打印") == true }
            testPrint(a, "云前台")
            await("cloud job") { server.cloudJobs.isNotEmpty() }
            assertEquals("CLOUD-8", server.cloudJobs[0].device)
            // The cloud test page reaches the back-end as a job for CLOUD-8 holding the test text.
            assertTrue(server.cloudJobs[0].text.contains("测试打印"))
            a.finish()

            // Reprint: only what the kitchen already has (2 × 宫保鸡丁 sent; 拍黄瓜 added after).
            val id = call("openTable", "tableid" to 1, "seat_num" to 2)["data"].asJsonObject["orderid"].asInt
            call("addItem", "orderid" to id, "productid" to 1, "quantity" to 2)
            // Submitting sets ordered = 2 on that item; the item added after it keeps ordered = 0.
            call("submitOrder", "orderid" to id)
            call("addItem", "orderid" to id, "productid" to 4, "quantity" to 1)
            // Points the container at table 1 and this order.
            Prefs.tableId = 1; Prefs.tableOrderId = id
            val c = next(ContainerActivity::class.java).also { settle() }
            c.findViewById<View>(R.id.btnReprint).performClick()
            await("reprint dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnOk) != null }
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
            jobs(lan, 1)
            val t = lan.jobs[0].text()
            // The reprint carries only what was sent to the kitchen: 2 of the first item and a
            // count of 2.
            assertTrue(t, t.contains(server.orderById(id)!!.code) && t.contains("宫保鸡丁  x2") && t.contains("共 2 份"))
            assertFalse(t.contains("拍黄瓜"))
            settle()
            // One kitchen printer, so the toast reports 1 ticket.
            assertEquals("已补打 1 张后厨票", toast())
        } finally { lan.stop() }
    }
}
