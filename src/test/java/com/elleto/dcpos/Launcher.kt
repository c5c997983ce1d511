/*
 * Manual run of the real app start. It starts a Backend, a Broker and a LanPrinterStub, sets
 * Prefs.host to the backend, and launches MainActivity with the package's launch intent. It then
 * builds whichever activity MainActivity started, prints that screen's visible texts and field
 * hints, and renders its decor view to a PNG file. Native graphics mode is what lets draw() fill a
 * real bitmap.
 */
package com.elleto.dcpos

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.elleto.dcpos.ui.MainActivity
import com.elleto.stubs.Backend
import com.elleto.stubs.Broker
import com.elleto.stubs.LanPrinterStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): does the host's part and no more. Starts the stand-ins (back-end, MQTT broker,
 * LAN printer on 127.0.0.2:9100), points the app's server-address setting at the back-end, fires the
 * launcher intent of MainActivity (App.onCreate runs first), lets the looper run, prints the visible
 * texts of the screen that comes up and saves it as target/screen.png. Kept out of the plain test run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as App
        val backend = Backend().also { it.start() }
        val broker = Broker().start()
        val printer = LanPrinterStub().start()
        Prefs.host = backend.baseUrl
        println("back-end stand-in: ${backend.baseUrl}")
        // If the package manager reports no launcher entry, it falls back to an explicit MAIN
        // intent for MainActivity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(app, MainActivity::class.java).setAction(Intent.ACTION_MAIN)
        Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        // Runs work posted during setup, so that any activity MainActivity starts is recorded
        // before it is read below.
        shadowOf(Looper.getMainLooper()).idle()
        // Takes that start off the queue. The class is resolved by name, so whatever screen comes
        // up can be built without knowing its type in advance.
        val next = shadowOf(app).nextStartedActivity ?: error("MainActivity started nothing")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(next.component!!.className) as Class<android.app.Activity>
        val screen = Robolectric.buildActivity(cls, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = screen.window.decorView
        println("screen: ${screen.javaClass.simpleName}")
        texts(root).forEach { println("  $it") }
        // Bitmap.createBitmap rejects a zero width or height, so coerceAtLeast(1) keeps a view
        // that was never laid out from throwing here.
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // The path is relative to the working directory. outputStream throws if the target
        // directory does not exist.
        File("target/screen.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/screen.png")
        printer.stop(); broker.stop(); backend.stop()
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        // Unlike JobTest.texts, an empty field prints its hint in square brackets, and a view with
        // neither text nor hint is dropped. For example, an empty EditText with hint h prints as
        // [h].
        v is TextView -> listOf(v.text.toString().ifEmpty { v.hint?.let { h -> "[$h]" } ?: "" }).filter { it.isNotEmpty() }
        else -> emptyList()
    }
}
