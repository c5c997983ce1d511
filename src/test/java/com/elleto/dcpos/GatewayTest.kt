/*
 * Runs the app's MQTT print gateway end to end against an in-process broker and a LAN printer
 * stub, which are started before each test and stopped after the gateway service. The test signs
 * in and flips the gateway switch on the printers screen. It then publishes task messages on the
 * SN's topic and reads the gateway's answers back from the broker's published messages. It counts
 * bindGateway calls in the server's request log, so it can check whether a connect sent a bind or
 * was throttled.
 */
package com.elleto.dcpos

import android.app.AlertDialog
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.elleto.dcpos.gateway.GatewayService
import com.elleto.dcpos.ui.PrinterActivity
import com.elleto.stubs.Backend
import com.elleto.stubs.Broker
import com.elleto.stubs.LanPrinterStub
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.time.LocalDateTime

/** The print gateway over MQTT, against the embedded broker and the LAN printer stand-in. */
class GatewayTest : JobTest() {
    private lateinit var broker: Broker
    private lateinit var printer: LanPrinterStub

    @Before fun startStubs() {
        broker = Broker().start()
        printer = LanPrinterStub("127.0.0.61", 9100, "GW-PRINTER").start()
    }

    @After fun stopStubs() {
        // The gateway service is stopped first, with a short pause, and only then are the broker
        // and printer stubs shut down.
        GatewayService.stop(RuntimeEnvironment.getApplication())
        Thread.sleep(300)
        broker.stop(); printer.stop()
    }

    /**
     * Counts bindGateway calls that carry this SN. The test compares the count before and after a
     * reconnect to see whether that connect bound again.
     */
    private fun binds(sn: String) = server.requests.count { it.first == "bindGateway" && it.second["gatewaySn"]?.asString == sn }

    /**
     * The text goes Base64-encoded without line wraps. Port 9100 reaches the printer stub, while
     * any other port, such as 9199, gives an unreachable printer.
     */
    private fun task(id: String, port: Int, text: String) =
        """{"kind":"LAN_PRINT_TASK","task_id":"$id","ip":"127.0.0.61","port":$port,"copies":1,""" +
            """"data":"${Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)}"}"""

    /**
     * Polls every 20 ms, for up to ms, for an ack with this task_id on the SN's ack topic. It
     * returns null on timeout, which is how the test proves that a message got no ack.
     */
    private fun ack(sn: String, id: String, ms: Long = 5000): Map<String, Any?>? {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            broker.published.filter { it.topic == "pos/gateway/$sn/ack" }.map { JsonParser.parseString(it.text).asJsonObject }
                .firstOrNull { it["task_id"].asString == id }
                ?.let { return mapOf("ok" to it["ok"].asBoolean, "msg" to it["msg"]?.asString) }
            Thread.sleep(20)
        }
        return null
    }

    /** Clicks the gateway switch on the printers screen (turning off asks first). */
    private fun toggle(a: PrinterActivity) {
        // The state is read before the click because only switching off opens the confirmation
        // dialog, whose positive button must then be pressed.
        val on = Prefs.gatewayEnabled
        a.findViewById<View>(R.id.swGateway).performClick(); settle(100)
        if (on) (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle(100)
    }

    @Test
    fun gatewayPrintsLanTasksAcksThemAndFollowsTheSwitch() {
        signIn()
        val sn = Prefs.gatewaySn
        val rid = Prefs.restId
        await("bind after login") { server.gatewayBinds[rid]?.sn == sn }
        val bound = binds(sn)   // the login's, plus the connect's from App.onCreate when the broker was up by then

        // The printers screen's switch: off, then on again connects with the SN and subscribes.
        val a = Robolectric.buildActivity(PrinterActivity::class.java).setup().get()
        assertTrue(a.findViewById<TextView>(R.id.tvGwState).text.contains(sn))
        toggle(a)
        assertFalse(Prefs.gatewayEnabled)
        toggle(a)
        assertTrue(Prefs.gatewayEnabled)
        await("subscribed") { broker.subscriptions.contains(sn to "pos/gateway/$sn") }
        assertTrue(broker.connects.any { it.first == sn })
        // Gives a connect-time bind time to arrive before the count is compared, so a throttled
        // bind is really absent and not just late.
        Thread.sleep(500)
        assertEquals("bind on connect is throttled within 5 minutes of the last", bound, binds(sn))

        // A LAN print task is printed and acked; an unreachable printer acks false; other kinds and non-JSON are dropped.
        broker.publish("pos/gateway/$sn", """{"kind":"OTHER","task_id":"x1"}""")
        broker.publish("pos/gateway/$sn", "not json {")
        broker.publish("pos/gateway/$sn", task("t1", 9100, "GATEWAY TICKET 1\n"))
        assertEquals(true, ack(sn, "t1")!!["ok"])
        assertTrue(printer.awaitJobs(1))
        assertEquals("GATEWAY TICKET 1\n", printer.jobs[0].text())
        broker.publish("pos/gateway/$sn", task("t2", 9199, "LOST\n"))
        val bad = ack(sn, "t2")!!
        assertEquals(false, bad["ok"])
        assertTrue(bad["msg"].toString(), bad["msg"].toString().isNotEmpty())
        // The OTHER-kind message must stay unanswered. A short 300 ms wait is enough because the
        // earlier acks have already come in.
        assertEquals(null, ack(sn, "x1", 300))
        // Only the two LAN print tasks were acked, and both came from the client whose id is the
        // SN.
        assertEquals(setOf("t1", "t2"), broker.published.filter { it.topic.endsWith("/ack") && it.clientId == sn }
            .map { JsonParser.parseString(it.text).asJsonObject["task_id"].asString }.toSet())

        // Switched off: nothing printed. On again (5 minutes later): bindGateway on connect, and tasks print.
        toggle(a)
        Thread.sleep(500)
        broker.publish("pos/gateway/$sn", task("t3", 9100, "WHILE OFF\n"))
        assertEquals(null, ack(sn, "t3", 1500))
        assertEquals(1, printer.jobs.size)
        // Backdates the last bind to just over 5 minutes ago, so the next connect is no longer
        // throttled and must add exactly one bind.
        Prefs.gatewayBindAt = System.currentTimeMillis() - 5 * 60_000L - 1000
        val connects = broker.connects.count { it.first == sn }
        toggle(a)
        await("reconnected") { broker.connects.count { it.first == sn } > connects }
        await("bind on connect") { binds(sn) == bound + 1 }
        Thread.sleep(300)
        broker.publish("pos/gateway/$sn", task("t4", 9100, "GATEWAY TICKET 2\n"))
        assertEquals(true, ack(sn, "t4")!!["ok"])
        assertTrue(printer.awaitJobs(2))
        assertEquals("GATEWAY TICKET 2\n", printer.jobs[1].text())

        // Another SN holds the shop: the server answers taken and keeps it.
        server.gatewayBinds[rid] = Backend.GatewayBind("POS-OTHER", LocalDateTime.now())
        Prefs.gatewayBindAt = 0
        toggle(a); toggle(a)
        await("taken") { ShadowLog.getLogsForTag("GatewayMqtt").any { it.msg.contains("已被 POS-OTHER 占用") } }
        assertEquals("POS-OTHER", server.gatewayBinds[rid]!!.sn)
    }
}
