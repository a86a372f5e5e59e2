/*
 * Checks the SDK dialogs on a Robolectric activity. Each test starts the SDK on the test channel,
 * sets English and installs a channel callback that logs pay and logout results. shown adds a
 * dialog under its class name as tag, and tagged finds a dialog by that same tag. shown and click
 * idle the main looper after each step, so fragment transactions and posted work finish before any
 * assertion. The tests cover pay results, dialogs opened by SDK events, the loading dialog across
 * activities, and a recursive readability check of every layout in landscape.
 */
package com.talletra.sdk.common.ui

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talletra.sdk.common.R
import com.talletra.sdk.common.TestMiddleware
import com.talletra.sdk.common.core.DSChannelManager
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.startSdk
import com.talletra.sdk.common.utils.hintDialog
import com.talletra.sdk.common.widget.LoadingDialogHelper
import com.talletra.sdk.common.widget.LyProgressDialog
import ly_login_coreCore5.Event
import ly_login_coreCore5.EventCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private lateinit var controller: ActivityController<Activity>
    private lateinit var game: Activity
    private lateinit var channel: TestMiddleware
    /**
     * Game-side results in the order the callbacks ran; both the channel callback and the dialogs'
     * own lambdas append here.
     */
    private val results = ArrayList<String>()

    @Before
    fun start() {
        controller = Robolectric.buildActivity(Activity::class.java).setup()
        game = controller.get()
        channel = startSdk(game)
        DSChannelManager.instance.setAppLanguage(game, LanguageEnum.ENGLISH)
        DSChannelManager.instance.setChannelCallback {
            paySuccess { results += "paySuccess" }
            payFail { _, _ -> results += "payFail" }
            payCancel { results += "payCancel" }
            // logoutSucceed records its argument, e.g. "logout COMMAND" after the account dialog.
            logoutSucceed { results += "logout $it" }
        }
    }

    /**
     * Uses the class name as tag, which tagged relies on; idling lets the dialog's view be created
     * before rootView is read.
     */
    private fun <T : BaseDialog> T.shown(): T = apply {
        show(game.fragmentManager, javaClass.name)
        ShadowLooper.idleMainLooper()
    }

    private fun BaseDialog.click(id: Int) {
        rootView!!.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun BaseDialog.text(id: Int) = rootView!!.findViewById<TextView>(id).text.toString()

    /**
     * Returns null when no fragment has that tag. The cast throws if the fragment under that tag
     * is of another type.
     */
    private inline fun <reified T> tagged(): T? = game.fragmentManager.findFragmentByTag(T::class.java.name) as T?

    private fun payDialog() = PayDialog().apply {
        // The amount is passed in fen as a string, so 650 is shown as the yuan price 6.50.
        arguments = Bundle().apply { putString("PRODUCT_NAME", "Gems"); putString("PRODUCT_MONEY", "650") }
    }

    @Test
    fun payDialogsHandTheGameItsResults() {
        val pay = payDialog().apply { lyPayDialogCallback = { results += "method $it" } }.shown()
        assertEquals("Item: Gems", pay.text(R.id.name))
        assertEquals("6.50", pay.text(R.id.price))
        val methods = listOf(R.id.vx, R.id.alipay, R.id.bank).map { pay.rootView!!.findViewById<View>(it) }
        // The first method (vx) starts selected, and a click moves the single selection.
        assertEquals(listOf(true, false, false), methods.map { it.isSelected })
        pay.click(R.id.bank)
        pay.click(R.id.alipay)
        assertEquals(listOf(false, true, false), methods.map { it.isSelected })
        // Commit reports the selected method through lyPayDialogCallback; alipay comes through as
        // 1.
        pay.click(R.id.commit)
        pay.click(R.id.close)
        // Close opens a CancelPayDialog; its cancel button dismisses both dialogs without adding a
        // result.
        tagged<CancelPayDialog>()!!.click(R.id.cancel)
        assertFalse(pay.isAdded)
        assertNull(tagged<CancelPayDialog>())

        PaySuccessDialog().shown().click(R.id.sure)
        PayFailDialog().shown().click(R.id.close)
        PayFailDialog().shown().click(R.id.cancel)
        PayFailDialog().apply { lyResetPayback = { results += "retry" } }.shown().click(R.id.pay)
        // Success sure gives paySuccess, fail close gives payFail and fail cancel gives payCancel.
        // Fail pay runs only lyResetPayback ("retry").
        assertEquals(listOf("method 1", "paySuccess", "payFail", "payCancel", "retry"), results)

        // the system recreates the activity: the dialog comes back without its callback
        PayFailDialog().apply { lyResetPayback = { results += "retry" } }.shown()
        game = controller.recreate().get()
        val restored = tagged<PayFailDialog>()!!
        // The restored dialog has no lyResetPayback, yet pressing pay still dismisses it.
        restored.click(R.id.pay)
        assertFalse(restored.isAdded)
    }

    @Test
    fun sdkEventsOpenTheirDialogs() {
        session = null
        // With no session, EVENT_CHANGE_ACCOUNT opens no dialog. With session "s1" it opens
        // AccountDialog, whose sure button logs out through the channel and clears the session.
        EventCenter.post(Event("EVENT_CHANGE_ACCOUNT"))
        assertNull(tagged<AccountDialog>())
        session = "s1"
        EventCenter.post(Event("EVENT_CHANGE_ACCOUNT"))
        ShadowLooper.idleMainLooper()
        tagged<AccountDialog>()!!.click(R.id.sure)
        assertEquals(listOf("logout"), channel.calls)
        assertNull(session)

        hintDialog("Time is up") { results += "hint" }
        ShadowLooper.idleMainLooper()
        val hint = tagged<HintDialog>()!!
        assertEquals("Time is up", hint.text(R.id.content))
        hint.click(R.id.close)
        assertFalse(hint.isAdded)
        // "logout COMMAND" comes from the account dialog's logout; "hint" comes from the lambda
        // run when the hint is closed.
        assertEquals(listOf("logout COMMAND", "hint"), results)

        LoadingDialogHelper.startProgressDialog(game)
        val loading = ShadowDialog.getLatestDialog() as LyProgressDialog
        assertTrue(loading.isShowing)
        assertEquals("Loading…", loading.findViewById<TextView>(R.id.tv_loading_desc).text)
        // The loading text follows the English setting, and the spinner's animation lasts 1000 ms.
        assertEquals(1000, loading.findViewById<View>(R.id.iv_loading).animation.duration)
        LoadingDialogHelper.stopProgressDialog()
        assertFalse(loading.isShowing)

        // the activity goes without stopping it: the next activity gets a dialog of its own
        LoadingDialogHelper.startProgressDialog(game)
        controller.pause().stop().destroy()
        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        LoadingDialogHelper.startProgressDialog(next)
        // Dialog contexts may be wrapped, so the test compares the wrapper's baseContext with the
        // new activity.
        assertSame(next, (ShadowDialog.getLatestDialog().context as ContextWrapper).baseContext)
        LoadingDialogHelper.stopProgressDialog()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "land")
    fun readableInLandscape() {
        val hint = HintDialog().apply { arguments = Bundle().apply { putString("CONTENT", "Time is up") } }
        for (dialog in listOf(payDialog(), CancelPayDialog(), PaySuccessDialog(), PayFailDialog(), AccountDialog(), hint)) {
            assertReadable(dialog.shown().dialog.window!!.decorView)
            dialog.dismiss()
        }
        LoadingDialogHelper.startProgressDialog(game)
        ShadowLooper.idleMainLooper()
        assertReadable(ShadowDialog.getLatestDialog().window!!.decorView)
        LoadingDialogHelper.stopProgressDialog()
    }

    private fun assertReadable(view: View) {
        // An invisible view and its whole subtree are skipped.
        if (view.visibility != View.VISIBLE) return
        // shown, not empty, and wholly inside its window (not cut off by the dialog's size)
        val seen = Rect()
        val name = "${view.javaClass.simpleName} ${view.id} ${view.width}x${view.height}"
        assertTrue(name, view.isShown && view.width > 0 && view.height > 0)
        // The visible rectangle must equal the view's full size, so no part of the view is
        // clipped.
        assertTrue(name, view.getGlobalVisibleRect(seen) && seen.width() == view.width && seen.height() == view.height)
        // A TextView (buttons included, since they match first) needs non-blank text, and an
        // ImageView needs a drawable or background. Only ViewGroups are walked further.
        when (view) {
            is TextView -> assertTrue(name, view.text.isNotBlank())
            is ImageView -> assertNotNull(name, view.drawable ?: view.background)
            is ViewGroup -> for (i in 0 until view.childCount) assertReadable(view.getChildAt(i))
        }
    }
}
