/*
 * Shows, edits and saves a server configuration of URL, identifier and password, fills the fields
 * from a scanned QR code, and starts a user-list sync. The stored ConfigInfo is read from prefs as
 * JSON to fill the fields. Outside dispatch mode the fields stay locked until the switch is turned
 * on, which only works once a complete config has been saved. Leaving through activityFinish needs
 * isSetConfig to pass; in dispatch mode it goes on to MainActivity and clears the stack, otherwise
 * it just finishes.
 */
package uk.co.jalrorex.punchin.activities

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.google.gson.reflect.TypeToken
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import org.json.JSONException
import org.json.JSONObject
import uk.co.jalrorex.punchin.BuildConfig
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.databinding.ActivityConfigurationBinding
import uk.co.jalrorex.punchin.global.getUserListTask
import uk.co.jalrorex.punchin.global.gotoActivityClear
import uk.co.jalrorex.punchin.global.gson
import uk.co.jalrorex.punchin.global.hideProgressDialog
import uk.co.jalrorex.punchin.global.isSetConfig
import uk.co.jalrorex.punchin.global.message
import uk.co.jalrorex.punchin.global.paperWrite
import uk.co.jalrorex.punchin.global.prefs
import uk.co.jalrorex.punchin.global.shakeAnimation
import uk.co.jalrorex.punchin.global.showProgressDialog
import uk.co.jalrorex.punchin.global.showToast
import uk.co.jalrorex.punchin.listeners.ApiCallListener
import uk.co.jalrorex.punchin.structures.ConfigInfo

private const val PAPER_CONFIG = "PAPER_CONFIG"
/**
 * When true, the back button is hidden, the fields stay unlocked, and a successful exit opens
 * MainActivity instead of finishing.
 */
private const val EXTRA_IS_FROM_DISPATCH = "EXTRA_IS_FROM_DISPATCH"

class ConfigurationActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {

    private lateinit var mBinding: ActivityConfigurationBinding

    private var mIsFromDispatch: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityConfigurationBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        initView()
    }

    override fun initView() {
        mIsFromDispatch = intent.getBooleanExtra(EXTRA_IS_FROM_DISPATCH, false)

        var configInfo = ConfigInfo()
        // A missing or unparsable saved config leaves a default ConfigInfo, and only its non-empty
        // fields replace the layout text.
        try {
            prefs.getString(PAPER_CONFIG, null)?.let {
                gson.fromJson<ConfigInfo>(it, object : TypeToken<ConfigInfo>() {}.type)?.let { info ->
                    configInfo = info
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (configInfo.baseUrl.isNotEmpty()) {
            mBinding.editServerUrl.setText(configInfo.baseUrl)
        }
        if (configInfo.identifier.isNotEmpty()) {
            mBinding.editIdentifier.setText(configInfo.identifier)
        }
        if (configInfo.password.isNotEmpty()) {
            mBinding.editPassword.setText(configInfo.password)
        }
        mBinding.appVersion.text = "${resources.getString(R.string.app_version)} ${BuildConfig.VERSION_NAME}"

        // The listener is set before hideConfigView, so that method's isChecked = false reaches
        // onCheckedChanged if the switch was on.
        mBinding.editConfigSw.setOnCheckedChangeListener(this)

        if (mIsFromDispatch) {
            mBinding.btnBack.visibility = View.GONE
        } else {
            mBinding.btnBack.visibility = View.VISIBLE
            hideConfigView()
            mBinding.btnBack.setOnClickListener { activityFinish() }
        }
        mBinding.btnSave.setOnClickListener { doSave() }

        mBinding.btnScan.setOnClickListener { doScan() }

        mBinding.btnGetUsers.setOnClickListener {
            // If the check fails, no request is made and no dialog is shown.
            if (!isSetConfig()) {
                message(getString(R.string.please_save_config), "Info")
                return@setOnClickListener
            }

            // The dialog is hidden in onDone whether the request succeeds or fails.
            showProgressDialog()

            getUserListTask(this, object : ApiCallListener {

                override fun onDone(isSuccess: Boolean, message: String, isPostRequest: Boolean) {

                    hideProgressDialog()

                    if (isSuccess) {
                        this@ConfigurationActivity.message(getString(R.string.users_sync_successfully), "Success")
                    } else {
                        // Qualified with the activity because the parameter named message is in
                        // scope here. The text shown is the one the listener passes in.
                        this@ConfigurationActivity.message(message)
                    }
                }
            })
        }
    }
    
    /**
     * Declared as a field initializer because registerForActivityResult must be called before the
     * activity starts.
     */
    private val qrcodeLauncher = registerForActivityResult(ScanContract()) { result: ScanIntentResult ->
        if (result.contents == null) {
            val originalIntent = result.originalIntent
            if (originalIntent == null) {
                message("Cancelled", "Info")
            } else if (originalIntent.hasExtra("MISSING_CAMERA_PERMISSION")) {
                message("Cancelled due to missing camera permission", "Info")
            }
        } else {
            // Scanned values only fill the fields; nothing is stored until Save is pressed. A code
            // that is not such a JSON object is refused.
            try {
                setConfigData(JSONObject(result.contents))
            } catch (e: JSONException) {
                message("Invalid QR code")
            }
        }
    }

    private fun hideConfigView() {
        mBinding.btnSave.visibility = View.GONE
        mBinding.btnScan.visibility = View.GONE
        // Turning the switch off here calls onCheckedChanged again when the state actually
        // changes, and that call runs hideConfigView once more.
        mBinding.editConfigSw.isChecked = false
        mBinding.editServerUrl.isEnabled = false
        mBinding.editIdentifier.isEnabled = false
        mBinding.editPassword.isEnabled = false
        mBinding.passwordToggle.isEnabled = false
    }

    private fun showConfigView() {
        mBinding.btnSave.visibility = View.VISIBLE
        mBinding.btnScan.visibility = View.VISIBLE
        mBinding.editConfigSw.isChecked = true
        mBinding.editServerUrl.isEnabled = true
        mBinding.editIdentifier.isEnabled = true
        mBinding.editPassword.isEnabled = true
        mBinding.passwordToggle.isEnabled = true
    }

    /**
     * Fields are checked in the order URL, identifier, password, and only the first empty one is
     * shaken. Text is not trimmed, so a field holding only spaces passes.
     */
    private fun doSave() {
        val configInfo = ConfigInfo()

        configInfo.baseUrl = mBinding.editServerUrl.text.toString()
        if (configInfo.baseUrl.isEmpty()) {
            shakeAnimation(mBinding.editServerUrl, getString(R.string.required))
            return
        }

        configInfo.identifier = mBinding.editIdentifier.text.toString()
        if (configInfo.identifier.isEmpty()) {
            shakeAnimation(mBinding.editIdentifier, getString(R.string.required))
            return
        }

        configInfo.password = mBinding.editPassword.text.toString()
        if (configInfo.password.isEmpty()) {
            shakeAnimation(mBinding.editPassword, getString(R.string.required))
            return
        }

        // The whole stored ConfigInfo is replaced, and only after all three fields are non-empty.
        paperWrite(PAPER_CONFIG, configInfo)
        showToast(getString(R.string.saved_successfully))

        // Exit goes through activityFinish, which opens MainActivity or finishes depending on the
        // dispatch flag.
        activityFinish()
    }

    private fun setConfigData(qrObj: JSONObject) {
        // JSONObject.get throws JSONException for a missing key, and the catch in qrcodeLauncher
        // turns that into "Invalid QR code". Fields set before the missing key keep their new
        // text. Values that are not strings are shown in their toString form, for example 5
        // becomes "5".
        mBinding.editServerUrl.setText(qrObj["baseUrl"].toString())
        mBinding.editIdentifier.setText(qrObj["identifier"].toString())
        mBinding.editPassword.setText(qrObj["password"].toString())
    }

    private fun doScan() {
        val options = ScanOptions()
        options.setOrientationLocked(false)
        options.setPrompt("Scan QR Code")
        options.addExtra("SCAN_TYPE", "QR_CODE_MODE")

        qrcodeLauncher.launch(options)
    }

    /**
     * Both the back press and the back button end here. If isSetConfig fails, the user stays on
     * this screen with a prompt.
     */
    override fun activityFinish() {
        if (isSetConfig()) {
            if (mIsFromDispatch) {
                gotoActivityClear(MainActivity::class.java)
            } else {
                finish()
            }
        } else {
            message(getString(R.string.please_save_config), "Info")
        }
    }

    /**
     * The saved config is read again on every toggle, not the field text, so unsaved edits or
     * scanned values do not make the switch work.
     */
    override fun onCheckedChanged(btn: CompoundButton, isChecked: Boolean) {
        var configInfo = ConfigInfo()

        try {
            prefs.getString(PAPER_CONFIG, null)?.let {
                gson.fromJson<ConfigInfo>(it, object : TypeToken<ConfigInfo>() {}.type)?.let { info ->
                    configInfo = info
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (isChecked) {
            if (configInfo.baseUrl.isEmpty() || configInfo.identifier.isEmpty() || configInfo.password.isEmpty()) {
                message(getString(R.string.please_save_config), "Info")
                // Turning the switch back off calls this method again with false, and that call
                // runs hideConfigView.
                mBinding.editConfigSw.isChecked = false
            } else {
                showConfigView()
            }
        } else {
            hideConfigView()
        }
    }
}
