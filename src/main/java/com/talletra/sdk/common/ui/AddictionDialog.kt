/*
 * Shows the dialog_addiction layout with a single close image that dismisses it; no callback runs
 * and no size is set here.
 */
package com.talletra.sdk.common.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.talletra.sdk.common.R

class AddictionDialog : BaseDialog() {
    override fun getLayoutRes(): Int {
        return R.layout.dialog_addiction
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        val btnNo = rootView?.findViewById<ImageView>(R.id.close)

        // This calls the fragment's own dismiss, not dialog.dismiss as the other dialogs do.
        btnNo?.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
