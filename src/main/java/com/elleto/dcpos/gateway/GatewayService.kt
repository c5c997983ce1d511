/*
 * Runs the gateway's connection attempts on one worker thread, keyed by a generation counter.
 * start() bumps generation and queues attempt(). Each attempt calls GatewayMqtt.start and then
 * reschedules itself with the delay doubled up to MAX_RETRY_MS, giving 10s, 20s, 40s, 80s, 120s,
 * 120s and so on. stop() bumps generation too, so any queued attempt fails current() and returns.
 * running and generation are only read and written under lock.
 */
package com.elleto.dcpos.gateway

import android.content.Context
import android.util.Log
import com.elleto.dcpos.Prefs
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 打印网关的开关：App 启动时 start，打印机页的网关开关 stop / start。
 *
 * - 只在 Prefs.gatewayEnabled 时启动；连接（会阻塞）在后台线程做，不占主线程
 * - 首次连接失败时按 10s 起、翻倍、最长 2 分钟重试；连上后由 Paho 自动重连，
 *   这里的定时调用遇到已启动的 GatewayMqtt 直接返回
 * - start / stop 在同一后台线程排队，stop 之后不会被正在进行的连接“复活”
 */
object GatewayService {
    private const val TAG = "GatewayService"
    private const val FIRST_RETRY_MS = 10_000L
    private const val MAX_RETRY_MS = 120_000L

    /**
     * One thread keeps start, stop and the retries strictly ordered; the daemon flag means it does
     * not hold up JVM exit.
     */
    private val worker: ScheduledExecutorService = ScheduledThreadPoolExecutor(1) { r ->
        Thread(r, "gateway-service").apply { isDaemon = true }
    }
    private val lock = Any()
    /** 每次 start / stop 换一代，旧一代的重试自行作废 */
    private var generation = 0
    private var running = false

    /** 开启网关（Prefs.gatewayEnabled 为 false 时不做任何事）。可重复调用。 */
    fun start(context: Context) {
        if (!Prefs.gatewayEnabled) return
        val app = context.applicationContext ?: context
        synchronized(lock) {
            // While running, another start is a no-op, so repeated calls never start a second
            // retry loop.
            if (running) return
            running = true
            val gen = ++generation
            worker.execute { attempt(app, gen, FIRST_RETRY_MS) }
        }
    }

    /** 关闭网关：断开 MQTT，停止重试。 */
    @Suppress("UNUSED_PARAMETER")
    fun stop(context: Context) {
        synchronized(lock) {
            running = false
            generation++
        }
        GatewayMqtt.stop()
        // 若此刻后台正在连接，连完后再断一次
        worker.execute { GatewayMqtt.stop() }
        Log.i(TAG, "打印网关已关闭")
    }

    private fun attempt(ctx: Context, gen: Int, delayMs: Long) {
        if (!current(gen)) return
        if (!Prefs.gatewayEnabled) {
            synchronized(lock) { if (generation == gen) running = false }
            return
        }
        try {
            GatewayMqtt.start(ctx)
        } catch (e: Exception) {
            Log.w(TAG, "启动网关异常: ${e.message}")
        }
        // stop() 在连接期间到来：把刚连上的断掉
        if (!current(gen)) {
            GatewayMqtt.stop()
            return
        }
        worker.schedule({ attempt(ctx, gen, minOf(delayMs * 2, MAX_RETRY_MS)) }, delayMs, TimeUnit.MILLISECONDS)
    }

    private fun current(gen: Int): Boolean = synchronized(lock) { running && generation == gen }
}
