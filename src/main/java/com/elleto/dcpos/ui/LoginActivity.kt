/*
 * Signs a staff member in, saves the session fields to Prefs and opens ContainerActivity. On
 * start, a stored token is checked with Api.getShop: success enters at once, and failure clears
 * the saved login. Accounts that work at several shops pick one in a dialog, and the login is
 * repeated with that shop's staffId. Chain accounts pick a restaurant, and switchShop runs before
 * entering. Every successful path ends in enter().
 */
package com.elleto.dcpos.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.elleto.dcpos.Prefs
import com.elleto.dcpos.R
import com.elleto.dcpos.api.Api
import com.elleto.dcpos.api.RestItem
import com.elleto.dcpos.api.ShopItem
import com.elleto.dcpos.gateway.GatewayMqtt

/** 登录页：手机号 + 密码 → 拿 token → 进主框架。
 *  透传 staffId：账号在多门店任职时服务端返选店列表，用 staffId 区分选哪家。
 *  多餐厅连锁：登录成功后多家餐厅需先让用户选一家。 */
class LoginActivity : BaseActivity() {

    private lateinit var etUsername: EditText
    private lateinit var etPassword: EditText
    private lateinit var tvTip: TextView

    /**
     * Counter for the hidden host-setup tap sequence, paired with the time of the previous tap.
     */
    private var titleClicks = 0
    private var lastTitleClickAt = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        etUsername = findViewById(R.id.etUsername)
        etPassword = findViewById(R.id.etPassword)
        tvTip = findViewById(R.id.tvTip)
        etUsername.setText(Prefs.lastUsername)

        // 隐藏入口：3 秒内连点标题 7 次配置后台域名
        val tvTitle = findViewById<TextView>(R.id.tvShopName)
        tvTitle.text = Prefs.shopName
        tvTitle.setOnClickListener {
            val now = System.currentTimeMillis()
            // The 3000 ms window is measured from the previous tap, not the first one. Taps at 0,
            // 2500, 5000 ms and so on all count, so seven taps can span 15 seconds, while any gap
            // over 3000 ms restarts the count at 1.
            titleClicks = if (now - lastTitleClickAt <= 3000) titleClicks + 1 else 1
            lastTitleClickAt = now
            // The count is reset so the dialog needs seven fresh taps to reopen.
            if (titleClicks >= 7) { titleClicks = 0; configHost() }
        }

        findViewById<TextView>(R.id.btnLogin).setOnClickListener { doLogin() }

        // 已登录过 → 直接进主框架
        if (Prefs.token.isNotEmpty()) {
            showLoading(true)
            Api.getShop { shop, err ->
                showLoading(false)
                // An error or a null shop means the stored session is unusable, so the user stays
                // on the form.
                if (err == null && shop != null) enter(shop.shopName) else Prefs.clearLogin()
            }
        }
    }

    private fun configHost() {
        prompt("配置后台域名", "如 pos.example", Prefs.host) { v ->
            Prefs.host = v
            toast("已保存：${Prefs.host}")
        }
    }

    /** staffId=0 常规登录；>0 透传给服务端，用于多门店账号选店 */
    private fun doLogin(staffId: Int = 0) {
        val username = etUsername.text.toString().trim()
        val password = etPassword.text.toString()
        // The username is trimmed before the empty check, while the password is checked exactly as
        // typed.
        if (username.isEmpty()) { tvTip.text = "请输入手机号"; return }
        if (password.isEmpty()) { tvTip.text = "请输入密码"; return }
        tvTip.text = ""

        showLoading(true)
        Api.login(username, password, staffId) { data, err ->
            showLoading(false)
            // return@login leaves only this callback, not doLogin.
            if (err != null) { tvTip.text = err; return@login }
            if (data == null) { tvTip.text = "登录失败"; return@login }

            // 该账号在多门店任职 → 先让用户选店
            val shops = data.shops
            // Shop choice happens before anything is written to Prefs. chooseShop calls doLogin
            // again with the chosen staffId, so only the second response is saved.
            if (data.multiShop == 1 && !shops.isNullOrEmpty()) {
                chooseShop(shops); return@login
            }

            // 落地：持久化登录信息
            Prefs.token = data.token
            Prefs.staffId = data.staffId
            Prefs.staffName = data.staffName
            Prefs.roleName = data.roleName
            Prefs.companyId = data.companyId
            Prefs.lastUsername = username
            Prefs.restId = data.restId
            Prefs.restName = data.restName
            // Any posMode other than 2 falls back to MODE_TABLE.
            Prefs.mode = if (data.posMode == 2) 2 else MODE_TABLE

            // An empty server shopName keeps the name already saved in Prefs.
            val shopName = if (data.shopName.isNotEmpty()) data.shopName else Prefs.shopName
            val rests = data.rests
            // 多餐厅连锁 → 先让用户选一家；否则直接进主框架
            if (data.needPickRest == 1 && !rests.isNullOrEmpty()) {
                // The token and default restaurant are already saved at this point. The choice
                // only replaces restId, restName and mode.
                chooseRest(rests, shopName); return@login
            }
            enter(shopName)
        }
    }

    /** 连锁多餐厅：用户选定后调 switchShop 切到所选餐厅，再进主框架 */
    private fun chooseRest(rests: List<RestItem>, shopName: String) {
        // A restaurant with an empty name is listed by its id, for example "餐厅12".
        val names = rests.map { it.name.ifEmpty { "餐厅${it.id}" } }.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle("该账号有 ${rests.size} 家餐厅，请选择本次登录的餐厅")
            .setItems(names) { _, idx ->
                val r = rests[idx]
                showLoading(true)
                Api.switchShop(r.id) { sw, err ->
                    showLoading(false)
                    // On error the message is shown and enter is not called.
                    if (err != null) { tvTip.text = err; return@switchShop }
                    Prefs.restId = r.id
                    // The server's restName is used when it is non-empty. Otherwise, or when sw is
                    // null, the list item's name is used.
                    Prefs.restName = sw?.restName?.ifEmpty { r.name } ?: r.name
                    // The server's posMode wins, and the list item's mode is used only when sw is
                    // null.
                    Prefs.mode = if ((sw?.posMode ?: r.mode) == 2) 2 else MODE_TABLE
                    enter(shopName)
                }
            }
            .setCancelable(false)
            .show()
    }

    /** 多门店账号：弹窗选店 → 带 staffId 重新登录 */
    private fun chooseShop(shops: List<ShopItem>) {
        val names = shops.map {
            val n = it.shopName.ifEmpty { "门店${it.companyId}" }
            // Each entry is tagged by posMode: 2 marks it as 快餐, and anything else as 正餐.
            n + if (it.posMode == 2) "（快餐）" else "（正餐）"
        }.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle("该账号在多家门店任职，请选择本次登录的门店")
            .setItems(names) { _, idx -> doLogin(shops[idx].staffId) }
            .setCancelable(false)
            .show()
    }

    private fun enter(shopName: String) {
        // An empty name leaves the saved shop name unchanged.
        if (shopName.isNotEmpty()) Prefs.shopName = shopName
        // 登录后绑定 MQTT 网关
        GatewayMqtt.bindAfterLogin()
        startActivity(Intent(this, ContainerActivity::class.java))
        finish()
    }
}
