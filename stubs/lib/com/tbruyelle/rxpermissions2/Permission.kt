// Stand-in for com.tbruyelle.rxpermissions2.Permission (RxPermissions, not served by the registry):
// the result of asking for one permission.
package com.tbruyelle.rxpermissions2

/**
 * Unlike the library's class, there is no equals, hashCode or toString override here.
 */
class Permission(
    @JvmField val name: String,
    @JvmField val granted: Boolean,
    @JvmField val shouldShowRequestPermissionRationale: Boolean = false
)
