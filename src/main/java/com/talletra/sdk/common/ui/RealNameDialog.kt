/*
 * A real-name verification form that reads a name and an ID number. When both are non-blank, it
 * posts an event to EventCenter with this dialog as the source. hasRealName picks the event: false
 * posts EVENT_POST_REAL_NAME with the entered values, and true posts EVENT_QUEST_REAL_NAME with no
 * data. Commit never dismisses the dialog, so closing after success is left to whoever handles the
 * event. The close button reports loginFail with LOGIN_FAIL and dismisses.
 */
package com.talletra.sdk.common.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.EditText
import com.talletra.sdk.common.R
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.LOGIN_FAIL
import ly_login_coreCore5.Event
import ly_login_coreCore5.EventCenter
import com.talletra.sdk.common.utils.Utils
import java.util.HashMap

class RealNameDialog : BaseDialog() {
    /**
     * Chooses which event commit posts. It must be set before the user taps commit.
     */
    var hasRealName = false
    private var name: String = ""
    private var idCard = ""

    override fun getLayoutRes(): Int {
        return R.layout.dialog_name
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        this.rootView?.findViewById<View?>(R.id.commit)?.setOnClickListener {
            // Fields are re-read on every commit, so submitRealName sends the values from the
            // latest tap.
            this.name = this.rootView?.findViewById<EditText?>(R.id.name)?.text.toString()
            this.idCard = this.rootView?.findViewById<EditText?>(R.id.card)?.text.toString()
            // The name is checked first, so only one toast shows even when both fields are empty.
            // isBlank also rejects input made only of whitespace.
            if (this.name.isBlank()) {
                this.activity?.let {
                    Utils.showToast(it, getString(R.string.verify_nameTip))
                }
                return@setOnClickListener
            }

            if (this.idCard.isBlank()) {
                this.activity?.let {
                    Utils.showToast(it, getString(R.string.verify_idTip))
                }
                return@setOnClickListener
            }

            // Both branches run only after both fields pass validation.
            if (!hasRealName) {
                submitRealName()
            } else {
                EventCenter.post(
                    Event("EVENT_QUEST_REAL_NAME", null, this)
                )
            }
        }
        this.rootView?.findViewById<View?>(R.id.close)?.setOnClickListener {
            // 关闭实名弹窗时回调登录失败
            LoginCore.instance.userCallback?.loginFail(
                LOGIN_FAIL,
                null
            )
            this.dismiss()
        }
    }

    /**
     * 真实名称
     */
    fun submitRealName() {
        // Sends the ID number under "identify" and the name under "name". Calling this directly
        // skips the blank checks and sends whatever the fields last held, which starts as empty
        // strings.
        val map = HashMap<String, String>()
        map["identify"] = this.idCard
        map["name"] = this.name
        EventCenter.post(
            Event("EVENT_POST_REAL_NAME", map, this)
        )
    }

    override fun onStart() {
        super.onStart()

        activity?.let { activity ->
            val orientation = activity.resources.configuration.orientation

            dialog?.let {
                val metrics = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(metrics)
                when (orientation) {
                    // Only portrait gets a fixed 350×340 dp window. Other orientations have no
                    // branch and keep their existing size.
                    Configuration.ORIENTATION_PORTRAIT -> {
                        // 竖屏展示
                        it.window?.setLayout(
                            Utils.dip2px(activity, 350f),
                            Utils.dip2px(activity, 340f)
                        )
                    }
                }

            }
        }
    }

}
