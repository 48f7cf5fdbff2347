// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions, not served by the registry):
// asks Android for runtime permissions through a headless fragment added to the activity and hands the
// answers back as RxJava2 Observables (requestEach, requestEachCombined).
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Only requestEach and requestEachCombined exist here, while the library also offers request,
 * ensure, ensureEach, isGranted and isRevoked.
 */
class RxPermissions(activity: FragmentActivity) {

    private val fragment: RxPermissionsFragment by lazy { findOrAdd(activity.supportFragmentManager) }

    /** One Permission for all: granted when every one is, rationale when any one needs it. */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> =
        requestEach(*permissions).toList().filter { it.isNotEmpty() }.map { list ->
            Permission(
                list.joinToString(", ") { it.name },
                list.all { it.granted },
                list.any { it.shouldShowRequestPermissionRationale }
            )
        }.toObservable()

    /** One Permission per asked permission, in the order asked. */
    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.defer {
        val results = mutableListOf<Observable<Permission>>()
        val unrequested = mutableListOf<String>()
        for (permission in permissions) {
            // The library answers a permission revoked by policy with a denied result and no
            // request; this stub only checks whether it is granted, and otherwise always asks the
            // system.
            if (isGranted(permission)) {
                results.add(Observable.just(Permission(permission, true, false)))
                continue
            }
            var subject = fragment.subjects[permission]
            if (subject == null) {
                subject = PublishSubject.create()
                fragment.subjects[permission] = subject
                unrequested.add(permission)
            }
            results.add(subject)
        }
        if (unrequested.isNotEmpty()) {
            fragment.ask(unrequested.toTypedArray())
        }
        Observable.concat(results)
    }

    private fun isGranted(permission: String): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    private fun findOrAdd(fragmentManager: FragmentManager): RxPermissionsFragment {
        val found = fragmentManager.findFragmentByTag(TAG) as RxPermissionsFragment?
        if (found != null) return found
        val created = RxPermissionsFragment()
        fragmentManager.beginTransaction().add(created, TAG).commitNow()
        return created
    }

    companion object {
        private const val TAG = "RxPermissions"
    }
}

/** Headless fragment that makes the system request and receives its answer. */
class RxPermissionsFragment : Fragment() {

    internal val subjects = HashMap<String, PublishSubject<Permission>>()

    internal fun ask(permissions: Array<String>) {
        @Suppress("DEPRECATION")
        requestPermissions(permissions, REQUEST_CODE)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        for (i in permissions.indices) {
            val subject = subjects.remove(permissions[i]) ?: continue
            val granted = i < grantResults.size && grantResults[i] == PackageManager.PERMISSION_GRANTED
            @Suppress("DEPRECATION")
            subject.onNext(Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])))
            subject.onComplete()
        }
    }

    companion object {
        private const val REQUEST_CODE = 42
    }
}
