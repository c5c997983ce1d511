/*
 * Application subclass that applies the design density to its base context, then at startup loads
 * preferences, refreshes printers and starts the gateway service, in that order.
 */
package com.elleto.dcpos

import android.app.Application
import android.content.Context
import com.elleto.dcpos.gateway.GatewayService
import com.elleto.dcpos.print.PrinterStore
import com.elleto.dcpos.ui.BaseActivity

/** 全局入口：初始化偏好、刷新打印机、启动网关服务；Application 级别挂设计密度 */
class App : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(BaseActivity.withDesignDensity(base))
    }
    override fun onCreate() {
        super.onCreate()
        // Runs first because any unguarded Prefs property read before init throws on its
        // uninitialized lateinit field.
        Prefs.init(this)
        PrinterStore.refresh()
        GatewayService.start(this)
    }
    fun designContext(): Context = BaseActivity.withDesignDensity(this)
}
