/*
 * Shared Robolectric base for the screen tests. Before each test it starts a fresh Backend and
 * points Prefs.host at its baseUrl, and after each test it stops it. Subclasses drive real screens
 * through the helpers, which all work in two ways. await and settle idle the main looper in a loop
 * so that replies handled there can land. find, texts, click and tap walk only the visible part of
 * a view tree and match views by the exact text they show. signIn ties these together: it drives
 * the login screen, waits for a token, then builds whatever container activity was started.
 */
package com.elleto.dcpos

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.elleto.dcpos.ui.ContainerActivity
import com.elleto.dcpos.ui.LoginActivity
import com.elleto.stubs.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Base of the job tests: a fresh back-end stand-in per test, Prefs.host pointed at it, and helpers to drive screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
abstract class JobTest {
    /**
     * A new instance is made in startServer for every test; because it is lateinit, reading it
     * before that throws.
     */
    lateinit var server: Backend

    @Before fun startServer() {
        server = Backend(); server.start()
        // Every test sets the app's host setting to this per-test server before any screen is
        // built.
        Prefs.host = server.baseUrl
    }

    @After fun stopServer() = server.stop()

    /** Runs the main looper until [cond] holds (Api calls back from its own threads). */
    fun await(what: String = "condition", ms: Long = 8000, cond: () -> Boolean) {
        // The loop idles first and checks second, so a condition that is already true returns
        // without any sleep. With the default 8000 ms and a 15 ms sleep, that is roughly 530 polls
        // before the timeout.
        val end = System.currentTimeMillis() + ms
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            // The deadline is only checked after another idle and check, so the real limit is
            // slightly more than ms. fail throws an AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(15)
        }
    }

    /** Lets pending replies arrive and be handled. */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        // Unlike await there is no early exit: it always spends the full ms, idling about every 15
        // ms. For example, the default 300 ms gives about 20 idles.
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(15) }
    }

    /** Builds and shows the activity that was started last. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(type: Class<T>): T {
        // Robolectric's nextStartedActivity removes the intent it returns, so each start can be
        // consumed only once. It throws if nothing was started yet.
        val i = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: error("nothing started")
        // Fails when the intent names another class, so the activity built below really is of the
        // requested type.
        assertEquals(type.name, i.component!!.className)
        // Building from the captured intent passes its extras to the activity. setup() takes it
        // through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, i).setup().get()
    }

    /** Logs in through the login screen and returns the container it opens. */
    fun signIn(user: String = "13800000001", pass: String = "123456"): ContainerActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUsername).setText(user)
        login.findViewById<EditText>(R.id.etPassword).setText(pass)
        login.findViewById<View>(R.id.btnLogin).performClick()
        // A non-empty token is the signal that the login reply was handled. Calling next() before
        // that would fail with nothing started.
        await("login") { Prefs.token.isNotEmpty() }
        // The extra settle lets the container's own first requests finish before the test looks at
        // it.
        return next(ContainerActivity::class.java).also { settle() }
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog() ?: error("no dialog")

    /** Visible texts under [v], in order. */
    fun texts(v: View): List<String> = when {
        // isShown is false when the view or any ancestor is not visible, so a whole hidden branch
        // adds nothing.
        !v.isShown -> emptyList()
        // Depth-first in child-index order, so the list follows the layout order of the views.
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        // EditText is a TextView, so typed field contents are included too.
        v is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /** Clicks the visible view under [root] whose text is [text]. */
    fun click(root: View, text: String) {
        // On a miss, the failure message lists every visible text under root, to show what was
        // there instead.
        find(root, text)?.performClick() ?: fail("no visible \"$text\" in ${texts(root)}")
    }

    /** Taps the view showing [text] under [root], or its nearest ancestor that takes clicks, then lets the screen redraw. */
    fun tap(root: View, text: String) {
        var v: View? = null
        // Waits up to 3 s for the text to appear, keeping the matching view in v.
        await("visible \"$text\"", 3000) { find(root, text)?.also { v = it } != null }
        var x = v
        // Climbs from the matched label to the first view that has a click listener, so a label
        // inside a clickable row clicks the row. x!! throws if nothing up to the root takes
        // clicks.
        while (x != null && !x.hasOnClickListeners()) x = x.parent as? View
        x!!.performClick(); settle()
    }

    /**
     * Returns the first match in depth-first order. A view under a hidden parent is never found,
     * even if its own text matches.
     */
    fun find(v: View, text: String): View? = when {
        !v.isShown -> null
        // Matches the whole text exactly, with no trimming and no substring match.
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }
}
