/*
 * Shows a PIN pad in front of the settings screen. Each finished PIN reaches onComplete, which
 * compares it with the stored passcode. A match closes this screen and opens SettingActivity; a
 * mismatch vibrates and shakes the indicator dots. Back presses are kept from the base key
 * handling.
 */
package uk.co.jalrorex.punchin.activities

import android.os.Bundle
import android.os.Vibrator
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import com.daimajia.androidanimations.library.Techniques
import uk.co.jalrorex.punchin.customview.pinlockview.PinLockListener
import uk.co.jalrorex.punchin.databinding.ActivityLockBinding
import uk.co.jalrorex.punchin.global.gotoActivity
import uk.co.jalrorex.punchin.global.lockPassCode
import uk.co.jalrorex.punchin.global.setVibrate
import uk.co.jalrorex.punchin.global.viewAnimation

class LockActivity : BaseActivity(), PinLockListener {

    private var _binding: ActivityLockBinding? = null
    private var vibrator: Vibrator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature and the fullscreen flags are set before super.onCreate and
        // setContentView, because window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        _binding = ActivityLockBinding.inflate(layoutInflater)
        setContentView(binding.root)

        startLock()
        initializeVibrator()

    }

    private fun initializeVibrator() {
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * Non-null only after onCreate has inflated the layout; reading it earlier throws.
     */
    private val binding get() = _binding!!

    private fun startLock() {
        with(binding){

            // The dots are attached so they fill as digits are typed, and this activity is the
            // listener that receives the completed PIN.
            pinLockView.attachIndicatorDots(indicatorDots)
            pinLockView.setPinLockListener(this@LockActivity)
        }

    }

    override fun onComplete(pin: String) {
        if (lockPassCode == pin){
            finish()
            gotoActivity(SettingActivity::class.java)
        }else {
            setVibrate(150)
            binding.indicatorDots.viewAnimation(Techniques.Shake, 200)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Back returns false without calling super, so the base Activity never handles it;
            // every other key goes through super as usual.
            KeyEvent.KEYCODE_BACK -> false
            else -> super.onKeyDown(keyCode, event)
        }
    }
}
