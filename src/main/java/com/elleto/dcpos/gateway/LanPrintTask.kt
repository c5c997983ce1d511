/*
 * Deserialised form of a gateway print message. bytes() trims the base64 text and decodes it; both
 * an empty string and a decode failure come out as null, which GatewayPrinter treats as an
 * unprintable task.
 */
package com.elleto.dcpos.gateway

import android.util.Base64
import com.google.gson.annotations.SerializedName

/**
 * 后台经 MQTT（pos/gateway/{SN}）下发的网口打印任务，例：
 * `{"kind":"LAN_PRINT_TASK","task_id":"t1","ip":"192.168.1.50","port":9100,"copies":1,"data":"<base64 ESC/POS>"}`
 *
 * data 是要原样写给打印机的字节（base64）。每个字段都有缺省值，Gson 缺键时保留缺省。
 */
data class LanPrintTask(
    val kind: String? = null,
    @SerializedName("task_id") val taskId: String? = null,
    val ip: String? = null,
    val port: Int = 9100,
    val copies: Int = 1,
    val data: String? = null
) {
    /** 解码出要打印的字节；data 为空或不是合法 base64 时返回 null */
    fun bytes(): ByteArray? {
        val s = data?.trim().orEmpty()
        if (s.isEmpty()) return null
        return try { Base64.decode(s, Base64.DEFAULT) } catch (e: IllegalArgumentException) { null }
    }
}
