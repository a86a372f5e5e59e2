// Stand-in for the outside privacy/permission dialog library: the answer of its dialog.
package com.ilongyuan.permission.core

interface PermissionCallBack {
    fun succeed()
    fun fail()
    fun agreementClick(s: String)
}
