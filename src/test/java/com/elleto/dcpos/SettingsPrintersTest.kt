/*
 * Tests the settings screen and printer management in Robolectric against the test server. The
 * first test logs in, reads the account summary and changes the font scale, checking that a newly
 * built container applies it. It then switches restaurant and logs out, checking the server's
 * session state at each step. The second starts two LAN printer listeners and takes one
 * PrinterActivity through upload of a device-only list, adding with field checks, a two-copy test
 * print, edit, disable and delete. It ends with a subnet scan that marks the saved printer as
 * added and adds the other; row lookups rely on forcing RecyclerView layout.
 */
package com.elleto.dcpos

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elleto.dcpos.print.Printer
import com.elleto.dcpos.print.PrinterStore
import com.elleto.dcpos.ui.ContainerActivity
import com.elleto.dcpos.ui.LoginActivity
import com.elleto.dcpos.ui.PrinterActivity
import com.elleto.dcpos.ui.SettingsActivity
import com.elleto.stubs.LanPrinterStub
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress

/** Settings and printer management. */
class SettingsPrintersTest : JobTest() {

    /**
     * Reads the text of a view on the given activity.
     */
    private fun tv(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * The cast throws if the latest dialog is not an AlertDialog.
     */
    private fun alert() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Presses the positive button of the latest AlertDialog, then settles.
     */
    private fun ok() { alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); settle() }
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** Builds the settings screen as the top bar's settings button opens it. */
    private fun settingsFrom(c: android.app.Activity): SettingsActivity {
        // Clicks the button on the given activity, then takes the next started activity as the
        // settings screen.
        c.findViewById<View>(R.id.btnSettings).performClick()
        return next(SettingsActivity::class.java).also { settle() }
    }

    @Test
    fun settingsShowAccountAndSwitchFontRestaurantAndLogOut() {
        // This account's login brings up a restaurant list; its first entry is picked before the
        // container starts.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUsername).setText("13800000003")
        login.findViewById<EditText>(R.id.etPassword).setText("123456")
        login.findViewById<View>(R.id.btnLogin).performClick()
        await("restaurant list") { ShadowDialog.getLatestDialog() is AlertDialog }
        shadowOf(alert()).clickOnItem(0)
        // Waits until the switch has queued the next activity, since next() expects to find it.
        await("switched") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val c = next(ContainerActivity::class.java).also { settle() }
        // One enabled and one disabled printer, so the summary counts two in total with one
        // enabled.
        Prefs.printersJson = Gson().toJson(listOf(Printer(id = "1", name = "前台"), Printer(id = "2", name = "后厨", enabled = false)))

        var s = settingsFrom(c)
        assertEquals(listOf("赵连锁", "店长", "禾田餐饮", "禾田·东门店", server.baseUrl, "标准（1x）", "共 2 台 · 启用 1"),
            listOf(R.id.tvStaffName, R.id.tvRoleName, R.id.tvShop, R.id.tvRest, R.id.tvServer, R.id.tvFontScale, R.id.tvPrinterSum).map { tv(s, it) })
        // The switch button appears only after loading, so the test waits before using it.
        await("switch button") { s.findViewById<View>(R.id.btnSwitchRest).visibility == View.VISIBLE }
        s.findViewById<View>(R.id.btnPrinter).performClick()
        // Only the started intent is checked; the printer screen gets its own test below.
        assertEquals(PrinterActivity::class.java.name, shadowOf(s).nextStartedActivity.component!!.className)

        // Font scale: stored, and the container opened after it uses it.
        val f0 = c.resources.configuration.fontScale
        s.findViewById<View>(R.id.btnFontScale).performClick(); settle()
        // Option index 2 is the 1.15 scale.
        shadowOf(alert()).clickOnItem(2); settle()
        assertEquals(1.15f, Prefs.fontScale, 0.001f)
        // A freshly built settings screen shows the stored choice.
        val ctl = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        s = ctl.get()
        assertEquals("大（1.15x）", tv(s, R.id.tvFontScale))
        val c2 = Robolectric.buildActivity(ContainerActivity::class.java).setup().get()
        // A container built after the change applies 1.15 times the base scale.
        assertEquals(f0 * 1.15f, c2.resources.configuration.fontScale, 0.01f)
        settle()

        // Switch restaurant: the current one is refused, the other one switches and restarts the container.
        s = settingsFrom(c2)
        await("switch button") { s.findViewById<View>(R.id.btnSwitchRest).visibility == View.VISIBLE }
        s.findViewById<View>(R.id.btnSwitchRest).performClick(); settle()
        // Index 0 is the current restaurant, so picking it is refused with a toast and nothing
        // changes.
        shadowOf(alert()).clickOnItem(0); settle()
        assertEquals("已在「禾田·东门店」", toast())
        s.findViewById<View>(R.id.btnSwitchRest).performClick(); settle()
        // Index 1 asks for confirmation, which ok() accepts.
        shadowOf(alert()).clickOnItem(1); settle()
        ok()
        await("switched to 西湖店") { Prefs.restId == 4 }
        assertEquals("禾田·西湖店", Prefs.restName)
        // The server session for this token now points to the new restaurant.
        assertEquals(4, server.sessions[Prefs.token]!!.restId)
        val c3 = next(ContainerActivity::class.java).also { settle() }

        // Log out: server session gone, login cleared, back to the login screen.
        s = settingsFrom(c3)
        assertEquals("禾田·西湖店", tv(s, R.id.tvRest))
        // The token is saved before logout so the test can check that the server dropped that
        // session.
        val token = Prefs.token
        s.findViewById<View>(R.id.btnLogout).performClick(); settle()
        ok()
        await("logged out") { Prefs.token.isEmpty() }
        assertTrue(token !in server.sessions)
        next(LoginActivity::class.java)
    }

    /** The laid-out rows of a RecyclerView. */
    private fun rows(rv: RecyclerView): List<View> {
        // Forces a measure and layout pass, 1600 px wide and at most 4000 px tall, so the
        // RecyclerView attaches its row views. Rows that do not fit in that height are not
        // returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, rv.measuredWidth, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Returns the first laid-out row whose name matches, and throws if none does.
     */
    private fun row(a: PrinterActivity, name: String) =
        rows(a.findViewById(R.id.rvPrinters)).first { it.findViewById<TextView>(R.id.tvName).text == name }

    private fun edit(d: Dialog, id: Int, text: String) = d.findViewById<EditText>(id).setText(text)

    @Test
    fun printersKeptInStepWithServerScannedAndTestPrinted() {
        // Two printer listeners on port 9100, each reporting its own model; both are stopped in
        // finally even if an assertion fails.
        val lan = LanPrinterStub("127.0.0.64", 9100, "KITCHEN-58").start()
        val lan2 = LanPrinterStub("127.0.0.65", 9100, "SCAN-POS80").start()
        try {
            signIn()
            // A list kept only on this device is uploaded once.
            Prefs.printersJson = Gson().toJson(listOf(Printer(id = "", name = "老前台", conn = "cloud", address = "CLOUD-9")))
            val a = Robolectric.buildActivity(PrinterActivity::class.java).setup().get()
            await("migrated") { Prefs.printerMigrated && server.printers.size == 1 }
            settle()
            assertEquals("老前台", server.printers[0].name)
            assertEquals("共 1 台 · 启用 1", tv(a, R.id.tvSum))

            // Add: name required, IP and port checked, then a split printer bound to a class with 2 copies.
            a.findViewById<View>(R.id.btnAdd).performClick(); settle()
            val d = ShadowDialog.getLatestDialog()
            // Saving with an empty name puts the error on the name field.
            d.findViewById<View>(R.id.btnSave).performClick()
            assertEquals("请填写打印机名称", d.findViewById<EditText>(R.id.etName).error.toString())
            // An address with only three parts is refused as not an IP.
            edit(d, R.id.etName, "热菜档口"); edit(d, R.id.etAddr, "127.0.0")
            d.findViewById<View>(R.id.btnSave).performClick()
            assertEquals("IP 地址格式不对，如 192.168.1.100", d.findViewById<TextView>(R.id.tvAddrErr).text.toString())
            // 70000 is above 65535, so the port is refused.
            edit(d, R.id.etAddr, "127.0.0.64"); edit(d, R.id.etPort, "70000")
            d.findViewById<View>(R.id.btnSave).performClick()
            assertEquals("端口应为 1~65535 的数字", d.findViewById<TextView>(R.id.tvAddrErr).text.toString())
            edit(d, R.id.etPort, "9100")
            click(d.window!!.decorView, "后厨分单")
            // Raises the copies from 1 to 2, as the saved record shows.
            d.findViewById<View>(R.id.btnCopyPlus).performClick()
            d.findViewById<View>(R.id.tvClassSelect).performClick(); settle()
            // Picks the first class in the list and confirms it.
            shadowOf(alert()).clickOnItem(0); ok()
            assertEquals("已选 1 类：热菜", d.findViewById<TextView>(R.id.tvClassSelect).text.toString())
            d.findViewById<View>(R.id.tvDishSelect).performClick(); settle()
            val pick = ShadowDialog.getLatestDialog()
            rows(pick.findViewById(R.id.rvDish)).first { it.findViewById<TextView>(R.id.tvName).text == "拍黄瓜" }.performClick()
            pick.findViewById<View>(R.id.btnOk).performClick()
            assertEquals("已选 1 道：拍黄瓜", d.findViewById<TextView>(R.id.tvDishSelect).text.toString())
            // Selects 80 mm paper and marks the printer as default before saving.
            click(d.window!!.decorView, "80mm"); d.findViewById<View>(R.id.btnDefault).performClick()
            d.findViewById<View>(R.id.btnSave).performClick()
            await("saved") { server.printers.size == 2 }
            settle()
            val sp = server.printers[1]
            // classes and dishes hold the ids of the chosen class and dish; copies and paper match
            // the choices made above.
            assertEquals(listOf("热菜档口", "kitchen_split", "net", "127.0.0.64", "1", "4", "2", "80", "true"),
                listOf(sp.name, sp.usage, sp.conn, sp.address, sp.classes, sp.dishes, sp.copies, sp.paper, sp.isDefault).map { "$it" })
            assertEquals("出单范围：分类：热菜 · 菜品：拍黄瓜", row(a, "热菜档口").findViewById<TextView>(R.id.tvRule).text.toString())

            // Test print: two copies reach the LAN printer.
            row(a, "热菜档口").findViewById<View>(R.id.btnTest).performClick()
            // Two copies mean two jobs must reach the listener.
            assertTrue(lan.awaitJobs(2))
            settle()
            assertTrue(lan.jobs[0].text().contains("测试打印") && lan.jobs[1].text().contains("热菜档口"))
            assertEquals("已发送测试页，请查看「热菜档口」是否出纸", toast())

            // Edit, disable, delete.
            row(a, "热菜档口").findViewById<View>(R.id.btnEdit).performClick(); settle()
            val e = ShadowDialog.getLatestDialog()
            assertEquals("编辑打印机", e.findViewById<TextView>(R.id.tvTitle).text.toString())
            edit(e, R.id.etName, "热菜口")
            e.findViewById<View>(R.id.btnSave).performClick()
            // The rename updates the same server record object held in sp.
            await("renamed") { sp.name == "热菜口" }
            settle()
            // Toggling disables the printer, so the summary shows one of two enabled.
            row(a, "热菜口").findViewById<View>(R.id.btnToggle).performClick()
            await("disabled") { !sp.enabled }
            settle()
            assertEquals("共 2 台 · 启用 1", tv(a, R.id.tvSum))
            // Deleting asks for confirmation first.
            row(a, "老前台").findViewById<View>(R.id.btnDelete).performClick(); settle()
            ok()
            await("deleted") { server.printers.size == 1 }
            settle()
            // The local store follows the server after the delete.
            assertEquals(listOf("热菜口"), PrinterStore.list().map { it.name })

            // LAN scan on 127.0.0.1/24 finds the stand-in with its model and adds it.
            val wm = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
            // Gives the device a Wi-Fi address so the scan knows which subnet to probe.
            shadowOf(wm).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setInetAddress(InetAddress.getByName("127.0.0.1")) })
            // This value is the /24 mask that the comment above names, stored the way DhcpInfo
            // holds it.
            shadowOf(wm).setDhcpInfo(DhcpInfo().also { it.netmask = 0x00FFFFFF })
            a.findViewById<View>(R.id.btnScan).performClick(); settle()
            val sd = ShadowDialog.getLatestDialog()
            assertEquals("本机 127.0.0.1 · 扫描同一网段的 9100 端口", sd.findViewById<TextView>(R.id.tvScope).text.toString())
            // Probing a whole /24 subnet takes a while, so this wait is given a longer timeout.
            await("scan", 20000) { sd.findViewById<TextView>(R.id.btnRescan).text == "重新扫描" }
            val found = sd.findViewById<RecyclerView>(R.id.rvFound)
            fun hit() = rows(found).first { it.findViewById<TextView>(R.id.tvIp).text == "127.0.0.65 · SCAN-POS80" }
            // The listener already saved as 热菜口 matches by address and is marked as added.
            assertEquals("已添加 · 热菜口", rows(found).first { it.findViewById<TextView>(R.id.tvIp).text == "127.0.0.64 · KITCHEN-58" }
                .findViewById<TextView>(R.id.tvAdded).text.toString())
            hit().performClick(); settle()
            val ad = ShadowDialog.getLatestDialog()
            // Clicking a found printer opens the add dialog, filled in with its address and with
            // its model as the name.
            assertEquals("局域网发现：127.0.0.65:9100", ad.findViewById<TextView>(R.id.tvSub).text.toString())
            assertEquals("SCAN-POS80", ad.findViewById<EditText>(R.id.etName).text.toString())
            ad.findViewById<View>(R.id.btnSave).performClick()
            await("scanned one saved") { server.printers.size == 2 }
            settle()
            // A scanned printer is saved as a network receipt printer at its address.
            assertEquals(listOf("SCAN-POS80", "net", "127.0.0.65", "receipt"), server.printers[1].let { listOf(it.name, it.conn, it.address, it.usage) })
            // After saving, the found row marks the printer as added.
            assertEquals("已添加 · SCAN-POS80", hit().findViewById<TextView>(R.id.tvAdded).text.toString())
        } finally { lan.stop(); lan2.stop() }
    }
}
