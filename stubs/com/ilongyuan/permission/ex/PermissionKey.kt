// Stand-in for the outside privacy/permission dialog library: the kinds of permission it lists.
package com.ilongyuan.permission.ex

enum class PermissionKey {
    PERMISSION_GENERAL,
    PERMISSION_STORAGE
}
