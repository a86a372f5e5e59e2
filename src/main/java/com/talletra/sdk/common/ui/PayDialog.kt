/*
 * A payment-method picker that shows a product name and amount and lets the user choose one of
 * three payment types. getLayoutRes also reads the name and amount from the arguments bundle, and
 * initView fills the text views and wires the clicks. The three type icons act as a single-choice
 * group whose choice is kept in selectedType. Commit passes the chosen type to lyPayDialogCallback
 * without closing the dialog. Close opens a CancelPayDialog, which dismisses this dialog only
 * through its own callback.
 */
package com.talletra.sdk.common.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.talletra.sdk.common.R
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.ALI_PAY
import com.talletra.sdk.common.ex.BANK
import com.talletra.sdk.common.ex.VX
import com.talletra.sdk.common.utils.AmountUtil
import com.talletra.sdk.common.utils.Utils

class PayDialog : BaseDialog() {
    /**
     * Starts as VX to match the vx icon being pre-selected in initView, so a commit with no tap
     * sends VX.
     */
    var selectedType = VX
    /**
     * Set by whoever shows the dialog. A dialog that the system recreates has none, and commit
     * then does nothing.
     */
    var lyPayDialogCallback: ((Int) -> Unit)? = null
    private var productName: String? = null
    private var productMoney: String? = null

    override fun getLayoutRes(): Int {
        // Reading arguments here fills the fields as a side effect of the layout lookup. A missing
        // key leaves the field null, which later shows as an empty name and an amount of "0".
        arguments?.let { bundle ->
            productName = bundle.getString("PRODUCT_NAME")
            productMoney = bundle.getString("PRODUCT_MONEY")
        }

        return R.layout.dialog_pay_select
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Close does not dismiss directly. It shows a confirmation through the platform
        // fragmentManager, and nothing appears when LoginCore has no activity.
        this.rootView?.findViewById<ImageView?>(R.id.close)?.setOnClickListener {
            val dialog = CancelPayDialog()
            val activity = LoginCore.instance.activity
            dialog.setCancelPayCallback {
                this.dismiss()
            }
            activity?.let {
                dialog.show(activity.fragmentManager, CancelPayDialog::class.java.name)
            }
        }
        val vx = this.rootView?.findViewById<AppCompatImageView?>(R.id.vx)
        val zfb = this.rootView?.findViewById<AppCompatImageView?>(R.id.alipay)
        val bank = this.rootView?.findViewById<AppCompatImageView?>(R.id.bank)
        val commit = this.rootView?.findViewById<AppCompatTextView?>(R.id.commit)
        val price = this.rootView?.findViewById<AppCompatTextView?>(R.id.price)
        val name = this.rootView?.findViewById<AppCompatTextView?>(R.id.name)
        val activity = LoginCore.instance.activity
        // The label comes from the LoginCore activity's resources, so the name stays unset when
        // that activity is null.
        activity?.let { act ->
            name?.text = "${act.getString(R.string.payment_goodsName)}: ${productName ?: ""}"
        }

        // A missing amount becomes "0" before AmountUtil.changeF2Y formats it.
        price?.text = AmountUtil.changeF2Y(productMoney ?: "0")
        vx?.isSelected = true
        // Each icon listener clears the other two, selects itself and sets the matching type. With
        // vx selected at start, this keeps exactly one icon selected.
        vx?.setOnClickListener {
            zfb?.isSelected = false
            bank?.isSelected = false
            it?.isSelected = true
            selectedType = VX
        }

        zfb?.setOnClickListener {
            vx?.isSelected = false
            bank?.isSelected = false
            it?.isSelected = true
            selectedType = ALI_PAY
        }

        bank?.setOnClickListener {
            vx?.isSelected = false
            zfb?.isSelected = false
            it?.isSelected = true
            selectedType = BANK
        }
        
        // Invokes the callback only. Dismissing or starting payment is left to the caller, and
        // nothing happens when the callback is null.
        commit?.setOnClickListener {
            lyPayDialogCallback?.invoke(selectedType)
        }
    }

    override fun onStart() {
        super.onStart()

        activity?.let { activity ->
            val orientation = activity.resources.configuration.orientation
            
            // Any orientation other than landscape gets a fixed 330×470 dp window. Landscape keeps
            // whatever size the window already has.
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                dialog?.let {
                    val metrics = DisplayMetrics()
                    activity.windowManager.defaultDisplay.getMetrics(metrics)
                    it.window?.setLayout(
                        Utils.dip2px(activity, 330f),
                        Utils.dip2px(activity, 470f)
                    )
                }
            }
        }
    }
}
