/*
 * Tests of the login screen, the server-address dialog and the container's chrome, built on
 * JobTest. Each test builds LoginActivity directly or through signIn, acts on its views, then
 * checks Prefs fields, started activities, dialogs and the requests the per-test server recorded.
 * Starts are read with peekNextStartedActivity, which does not remove them, so a test that checks
 * one start and then goes on clears the queue first. The account number picks the path: one
 * account logs in at once, while the others bring up an AlertDialog list that pick() answers by
 * index.
 */
package com.elleto.dcpos

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elleto.dcpos.ui.ContainerActivity
import com.elleto.dcpos.ui.DishesFragment
import com.elleto.dcpos.ui.LoginActivity
import com.elleto.dcpos.ui.OrderFragment
import com.elleto.dcpos.ui.OrdersFragment
import com.elleto.dcpos.ui.PayFragment
import com.elleto.dcpos.ui.SettingsActivity
import com.elleto.dcpos.ui.TablesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Start, log in, server address, chrome. */
class LoginChromeTest : JobTest() {
    /**
     * Every call builds a new LoginActivity, so its start-up logic runs again with whatever Prefs
     * hold at that moment.
     */
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    private fun LoginActivity.tip() = findViewById<TextView>(R.id.tvTip).text.toString()
    private fun LoginActivity.submit(user: String, pass: String) {
        findViewById<EditText>(R.id.etUsername).setText(user)
        findViewById<EditText>(R.id.etPassword).setText(pass)
        findViewById<View>(R.id.btnLogin).performClick()
    }
    /**
     * The index counts from zero, so pick(1) clicks the second entry of the latest AlertDialog.
     */
    private fun pick(item: Int) {
        val d = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        shadowOf(d).clickOnItem(item)
    }
    /**
     * Peeks without removing, unlike JobTest.next, so repeated reads see the same start; it is
     * null when nothing was started.
     */
    private val started get() = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()

    @Test fun savedTokenIsCheckedWithGetShop() {
        signIn()
        val token = Prefs.token
        // A new login screen with the token saved by signIn is expected to open the container by
        // itself and keep that same token.
        login()
        await("getShop") { started != null }
        assertEquals(ContainerActivity::class.java.name, started!!.component!!.className)
        assertEquals(token, Prefs.token)
        // Cleared here so that the assertNull below only sees starts from the expired-token run.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()

        Prefs.token = "expired"
        login()
        // An unknown token must end with the token emptied and no activity started.
        await("token cleared") { Prefs.token.isEmpty() }
        assertNull(started)
    }

    @Test fun loginTipsErrorsAndAPlainAccount() {
        val a = login()
        a.submit("", "123456"); assertEquals("请输入手机号", a.tip())
        a.submit("13800000001", ""); assertEquals("请输入密码", a.tip())
        // The two empty-field tips above appear at once, but a wrong password needs the server's
        // reply, hence the await.
        a.submit("13800000001", "000000"); await("error") { a.tip().isNotEmpty() }
        assertEquals("账号或密码错误", a.tip())
        // The username is typed with spaces around it, and lastUsername is asserted without them.
        a.submit(" 13800000001 ", "123456")
        await("login") { Prefs.token.isNotEmpty() }
        val c = next(ContainerActivity::class.java)
        settle()
        assertTrue(c.supportFragmentManager.fragments.single() is OrderFragment)
        assertEquals("13800000001", Prefs.lastUsername)
        assertEquals(1, Prefs.mode)
        assertTrue(Prefs.staffName.isNotEmpty() && Prefs.roleName.isNotEmpty() && Prefs.restId > 0 && Prefs.restName.isNotEmpty())
    }

    @Test fun multiShopAccountPicksAShopAndLogsInAgain() {
        val a = login()
        a.submit("13800000002", "123456")
        await("shop list") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("", Prefs.token)
        pick(1)
        await("login") { Prefs.token.isNotEmpty() }
        assertEquals(4, Prefs.staffId)
        assertEquals(2, Prefs.mode)
        // requests holds pairs of method name and JSON parameters. The last login request must
        // carry the staff_id of the shop that was picked.
        assertEquals(4, server.requests.last { it.first == "login" }.second["staff_id"].asInt)
    }

    @Test fun chainAccountPicksARestaurant() {
        val a = login()
        a.submit("13800000003", "123456")
        await("restaurant list") { ShadowAlertDialog.getLatestAlertDialog() != null }
        pick(1)
        // The container start is the signal here. The assertions after it check that the picked
        // restaurant's id and name were stored and that a switchShop request was sent.
        await("switchShop") { started != null }
        assertEquals(ContainerActivity::class.java.name, started!!.component!!.className)
        assertEquals(4, Prefs.restId)
        assertEquals("禾田·西湖店", Prefs.restName)
        assertTrue(server.requests.any { it.first == "switchShop" })
    }

    @Test fun sevenQuickTapsSetTheServerAddress() {
        val a = login()
        val title = a.findViewById<TextView>(R.id.tvShopName)
        // Six quick taps must not open the dialog; only the seventh does.
        repeat(6) { title.performClick() }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        title.performClick()
        val d = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        (shadowOf(d).view as EditText).setText("  127.0.0.1:8080/ ")
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle(50)
        assertEquals("https://127.0.0.1:8080", Prefs.host)
    }

    @Test fun chromeShowsTheSessionAndNavigates() {
        val c = signIn()
        // single() throws unless the container holds exactly one fragment, so every lookup through
        // root() also checks that only one page is showing.
        fun root() = c.supportFragmentManager.fragments.single().requireView()
        fun text(id: Int) = root().findViewById<TextView>(id).text.toString()
        assertEquals(Prefs.displayShop, text(R.id.tvTopShop))
        assertTrue(text(R.id.tvTopShift).contains("班"))
        assertEquals("收银员：${Prefs.staffName}", text(R.id.tvTopStaff))
        assertTrue(text(R.id.tvTopTime).matches(Regex("\\d\\d:\\d\\d")))
        assertEquals("未选桌台", text(R.id.tvTopTable))
        val pages = listOf(R.id.navPay to PayFragment::class, R.id.navTables to TablesFragment::class,
            R.id.navOrders to OrdersFragment::class, R.id.navDishes to DishesFragment::class, R.id.navOrder to OrderFragment::class)
        // Each nav button must swap the single fragment for the listed type. The list ends on the
        // order page, which leaves the container where it started.
        for ((nav, type) in pages) {
            root().findViewById<View>(nav).performClick(); settle(150)
            assertTrue(type.isInstance(c.supportFragmentManager.fragments.single()))
        }
        root().findViewById<View>(R.id.btnSettings).performClick()
        // Settings opens as an activity start, not as a fragment swap.
        assertEquals(SettingsActivity::class.java.name, started!!.component!!.className)
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()

        // A long click on the shop name asks for a confirm. Confirming must clear the token,
        // finish the container and start LoginActivity.
        root().findViewById<View>(R.id.tvTopShop).performLongClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle(50)
        assertEquals("", Prefs.token)
        assertTrue(c.isFinishing)
        assertEquals(LoginActivity::class.java.name, started!!.component!!.className)
    }

    /**
     * After picking the second shop of the multi-shop account, the tables nav and the top-bar
     * table label must be GONE while the pay nav stays visible.
     */
    @Test fun fastFoodModeHidesTables() {
        val a = login()
        a.submit("13800000002", "123456")
        await("shop list") { ShadowAlertDialog.getLatestAlertDialog() != null }
        pick(1)
        await("login") { Prefs.token.isNotEmpty() }
        val c = next(ContainerActivity::class.java); settle()
        val root = c.supportFragmentManager.fragments.single().requireView()
        assertEquals(View.GONE, root.findViewById<View>(R.id.navTables).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.tvTopTable).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.navPay).visibility)
    }
}
