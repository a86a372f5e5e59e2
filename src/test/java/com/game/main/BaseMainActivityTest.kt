/*
 * Checks that BaseMainActivity starts under Robolectric and can host an SDK HintDialog shown
 * through its fragment manager, with the CONTENT argument ending up in the dialog's content view.
 */
package com.game.main

import android.os.Bundle
import android.widget.TextView
import com.talletra.sdk.common.R
import com.talletra.sdk.common.ui.HintDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BaseMainActivityTest {
    @Test
    fun startsAndShowsAnSdkDialogFromItsLayout() {
        val activity = Robolectric.buildActivity(BaseMainActivity::class.java).setup().get()
        val dialog = HintDialog().apply { arguments = Bundle().apply { putString("CONTENT", "hello") } }
        dialog.show(activity.fragmentManager, "hint")
        // Showing a dialog fragment is asynchronous, so the main looper is idled to run the
        // pending transaction before rootView is read.
        ShadowLooper.idleMainLooper()
        assertEquals("hello", dialog.rootView!!.findViewById<TextView>(R.id.content).text.toString())
    }
}
