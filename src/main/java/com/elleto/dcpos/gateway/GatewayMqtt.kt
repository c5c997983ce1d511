/*
 * Connects to an MQTT broker as the gateway named by the stored serial, subscribes to that
 * gateway's topic, turns each incoming JSON payload into a print task for GatewayPrinter, and
 * publishes the result to the same topic plus "/ack". start builds the client and its callback.
 * connectComplete subscribes and queues a throttled bind request. messageArrived fires onActive,
 * then queues dispatch, which parses, prints and calls ack. Bind requests and dispatches share one
 * single-thread executor, so they run one at a time in submission order. The started flag and
 * client field are shared by start, stop and ack, and every failed start resets started so the
 * call can be retried.
 */
package com.elleto.dcpos.gateway

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.elleto.dcpos.Prefs
import com.elleto.dcpos.api.Api
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * 网关 MQTT 客户端。订阅 topic `pos/gateway/{SN}`，解析收到的打印任务并
 * 转发给 [GatewayPrinter] 打印，然后按 task_id 回执 ack。
 *
 * 要点
 * - 单例：多次 start 只连一次；换 SN 需先 stop() 再 start()
 * - connectComplete 回调内订阅（clean session，重连后需重新订阅）
 * - auto-reconnect：由 Paho 自动重连，最大间隔 30 秒
 * - QoS=0，解析后按 task_id 回执 ack
 */
object GatewayMqtt {

    private const val TAG = "GatewayMqtt"
    const val BROKER_URL = "tcp://mq.example:1883"
    private const val USER = "gateway_user"
    private const val PASS = "YOUR_MQTT_PASSWORD"
    private const val TOPIC_PREFIX = "pos/gateway/"

    /**
     * Set before connect so ack can publish; it is null after stop or a failed start, and then ack
     * drops the receipt without publishing.
     */
    @Volatile private var client: MqttClient? = null
    @Volatile private var started = false
    /** 收到网关消息时的回调（在 MQTT 回调线程中调用）。 */
    @Volatile var onActive: (() -> Unit)? = null
    private val gson = Gson()
    /**
     * Print jobs and bind requests queue behind one another here, so a slow print delays later
     * tasks and bindings but never overlaps them.
     */
    private val io: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * For example, serial "A1" gives "pos/gateway/A1", and its receipts go to
     * "pos/gateway/A1/ack".
     */
    fun topic(sn: String): String = TOPIC_PREFIX + sn

    /**
     * 启动 MQTT 客户端，网关 SN 取自 Prefs.gatewaySn。
     * 重复调用幂等；SN 为空或启动失败时可再次调用。
     */
    @Synchronized
    fun start(context: Context) {
        // started is set at once so repeat calls return early, and each failure path below clears
        // it again.
        if (started) return
        started = true
        val appCtx = context.applicationContext
        val sn: String = Prefs.gatewaySn
        if (sn.isEmpty()) {
            Log.w(TAG, "gatewaySn 为空（Prefs 未初始化？），暂不启动 MQTT")
            started = false
            return
        }
        try {
            // The serial is also the MQTT client id; MemoryPersistence keeps no session state
            // across process restarts.
            val c = MqttClient(BROKER_URL, sn, MemoryPersistence())
            val opts = MqttConnectOptions().apply {
                userName = USER
                password = PASS.toCharArray()
                // With a clean session the broker forgets subscriptions on every reconnect, so
                // subscribe runs in connectComplete rather than once after connect.
                isCleanSession = true
                connectionTimeout = 10
                keepAliveInterval = 60
                isAutomaticReconnect = true
                maxReconnectDelay = 30_000
            }
            c.setCallback(object : MqttCallbackExtended {
                override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                    Log.i(TAG, "MQTT 已连接（reconnect=$reconnect）$serverURI")
                    subscribe(c, sn)
                    // 上电或自动重连：绑定网关（受 5 分钟节流）。异步线程执行，不阻塞回调线程
                    io.execute { bindGatewayThrottled(sn) }
                }
                override fun connectionLost(cause: Throwable?) {
                    Log.w(TAG, "MQTT 连接断开: ${cause?.message}")
                }
                override fun messageArrived(topic: String, message: MqttMessage) {
                    // 每条网关消息都通知 onActive
                    onActive?.let { it() }
                    val payload = String(message.payload, Charsets.UTF_8)
                    // 异步派发：解析 + 打印可能慢，不阻塞 MQTT 接收线程
                    io.execute { dispatch(appCtx, sn, payload) }
                }
                override fun deliveryComplete(token: IMqttDeliveryToken?) {}
            })
            client = c
            // Blocks until connected or until the 10-second connectionTimeout ends; a failure
            // throws into the catch below.
            c.connect(opts)
            Log.i(TAG, "MQTT 客户端已启动，主题 ${topic(sn)}")
        } catch (e: Exception) {
            Log.e(TAG, "MQTT 启动失败: ${e.message}", e)
            // The client of the failed attempt is closed, so a later start does not leak it.
            try { client?.close() } catch (_: Exception) {}
            client = null
            started = false
        }
    }

    /** 停止并释放 MQTT 连接。 */
    fun stop() {
        // Clearing started lets a later start build a fresh client, for example for a different
        // serial.
        started = false
        try {
            client?.disconnect()
        } catch (_: Exception) {}
        try {
            client?.close()
        } catch (_: Exception) {}
        client = null
    }

    /** 登录后立即绑定网关，跳过节流。 */
    fun bindAfterLogin() {
        // Reads the serial when called; an empty one is logged and skipped inside
        // bindGatewayThrottled.
        io.execute { bindGatewayThrottled(Prefs.gatewaySn, force = true) }
    }

    /**
     * 绑定网关：通知后台本机为本店网关。
     * 默认 5 分钟内最多调 1 次，靠 gatewayBindAt 持久化节流。
     * 失败只打日志不抛出。
     * @param force true 跳过 5 分钟节流
     */
    private fun bindGatewayThrottled(sn: String, force: Boolean = false) {
        if (sn.isEmpty()) { Log.w(TAG, "gatewaySn 为空，跳过 bindGateway"); return }
        val now = System.currentTimeMillis()
        // Example: stored bind time 1,000,000 and now 1,180,000 give 180,000 < 300,000, so the
        // call is skipped. A forced call ignores this check.
        if (!force && now - Prefs.gatewayBindAt < BIND_THROTTLE_MS) {
            Log.d(TAG, "bindGateway 距上次不足 ${BIND_THROTTLE_MS / 60_000} 分钟，跳过")
            return
        }
        Prefs.gatewayBindAt = now   // 不论成败都记一次，防止失败时反复刷请求
        try {
            val resp = Api.callSync("bindGateway", mapOf("gatewaySn" to sn))
            // A missing or null code becomes -1, which falls into the failure branch.
            val code = if (resp.has("code") && !resp["code"].isJsonNull) resp["code"].asInt else -1
            val msg = if (resp.has("msg") && !resp["msg"].isJsonNull) resp["msg"].asString else ""
            if (code == 0) {
                val data = resp.getAsJsonObject("data")
                // taken == 1 means another device already holds the gateway role, and current
                // names that device; missing fields default to 0 and "".
                val taken = data?.let { if (it.has("taken") && !it["taken"].isJsonNull) it["taken"].asInt else 0 } ?: 0
                val current = data?.let { if (it.has("current") && !it["current"].isJsonNull) it["current"].asString else "" } ?: ""
                if (taken == 1) {
                    // 已被另一台设备占用，仅记录日志
                    Log.w(TAG, "本机 $sn 不是本店网关：已被 $current 占用（$msg）")
                } else {
                    Log.i(TAG, "bindGateway 成功：本店 ${data?.let { if (it.has("count") && !it["count"].isJsonNull) it["count"].asInt else 0 } ?: 0} 台网口机已绑定到 $sn")
                }
            } else {
                Log.w(TAG, "bindGateway 失败 code=$code msg=$msg（下次重连再试）")
            }
        } catch (e: Exception) {
            Log.w(TAG, "bindGateway 异常（忽略）: ${e.message}")
        }
    }

    /**
     * 5 × 60 × 1000 = 300,000 ms.
     */
    private const val BIND_THROTTLE_MS = 5L * 60 * 1000L  // ≥5 分钟调 1 次

    private fun subscribe(c: MqttClient, sn: String) {
        try {
            // QoS 0 is at most once, so a task published while this client is disconnected is not
            // redelivered.
            c.subscribe(topic(sn), 0)
            Log.i(TAG, "已订阅 ${topic(sn)}")
        } catch (e: Exception) {
            Log.e(TAG, "订阅失败: ${e.message}", e)
        }
    }

    /** 解析 + 触发打印 + 回执。runs on io（非 MQTT 线程）。 */
    private fun dispatch(context: Context, sn: String, payload: String) {
        val task: LanPrintTask
        try {
            // A null result from Gson, as with an empty payload, returns silently without any ack.
            task = gson.fromJson(payload, LanPrintTask::class.java) ?: return
        } catch (e: Exception) {
            Log.w(TAG, "payload 解析失败，忽略: ${e.message}")
            return
        }
        if (task.kind != "LAN_PRINT_TASK") {
            Log.d(TAG, "忽略非打印任务 kind=${task.kind}")
            return
        }
        // handle runs synchronously on the io thread, and the pair it returns becomes the
        // receipt's ok and msg.
        val (ok, msg) = GatewayPrinter.handle(context, task)
        ack(sn, task.taskId, ok, msg)
    }

    private fun ack(sn: String, taskId: String?, ok: Boolean, msg: String?) {
        val c = client ?: return
        try {
            val body = gson.toJson(mapOf("task_id" to taskId, "ok" to ok, "msg" to msg))
            // The receipt is QoS 0 and not retained, so only subscribers connected at that moment
            // receive it.
            c.publish("${topic(sn)}/ack", MqttMessage(body.toByteArray(Charsets.UTF_8)).apply {
                qos = 0
                isRetained = false
            })
        } catch (e: Exception) {
            Log.w(TAG, "回执发送失败（忽略）: ${e.message}")
        }
    }
}
