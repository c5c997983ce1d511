/*
 * Checks a cold start: MainActivity launched with the launcher intent and no saved token must
 * start LoginActivity, which then shows the shop name from Prefs and the username, password and
 * login controls.
 */
package com.elleto.dcpos

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.elleto.dcpos.ui.LoginActivity
import com.elleto.dcpos.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherWithoutTokenShowsLoginForm() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        // nextStartedActivity takes the intent MainActivity queued; it is then used to build
        // LoginActivity as the system would.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        // Runs the work the login screen posted, such as filling in the shop name, before the text
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Prefs.shopName, login.findViewById<TextView>(R.id.tvShopName).text.toString())
        listOf(R.id.etUsername, R.id.etPassword, R.id.btnLogin).forEach { assertNotNull(login.findViewById(it)) }
    }
}
