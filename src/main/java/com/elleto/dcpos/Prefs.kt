/*
 * Keeps app state in the private SharedPreferences file "dc_pos". init must run before use. Each
 * property maps to one key with its own default, and setters write asynchronously through apply().
 * Properties that check isInitialized return their default and drop writes before init. The others
 * throw if read or written too early. The host setter normalizes input, and the gateway serial is
 * generated lazily on first read.
 */
package com.elleto.dcpos

import android.content.Context
import android.content.SharedPreferences
import com.elleto.dcpos.ui.BaseActivity

/** 本地持久化：服务器地址（可改）、登录令牌、操作员信息、当前桌台、模式 */
object Prefs {
    /**
     * Assigned only in init; later calls rebind it to the same file.
     */
    private lateinit var sp: SharedPreferences
    // 默认服务器地址
    const val HOST = "https://pos.example"
    private const val LEGACY_HOST = "https://legacy.pos.example" // 旧版默认地址，自动迁移到新地址

    fun init(ctx: Context) {
        // Uses the application context, so the singleton keeps no reference to the caller's
        // Activity or Context wrapper.
        sp = ctx.applicationContext.getSharedPreferences("dc_pos", Context.MODE_PRIVATE)
        // 一次性迁移：旧版默认地址自动改成当前默认地址
        if (sp.getString("host", HOST) == LEGACY_HOST) sp.edit().putString("host", HOST).apply()
    }

    var host: String
        get() = sp.getString("host", HOST) ?: HOST
        set(v) {
            var n = v.trim().trimEnd('/') // 去首尾空格、去尾斜杠
            // 没带协议就默认补 https://
            if (n.isNotEmpty() && !n.startsWith("http://") && !n.startsWith("https://")) n = "https://$n"
            // Blank or whitespace-only input stores the default HOST instead of an empty string.
            sp.edit().putString("host", n.ifEmpty { HOST }).apply()
        }
    var token: String
        get() = sp.getString("token", "") ?: ""
        set(v) = sp.edit().putString("token", v).apply()
    var staffId: Int
        get() = sp.getInt("staff_id", 0)
        set(v) = sp.edit().putInt("staff_id", v).apply()
    var staffName: String
        get() = sp.getString("staff_name", "") ?: ""
        set(v) = sp.edit().putString("staff_name", v).apply()
    var roleName: String
        get() = sp.getString("role_name", "") ?: ""
        set(v) = sp.edit().putString("role_name", v).apply()
    /**
     * Defaults to 1, not 0 like the other ids.
     */
    var companyId: Int
        get() = sp.getInt("companyid", 1)
        set(v) = sp.edit().putInt("companyid", v).apply()
    /** 店铺名（收银系统名）。 */
    var shopName: String
        get() = sp.getString("shop_name", "示例收银系统") ?: "示例收银系统"
        set(v) = sp.edit().putString("shop_name", v).apply()

    /** 当前工作餐厅 id（缺省为 0）。 */
    var restId: Int
        get() = sp.getInt("rest_id", 0)
        set(v) = sp.edit().putInt("rest_id", v).apply()
    /** 当前餐厅名。 */
    var restName: String
        get() = sp.getString("rest_name", "") ?: ""
        set(v) = sp.edit().putString("rest_name", v).apply()

    /** 显示用的"店铺/餐厅"：优先餐厅名，缺省回退店铺名。 */
    val displayShop: String get() = if (restName.isNotEmpty()) restName else shopName
    /** 上次登录用的账号。 */
    var lastUsername: String
        get() = sp.getString("last_username", "") ?: ""
        set(v) = sp.edit().putString("last_username", v).apply()
    /**
     * Defaults to table mode when never set.
     */
    var mode: Int
        get() = sp.getInt("mode", BaseActivity.MODE_TABLE)
        set(v) = sp.edit().putInt("mode", v).apply()
    /** 字号全局倍率（未初始化时为 1.0）。 */
    var fontScale: Float
        get() = if (::sp.isInitialized) sp.getFloat("font_scale", 1.0f) else 1.0f
        set(v) { if (::sp.isInitialized) sp.edit().putFloat("font_scale", v).apply() }
    /** 本机打印机列表 JSON。 */
    var printersJson: String
        get() = if (::sp.isInitialized) sp.getString("printers", "") ?: "" else ""
        set(v) { if (::sp.isInitialized) sp.edit().putString("printers", v).apply() }
    /** 打印机配置迁移标记。 */
    var printerMigrated: Boolean
        get() = if (::sp.isInitialized) sp.getBoolean("printer_migrated", false) else false
        set(v) { if (::sp.isInitialized) sp.edit().putBoolean("printer_migrated", v).apply() }
    // 当前选中桌台与对应的挂单 orderId
    var tableId: Int
        get() = sp.getInt("cur_table_id", 0)
        set(v) = sp.edit().putInt("cur_table_id", v).apply()
    var tableName: String
        get() = sp.getString("cur_table_name", "") ?: ""
        set(v) = sp.edit().putString("cur_table_name", v).apply()
    /** 当前桌台所属区域名。 */
    var tableArea: String
        get() = sp.getString("cur_table_area", "") ?: ""
        set(v) = sp.edit().putString("cur_table_area", v).apply()
    /** 当前桌台用餐人数（默认 0）。 */
    var tableSeat: Int
        get() = sp.getInt("cur_table_seat", 0)
        set(v) = sp.edit().putInt("cur_table_seat", v).apply()
    var tableOrderId: Int
        get() = sp.getInt("cur_table_order", 0)
        set(v) = sp.edit().putInt("cur_table_order", v).apply()
    /**
     * Removes all five current-table keys in one edit, so each getter falls back to its default.
     * fastOrderId is untouched.
     */
    fun clearTable() = sp.edit().remove("cur_table_id").remove("cur_table_name")
        .remove("cur_table_area").remove("cur_table_seat").remove("cur_table_order").apply()

    /** 快餐流程当前订单 id。 */
    var fastOrderId: Int
        get() = sp.getInt("cur_fast_order", 0)
        set(v) = sp.edit().putInt("cur_fast_order", v).apply()
    fun clearFastOrder() = sp.edit().remove("cur_fast_order").apply()
    /**
     * Removes only the token. Staff, role and shop fields stay stored.
     */
    fun clearLogin() = sp.edit().remove("token").apply()

    /** 网关序列号：首次读取时随机生成 6 位十六进制（前缀 POS-）并落盘，之后保持不变。 */
    var gatewaySn: String
        get() {
            // Before init, returns "" without generating or saving a serial.
            if (!::sp.isInitialized) return ""
            var s = sp.getString("gateway_sn", "") ?: ""
            if (s.isEmpty()) {
                // Math.random() is in [0,1), so v ranges over 0..0xFFFFFF. For example, 0.5 gives
                // 8388608, which formats as "POS-800000".
                val v = (Math.random() * 0x1000000).toInt()
                s = "POS-" + String.format("%06X", v and 0xFFFFFF)
                // Persisting the serial keeps later reads stable. Because apply() is asynchronous,
                // the write reaches disk after this getter returns.
                sp.edit().putString("gateway_sn", s).apply()
            }
            return s
        }
        set(v) { if (::sp.isInitialized) sp.edit().putString("gateway_sn", v).apply() }

    /** 网关绑定时间（默认 0）。 */
    var gatewayBindAt: Long
        get() = if (::sp.isInitialized) sp.getLong("gateway_bind_at", 0L) else 0L
        set(v) { if (::sp.isInitialized) sp.edit().putLong("gateway_bind_at", v).apply() }

    /** 网关服务开关（默认开）。 */
    var gatewayEnabled: Boolean
        get() = if (::sp.isInitialized) sp.getBoolean("gateway_enabled", true) else true
        set(v) { if (::sp.isInitialized) sp.edit().putBoolean("gateway_enabled", v).apply() }
}
