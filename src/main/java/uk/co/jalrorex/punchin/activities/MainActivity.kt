/*
 * Drives the home screen: one RecyclerView shows either stored users or identified time sheets,
 * switched by two tabs. At start it logs in or uploads pending time sheets, and it tracks the
 * device location for the settings screen. Login walks every user's pictures in turn:
 * getBitmapFromPictureTask loads each with Glide, and detectFaceTask needs exactly one ML Kit
 * face, trying four rotations, before storing the classifier output with addFace. When the walk
 * ends with faces registered, MyCameraActivity opens in identify mode; Register opens it in
 * register mode. mUserList, the global face and identification maps and mLatitude/mLongitude carry
 * state between these steps.
 */
package uk.co.jalrorex.punchin.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.material.tabs.TabLayout
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import java.io.File
import java.util.Collections
import java.util.Locale
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.databinding.ActivityMainBinding
import uk.co.jalrorex.punchin.facedetector.TF_OD_API_INPUT_SIZE
import uk.co.jalrorex.punchin.facedetector.TF_OD_API_MODEL_FILE
import uk.co.jalrorex.punchin.facedetector.tflite.SimilarityClassifier
import uk.co.jalrorex.punchin.facedetector.tflite.TFLiteObjectDetectionAPIModel
import uk.co.jalrorex.punchin.facedetector.utils.BitmapUtils
import uk.co.jalrorex.punchin.global.GlideApp
import uk.co.jalrorex.punchin.global.addFace
import uk.co.jalrorex.punchin.global.callTimeSheetTask
import uk.co.jalrorex.punchin.global.currentLocation
import uk.co.jalrorex.punchin.global.gIdentificationMap
import uk.co.jalrorex.punchin.global.gRegisteredMap
import uk.co.jalrorex.punchin.global.getTime
import uk.co.jalrorex.punchin.global.gotoActivity
import uk.co.jalrorex.punchin.global.hideProgressDialog
import uk.co.jalrorex.punchin.global.isAppSettingEnabled
import uk.co.jalrorex.punchin.global.isSetConfig
import uk.co.jalrorex.punchin.global.showConfirmDialog
import uk.co.jalrorex.punchin.global.showImage
import uk.co.jalrorex.punchin.global.showProgressDialog
import uk.co.jalrorex.punchin.global.showToast
import uk.co.jalrorex.punchin.global.message
import uk.co.jalrorex.punchin.global.loginTask
import uk.co.jalrorex.punchin.global.lockPassCode
import uk.co.jalrorex.punchin.global.lockState
import uk.co.jalrorex.punchin.global.manualLocationState
import uk.co.jalrorex.punchin.global.paperDelete
import uk.co.jalrorex.punchin.global.paperRead
import uk.co.jalrorex.punchin.global.paperWrite
import uk.co.jalrorex.punchin.global.saveBitmapToFile
import uk.co.jalrorex.punchin.global.token
import uk.co.jalrorex.punchin.listeners.ApiCallListener
import uk.co.jalrorex.punchin.models.AuthModel
import uk.co.jalrorex.punchin.structures.ConfigInfo
import uk.co.jalrorex.punchin.structures.IdentificationInfo
import uk.co.jalrorex.punchin.structures.SiteInfo
import uk.co.jalrorex.punchin.structures.UserInfo

/**
 * Window in milliseconds for the second back press in activityFinish; it is compared with
 * differences of System.currentTimeMillis.
 */
const val BACK_PRESS_TIME_INTERVAL = 3000

class MainActivity : BaseActivity() {

    private lateinit var mBinding: ActivityMainBinding
    /**
     * Replaced by refreshUserList from storage; UserAdapter reads this field on every call, so a
     * new list shows once the adapter is set again.
     */
    private var mUserList: MutableList<UserInfo> = ArrayList()
    private val mUserAdapter = UserAdapter()

    // for face detection
    private lateinit var mDetector: FaceDetector
    private lateinit var mClassifier: SimilarityClassifier

    /**
     * Passed to MyCameraActivity as EXTRA_IS_REGISTER. It is true after Register and set false
     * when the Login walk ends. It is reused as it stands when the camera permission result
     * reopens the camera.
     */
    private var mIsRegister = false
    /**
     * Time of the last back press that only showed the exit toast; 0 until then.
     */
    private var mPrevBackPressed = 0L

    // for location
    private var isNeededToRequest: Boolean = false
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    private var mLocationRequest: LocationRequest? = null
    /**
     * Last fix accepted by getLocationLatLng, that is one with accuracy of 50 meters or less;
     * detectLocation only retries when one exists.
     */
    private var mDeviceLocation: Location? = null
    /**
     * Coordinates of that fix, copied into currentLocation when Settings is tapped; they stay 0.0
     * until a fix is accepted.
     */
    private var mLatitude = 0.0
    private var mLongitude = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the notice comes back until app settings are enabled.
        if (!isAppSettingEnabled()) {
            message(getString(R.string.alert_app_setting), "Info")
        }
        refreshUserName()
        if (isNeededToRequest) {
            getLocation()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        // prepare for face detection
        val options = FaceDetectorOptions.Builder()
            .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .enableTracking()
            .build()

        // Landmarks and tracking are on, contours and classification off, in accurate mode; this
        // detector serves only the enrollment walk in detectFaceTask.
        mDetector = FaceDetection.getClient(options)

        // Created once here and reused for every picture in the walk.
        mClassifier = TFLiteObjectDetectionAPIModel.create(
            assets, TF_OD_API_MODEL_FILE, TF_OD_API_INPUT_SIZE
        )

        // prepare for recycler view
        mBinding.recyclerView.layoutManager = GridLayoutManager(this, 2)
        mBinding.recyclerView.adapter = mUserAdapter

        // Order matters here. Without a saved configuration, the configuration screen opens
        // instead. Otherwise the current coordinates are published before either route to
        // settings. A set lock with a non-empty passcode then sends the user through LockActivity
        // first.
        mBinding.btnSettings.setOnClickListener {
            if (!isSetConfig()){
                gotoActivity(ConfigurationActivity::class.java)
                return@setOnClickListener
            }

            currentLocation = SiteInfo.Location().apply {
                lat = mLatitude
                lng = mLongitude
            }

            if (lockState && lockPassCode != ""){
                gotoActivity(LockActivity::class.java)
                return@setOnClickListener
            }
            goToSettingActivity()
        }
        mBinding.btnRegister.setOnClickListener {
            mIsRegister = true
            openMyCamera()
        }
        mBinding.btnClearFaces.setOnClickListener {
            showConfirmDialog(getString(R.string.confirm_clear_faces)) { _, _ ->
                paperDelete("PAPER_REGISTERED_MAP")
                // The stored entry and the in-memory map are both cleared, so every user is
                // enrolled again on the next Login walk.
                gRegisteredMap.clear()
            }
        }
        mBinding.btnLogin.setOnClickListener {
            // Starts the enrollment walk at the first user with its first picture.
            getBitmapFromPictureTask(0)
        }

        // Created before the login and location branch below, which may call getLocation right
        // away.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // tab bar
        initTabBar()

        // Without a token, a login runs first and the location is requested once it answers, on
        // success or failure. With a token, pending uploads start at once. Automatic location is
        // skipped while manual location is on.
        if (token.isEmpty()) {
            showProgressDialog()
            loginTask(this, object : ApiCallListener {
                override fun onDone(isSuccess: Boolean, message: String, isPostRequest: Boolean) {
                    hideProgressDialog()
                    if (isSuccess) {
                        refreshUserName()
                    } else {
                        this@MainActivity.message(message)
                    }

                    if (!manualLocationState){
                        getLocation()
                    }
                }
            })
        } else {
            checkPendingIdentification()
            if (!manualLocationState){
                getLocation()
            }
        }
    }

    /**
     * Registered as a property initializer, so it exists before the activity starts, as the
     * Activity Result API requires. A RESULT_OK whose manual_location extra is "1" asks for the
     * location again.
     */
    private val settingResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                val data: Intent? = it.data
                val value: String = data?.getStringExtra("manual_location")!!
                if (value == "1") {
                    detectLocation()
                }
            }
        }
    private fun goToSettingActivity() {
        val intent = Intent(this, SettingActivity::class.java)
        settingResultLauncher.launch(intent)
    }

    /**
     * Only re-detects when manual location is off and a fix was already accepted; with no earlier
     * fix nothing happens here.
     */
    private fun detectLocation(){
        if (!manualLocationState && mDeviceLocation != null){
            getLocation()
        }
    }

    private fun isLocationEnabled(): Boolean {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // This returns true if at least one location provider was enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER
        )
    }

    /**
     * With permission and a provider on, the cached fix is tried first. Without a provider, a
     * dialog leads to the location settings. Without permission, both location permissions are
     * requested with code 1002, which onRequestPermissionsResult answers by calling this again.
     * The progress dialog shown here is hidden only when getLocationLatLng accepts a fix.
     */
    private fun getLocation() {
        if (checkLocationPermission()) {
            if (isLocationEnabled()) {
                showProgressDialog("Detecting Location ...")
                isNeededToRequest = false
                mFusedLocationClient.lastLocation.addOnCompleteListener(this) { task ->
                    val location: Location? = task.result
                    // lastLocation is null when the provider has no cached fix, so live updates
                    // are requested instead; they are also requested when the cached fix is too
                    // poor to be taken.
                    if (location == null) {
                        updateLocation()
                    } else {
                        getLocationLatLng(location)
                        // A cached fix worse than 50 meters is not stored by getLocationLatLng, so
                        // live updates start to find a better one.
                        if (location.accuracy > 50) updateLocation()
                    }
                }
            } else {
                enableGps(this)
            }
        } else {
            requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ), 1002
            )
        }
    }

    private fun updateLocation() {
        // High accuracy every 2000 ms; each delivered location goes through the same 50-meter
        // check.
        mLocationRequest = LocationRequest().setInterval(2000).setFastestInterval(2000)
            .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
        if (checkLocationPermission()) {
            // Results arrive on the main looper, so getLocationLatLng updates the fields and the
            // dialog on the UI thread.
            mFusedLocationClient.requestLocationUpdates(
                mLocationRequest!!,
                object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult) {
                        super.onLocationResult(locationResult)
                        for (location in locationResult.locations) {
                            Log.d("location_callback", location.latitude.toString())
                            getLocationLatLng(location)
                        }
                    }
                },
                Looper.getMainLooper()
            )
        }
    }

    /**
     * Not cancelable, so the user has to confirm. Confirming opens the system location settings
     * and sets isNeededToRequest so that onResume retries.
     */
    fun enableGps(context: Context){
        val sweetAlertDialog = SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
        sweetAlertDialog.setTitleText(context.getString(R.string.enable_location_permission))
        sweetAlertDialog.setContentText(context.getString(R.string.location_permission_content))
        sweetAlertDialog.setConfirmText(context.getString(R.string.confirm))
        sweetAlertDialog.setConfirmButtonBackgroundColor(ContextCompat.getColor(context, R.color.normal_button_color))
        sweetAlertDialog.setCancelable(false)
        sweetAlertDialog.setConfirmClickListener {
            context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            isNeededToRequest = true
            sweetAlertDialog.dismissWithAnimation()
        }
        sweetAlertDialog.show()
    }

    /**
     * Either fine or coarse permission is enough. Only when both are missing are they requested
     * with code 1002 and false returned.
     */
    private fun checkLocationPermission(): Boolean {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
                != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
                != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ), 1002
            )
            return false
        }
        return true
    }

    /**
     * Accepts a fix only when its accuracy is 50 meters or less. Accuracy 35 stores the
     * coordinates and hides the progress dialog; accuracy 80 is only logged, and the dialog stays
     * up while updates continue.
     */
    private fun getLocationLatLng(location: Location) {
        if (location.accuracy <= 50) {
            hideProgressDialog()
            mDeviceLocation = location
            mLatitude = location.latitude
            mLongitude = location.longitude
        } else {
            Log.d(
                "location",
                location.latitude.toString() + " " + location.longitude.toString() + " " + location.accuracy.toString()
            )
        }
    }

    private fun initTabBar() {
        val tab1 = mBinding.tabLayout.newTab()
        val tab2 = mBinding.tabLayout.newTab()

        tab1.customView = createTabTextView("USERS")
        tab2.customView = createTabTextView("IDENTIFIED")

        // The listener is added before the tabs, so adding the first tab, which TabLayout selects,
        // already bolds it and loads the user list.
        mBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val textView = tab.customView as TextView?
                if (textView != null) {
                    textView.typeface = Typeface.DEFAULT_BOLD
                    // Position 0 shows users and position 1 shows identified time sheets; both
                    // share one RecyclerView by swapping its layout manager and adapter.
                    when (tab.position) {
                        0 -> refreshUserList()
                        1 -> refreshIdentifiedList()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val textView = tab.customView as TextView?
                if (textView != null) {
                    textView.typeface = Typeface.DEFAULT
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        mBinding.tabLayout.addTab(tab1)
        mBinding.tabLayout.addTab(tab2)
        mBinding.tabLayout.tabGravity = TabLayout.GRAVITY_FILL

    }

    /**
     * Padding and size come from sdp dimensions in pixels. On API 26 and above the text also
     * auto-sizes uniformly between the 1sdp and 5sdp values in 1sdp steps.
     */
    private fun createTabTextView(strTabName: String): TextView {
        val padding = this.resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._1sdp)
        val textSize = this.resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._5sdp)
        val granularity = this.resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._1sdp)

        val tabTextView = TextView(this)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        tabTextView.layoutParams = layoutParams
        tabTextView.setPadding(0, padding, 0, padding)
        tabTextView.text = strTabName
        tabTextView.textSize = textSize.toFloat()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tabTextView.setAutoSizeTextTypeUniformWithConfiguration(
                granularity, textSize, granularity, TypedValue.COMPLEX_UNIT_DIP
            )
        }
        tabTextView.setTextColor(ContextCompat.getColor(this, R.color.blue_color))
        tabTextView.gravity = Gravity.CENTER
        return tabTextView
    }

    private fun refreshUserName() {
        // With no stored auth, a default AuthModel supplies the name.
        mBinding.txtUserName.text = (paperRead<AuthModel>("PAPER_AUTH") ?: AuthModel()).user.username
        refreshUserList()
    }

    private fun refreshUserList() {
        // Reloaded from storage each time; with nothing stored the list is empty, and the Login
        // walk then stops with a message.
        mUserList = paperRead<ArrayList<UserInfo>>("PAPER_USER_LIST") ?: mutableListOf()

        // The layout manager and adapter are set again because the identified tab replaces them.
        // Setting the adapter again also makes the grid rebind from the new mUserList.
        mBinding.recyclerView.layoutManager = GridLayoutManager(this, 2)
        mBinding.recyclerView.adapter = mUserAdapter
        mBinding.btnLogin.visibility = View.VISIBLE
    }

    /**
     * Builds a fresh IdentificationAdapter, which copies the map when it is constructed, so every
     * change to gIdentificationMap needs this call to show. The Login button is hidden on this
     * tab.
     */
    internal fun refreshIdentifiedList() {
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.adapter = IdentificationAdapter()
        mBinding.btnLogin.visibility = View.GONE
    }

    // uploads the first pending local time sheet, then continues with the next one on success
    private fun checkPendingIdentification() {
        for (info in gIdentificationMap.values) {
            // A time sheet is pending only with a LOCAL_ id and until still 0. The loop starts one
            // upload and breaks, so uploads run one at a time, and a failure stops the chain with
            // a message.
            if (info.timeSheetId.startsWith("LOCAL_") && info.until == 0L) {
                showProgressDialog("Uploading pending data.")
                callTimeSheetTask(info, object : ApiCallListener {
                    override fun onDone(isSuccess: Boolean, message: String, isPostRequest: Boolean) {
                        hideProgressDialog()
                        if (isSuccess) {
                            checkPendingIdentification()
                        } else {
                            this@MainActivity.message(message)
                        }
                    }
                }, true)
                break
            }
        }
    }

    /**
     * Holds a snapshot of the entries whose needSync() is true, sorted with
     * IdentificationInfo.MyComparator; later map changes need a new adapter.
     */
    inner class IdentificationAdapter : RecyclerView.Adapter<IdentificationAdapter.ViewHolder>() {
        private val list: MutableList<IdentificationInfo> = ArrayList()

        init {
            gIdentificationMap.values.forEach {
                if (it.needSync()) {
                    list.add(it)
                }
            }
            Collections.sort(list, IdentificationInfo.MyComparator())
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.row_identification, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]
            holder.txtUserName.text = model.userName
            holder.txtTimeIn.text =
                String.format(Locale.ENGLISH, "TIME IN: %s", getTime(model.from))
            holder.txtTimeOut.text =
                String.format(Locale.ENGLISH, "TIME OUT: %s", getTime(model.until))
            // The face picture is the file named after pictureId in filesDir; when it is missing,
            // the image view is left as it is.
            val file = File(filesDir, String.format("%s.jpg", model.pictureId))
            if (file.exists()) {
                showImage(holder.imgFace, file)
            }
            // Both buttons are hidden first because rows are recycled and could keep a button from
            // an earlier item. Uploaded rows get Delete, rows with a LOCAL_ id or a time out set
            // get Upload, and the rest get neither.
            holder.btnUpload.visibility = View.GONE
            holder.btnDelete.visibility = View.GONE
            if (model.isUploaded) {
                holder.btnDelete.visibility = View.VISIBLE
                holder.btnDelete.setOnClickListener {
                    showConfirmDialog(getString(R.string.confirm_delete)) { _, _ ->
                        gIdentificationMap.remove(model.timeSheetId)
                        // Removed by timeSheetId, written back to storage and the list rebuilt, so
                        // the row disappears at once.
                        paperWrite("PAPER_IDENTIFICATION_MAP", gIdentificationMap)
                        refreshIdentifiedList()
                    }
                }
            } else if (model.timeSheetId.startsWith("LOCAL_") || model.until > 0) {
                holder.btnUpload.visibility = View.VISIBLE
                holder.btnUpload.setOnClickListener {
                    showProgressDialog()
                    // The result is shown and the list rebuilt after success or failure, so the
                    // rows show the map as it stands after the call.
                    callTimeSheetTask(model, object : ApiCallListener {
                        override fun onDone(
                            isSuccess: Boolean,
                            message: String,
                            isPostRequest: Boolean
                        ) {
                            hideProgressDialog()
                            this@MainActivity.message(message, if (isSuccess) "Success" else "Error")
                            refreshIdentifiedList()
                        }
                    })
                }
            }
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imgFace: ImageView = view.findViewById(R.id.imgFace)
            val txtUserName: TextView = view.findViewById(R.id.txtUserName)
            val txtTimeIn: TextView = view.findViewById(R.id.txtTimeIn)
            val txtTimeOut: TextView = view.findViewById(R.id.txtTimeOut)
            val btnUpload: AppCompatImageButton = view.findViewById(R.id.btnUpload)
            val btnDelete: AppCompatImageButton = view.findViewById(R.id.btnDelete)
        }
    }

    inner class UserAdapter : RecyclerView.Adapter<UserAdapter.ViewHolder>() {
        override fun getItemCount(): Int {
            return mUserList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.row_user, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = mUserList[position]
            // Uses the first picture's URL, or an empty string when the user has no pictures.
            showImage(holder.imgPicture, model.picture.firstOrNull()?.url ?: "")
            holder.txtUserName.text = model.username
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imgPicture: ImageView = view.findViewById(R.id.imgPicture)
            val txtUserName: TextView = view.findViewById(R.id.txtUserName)
        }
    }

    private fun openMyCamera() {
        // Opens the camera only with camera permission. Otherwise the request with code 1001 is
        // answered in onRequestPermissionsResult, which calls this again with the same
        // mIsRegister.
        if (checkCameraPermission()) {
            gotoActivity(
                MyCameraActivity::class.java,
                "EXTRA_IS_REGISTER" to mIsRegister
            )
        }
    }

    private fun checkCameraPermission(): Boolean {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 1001)
            return false
        }
        return true
    }

    /**
     * Walks every user and every picture one step at a time, calling itself again after each
     * asynchronous load and detection. index selects the user and pictureIndex the picture within
     * that user. Moving to the next user resets pictureIndex to 0 through the default.
     */
    private fun getBitmapFromPictureTask(index: Int, pictureIndex: Int = 0) {
        if (mUserList.isEmpty()) {
            message("Please get users first.", "Info")
            return
        }

        // A negative index ends the walk without doing anything.
        if (index < 0) {
            return
        }

        // Past the last user: with no registered face at all the walk ends with a message,
        // otherwise the camera opens in identify mode.
        if (index >= mUserList.size) {
            /**
             * Scanned Faces for all users
             */
            if (gRegisteredMap.isEmpty()) {
                message("There is no detected face for users.", "Info")
                return
            }
            mIsRegister = false
            openMyCamera()
            return
        }
        val currentUser = mUserList[index]
        // Checked on every step, not only when a user starts. Once gRegisteredMap holds faces for
        // this user, the rest of that user's pictures are skipped too.
        if (isAlreadyEnrolled(currentUser.id)) {
            getBitmapFromPictureTask(index + 1)
            return
        }

        if (pictureIndex >= currentUser.picture.size) {
            getBitmapFromPictureTask(index + 1)
            return
        }

        val model = currentUser.picture[pictureIndex]
        // Pictures with an empty id or url are skipped without loading; the id is also the saved
        // file name.
        if (model.id.isEmpty() || model.url.isEmpty()) {
            getBitmapFromPictureTask(index, pictureIndex + 1)
            return
        }

        // Picture URLs are joined to the configured base URL, or to a built-in default when that
        // is empty.
        val config = paperRead<ConfigInfo>("PAPER_CONFIG") ?: ConfigInfo()

        val baseUrl = config.baseUrl.ifEmpty { "https://timeclock.example" }

        val glideUrl = GlideUrl(
            baseUrl + model.url, LazyHeaders.Builder().addHeader("accept", "image/*").build()
        )
        // Glide delivers the bitmap later on the main thread, so the walk continues from
        // onResourceReady or onLoadFailed, never from this call.
        GlideApp.with(this).asBitmap().load(glideUrl).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                detectFaceTask(index, pictureIndex, currentUser.id, model, resource, 0)
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }

            // A picture that fails to load is skipped like one that can't be used. The failed request
            // is cleared (posted, as Glide forbids it in its own callback), so no later start runs it again.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                mBinding.root.post { GlideApp.with(this@MainActivity).clear(this) }
                getBitmapFromPictureTask(index, pictureIndex + 1)
            }
        })
    }

    private fun detectFaceTask(
        index: Int,
        pictureIndex: Int,
        userId: String,
        model: UserInfo.PictureInfo,
        resource: Bitmap,
        rotation: Int
    ) {
        // The counter is 1-based: index 0 of 5 users shows [1 / 5].
        showProgressDialog(
            String.format(Locale.ENGLISH, "Detecting face [%d / %d]", index + 1, mUserList.size)
        )
        val image = InputImage.fromBitmap(resource, rotation)
        mDetector.process(image)
            .addOnCompleteListener { task ->
                hideProgressDialog()
                var isSuccess = false
                // Only a picture with exactly one face is used. No face, several faces, a failed
                // detection or an exception during recognition all count as a miss.
                if (task.isSuccessful && task.result.size == 1) {
                    try {
                        // get the image as a bitmap and face; the face was found in the picture
                        // turned by rotation, so it is cut from that picture.
                        val bitmapForRecognition = BitmapUtils.getBitmapForRecognition(resource, task.result[0], rotation)
                        val result = mClassifier.recognizeImage(
                            bitmapForRecognition.aligned,
                            bitmapForRecognition.raw
                        )
                        // store the image in the local folder; the crop is already upright.
                        saveBitmapToFile(this, result.crop, 0, String.format("%s.jpg", model.id))
                        // register current user. Current user means current user who is processing.
                        addFace(userId, result.extra as FloatArray)
                        isSuccess = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (isSuccess) {
                    getBitmapFromPictureTask(index, pictureIndex + 1)
                } else {
                    // Rotation steps through 0, 90, 180 and 270 degrees; once a try at 270 fails,
                    // nextRotation becomes 360 and the picture is skipped in favour of the next one.
                    val nextRotation = rotation + 90
                    if (nextRotation > 270) {
                        getBitmapFromPictureTask(index, pictureIndex + 1)
                    } else {
                        detectFaceTask(index, pictureIndex, userId, model, resource, nextRotation)
                    }
                }
            }
    }

    /**
     * A user counts as enrolled only with a non-null, non-empty entry in gRegisteredMap.
     */
    private fun isAlreadyEnrolled(userId: String): Boolean {
        val value = gRegisteredMap[userId]
        return value != null && value.isNotEmpty()
    }

    override fun activityFinish() {
        // Exits only on a second back press within 3000 ms. A press 2000 ms after the toast
        // finishes; one 4000 ms after shows the toast again and restarts the window.
        if (System.currentTimeMillis() - mPrevBackPressed < BACK_PRESS_TIME_INTERVAL) {
            finish()
        } else {
            showToast(getString(R.string.press_again_to_exit))
            mPrevBackPressed = System.currentTimeMillis()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1001 -> if (grantResults.isNotEmpty()) {
                // PERMISSION_GRANTED is 0 and a denial is negative, so the sum is 0 only when
                // every requested permission was granted.
                var sum = 0
                for (result in grantResults) {
                    sum += result
                }
                if (sum == PackageManager.PERMISSION_GRANTED) {
                    openMyCamera()
                }
            }

            // Only the first result, fine location, is checked before trying the location again.
            1002 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
