/*
 * Routes the app launch: an empty stored token opens LoginActivity, otherwise ContainerActivity,
 * and the screen then finishes.
 */
package com.elleto.dcpos.ui

import android.content.Intent
import android.os.Bundle
import com.elleto.dcpos.Prefs

/** 启动页：依据登录态路由到登录页或主框架 */
class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val next = if (Prefs.token.isEmpty()) LoginActivity::class.java else ContainerActivity::class.java
        startActivity(Intent(this, next))
        finish()
    }
}
