/*
 * Turns a LAN print task into a raw write to the network printer and reports the outcome as an
 * (ok, message) pair. The checks run in order, IP first and then payload, so a task missing both
 * reports only the missing IP.
 */
package com.elleto.dcpos.gateway

import android.content.Context
import android.util.Log
import com.elleto.dcpos.print.PrinterEngine

/**
 * 执行一条 [LanPrintTask]：把字节原样写给任务里的网口打印机（RAW，默认 9100）。
 * 同步执行（在 GatewayMqtt 的 io 线程），返回 (ok, msg) 供 ack 回执。
 */
object GatewayPrinter {
    private const val TAG = "GatewayPrinter"

    @Suppress("UNUSED_PARAMETER")
    fun handle(context: Context, task: LanPrintTask): Pair<Boolean, String?> {
        val ip = task.ip?.trim().orEmpty()
        if (ip.isEmpty()) return false to "未填写打印机 IP 地址"
        val data = task.bytes() ?: return false to "打印数据为空或无法解码"
        val err = PrinterEngine.sendRaw(ip, task.port, data, task.copies)
        if (err == null) Log.i(TAG, "任务 ${task.taskId} 已打印到 $ip:${task.port}")
        else Log.w(TAG, "任务 ${task.taskId} 打印失败 $ip:${task.port}：$err")
        return if (err == null) true to "打印成功" else false to err
    }
}
