/*
 * Shows a two-button account-change dialog from the dialog_account_change layout. onViewCreated
 * wires the buttons, and onStart sizes the window to the current orientation each time the dialog
 * starts.
 */
package com.talletra.sdk.common.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView

import com.talletra.sdk.common.R
import com.talletra.sdk.common.utils.Utils

class AccountDialog : BaseDialog() {
    /**
     * Set through setChangeAccountCallback. A dialog that the system recreates has none, and
     * confirm then only closes it.
     */
    var lyChangeAccountDialogCallback: (() -> Unit)? = null

    fun setChangeAccountCallback(lyChangeAccountDialogCallback: () -> Unit) {
        this.lyChangeAccountDialogCallback = lyChangeAccountDialogCallback
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_account_change
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // Buttons are looked up on rootView from BaseDialog; if either id is missing, that button
        // simply gets no listener.
        val btnNo = rootView?.findViewById<TextView>(R.id.cancel)
        val btnDone = rootView?.findViewById<TextView>(R.id.sure)

        btnNo?.setOnClickListener {
            dialog.dismiss()
        }

        // Confirm closes the dialog before running the callback, so the callback runs with it
        // already dismissed; cancel only closes it.
        btnDone?.setOnClickListener {
            dialog.dismiss()
            lyChangeAccountDialogCallback?.invoke()
        }
    }

    override fun onStart() {
        super.onStart()
        // Get the host activity
        val activity = activity ?: return

        val currentOrientation = activity.resources.configuration.orientation
        val d = dialog

        if (d != null) {
            val displayMetrics = DisplayMetrics()

            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

            val width: Int
            val height: Int

            // Orientation is read on each start, so after a rotation the size follows: landscape
            // gets 330 by 220 dp and portrait 300 by 200 dp, each turned into pixels by
            // Utils.dip2px.
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Logic for Landscape
                width = Utils.dip2px(activity, 330f)
                height = Utils.dip2px(activity, 220f)
                d.window?.setLayout(width, height) ?: return
            } else {
                // Logic for Portrait
                width = Utils.dip2px(activity, 300f)
                height = Utils.dip2px(activity, 200f)
                d.window?.setLayout(width, height) ?: return
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
