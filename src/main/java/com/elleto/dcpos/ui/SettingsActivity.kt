/*
 * Shows the account, server, font size and printer summary, and handles restaurant switching and
 * logout. Values come from Prefs and PrinterStore and are redrawn in onResume, so changes made on
 * other screens show when the user returns. Choosing a font scale writes Prefs, sets fontChanged
 * and recreates this screen; fontChanged survives the recreate through the saved state. On
 * leaving, leave() restarts ContainerActivity in a fresh task so every screen picks up the new
 * size. Switching restaurants and logging out both go through Api callbacks, update Prefs, and
 * then rebuild the task.
 */
package com.elleto.dcpos.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.elleto.dcpos.Prefs
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.RestItem
import com.elleto.dcpos.gateway.GatewayMqtt
import com.elleto.dcpos.print.PrinterStore

/**
 * 设置页：账号信息（收银员/角色/门店/餐厅/服务器）、字号、打印机入口、切换餐厅（连锁账号）、退出登录。
 * 字号改动在离开本页时重启主框架生效（attachBaseContext 读取 Prefs.fontScale）。
 */
class SettingsActivity : BaseActivity() {

    companion object {
        /** 可选字号倍率与显示名 */
        val FONT_SCALES = floatArrayOf(0.9f, 1.0f, 1.15f, 1.3f, 1.5f)
        val FONT_NAMES = arrayOf("小", "标准", "大", "特大", "超大")
        private const val KEY_FONT_CHANGED = "font_changed"

        fun fontScaleText(v: Float): String {
            // Matches within 0.01 to absorb float rounding; 1.15 gives "大（1.15x）", and an unlisted
            // 1.2 gives just "1.2x".
            val i = FONT_SCALES.indexOfFirst { Math.abs(it - v) < 0.01f }
            return if (i >= 0) "${FONT_NAMES[i]}（${fmtScale(v)}x）" else "${fmtScale(v)}x"
        }

        /**
         * Formats to two decimals, then trims trailing zeros and the dot: 1.00 becomes "1", 0.90
         * becomes "0.9", 1.15 stays "1.15".
         */
        private fun fmtScale(v: Float) = String.format("%.2f", v).trimEnd('0').trimEnd('.')
    }

    private lateinit var btnSwitchRest: TextView
    /** 连锁账号下可切换的餐厅（来自 getShop 的 rests；空或只有一家时隐藏切换按钮） */
    private var rests: List<RestItem> = emptyList()
    /** 本页改过字号：离开时重启主框架让新字号生效 */
    private var fontChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Restores the flag after recreate(), so a font change made before the rebuild still
        // triggers the restart on leaving.
        fontChanged = savedInstanceState?.getBoolean(KEY_FONT_CHANGED) ?: false

        btnSwitchRest = findViewById(R.id.btnSwitchRest)
        // Hidden until loadRests() finds more than one restaurant.
        btnSwitchRest.visibility = View.GONE
        btnSwitchRest.setOnClickListener { chooseRest() }

        findViewById<View>(R.id.btnBack).setOnClickListener { leave() }
        findViewById<View>(R.id.btnFontScale).setOnClickListener { chooseFontScale() }
        findViewById<View>(R.id.btnPrinter).setOnClickListener {
            startActivity(Intent(this, PrinterActivity::class.java))
        }
        findViewById<View>(R.id.btnLogout).setOnClickListener { askLogout() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = leave()
        })

        renderInfo()
        loadRests()
    }

    override fun onResume() {
        super.onResume()
        // Runs again on every resume, so edits from other screens, such as the printer list, show
        // when returning.
        renderInfo()
        renderPrinters()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_FONT_CHANGED, fontChanged)
    }

    private fun renderInfo() {
        findViewById<TextView>(R.id.tvStaffName).text = Prefs.staffName.ifEmpty { "—" }
        findViewById<TextView>(R.id.tvRoleName).text = Prefs.roleName.ifEmpty { "—" }
        findViewById<TextView>(R.id.tvShop).text = Prefs.shopName.ifEmpty { "—" }
        findViewById<TextView>(R.id.tvRest).text = Prefs.restName.ifEmpty { "—" }
        findViewById<TextView>(R.id.tvServer).text = Prefs.host
        findViewById<TextView>(R.id.tvFontScale).text = fontScaleText(Prefs.fontScale)
    }

    /** 打印机摘要：共 N 台 · 启用 M */
    private fun renderPrinters() {
        val items = PrinterStore.list()
        val enabled = items.count { it.enabled }
        findViewById<TextView>(R.id.tvPrinterSum).text =
            if (items.isEmpty()) "未配置打印机" else "共 ${items.size} 台 · 启用 $enabled"
    }

    // ---------- 字号 ----------

    private fun chooseFontScale() {
        // An index of -1 when the stored scale is not listed leaves no item checked.
        val cur = FONT_SCALES.indexOfFirst { Math.abs(it - Prefs.fontScale) < 0.01f }
        val names = FONT_SCALES.indices.map { "${FONT_NAMES[it]}（${fmtScale(FONT_SCALES[it])}x）" }.toTypedArray()
        AlertDialog.Builder(this).setTitle("字号大小")
            .setSingleChoiceItems(names, cur) { d, idx ->
                d.dismiss()
                val v = FONT_SCALES[idx]
                // Picking the current scale does nothing, so fontChanged stays as it was and no
                // rebuild happens.
                if (Math.abs(v - Prefs.fontScale) < 0.01f) return@setSingleChoiceItems
                Prefs.fontScale = v
                fontChanged = true
                toast("字号已设为「${FONT_NAMES[idx]}」")
                // 本页立即按新字号重建；其它页面在离开本页时重启生效
                recreate()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /** 离开设置页：改过字号则重启主框架（新字号在 attachBaseContext 生效） */
    private fun leave() {
        // Without a font change this screen simply closes and the existing task stays as it is.
        if (fontChanged) restartMain() else finish()
    }

    private fun restartMain() {
        startActivity(
            Intent(this, ContainerActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }

    // ---------- 切换餐厅（连锁账号） ----------

    /** 从 getShop 读当前账号可切换的餐厅（与登录返回的 rests 同形） */
    private fun loadRests() {
        Api.getShop { shop, _ ->
            if (isFinishing || isDestroyed) return@getShop
            // A failed or empty response leaves the list empty, and the switch button stays
            // hidden.
            rests = shop?.rests ?: emptyList()
            btnSwitchRest.visibility = if (rests.size > 1) View.VISIBLE else View.GONE
        }
    }

    private fun chooseRest() {
        // Guards against a tap when the list has shrunk to one or none since the button was shown.
        if (rests.size <= 1) { toast("当前账号只有一家餐厅"); return }
        val names = rests.map {
            // Unnamed restaurants show as 餐厅 plus their id, and the current one is marked.
            val n = it.name.ifEmpty { "餐厅${it.id}" }
            if (it.id == Prefs.restId) "$n（当前）" else n
        }.toTypedArray()
        AlertDialog.Builder(this).setTitle("切换餐厅")
            .setItems(names) { _, idx ->
                val r = rests[idx]
                if (r.id == Prefs.restId) { toast("已在「${r.name}」"); return@setItems }
                confirm("切换到「${r.name.ifEmpty { "餐厅${r.id}" }}」？\n当前选中的桌台会被清空。") { switchRest(r) }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun switchRest(r: RestItem) {
        showLoading(true)
        Api.switchShop(r.id) { sw, err ->
            showLoading(false)
            // On error Prefs are left untouched, so the app stays on the old restaurant.
            if (err != null) { toast(err); return@switchShop }
            Prefs.restId = r.id
            // The name falls back to the list entry when the response is null or its name is
            // empty.
            Prefs.restName = sw?.restName?.ifEmpty { r.name } ?: r.name
            // The mode from the response wins over the list entry's; only 2 is kept as is, and any
            // other value becomes MODE_TABLE.
            Prefs.mode = if ((sw?.posMode ?: r.mode) == 2) 2 else MODE_TABLE
            // The table and fast-order state belong to the old restaurant and are cleared before
            // the restart.
            Prefs.clearTable()
            Prefs.clearFastOrder()
            // 同登录进主框架：绑定 MQTT 网关
            GatewayMqtt.bindAfterLogin()
            toast("已切换到「${Prefs.restName}」")
            // 顶栏、模式（快餐隐藏桌台）都随餐厅变化，重启主框架
            restartMain()
        }
    }

    // ---------- 退出登录 ----------

    private fun askLogout() {
        confirm("确定退出当前账号吗？") {
            showLoading(true)
            // 服务端注销失败也照常退出本机登录
            Api.logout { _, _ ->
                showLoading(false)
                // Local login, table and fast-order state are all cleared before the login screen
                // opens in a new task.
                Prefs.clearLogin()
                Prefs.clearTable()
                Prefs.clearFastOrder()
                startActivity(
                    Intent(this, LoginActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                // Finishes this activity and every activity below it in the task, so back cannot
                // return to a logged-out screen.
                finishAffinity()
            }
        }
    }
}
