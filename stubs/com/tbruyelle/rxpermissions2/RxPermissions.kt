// Stand-in for the outside library's RxPermissions (not served by the registry). It answers from
// the permissions' granted state; asking the person is the system's part and is not done here.
package com.tbruyelle.rxpermissions2

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions private constructor(private val context: () -> Context) {
    constructor(activity: FragmentActivity) : this({ activity })
    constructor(fragment: Fragment) : this({ fragment.requireContext() })

    private fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED

    /** One answer: whether every permission is granted. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.just(permissions.all { isGranted(it) })

    /** One answer for all the permissions together: granted when every one is. */
    fun えううううぇえ(vararg permissions: String): Observable<Permission> =
        Observable.just(Permission(permissions.joinToString(), permissions.all { isGranted(it) }))
}
