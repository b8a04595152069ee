// Stand-in for the outside library's permission result (not served by the registry).
package com.tbruyelle.rxpermissions2

class Permission(val name: String, val granted: Boolean)
