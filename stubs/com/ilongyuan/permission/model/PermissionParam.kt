// Stand-in for the outside privacy/permission dialog library: what its dialog shows.
package com.ilongyuan.permission.model

import com.ilongyuan.permission.ex.PermissionKey

class PermissionParam(
    val title: String,
    val agreements: List<Pair<String, String>>,
    val permissions: List<Triple<PermissionKey, String, String>>
) {
    class Builder {
        private var title = ""
        private val agreements = ArrayList<Pair<String, String>>()
        private val permissions = ArrayList<Triple<PermissionKey, String, String>>()

        fun setTitle(title: String) = apply { this.title = title }

        /** [name] is shown; [key] is handed to agreementClick when it is tapped. */
        fun addAgreement(name: String, key: String) = apply { agreements.add(name to key) }

        fun addPermission(key: PermissionKey, name: String, description: String) =
            apply { permissions.add(Triple(key, name, description)) }

        fun build() = PermissionParam(title, agreements, permissions)
    }
}
