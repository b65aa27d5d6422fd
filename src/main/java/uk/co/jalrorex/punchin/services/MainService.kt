package uk.co.jalrorex.punchin.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Started by SplashActivity, which only checks whether it runs. Nothing binds to it or asks
 * anything of it, so it just stays started.
 */
class MainService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Restarted by the system if its process is killed.
        return START_STICKY
    }
}
