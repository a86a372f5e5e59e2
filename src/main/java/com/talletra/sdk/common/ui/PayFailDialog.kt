/*
 * A payment-failure dialog with three exits, each reported differently. Close reports payFail to
 * LoginCore's user callback, and cancel reports payCancel. Pay instead hands control to
 * lyResetPayback so the caller can retry. Every exit dismisses the dialog, whether or not a
 * callback is set. onStart fixes the window size according to the current orientation.
 */
package com.talletra.sdk.common.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talletra.sdk.common.R
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.utils.Utils

class PayFailDialog : BaseDialog() {
    /**
     * Set by whoever shows the dialog. A dialog that the system recreates has none, and pay then
     * only closes it.
     */
    var lyResetPayback: (() -> Unit)? = null

    override fun getLayoutRes(): Int {
        return R.layout.dialog_pay_fail
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
    
    private fun initView(){
        val close = this.rootView?.findViewById<ImageView?>(R.id.close)
        val cancel = this.rootView?.findViewById<TextView?>(R.id.cancel)
        val pay = this.rootView?.findViewById<TextView?>(R.id.pay)

        close?.setOnClickListener { 
            // Reports failure with a null first argument and an empty message. The dismiss still
            // runs when userCallback is null.
            LoginCore.instance.userCallback?.payFail(null,"")
            this.dismiss()
        }

        cancel?.setOnClickListener { 
            LoginCore.instance.userCallback?.payCancel()
            this.dismiss()
        }

        pay?.setOnClickListener { 
            // Dismisses before invoking the retry callback, so the callback runs with this dialog
            // already told to close.
            this.dismiss()
            lyResetPayback?.invoke()
        }
        
    }

    override fun onStart() {
        super.onStart()

        activity?.let { activity ->
            val orientation = activity.resources.configuration.orientation

            dialog?.let {
                val metrics = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(metrics)
                // Landscape gets 330×240 dp. Portrait and undefined orientations both fall to the
                // else branch, which gives 300×220 dp.
                when (orientation) {
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        // 横屏展示
                        it.window?.setLayout(
                            Utils.dip2px(activity, 330f),
                            Utils.dip2px(activity, 240f)
                        )
                    }
                    else -> {
                        it.window?.setLayout(
                            Utils.dip2px(activity, 300f),
                            Utils.dip2px(activity, 220f)
                        )
                    }
                }
                
            }
        }
    }
}
