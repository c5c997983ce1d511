/*
 * STAND-IN for the shop's MQTT broker (the app's gateway/GatewayMqtt.kt connects to tcp://mq.example:1883;
 * stubs/hosts points mq.example at 127.0.0.1 through -Djdk.net.hosts.file). It is the real embedded broker of
 * io.moquette:moquette-broker:0.17 on 127.0.0.1:1883 (anonymous allowed, no persistence, no telemetry), plus a
 * record of what went through it so tests can read connects, subscriptions and published messages (e.g. the /ack).
 */
package com.elleto.stubs

import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.moquette.interception.AbstractInterceptHandler
import io.moquette.interception.messages.InterceptConnectMessage
import io.moquette.interception.messages.InterceptPublishMessage
import io.moquette.interception.messages.InterceptSubscribeMessage
import io.netty.buffer.Unpooled
import io.netty.handler.codec.mqtt.MqttMessageBuilders
import io.netty.handler.codec.mqtt.MqttQoS
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList

class Broker(val host: String = "127.0.0.1", val port: Int = 1883) {

    class Message(val topic: String, val payload: ByteArray, val clientId: String?) {
        val text: String get() = String(payload, Charsets.UTF_8)
    }

    /** Every message published by a client (not the ones this class injects with [publish]). */
    val published = CopyOnWriteArrayList<Message>()
    /** client id → username, in connect order. */
    val connects = CopyOnWriteArrayList<Pair<String, String?>>()
    /** client id → topic filter, in subscribe order. */
    val subscriptions = CopyOnWriteArrayList<Pair<String, String>>()
    private var server: Server? = null

    private val recorder = object : AbstractInterceptHandler() {
        override fun getID() = "stub-recorder"
        override fun onSessionLoopError(error: Throwable?) {}
        override fun onConnect(msg: InterceptConnectMessage) { connects += msg.clientID to msg.username }
        override fun onSubscribe(msg: InterceptSubscribeMessage) { subscriptions += msg.clientID to msg.topicFilter }
        override fun onPublish(msg: InterceptPublishMessage) {
            try {
                val buf = msg.payload
                val bytes = ByteArray(buf.readableBytes()).also { buf.getBytes(buf.readerIndex(), it) }
                if (msg.clientID != INTERNAL) published += Message(msg.topicName, bytes, msg.clientID)
            } finally { super.onPublish(msg) }
        }
    }

    fun start(): Broker {
        val props = Properties().apply {
            setProperty("host", host); setProperty("port", port.toString())
            setProperty("allow_anonymous", "true"); setProperty("persistence_enabled", "false")
            setProperty("telemetry_enabled", "false"); setProperty("websocket_port", "disabled")
        }
        val s = Server()
        s.startServer(MemoryConfig(props), listOf(recorder))
        server = s
        return this
    }

    fun stop() { server?.stopServer(); server = null }

    /** Publishes [payload] on [topic] from inside the broker (QoS 0, not retained), as the cloud side would. */
    fun publish(topic: String, payload: String) {
        val s = server ?: error("broker not started")
        val msg = MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE).retained(false)
            .payload(Unpooled.copiedBuffer(payload.toByteArray(Charsets.UTF_8))).build()
        s.internalPublish(msg, INTERNAL)
    }

    /** Waits for a message published on [topic]; null when none came within [timeoutMs]. */
    fun await(topic: String, timeoutMs: Long = 5000): Message? {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            published.firstOrNull { it.topic == topic }?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    companion object {
        const val INTERNAL = "stub-broker-internal"

        /** Usage: Broker [port=1883] */
        @JvmStatic
        fun main(args: Array<String>) {
            val b = Broker(port = args.getOrNull(0)?.toIntOrNull() ?: 1883).start()
            println("MQTT broker (moquette 0.17) on ${b.host}:${b.port}")
            Runtime.getRuntime().addShutdownHook(Thread { b.stop() })
        }
    }
}
