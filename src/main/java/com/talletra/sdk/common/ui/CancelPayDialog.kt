/*
 * Shows the dialog_pay_cancel layout with two buttons, of which only the cancel button runs the
 * optional callback. onViewCreated wires the buttons, and onStart dims the background and sizes
 * the window by orientation on every start.
 */
package com.talletra.sdk.common.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView

import com.talletra.sdk.common.R
import com.talletra.sdk.common.utils.Utils

class CancelPayDialog : BaseDialog() {
    /**
     * Set through setCancelPayCallback. A dialog that the system recreates has none, and cancel
     * then only closes it.
     */
    var cancelPayDialogCallback: (() -> Unit)? = null

    fun setCancelPayCallback(LyCancelPayDialogCallback: () -> Unit) {
        this.cancelPayDialogCallback = LyCancelPayDialogCallback
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_pay_cancel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        val btnNo = rootView?.findViewById<TextView>(R.id.cancel)
        val btnDone = rootView?.findViewById<TextView>(R.id.sure)

        // Here the callback runs before the dialog closes, the reverse of AccountDialog's confirm
        // button; the sure button only closes the dialog.
        btnNo?.setOnClickListener {
            cancelPayDialogCallback?.invoke()
            dialog.dismiss()
        }

        btnDone?.setOnClickListener {
            dialog.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()

        val window = dialog.window
        val attributes = window?.attributes
        // A dimAmount of 0.5 darkens what lies behind the dialog halfway, between 0 for none and 1
        // for fully black.
        attributes!!.dimAmount = 0.5f
        window.setAttributes(attributes)

        // Get the host activity
        val activity = activity ?: return

        val currentOrientation = activity.resources.configuration.orientation
        val d = dialog

        if (d != null) {
            val displayMetrics = DisplayMetrics()

            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

            val width: Int
            val height: Int

            // Sizes match AccountDialog: 330 by 220 dp in landscape and 300 by 200 dp in portrait,
            // converted by Utils.dip2px.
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
