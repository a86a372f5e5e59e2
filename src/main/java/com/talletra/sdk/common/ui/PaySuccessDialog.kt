/*
 * A payment-success dialog whose two buttons behave the same way. Close and sure both report
 * paySuccess with an empty string to LoginCore's user callback and then dismiss. The host
 * therefore hears of success once, whichever button is pressed. onStart sizes the window like
 * PayFailDialog: 330×240 dp in landscape and 300×220 dp otherwise.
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

class PaySuccessDialog : BaseDialog() {
    override fun getLayoutRes(): Int {
        return R.layout.dialog_pay_success
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        val close = this.rootView?.findViewById<ImageView?>(R.id.close)
        val sure = this.rootView?.findViewById<TextView?>(R.id.sure)

        // Closing counts as acknowledging success, not as cancelling. The dismiss happens even
        // when no user callback is registered.
        close?.setOnClickListener {
            LoginCore.instance.userCallback?.paySuccess("")
            this.dismiss()
        }

        sure?.setOnClickListener {
            LoginCore.instance.userCallback?.paySuccess("")
            this.dismiss()
        }

    }

    override fun onStart() {
        super.onStart()

        activity?.let { activity ->
            val orientation = activity.resources.configuration.orientation

            dialog?.let {
                val metrics = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(metrics)
                // Any orientation other than landscape, including undefined, takes the smaller
                // 300×220 dp size.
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
