/*
 * Shows a message taken from the "CONTENT" argument in the dialog_holiday layout, with one close
 * button that runs an optional callback and then dismisses. The text is read from the arguments
 * inside getLayoutRes and put into the view by setupViews after onViewCreated, so the two share
 * the content field.
 */
package com.talletra.sdk.common.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.talletra.sdk.common.R
import com.talletra.sdk.common.utils.Utils

class HintDialog : BaseDialog() {
    /**
     * Set through setDialogCallback. A dialog that the system recreates has none, and close then
     * only closes it.
     */
    var lyDialogCallback: (() -> Unit)? = null

    private var content: String? = null

    fun setDialogCallback(lyDialogCallback: () -> Unit) {
        this.lyDialogCallback = lyDialogCallback
    }

    // 处理参数
    override fun getLayoutRes(): Int {
        // With no arguments, or no "CONTENT" key, content stays null.
        arguments?.let {
            content = it.getString("CONTENT")
        }
        return R.layout.dialog_holiday
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // 设置内容
        val contentText = rootView?.findViewById<AppCompatTextView>(R.id.content)
        // A null content shows as empty text rather than whatever text the layout itself holds.
        contentText?.text = content ?: ""

        // 关闭按钮
        val btnConfirm = rootView?.findViewById<AppCompatTextView>(R.id.close)
        btnConfirm?.setOnClickListener {
            // The callback runs before dismiss, so the dialog is still showing while it runs.
            lyDialogCallback?.invoke()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Without an attached activity the window keeps its default size.
        activity?.let { act ->
            val currentOrientation = act.resources.configuration.orientation
            val d = dialog

            if (d != null) {
                val displayMetrics = DisplayMetrics()
                act.windowManager.defaultDisplay.getMetrics(displayMetrics)

                val width: Int
                val height: Int

                // Height is 240 dp in both orientations; only the width changes, to 330 dp in
                // landscape and 300 dp in portrait.
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Logic for Landscape
                    width = Utils.dip2px(act, 330f)
                    height = Utils.dip2px(act, 240f)
                    d.window?.setLayout(width, height) ?: return
                } else {
                    // Logic for Portrait
                    width = Utils.dip2px(act, 300f)
                    height = Utils.dip2px(act, 240f)
                    d.window?.setLayout(width, height) ?: return
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
