/*
 * Shows and saves the app's settings: the lock and its passcode, manual location mode, the
 * accuracy radius, the recognition threshold, the timeout, and the chosen site and project.
 * initView first reads the stored device location and AppSettingInfo from prefs as JSON. It then
 * restores the controls and fills the site spinner from the stored site list, fetching that list
 * first when it is empty. Outside manual mode, sites are filtered by distance from the device
 * location. Picking a site rebuilds the project spinner, and saveAppSetting writes a fresh
 * AppSettingInfo under "PAPER_SETTING" on Save and on every spinner selection.
 */
package uk.co.jalrorex.punchin.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.SeekBar
import androidx.core.content.ContextCompat

import cn.pedant.SweetAlert.SweetAlertDialog

import com.google.gson.reflect.TypeToken

import kotlin.math.sqrt

import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.customview.CustomEditText
import uk.co.jalrorex.punchin.databinding.ActivitySettingBinding
import uk.co.jalrorex.punchin.global.getDistanceInMeters
import uk.co.jalrorex.punchin.global.getSiteListTask
import uk.co.jalrorex.punchin.global.gotoActivity
import uk.co.jalrorex.punchin.global.gson
import uk.co.jalrorex.punchin.global.hideProgressDialog
import uk.co.jalrorex.punchin.global.lockPassCode
import uk.co.jalrorex.punchin.global.lockState
import uk.co.jalrorex.punchin.global.manualLocationState
import uk.co.jalrorex.punchin.global.message
import uk.co.jalrorex.punchin.global.paperWrite
import uk.co.jalrorex.punchin.global.prefs
import uk.co.jalrorex.punchin.global.setPassCode
import uk.co.jalrorex.punchin.global.shakeAnimation
import uk.co.jalrorex.punchin.global.showProgressDialog
import uk.co.jalrorex.punchin.global.showToast
import uk.co.jalrorex.punchin.listeners.ApiCallListener
import uk.co.jalrorex.punchin.structures.AppSettingInfo
import uk.co.jalrorex.punchin.structures.SiteInfo

class SettingActivity: BaseActivity() {

    /**
     * Index into mFilteredSiteList, not mSiteList, so it is only meaningful for the list the site
     * spinner currently shows.
     */
    private var siteSelectedPosition: Int = 0
    /**
     * Index into the projects of the site at siteSelectedPosition.
     */
    private var projectSelectedPosition: Int = 0

    /**
     * Device position read from prefs in initView; filterSiteList measures every site against it.
     */
    private var mDeviceLocation: SiteInfo.Location = SiteInfo.Location()
    private lateinit var appSetting: AppSettingInfo

    /**
     * Last distance computed by filterSiteList, a straight-line value in raw latitude/longitude
     * units.
     */
    private var locationDiff: Double = 0.0

    private lateinit var _binding: ActivitySettingBinding

    /**
     * Every stored site, read fresh from prefs each time setSiteInfo runs.
     */
    private var mSiteList: List<SiteInfo> = ArrayList()
    /**
     * The sites the site spinner shows; both selected positions and the id lookups refer to this
     * list.
     */
    private val mFilteredSiteList: ArrayList<SiteInfo> = ArrayList()
    /**
     * Accuracy radius in metres, always the accuracy seekbar progress times 25; zero means unset
     * and filterSiteList turns it into 100.
     */
    private var progressValue: Int = 0

    override fun activityFinish() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initView, because every step there reads or wires views
        // through it.
        _binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(_binding.root)
        initView()
    }

    override fun initView() {

        // Missing or unparseable JSON falls back to a default Location instead of failing the
        // screen.
        mDeviceLocation = try {
            prefs.getString("PAPER_LOCATION", null)?.let {
                gson.fromJson<SiteInfo.Location>(it, object : TypeToken<SiteInfo.Location>() {}.type)
            } ?: SiteInfo.Location()
        } catch (e: Exception) {
            e.printStackTrace()
            SiteInfo.Location()
        }

        appSetting = try {
            prefs.getString("PAPER_SETTING", null)?.let {
                gson.fromJson<AppSettingInfo>(it, object : TypeToken<AppSettingInfo>() {}.type)
            } ?: AppSettingInfo()
        } catch (e: Exception) {
            e.printStackTrace()
            AppSettingInfo()
        }

        // Restoring the switch from the global state also sets the global again; with the lock on
        // and no passcode, enableLock opens the passcode dialog at once.
        if (lockState) {
            enableLock()
        } else {
            disableLock()
        }

        if (manualLocationState){
            enableManualLocation()
        }
        else {
            disableManualLocation()
        }


        // The stored threshold is in metres and the seekbar moves in steps of 25, so 150 gives
        // progress 6. When it is zero, only the label shows 100m and progressValue stays 0 until
        // filterSiteList replaces it.
        if (appSetting.accuracyThreshold != 0) {
            progressValue = appSetting.accuracyThreshold
            _binding.accuracySb.progress = appSetting.accuracyThreshold / 25
            _binding.accuracyTv.text =
                "${this.getString(R.string.accuracy)}: ${appSetting.accuracyThreshold}m"
        } else {
            _binding.accuracyTv.text = "${this.getString(R.string.accuracy)}: 100m"
        }

        // Must run after appSetting and progressValue are set, since setSiteInfo restores the
        // saved site from appSetting.siteId and filterSiteList uses progressValue as the radius.
        setData()
        // An empty stored timeout shows 30 in the field, and that value is saved on the next save.
        appSetting.timeOut.length.let {
            if (it > 0) {
                _binding.editTimeOut.setText(appSetting.timeOut)
            } else {
                _binding.editTimeOut.setText("30")
            }
        }
        // The threshold is stored as a float but the seekbar works in tenths. An unset 0.0 starts
        // at 12, and a stored 0.9 becomes 9.
        if (appSetting.recognitionThreshold == 0.0f)
            _binding.stateRangeBarLay.progress = 12
        else
            _binding.stateRangeBarLay.progress = (appSetting.recognitionThreshold * 10).toInt()

        // Converts back to the float form, so progress 9 gives 0.9f and matches a label branch in
        // setThresholdValue.
        setThresholdValue(_binding.stateRangeBarLay.progress / 10f)

        _binding.btnSave.setOnClickListener {
            if (saveAppSetting()) {
                this.showToast(this.getString(R.string.saved_successfully))
            }
        }

        // The label updates only when the drag ends, using the last progress seen. Moving this bar
        // does not save; the value is read from the bar the next time saveAppSetting runs.
        _binding.stateRangeBarLay.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            var progress = 0
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                this.progress = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                setThresholdValue(progress / 10f)
            }
        })

        // The label follows the drag live. Releasing the bar calls setData, which filters the
        // sites again with the new radius and rebuilds the site spinner.
        _binding.accuracySb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                progressValue = progress * 25
                _binding.accuracyTv.text =
                    getString(R.string.accuracy) + ": " + progressValue + "m"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Log.d("progress_value", progressValue.toString())
                setData()
            }
        })

        // Each project selection saves right away and ignores saveAppSetting's result, so an empty
        // timeout only shakes its field here.
        _binding.projectSp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                projectSelectedPosition = position
                saveAppSetting()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // A site selection first rebuilds the project spinner for that site and then saves, so the
        // saved project index matches the new site.
        _binding.siteSp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                siteSelectedPosition = position
                // The project list is rebuilt for the new site, so the old site's project index no
                // longer applies.
                projectSelectedPosition = 0
                setProjectInfo(position)
                saveAppSetting()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Returns "0" in manual_location when manual mode is on and "1" otherwise. Unsaved changes
        // to the timeout or thresholds are not written here.
        _binding.btnBack.setOnClickListener {

            var manualLocationParam = if (manualLocationState) "0" else "1"
            val intent = Intent()
            intent.putExtra("manual_location", manualLocationParam)
            setResult(RESULT_OK, intent)
            finish()
        }

        _binding.btnConfig.setOnClickListener {
            gotoActivity(ConfigurationActivity::class.java)
        }

        _binding.changePassCode.setOnClickListener {
            showPassCodeDialog()
        }

        // Turning the switch on may open the passcode dialog through enableLock; turning it off
        // only clears the lock state.
        _binding.enableLockView.setOnCheckedChangeListener { _, isChecked ->
            when (isChecked) {
                true -> enableLock()
                else -> disableLock()
            }
        }

        // Either direction rebuilds the site spinner, because manual mode decides whether the list
        // is filtered by distance.
        _binding.enableManualLocation.setOnCheckedChangeListener { _, isChecked ->
            when (isChecked) {
                true ->
                {
                    enableManualLocation()
                    setSiteInfo()
                }
                else ->
                {
                    disableManualLocation()
                    setSiteInfo()
                }
            }
        }

        // Fetches the site list again from the server and refills the spinner when the fetch
        // succeeds.
        _binding.siteRefreshImg.setOnClickListener {
            getSiteInfo()
        }
    }

    /**
     * Labels only 0.7 to 1.1 with a named level; any other value, such as the 1.2 used when
     * nothing is stored, leaves the label text as it was.
     */
    private fun setThresholdValue(progress: Float) {
        when (progress) {
            0.7f -> _binding.recognitionValueTv.text =
                this.getString(R.string.recognition_param) + ": " + progress + " (" + this.getString(
                    R.string.very_accurate
                ) + ")"
            0.8f -> _binding.recognitionValueTv.text =
                this.getString(R.string.recognition_param) + ": " + progress + " (" + this.getString(
                    R.string.accurate
                ) + ")"
            0.9f -> _binding.recognitionValueTv.text =
                this.getString(R.string.recognition_param) + ": " + progress + " (" + this.getString(
                    R.string.default_value
                ) + ")"
            1.0f -> _binding.recognitionValueTv.text =
                this.getString(R.string.recognition_param) + ": " + progress + " (" + this.getString(
                    R.string.fast
                ) + ")"
            1.1f -> _binding.recognitionValueTv.text =
                this.getString(R.string.recognition_param) + ": " + progress + " (" + this.getString(
                    R.string.faster
                ) + ")"
        }
    }


    /**
     * Keeps the switch, the global lockState and the passcode button in step. Without a stored
     * passcode it asks for one, and cancelling that dialog calls disableLock.
     */
    private fun enableLock() {
        _binding.enableLockView.isChecked = true
        lockState = true
        _binding.changePassCode.isEnabled = true
        _binding.changePassCode.alpha = 1.0f
        if (lockPassCode == "") {
            showPassCodeDialog()
        }
    }

    /**
     * Dims the passcode button to 0.3 alpha and disables it, so a passcode can only be changed
     * while the lock is on.
     */
    private fun disableLock() {
        _binding.enableLockView.isChecked = false
        lockState = false
        _binding.changePassCode.isEnabled = false
        _binding.changePassCode.alpha = 0.3f
    }

    /**
     * Only sets the switch and the global flag; callers that need the site list updated call
     * setSiteInfo themselves.
     */
    private fun enableManualLocation() {
        _binding.enableManualLocation.isChecked = true
        manualLocationState = true
    }

    private fun disableManualLocation() {
        _binding.enableManualLocation.isChecked = false
        manualLocationState = false
    }

    /**
     * The current-passcode field appears only when a passcode already exists, and the title
     * changes to match. Confirm checks the fields in this order: current code matches, new code
     * valid, repeat valid, both equal. The first failure marks its field and keeps the dialog
     * open. The dialog cannot be dismissed by back or outside touch, so one of its two buttons
     * must be used.
     */
    private fun showPassCodeDialog() {
        val dialogView = this.layoutInflater.inflate(R.layout.dialog_change_pass_code, null)
        val currentPasscode = dialogView.findViewById<CustomEditText>(R.id.current_access_code)
        val newPasscode = dialogView.findViewById<CustomEditText>(R.id.new_access_code)
        val repeatPasscode = dialogView.findViewById<CustomEditText>(R.id.repeat_access_code)

        if (lockPassCode != "")
            currentPasscode.visibility = View.VISIBLE
        else
            currentPasscode.visibility = View.GONE

        val passCodeDialog = SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
        passCodeDialog.setCustomView(dialogView)
        if (lockPassCode != "") {
            passCodeDialog.setTitleText(getString(R.string.change_access_code))
        } else {
            passCodeDialog.setTitleText(getString(R.string.enable_pass_code))
        }
        passCodeDialog.setConfirmText(getString(R.string.change))
        passCodeDialog.setCancelText(getString(android.R.string.cancel))
        passCodeDialog.setConfirmButtonBackgroundColor(ContextCompat.getColor(this, R.color.normal_button_color))
        passCodeDialog.setCancelButtonBackgroundColor(ContextCompat.getColor(this, R.color.black_mask_color))
        passCodeDialog.showCancelButton(true)
        passCodeDialog.setCancelable(false)
        passCodeDialog.setConfirmClickListener {
            when {
                lockPassCode != "" ->
                {
                    if (currentPasscode.text.toString() != lockPassCode) {
                        currentPasscode.setErrorFocus(R.string.error_current_code_access)
                        return@setConfirmClickListener
                    }
                    else if (!newPasscode.isCharactersValid()) {
                        newPasscode.setErrorFocus(R.string.error_code_access)
                        return@setConfirmClickListener
                    }
                    else if (!repeatPasscode.isCharactersValid()) {
                        repeatPasscode.setErrorFocus(R.string.error_code_access)
                        return@setConfirmClickListener
                    }
                    else if (newPasscode.text.toString() != repeatPasscode.text.toString()) {
                        showToast(
                            this.getString(R.string.error_not_match_code_access)
                        )
                        newPasscode.errorNotFocus(true)
                        repeatPasscode.errorNotFocus(true)
                        return@setConfirmClickListener
                    }
                    else {
                        // Only reached once every check has passed; setPassCode stores the new
                        // code before the dialog closes.
                        setPassCode(newPasscode.text.toString())
                        passCodeDialog.dismissWithAnimation()
                    }
                }
                else ->
                {
                    // With no existing passcode there is nothing to verify, so only the new and
                    // repeated codes are checked.
                    if (!newPasscode.isCharactersValid()) {
                        newPasscode.setErrorFocus(R.string.error_code_access)
                        return@setConfirmClickListener
                    }
                    else if (!repeatPasscode.isCharactersValid()) {
                        repeatPasscode.setErrorFocus(R.string.error_code_access)
                        return@setConfirmClickListener
                    }
                    else if (newPasscode.text.toString() != repeatPasscode.text.toString()) {
                        showToast(
                            this.getString(R.string.error_not_match_code_access)
                        )
                        newPasscode.errorNotFocus(true)
                        repeatPasscode.errorNotFocus(true)
                        return@setConfirmClickListener
                    }
                    else {
                        setPassCode(newPasscode.text.toString())
                        passCodeDialog.dismissWithAnimation()
                    }
                }
            }
        }

        // Cancelling while no passcode exists turns the lock off, so the lock is not left on
        // without a code.
        passCodeDialog.setCancelClickListener {
            passCodeDialog.dismissWithAnimation()
            if (lockPassCode == "") {
                disableLock()
            }
        }
        passCodeDialog.show()

    }

    /**
     * This builds a fresh AppSettingInfo from the current UI state, so anything not set here is
     * stored with its default. Once written it also becomes the field, so a rebuilt spinner
     * selects the site and project saved last. Returns whether anything was written.
     */
    private fun saveAppSetting(): Boolean {

        val appSetting = AppSettingInfo()
        appSetting.timeOut = _binding.editTimeOut.text.toString()
        // An empty timeout shakes the field and returns false before anything is written, leaving
        // the stored settings as they were.
        if (appSetting.timeOut.isEmpty()) {
            shakeAnimation(_binding.editTimeOut, this.getString(R.string.required))
            return false
        }
        if (mFilteredSiteList.isNotEmpty()){
            // The site id is kept only when the spinner's shown name matches the entry at
            // siteSelectedPosition. Otherwise, or with no site selected, an empty id is saved.
            if (_binding.siteSp.selectedItem?.toString() == mFilteredSiteList[siteSelectedPosition].name) {
                appSetting.siteId = mFilteredSiteList[siteSelectedPosition].id
            } else {
                appSetting.siteId = ""
            }
        }
        else {
            appSetting.siteId = ""
        }

        // The project id is built the same way. For example, site 2 with projects [A, B],
        // projectSelectedPosition 1 and the spinner showing B saves B's id as a string. A site
        // without projects saves an empty id.
        if (mFilteredSiteList.isNotEmpty()){
            if (mFilteredSiteList[siteSelectedPosition].projects!!.isNotEmpty()) {
                if (_binding.projectSp.selectedItem?.toString() == mFilteredSiteList[siteSelectedPosition].projects!![projectSelectedPosition].name) {
                    appSetting.projectId =
                        mFilteredSiteList[siteSelectedPosition].projects!![projectSelectedPosition].id.toString()
                } else {
                    appSetting.projectId = ""
                }
            } else {
                appSetting.projectId = ""
            }
        }
        else {
            appSetting.projectId = ""
        }
        // Stored in metres, for example progress 4 saves 100.
        appSetting.accuracyThreshold = progressValue
        // Progress 9 saves 0.9; progress 0 gives 0.0, which fails the check below and blocks the
        // save.
        appSetting.recognitionThreshold = _binding.stateRangeBarLay.progress / 10f
        if (appSetting.recognitionThreshold == 0.0f) {
            shakeAnimation(_binding.recognitionValueTv, this.getString(R.string.required))
            return false
        }
        // Written before the field is replaced, so a failed validation above never changes either
        // the stored settings or the field.
        paperWrite("PAPER_SETTING", appSetting)
        this.appSetting = appSetting
        return true
    }

    /**
     * Reads the stored site list only to check whether it is empty. setSiteInfo reads it again
     * itself, and an empty list triggers a server fetch instead.
     */
    private fun setData() {
        val list = try {
            prefs.getString("PAPER_SITE_LIST", null)?.let {
                gson.fromJson<ArrayList<SiteInfo>>(it, object : TypeToken<ArrayList<SiteInfo>>() {}.type)
            } ?: ArrayList<SiteInfo>()
        } catch (e: Exception) {
            e.printStackTrace()
            ArrayList<SiteInfo>()
        }
        if (list.isNotEmpty()) {
            setSiteInfo()
        } else {
            getSiteInfo()
        }
    }

    /**
     * A progress dialog shows until the listener reports back. On success the spinner is rebuilt
     * from prefs; on failure the returned message is shown.
     */
    private fun getSiteInfo() {
        this.showProgressDialog()
        this.getSiteListTask(object : ApiCallListener {
            override fun onDone(isSuccess: Boolean, message: String, isPostRequest: Boolean) {
                this@SettingActivity.hideProgressDialog()
                if (isSuccess) {
                    setSiteInfo()
                } else {
                    this@SettingActivity.message(message)
                }
            }
        })
    }

    /**
     * position indexes mFilteredSiteList. The saved project is found by its name, so when the
     * saved id belongs to no shown site the lookup gets an empty name.
     */
    private fun setProjectInfo(position: Int) {
        val arrProjects = ArrayList<String>()
        mFilteredSiteList[position].projects!!.forEach { project ->
            arrProjects.add(project.name)
        }
        val mArrayAdapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, arrProjects)
        mArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        _binding.projectSp.adapter = mArrayAdapter
        if (arrProjects.isNotEmpty()) {
            if (appSetting.projectId.isNotEmpty()) {
                val spinnerPosition =
                    mArrayAdapter.getPosition(getProjectNameById(appSetting.projectId))
                _binding.projectSp.setSelection(spinnerPosition)
            }
        }
    }

    /**
     * Searches the projects of every filtered site, not just the selected one. It returns the
     * first matching name, or an empty string when nothing matches.
     */
    private fun getProjectNameById(projectId: String): String {

        mFilteredSiteList.forEachIndexed { index, _ ->
            val projects = mFilteredSiteList[index].projects!!

            projects.forEachIndexed { projectIndex, _ ->
                if (mFilteredSiteList[index].projects!![projectIndex].id.toString() == projectId) {
                    return mFilteredSiteList[index].projects!![projectIndex].name
                }
            }
        }
        return ""
    }

    /**
     * Rebuilds the site spinner from prefs. Setting a new adapter drops the previous selection, so
     * the saved site is selected again by name.
     */
    private fun setSiteInfo() {

        mSiteList = try {
            prefs.getString("PAPER_SITE_LIST", null)?.let {
                gson.fromJson<ArrayList<SiteInfo>>(it, object : TypeToken<ArrayList<SiteInfo>>() {}.type)
            } ?: ArrayList<SiteInfo>()

        } catch (e: Exception) {
            e.printStackTrace()
            ArrayList<SiteInfo>()
        }

        // Manual mode shows every stored site and hides the accuracy bar, since the radius does
        // not apply there.
        if (manualLocationState)
        {
            mFilteredSiteList.clear()
            mFilteredSiteList.addAll(mSiteList)
            _binding.accuracySb.visibility = View.GONE
        }
        else
        {
            // The return value is ignored; filterSiteList fills mFilteredSiteList in place.
            filterSiteList(mSiteList)
            _binding.accuracySb.visibility = View.VISIBLE
        }


        val arrSite = ArrayList<String>()
        mFilteredSiteList.forEach { site ->
            arrSite.add(site.name)
        }
        val mArrayAdapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, arrSite)
        mArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        _binding.siteSp.adapter = mArrayAdapter
        // If two sites share a name, getPosition selects the first one with that name.
        if (arrSite.isNotEmpty()) {
            if (appSetting.siteId.isNotEmpty()) {
                _binding.siteSp.setSelection(
                    mArrayAdapter.getPosition(
                        getSiteNameById(
                            appSetting.siteId
                        )
                    )
                )
            }
        }
    }

    // Keeps only the sites lying within the selected accuracy radius of the device location
    private fun filterSiteList(list: List<SiteInfo>): ArrayList<SiteInfo> {
        // An unset radius becomes 100 metres and stays in the field, so a later save writes 100.
        if (progressValue == 0) {
            progressValue = 100
        }
        // Cleared in place because the field is a val shared with the spinner code and the id
        // lookups.
        if (mFilteredSiteList.isNotEmpty()) {
            mFilteredSiteList.clear()
        }
        // The distance is plain Pythagoras on latitude and longitude differences. A site at (51.5,
        // -0.1) with the device at (51.5, -0.1005) gives 0.0005, which is kept if
        // getDistanceInMeters(progressValue) is at least that.
        list.forEachIndexed { index, _ ->
            locationDiff = sqrt(
                (list[index].location.lat - mDeviceLocation.lat) * (list[index].location.lat - mDeviceLocation.lat) +
                        (list[index].location.lng - mDeviceLocation.lng) * (list[index].location.lng - mDeviceLocation.lng)
            )
            if (getDistanceInMeters(progressValue) >= locationDiff) {
                Log.d("diference", "$progressValue $locationDiff")
                mFilteredSiteList.add(list[index])
            }
        }
        // Returns the same field it filled, not a copy.
        return mFilteredSiteList
    }

    /**
     * Looks only at filtered sites. A saved site outside the current radius gives an empty name,
     * so no saved site is selected in the spinner.
     */
    private fun getSiteNameById(siteId: String): String {
        for (i in mFilteredSiteList.indices) {
            if (mFilteredSiteList[i].id == siteId) {
                return mFilteredSiteList[i].name
            }
        }
        return ""
    }
}
