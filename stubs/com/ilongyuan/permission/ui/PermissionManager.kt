// Stand-in for the outside privacy/permission dialog library: a plain dialog that shows the title,
// the agreements (each one tappable) and the permissions, with agree and refuse buttons.
package com.ilongyuan.permission.ui

import android.app.Activity
import android.app.AlertDialog
import android.widget.LinearLayout
import android.widget.TextView
import com.ilongyuan.permission.core.PermissionCallBack
import com.ilongyuan.permission.model.PermissionParam

class PermissionManager {
    companion object {
        fun show(activity: Activity, param: PermissionParam, callBack: PermissionCallBack) {
            val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
            param.agreements.forEach { (name, key) ->
                content.addView(TextView(activity).apply {
                    text = name
                    tag = key
                    setOnClickListener { callBack.agreementClick(key) }
                })
            }
            param.permissions.forEach { (_, name, description) ->
                content.addView(TextView(activity).apply { text = "$name: $description" })
            }
            AlertDialog.Builder(activity)
                .setTitle(param.title)
                .setView(content)
                .setCancelable(false)
                .setPositiveButton("同意") { _, _ -> callBack.succeed() }
                .setNegativeButton("拒绝") { _, _ -> callBack.fail() }
                .show()
        }
    }
}
