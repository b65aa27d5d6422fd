/*
 * Runs the live camera screen that recognizes faces. CameraX preview and image analysis are bound
 * to this activity's lifecycle for the chosen lens, and each analysis frame goes to a
 * FaceDetectorProcessor. That processor's listener decides, per recognition, whether to open
 * RecognizedFaceActivity or, in register mode, offer the add-face button. Binding needs both the
 * camera provider, which arrives asynchronously, and all manifest permissions. It is therefore
 * tried when the provider is ready, on each resume and after permission results. The lens choice
 * is read at construction and written on each successful toggle.
 */
package uk.co.jalrorex.punchin.activities

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.mlkit.common.MlKitException
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.databinding.ActivityMyCameraBinding
import uk.co.jalrorex.punchin.dialogs.AddFaceDialog
import uk.co.jalrorex.punchin.facedetector.FaceDetectorProcessor
import uk.co.jalrorex.punchin.facedetector.VisionImageProcessor
import uk.co.jalrorex.punchin.facedetector.tflite.SimilarityClassifier
import uk.co.jalrorex.punchin.global.gRecognizedTimeMap
import uk.co.jalrorex.punchin.global.getUserInfoById
import uk.co.jalrorex.punchin.global.gotoActivity
import uk.co.jalrorex.punchin.global.gson
import uk.co.jalrorex.punchin.global.paperWrite
import uk.co.jalrorex.punchin.global.prefs
import uk.co.jalrorex.punchin.global.saveBitmapAndGetFileName
import uk.co.jalrorex.punchin.global.showToast
import uk.co.jalrorex.punchin.listeners.FaceDetectedListener
import uk.co.jalrorex.punchin.structures.AppSettingInfo
import uk.co.jalrorex.punchin.structures.ConfigInfo
import java.util.ArrayList
import java.util.concurrent.ExecutionException

class MyCameraActivity : BaseActivity(), ActivityCompat.OnRequestPermissionsResultCallback {
    private lateinit var mBinding: ActivityMyCameraBinding

    private var mCameraProvider: ProcessCameraProvider? = null
    private var mImageAnalysis: ImageAnalysis? = null
    private var mPreview: Preview? = null
    private var mImageProcessor: VisionImageProcessor? = null
    private var mCameraSelector: CameraSelector? = null
    private var mLensFacing: Int

    /**
     * Last unmatched recognition in register mode; the add-face button hands it to AddFaceDialog.
     */
    private var mRecognition: SimilarityClassifier.Recognition? = null
    private var mIsRegister = false

    /**
     * Reads the value stored under the key that onToggleCamera passes to paperWrite; when nothing
     * is stored or parsing fails, mLensFacing is 0.
     */
    init {
        var lensFacing: Int? = null
        try {
            prefs.getString("PAPER_CAMERA_LENS_FACING", null)?.run {
                lensFacing = gson.fromJson(this, object : TypeToken<Int?>() {}.type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mLensFacing = lensFacing ?: 0
    }

    override fun onResume() {
        super.onResume()
        // Rebinding on resume also creates a new image processor, replacing the one stopped in
        // onPause. Before the provider future completes, this does nothing.
        bindAllCameraUseCases()
    }

    override fun onPause() {
        super.onPause()
        mImageProcessor?.run { this.stop() }
    }

    override fun onDestroy() {
        super.onDestroy()
        mImageProcessor?.run { this.stop() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityMyCameraBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        initView()
    }

    override fun initView() {
        mIsRegister = intent.getBooleanExtra("EXTRA_IS_REGISTER", false)
        mBinding.txtTitle.text = getString(if (mIsRegister) R.string.register else R.string.app_name)

        // Built before the provider listener runs, because binding reads this selector with !!.
        mCameraSelector = CameraSelector.Builder().requireLensFacing(mLensFacing).build()
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            {
                try {
                    mCameraProvider = cameraProviderFuture.get()
                    // Binding waits for all permissions. If any are missing, getRuntimePermissions
                    // below requests them and onRequestPermissionsResult binds later.
                    if (allPermissionsGranted()) bindAllCameraUseCases()
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            },
            ContextCompat.getMainExecutor(this)
        )

        mBinding.btnBack.setOnClickListener { activityFinish() }

        // The checked state is ignored: every change flips the lens once.
        mBinding.toggleCamera.setOnCheckedChangeListener { _, _ -> onToggleCamera() }
        mBinding.btnAddFace.setOnClickListener { mRecognition?.let { AddFaceDialog(this, it).show() } }

        if (!allPermissionsGranted()) {
            getRuntimePermissions()
        }
    }

    /**
     * Switches between front and back. The switch, the rebind and the saved choice happen only
     * when the device has that lens; otherwise a toast names the missing facing.
     */
    private fun onToggleCamera() {
        mCameraProvider?.run {
            val newLensFacing =
                if (mLensFacing == CameraSelector.LENS_FACING_FRONT) CameraSelector.LENS_FACING_BACK
                else CameraSelector.LENS_FACING_FRONT
            val newCameraSelector = CameraSelector.Builder().requireLensFacing(newLensFacing).build()

            try {
                if (this.hasCamera(newCameraSelector)) {
                    mLensFacing = newLensFacing
                    mCameraSelector = newCameraSelector
                    bindAllCameraUseCases()
                    paperWrite("PAPER_CAMERA_LENS_FACING", mLensFacing)
                    return
                }
            } catch (e: CameraInfoUnavailableException) {
                e.printStackTrace()
            }
            this@MyCameraActivity.showToast("This device does not have lens with facing: $newLensFacing")
        }
    }

    private fun bindAllCameraUseCases() {
        mCameraProvider?.run {
            try {
                // unbindAll releases every earlier use case first; any exception while binding is
                // printed rather than thrown.
                this.unbindAll()
                bindPreviewUseCase()
                bindImageAnalysis()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun bindPreviewUseCase() {
        val cameraProvider = mCameraProvider ?: return
        mPreview?.run { cameraProvider.unbind(this) }

        mPreview = Preview.Builder().build().apply {
            setSurfaceProvider(mBinding.previewView.surfaceProvider)
        }
        cameraProvider.bindToLifecycle(this, mCameraSelector!!, mPreview)
    }

    private fun bindImageAnalysis() {
        val cameraProvider = mCameraProvider ?: return

        mImageAnalysis?.run { cameraProvider.unbind(this) }
        // The previous processor is stopped before a new one is made, so only one processor
        // handles frames.
        mImageProcessor?.run { this.stop() }
        val processor: VisionImageProcessor = try {
            FaceDetectorProcessor(this, null)
        } catch (e: Exception) {
            this@MyCameraActivity.showToast("Can not create image processor: ${e.localizedMessage}")
            return
        }
        mImageProcessor = processor
        processor.setDetectedListener(
            object : FaceDetectedListener {
                override fun onDetectFace(
                    recognition: SimilarityClassifier.Recognition,
                    bitmap: Bitmap
                ) {
                    paperWrite("PAPER_CUR_RECOGNITION", recognition)
                    // Hidden on every detection, so the button stays visible only while the latest
                    // recognition is an unmatched face in register mode.
                    mBinding.btnAddFace.visibility = View.INVISIBLE

                    val recognizedId = recognition.id
                    val user = getUserInfoById(recognizedId)

                    var setting: AppSettingInfo? = null
                    try {
                        prefs.getString("PAPER_SETTING", null)?.run {
                            setting = gson.fromJson(this, object : TypeToken<AppSettingInfo?>() {}.type)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (setting == null) setting = AppSettingInfo()

                    // A stored threshold of 0.0 falls back to 1.2. With that value a distance of
                    // 0.9 counts as a match and 1.3 does not.
                    val threshold =
                        if (setting!!.recognitionThreshold == 0.0f)
                            1.2f
                        else
                            setting!!.recognitionThreshold

                    // Seconds between two openings for the same user; an empty setting means 30.
                    val timeOutSec = setting!!.timeOut.ifEmpty { "30" }

                    // A match needs a distance under the threshold, a known name, a user found by
                    // id and confirmed liveness. A close face that fails any of the other checks
                    // does neither thing below.
                    if (recognition.distance < threshold &&
                        recognition.name != "Unknown" &&
                        user != null &&
                        recognition.isLivenessConfirmed
                    ) {
                        var config: ConfigInfo? = null

                        try {
                            prefs.getString("PAPER_CONFIG", null)?.run {
                                config = gson.fromJson(this, object : TypeToken<ConfigInfo?>() {}.type)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (config == null) config = ConfigInfo()

                        val lastRecognitionTime = gRecognizedTimeMap[user.id] ?: 0L
                        // With 30 seconds, a user seen at time t opens the result screen again
                        // only after t + 30000 ms. The time is stored before opening, so later
                        // frames in that window are ignored.
                        if (System.currentTimeMillis() - lastRecognitionTime > timeOutSec.toInt() * 1000L) {
                            gRecognizedTimeMap[user.id] = System.currentTimeMillis()

                            val fileName = this@MyCameraActivity.saveBitmapAndGetFileName(bitmap)

                            this@MyCameraActivity.gotoActivity(RecognizedFaceActivity::class.java,
                                "EXTRA_JSON" to Gson().toJson(recognition),
                                "fileName" to fileName)
                        }
                    } else if (mIsRegister && (recognition.distance >= threshold || recognition.name == "Unknown")) {
                        // Reached only in register mode, for a face at or beyond the threshold or
                        // named Unknown.
                        mRecognition = recognition
                        mBinding.btnAddFace.visibility = View.VISIBLE
                    }
                }
            }
        )

        mImageAnalysis = ImageAnalysis.Builder().build()
            .apply {
                // Frames are analyzed on the main thread.
                setAnalyzer(
                    ContextCompat.getMainExecutor(this@MyCameraActivity)
                    ) { imageProxy: ImageProxy ->
                    val isImageFlipped = mLensFacing == CameraSelector.LENS_FACING_FRONT
                    val rotationDegrees = imageProxy.imageInfo.rotationDegrees

                    // For 90 or 270 degrees the overlay gets height and width swapped, so a
                    // 640x480 frame rotated by 90 is drawn as 480x640. Front-lens frames are
                    // marked as flipped.
                    if (rotationDegrees == 0 || rotationDegrees == 180) {
                        mBinding.graphicOverlay.setImageSourceInfo(imageProxy.width, imageProxy.height, isImageFlipped)
                    } else {
                        mBinding.graphicOverlay.setImageSourceInfo(imageProxy.height, imageProxy.width, isImageFlipped)
                    }

                    try {
                        // ML Kit errors are shown as a toast instead of ending the analyzer.
                        mImageProcessor!!.processImageProxy(imageProxy, mBinding.graphicOverlay)
                    } catch (e: MlKitException) {
                        val error = e.localizedMessage ?: getString(R.string.error_occurs)
                        this@MyCameraActivity.showToast(error)
                    }
                }
            }

        cameraProvider.bindToLifecycle(this, mCameraSelector!!, mImageAnalysis)
    }

    override fun activityFinish() {
        finish()
    }

    /**
     * Every permission the manifest requests, or an empty array when there are none or the lookup
     * fails; with an empty array allPermissionsGranted returns true.
     */
    private val requiredPermissions: Array<String?>
        get() =
            try {
                val info: PackageInfo = this.packageManager
                    .getPackageInfo(this.packageName, PackageManager.GET_PERMISSIONS)
                val ps = info.requestedPermissions
                if (ps != null && ps.isNotEmpty()) ps else arrayOfNulls(0)
            } catch (e: Exception) {
                arrayOfNulls(0)
            }

    private fun allPermissionsGranted(): Boolean {
        for (permission in this.requiredPermissions) {
            if (!isPermissionGranted(this, permission)) return false
        }
        return true
    }

    /**
     * Requests only the permissions not yet granted, and nothing when all are granted.
     */
    private fun getRuntimePermissions() {
        val allNeededPermissions = ArrayList<String?>()
        for (permission in this.requiredPermissions) {
            if (!isPermissionGranted(this, permission)) {
                allNeededPermissions.add(permission)
            }
        }
        if (!allNeededPermissions.isEmpty())
            ActivityCompat.requestPermissions(
                this,
                allNeededPermissions.toTypedArray(),
                PERMISSION_REQUESTS
            )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // Rebinds for any request code as soon as every required permission is granted.
        if (allPermissionsGranted()) {
            bindAllCameraUseCases()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        private const val PERMISSION_REQUESTS = 1
        private fun isPermissionGranted(context: Context, permission: String?): Boolean {
            return ContextCompat.checkSelfPermission(context, permission!!) == PackageManager.PERMISSION_GRANTED
        }
    }
}
