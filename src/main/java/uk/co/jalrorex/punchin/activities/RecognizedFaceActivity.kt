/*
 * Shows the person matched by face recognition, with their photo, their name and a TIME IN or TIME
 * OUT stamp, then records that punch at once and closes itself three seconds later. initView reads
 * the recognition from the intent, looks up the user and prepares the captured image. It then
 * loads the stored settings and lists and calls setUserData and afterTimeOut in that order.
 * afterTimeOut either closes an open local-only timesheet entry in storage, or fills an
 * IdentificationInfo and passes it to callTimeSheetTask. When that call succeeds, the captured
 * photo is uploaded as a multipart request from an IO coroutine.
 */
package uk.co.jalrorex.punchin.activities

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.databinding.ActivityRecognizedFaceBinding
import uk.co.jalrorex.punchin.facedetector.tflite.SimilarityClassifier
import uk.co.jalrorex.punchin.global.callTimeSheetTask
import uk.co.jalrorex.punchin.global.gIdentificationMap
import uk.co.jalrorex.punchin.global.getImageDetails
import uk.co.jalrorex.punchin.global.getTime
import uk.co.jalrorex.punchin.global.getUserInfoById
import uk.co.jalrorex.punchin.global.hideProgressDialog
import uk.co.jalrorex.punchin.global.loadBitmapFromFile
import uk.co.jalrorex.punchin.global.message
import uk.co.jalrorex.punchin.global.paperRead
import uk.co.jalrorex.punchin.global.parseJsonObject
import uk.co.jalrorex.punchin.global.setIdentification
import uk.co.jalrorex.punchin.global.showImage
import uk.co.jalrorex.punchin.global.showProgressDialog
import uk.co.jalrorex.punchin.global.uploadPhoto
import uk.co.jalrorex.punchin.listeners.ApiCallListener
import uk.co.jalrorex.punchin.models.CapturedImageDetails
import uk.co.jalrorex.punchin.models.FileInfoModel
import uk.co.jalrorex.punchin.structures.AppSettingInfo
import uk.co.jalrorex.punchin.structures.ConfigInfo
import uk.co.jalrorex.punchin.structures.IdentificationInfo
import uk.co.jalrorex.punchin.structures.SiteInfo
import uk.co.jalrorex.punchin.structures.UserInfo

class RecognizedFaceActivity : BaseActivity() {
    private lateinit var mBinding: ActivityRecognizedFaceBinding
    private lateinit var mUserInfo: UserInfo
    /**
     * Stays null only when the intent carries no parsable recognition, and initView then finishes
     * before using it.
     */
    private var mRecognition: SimilarityClassifier.Recognition? = null

    /**
     * Assigned on every initView path that reaches afterTimeOut, so uploadRecognizedPhoto can read
     * it without a check.
     */
    private lateinit var mCapturedImageDetails: CapturedImageDetails

    private val mTimer = Timer()
    private lateinit var configInfo: ConfigInfo
    private lateinit var mAppInfo: AppSettingInfo
    private var mUserList: List<UserInfo> = arrayListOf()
    private var mSiteList: List<SiteInfo> = arrayListOf()
    private var mapList: Map<Boolean, List<UserInfo>> = hashMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityRecognizedFaceBinding.inflate(layoutInflater)

        setContentView(mBinding.root)
        // Keeps the display awake while the result is shown and the timesheet call runs.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        initView()
    }

    override fun onDestroy() {
        // Timer.cancel drops any task still scheduled on mTimer, so none runs against a destroyed
        // activity.
        mTimer.cancel()

        // Call the superclass's onDestroy method
        super.onDestroy()
    }

    override fun initView() {
        // Everything below depends on the recognition id, so a missing or unparsable extra ends
        // the screen at once.
        mRecognition = parseJsonObject(intent, SimilarityClassifier.Recognition::class.java)
        if (mRecognition == null) {
            activityFinish()
            return
        }

        val userId = mRecognition!!.id
        // A recognized id with no matching local user also finishes the screen, since there is
        // nothing to punch.
        val info = getUserInfoById(userId)
        if (info == null) {
            activityFinish()
            return
        }
        mUserInfo = info

        val imgFileName = intent.getStringExtra("fileName")

        // The saved file is preferred, and the recognition crop is used when the name is missing,
        // is empty, or loadBitmapFromFile returns null.
        if (imgFileName != null && imgFileName.isNotEmpty()) {
            val bitmap = loadBitmapFromFile(imgFileName)
            mCapturedImageDetails = if (bitmap == null) {
                getImageDetails(this, mRecognition!!.crop)
            } else {
                getImageDetails(this, bitmap)
            }
        } else {
            mCapturedImageDetails = getImageDetails(this, mRecognition!!.crop)
        }

        // Each stored value falls back to a fresh object or an empty list, so the lateinit fields
        // are always set before use.
        configInfo = paperRead<ConfigInfo>("PAPER_CONFIG") ?: ConfigInfo()

        mAppInfo = paperRead<AppSettingInfo>("PAPER_SETTING") ?: AppSettingInfo()

        mUserList = paperRead<ArrayList<UserInfo>>("PAPER_USER_LIST") ?: arrayListOf()

        mSiteList = paperRead<ArrayList<SiteInfo>>("PAPER_SITE_LIST") ?: arrayListOf()

        setUserData(mUserInfo)
        // The punch is recorded right away, not after a delay.
        afterTimeOut(mUserInfo)
    }

    /**
     * set userinfo data
     * @param info User Information
     */
    private fun setUserData(info: UserInfo) {
        // This time is used only for display, and afterTimeOut reads the clock again for the value
        // it stores.
        val current = System.currentTimeMillis()

        // With no picture, an empty URL is passed to showImage.
        showImage(mBinding.imgFace, info.picture.firstOrNull()?.url ?: "")
        mBinding.txtName.text = info.username

        // An empty timeSheetId means the user has no open sheet, so this punch starts one (green
        // TIME IN). Any other id means it closes that sheet (red TIME OUT).
        if (info.timeSheetId.isEmpty()) {
            val strTime = String.format(Locale.ENGLISH, "TIME IN | %s", getTime(current))
            mBinding.txtTime.text = strTime
            mBinding.txtTime.setTextColor(ContextCompat.getColor(this, R.color.green_color))
        } else {
            val strTime = String.format(Locale.ENGLISH, "TIME OUT | %s", getTime(current))
            mBinding.txtTime.text = strTime
            mBinding.txtTime.setTextColor(ContextCompat.getColor(this, R.color.red_color))
        }
    }


    /**
     * Start timer to show result
     */
    private fun startTimer() {
        mTimer.schedule(object : TimerTask() {
            override fun run() {
                afterTimeOut(mUserInfo)
            }
        }, 3000)
    }

    override fun activityFinish() {
        finish()
    }

    private fun afterTimeOut(info: UserInfo) {
        // No stored entry for this timesheet id (say, a sheet opened on another device) gives a
        // blank entry for that sheet, so it is still closed.
        val tsInfo = gIdentificationMap[info.timeSheetId] ?: IdentificationInfo(info.timeSheetId)

        // The entry is closed locally only when all three hold: the id has the "LOCAL_" prefix,
        // the entry's id matches, and until is still 0. For example, "LOCAL_7" with until 0 gets
        // until set to now. If until is already set, the entry goes to the server branch instead.
        if (info.timeSheetId.startsWith("LOCAL_") && tsInfo.timeSheetId == info.timeSheetId && tsInfo.until == 0L) {
            tsInfo.until = System.currentTimeMillis()

            setIdentification(tsInfo)
            message("Saved in Local.", "Info")

            // Waiting three seconds leaves the message on screen before the activity closes.
            Handler(Looper.getMainLooper()).postDelayed(
                { activityFinish() },
                3000
            )
        } else {
            postPutTimeSheetTask(tsInfo, System.currentTimeMillis(), info)
        }
    }

    private fun postPutTimeSheetTask(
        identificationInfo: IdentificationInfo,
        nTime: Long,
        userInfo: UserInfo
    ) {
        // The user's identity and first picture id are copied onto the entry that is sent, with ""
        // used when there is no picture.
        identificationInfo.userId = userInfo.id
        identificationInfo.userName = userInfo.username
        identificationInfo.pictureId = userInfo.picture.firstOrNull()?.id ?: ""

        // Project and site are overwritten only by non-empty settings, so otherwise the entry
        // keeps its existing values.
        if (mAppInfo.projectId.isNotEmpty()) {
            identificationInfo.project = mAppInfo.projectId
        }

        if (mAppInfo.siteId.isNotEmpty()) {
            identificationInfo.site = mAppInfo.siteId
        }

        // Same rule as setUserData: no sheet id means a clock-in stamped in from, and an existing
        // id means a clock-out stamped in until.
        if (identificationInfo.timeSheetId.isEmpty()) {
            identificationInfo.from = nTime
        } else {
            identificationInfo.until = nTime
        }

        // The dialog is hidden in onDone whether the call succeeds or fails.
        showProgressDialog()

        callTimeSheetTask(
            identificationInfo,
            object : ApiCallListener {
                override fun onDone(isSuccess: Boolean, message: String, isPostRequest: Boolean) {
                    hideProgressDialog()

                    if (isSuccess) {
                        // The photo upload runs off the main thread, and isPostRequest tells it
                        // whether this punch was a clock-in or a clock-out.
                        GlobalScope.launch(Dispatchers.IO) {
                            uploadRecognizedPhoto(identificationInfo.timeSheetId, isPostRequest)
                        }
                    } else {
                        // Failures that were stored locally are shown with the "Info" title, and
                        // all other failures use message's default title.
                        if (message.endsWith("Saved in Local.")) {
                            this@RecognizedFaceActivity.message(message, "Info")
                        } else {
                            this@RecognizedFaceActivity.message(message)
                        }
                    }

                    // The screen closes three seconds after the outcome either way, and the
                    // GlobalScope upload is not tied to the activity's lifecycle.
                    Handler(Looper.getMainLooper()).postDelayed(
                        { activityFinish() },
                        3000
                    )
                }
            }
        )
    }

    fun uploadRecognizedPhoto(timesheetId : String, postRequest : Boolean) {
        // A true postRequest maps to "ClockinPhoto", and false maps to "ClockoutPhoto". The same
        // string names the API and picks the description in getFileInfo.
        val whichApi = if (postRequest) "ClockinPhoto" else "ClockoutPhoto"
        val fileInfo = getFileInfo(timesheetId, whichApi)

        val strRequestApi: RequestBody = whichApi.toRequestBody(MultipartBody.FORM)

        val bitmapImageFile = mCapturedImageDetails.bitmapImageFile
        val bitmapImageToURI = mCapturedImageDetails.bitmapImageToURI

        // Both values are needed: the file supplies the bytes and name, and the URI lets
        // contentResolver report the MIME type. A null type gives a body with no media type.
        if (bitmapImageFile != null && bitmapImageToURI != null) {
            val imageFileName = bitmapImageFile.name
            val mimeType = this.contentResolver.getType(bitmapImageToURI)
            val requestBody =
                bitmapImageFile.asRequestBody(mimeType?.toMediaTypeOrNull())

            val strTimesheetId: RequestBody = timesheetId.toRequestBody(MultipartBody.FORM)

            // The image goes in the multipart field "files", under the captured file's own name.
            val objFile = MultipartBody.Part.createFormData("files", imageFileName, requestBody)

            uploadPhoto(this, objFile, strTimesheetId, strRequestApi, fileInfo)
        } else {
            // Called from a background coroutine, so the toast is posted to the main thread
            runOnUiThread {
                // With no captured file or URI, nothing is uploaded.
                Toast.makeText(this, "Error on saved the captured image", Toast.LENGTH_SHORT).show()
            }
        }
    }


    private fun getFileInfo(timesheetId : String, whichApi: String) : FileInfoModel {
        // Any whichApi other than "ClockinPhoto" gets the clock-out wording.
        val name = if (whichApi == "ClockinPhoto") {
            "Clock in on time sheet $timesheetId"
        } else {
            "Clock out on time sheet $timesheetId"
        }
        // The name is the current milliseconds followed by the sheet id, so 1234 and "ts9" give
        // "1234ts9.jpg", keeping repeated uploads for one sheet distinct.
        val filename = System.currentTimeMillis().toString() + timesheetId + ".jpg"
        return FileInfoModel(name, "Employee's picture taken", filename)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Save recognized user entry
     * @param info User Information
     */
    private fun saveRecognizedUserEntry(info: UserInfo) {
        afterTimeOut(info)
    }
}
