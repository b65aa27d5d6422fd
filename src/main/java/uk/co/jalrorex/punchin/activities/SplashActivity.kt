/*
 * Entry screen that makes sure four location and network permissions are granted, starts
 * MainService if it is not already running, then replaces itself with the main or the
 * configuration screen. With permissions already held, initView navigates after a one-second
 * delay; otherwise the system dialog appears and onRequestPermissionsResult navigates instead, so
 * exactly one of the two paths moves on.
 */
package uk.co.jalrorex.punchin.activities

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.databinding.ActivitySplashBinding
import uk.co.jalrorex.punchin.global.gotoActivityClear
import uk.co.jalrorex.punchin.global.isSetConfig
import uk.co.jalrorex.punchin.global.showToast
import uk.co.jalrorex.punchin.services.MainService

class SplashActivity : BaseActivity() {
    private lateinit var mBinding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        initView()
    }

    override fun initView() {
        if (checkPermissions()) {
            startService()
            // The delay is posted on the root view, so it runs on the main thread 1000 ms later;
            // this needs the binding inflated in onCreate before initView is called.
            mBinding.layoutRoot.postDelayed({ gotoNextActivity() }, 1000)
        }
    }

    private fun gotoNextActivity() {
        // Without a saved configuration the user goes to ConfigurationActivity with
        // EXTRA_IS_FROM_DISPATCH set to true; both routes go through gotoActivityClear.
        if (isSetConfig()) {
            gotoActivityClear(MainActivity::class.java)
        } else {
            gotoActivityClear(ConfigurationActivity::class.java, "EXTRA_IS_FROM_DISPATCH" to true)
        }
    }

    private fun checkPermissions(): Boolean {
        val permissions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
        )
        var permissionAllowed = true
        // Stops at the first permission not granted; the flag then stays false and all four are
        // requested together, including ones already held, under request code 1000, which
        // onRequestPermissionsResult checks for.
        for (permission in permissions) {
            permissionAllowed =
                (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
            if (!permissionAllowed) {
                break
            }
        }

        if (!permissionAllowed) {
            requestPermissions(permissions, 1000)
        }

        return permissionAllowed
    }

    private fun startService() {
        // A running instance found by className skips the start; an exception from starting is
        // only printed, and the caller still navigates afterwards.
        if (!isServiceRunning()) {
            try {
                startService(Intent(this, MainService::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun isServiceRunning(): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        manager.getRunningServices(Integer.MAX_VALUE).forEach {
            if (it.service.className == MainService::class.java.name) {
                return true
            }
        }
        return false
    }

    override fun activityFinish() {
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The sum is 0 only when every entry is PERMISSION_GRANTED (0), because a denial is -1. An
        // empty array means the request was cancelled. It moves on in every case, and starts the
        // service only when everything was granted.
        if (requestCode == 1000) {
            var isPermitted = 0
            grantResults.forEach { isPermitted += it }
            if (grantResults.isEmpty() || isPermitted != 0) {
                showToast(getString(R.string.not_allowed_all_permissions))
            } else {
                startService()
            }
            gotoNextActivity()
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
