/*
 * Gathers app-wide helpers, mostly extension functions on Context, View and EditText. They cover
 * user feedback (coloured bars, toasts, vibration, shake animations, dialogs), keyboard control,
 * starting activities with extras, Glide image loading, and bitmap file storage. Most helpers keep
 * no state. The progress-dialog pair shares BaseActivity's mProgressDialog field:
 * showProgressDialog creates it lazily, and hideProgressDialog only dismisses one that already
 * exists and is showing. showImage and getUserInfoById read JSON stored under fixed keys through
 * prefs and gson, and fall back to defaults when it is absent or cannot be parsed.
 */
package uk.co.jalrorex.punchin.global

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.gson.reflect.TypeToken
import com.pd.chocobar.ChocoBar

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable

import uk.co.jalrorex.punchin.BuildConfig
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.activities.BaseActivity
import uk.co.jalrorex.punchin.customview.SimpleProgressDialog
import uk.co.jalrorex.punchin.models.CapturedImageDetails
import uk.co.jalrorex.punchin.structures.ConfigInfo
import uk.co.jalrorex.punchin.structures.UserInfo

/**
 * Looked up through getSystemService on every access rather than cached.
 */
val Context.vibrator: Vibrator get() = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
val Context.layoutInflater: LayoutInflater get() = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

/**
 * The receiver is cast to Activity, so it must be one. type picks the colour: "Error" red, "Info"
 * orange, "Success" green. Any other string, including a different case such as "error", gets the
 * builder's default look.
 */
fun Context.message(message: String, type: String = "Error", duration: Int = Toast.LENGTH_SHORT) {
    val builder = ChocoBar.builder().setActivity(this as Activity)
            .setText(message)
            .setDuration(duration)
    when (type) {
        "Error" ->  builder.red().show()
        "Info" -> builder.orange().show()
        "Success" -> builder.green().show()
        else -> builder.build().show()
    }
}

/**
 * msg is a java.lang.String.format pattern filled from args, e.g. showToast("Saved %d items", 3)
 * shows "Saved 3 items"; the toast always uses the long duration.
 */
fun Context.showToast(msg: String, vararg args: Any) {
    val message: String = java.lang.String.format(msg, *args)
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

/**
 * Plays anim on this view around its centre pivot and returns the handle produced by playOn.
 */
fun View.viewAnimation(anim: Techniques, duration: Long): YoYo.YoYoString {
    return YoYo.with(anim)
        .duration(duration)
        .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
        .playOn(this)
}

private fun isAndroidO(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}

/**
 * From Android O on, uses a one-shot VibrationEffect with amplitude 10 on the platform's 1 to 255
 * scale; older versions fall back to the duration-only vibrate call.
 */
fun Context.setVibrate(milliseconds: Long) {
    if( isAndroidO() ) {
        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, 10))
    } else {
        vibrator.vibrate(milliseconds)
    }
}

/**
 * Returns true only when there is an active network, its capabilities are known, and it has one of
 * the five listed transports. A null network, null capabilities or any other transport gives
 * false. It checks the transport type, not whether the network actually reaches the internet.
 */
fun Context.isInternetConnected(): Boolean {
    val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val network = cm.activeNetwork ?: return false
    val capabilities = cm.getNetworkCapabilities(network) ?: return false
    return when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> true
        else -> false
    }
}

/**
 * The dialog cannot be dismissed by back or an outside tap. Only the Yes button runs listener; No
 * has a null listener, so it just closes the dialog.
 */
fun Context.showConfirmDialog(strMessage: String, listener: DialogInterface.OnClickListener) {
    val alertDialog = AlertDialog.Builder(this)
    alertDialog.apply {
        setCancelable(false)
        setMessage(strMessage)
        setPositiveButton(getString(R.string.yes), listener)
        setNegativeButton(getString(R.string.no), null)
    }.show()
}

/**
 * requestChildFocus asks the parent to bring the view into focus before the shake, which repeats
 * twice at 200 ms each. Only when the view is an EditText and a message is passed does the first
 * arg become its error and the keyboard open.
 */
fun shakeAnimation(view: View, vararg args: String){
    view.parent.requestChildFocus(view, view)
    YoYo.with(Techniques.Shake).repeat(2).duration(200).playOn(view)
    if(view is EditText && args.isNotEmpty()) {
        view.error = args[0]
        view.showKeyboard()
    }
}

/**
 * Uses this view's window token, so any view attached to the window can close the keyboard.
 */
fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun EditText.showKeyboard(vararg args: String) {
    requestFocus()
    val imm: InputMethodManager = context
        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    // Moves the caret to the end of the existing text so typing continues after it.
    setSelection(text.toString().length)
    if(args.isNotEmpty()) {
        error = args[0]
    }
}

/**
 * Integer division turns progress into whole steps of 25. For example, 60 / 25 = 2 gives 2 *
 * 0.000225 = 0.00045, and any value below 25 gives 0.0.
 */
fun getDistanceInMeters(progressValue: Int): Double {
    return (progressValue / 25) * 0.000225
}

/**
 * Writes the bitmap as a quality-100 JPEG to one fixed file under the cache's images folder,
 * replacing it on each call, then wraps it in a FileProvider uri. An IOException is swallowed: uri
 * stays null, and file is set only if the failure came after the File object was created.
 */
fun getImageDetails(context: Context, bitmap: Bitmap) : CapturedImageDetails{

    val details = CapturedImageDetails()
    var uri: Uri? = null
    var file: File? = null

    try {
        val cachePath = File(context.cacheDir, "images")
        if (cachePath.exists()) {
            cachePath.delete()
        }

        cachePath.mkdir()
        file = File(cachePath, "captured_img.jpg")
        FileOutputStream(file).use { stream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.flush()
        }

        // The authority string has to match the FileProvider authority the app declares, or
        // getUriForFile throws.
        uri = FileProvider.getUriForFile(context.applicationContext, "uk.co.jalrorex.punchin.provider", file)
    } catch (e: IOException) {
    }

    details.bitmapImageFile = file
    details.bitmapImageToURI = uri
    return details
}

/**
 * Acts only when the receiver is a BaseActivity and runs on its UI thread. The dialog is created
 * once and reused afterwards. A blank or whitespace-only label is passed to setLabel as null, and
 * show is called on whatever setLabel returns when that is non-null.
 */
fun Context.showProgressDialog(label: String = "") {
    if (this is BaseActivity) {
        runOnUiThread {
            if(mProgressDialog == null) {
                mProgressDialog = SimpleProgressDialog(this)
            }
            mProgressDialog?.let {
                it.setLabel(if(label.trim().isEmpty()) null else label)?.show()
            }
        }
    }
}

fun Context.hideProgressDialog() {
    if (this is BaseActivity) {
        // The isShowing check runs on the calling thread; only the dismiss call is posted to the
        // UI thread.
        if(mProgressDialog != null && mProgressDialog!!.isShowing) {
            runOnUiThread {
                mProgressDialog?.dismiss()
            }
        }
    }
}

/**
 * Each pair becomes an extra chosen by its runtime type: Int, String, Boolean, Long, Float,
 * Double, or any Array stored as Serializable. Null values and any other type are skipped without
 * notice.
 */
fun <T: AppCompatActivity> Context.gotoActivity(activity: Class<T>, vararg args: Pair<String, Any?>) {
    val intent = Intent(this, activity)
    for(arg in args) {
        when(arg.second) {
            is Int -> intent.putExtra(arg.first, arg.second as Int)
            is String -> intent.putExtra(arg.first, arg.second as String)
            is Boolean -> intent.putExtra(arg.first, arg.second as Boolean)
            is Long -> intent.putExtra(arg.first, arg.second as Long)
            is Float -> intent.putExtra(arg.first, arg.second as Float)
            is Double -> intent.putExtra(arg.first, arg.second as Double)
            is Array<*> -> intent.putExtra(arg.first, arg.second as Serializable)
        }
    }
    startActivity(intent)
}

fun <T: AppCompatActivity> Context.gotoActivityClear(activity: Class<T>, vararg args: Pair<String, Any?>) {
    val intent = Intent(this, activity)
    for(arg in args) {
        when(arg.second) {
            is Int -> intent.putExtra(arg.first, arg.second as Int)
            is String -> intent.putExtra(arg.first, arg.second as String)
            is Boolean -> intent.putExtra(arg.first, arg.second as Boolean)
            is Long -> intent.putExtra(arg.first, arg.second as Long)
            is Float -> intent.putExtra(arg.first, arg.second as Float)
            is Double -> intent.putExtra(arg.first, arg.second as Double)
            is Array<*> -> intent.putExtra(arg.first, arg.second as Serializable)
        }
    }
    // CLEAR_TASK together with NEW_TASK starts the target as the root of a fresh task and removes
    // the existing activities, so back does not return to them.
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(intent)
}

fun Context.showImage(imgView: ImageView, path: Any) {
    val options = RequestOptions().error(R.drawable.ic_default_image)
    var mPath: Any = path
    var doCache = false

    if(mPath is String) {
        if (mPath.isEmpty()) return
        doCache = true
        if(!mPath.startsWith("http://") && !mPath.startsWith("https://")) {
            // Relative paths are resolved against the configured server
            var configInfo = ConfigInfo()
            try {
                val json = prefs.getString("PAPER_CONFIG", null)
                if (json != null) {
                    val saved: ConfigInfo? = gson.fromJson(json, object : TypeToken<ConfigInfo>() {}.type)
                    if (saved != null) {
                        configInfo = saved
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var baseUrl = configInfo.baseUrl
            // Used whenever the resolved baseUrl is empty, whether or not a config was stored.
            if(baseUrl.isEmpty()) {
                baseUrl = "https://app-server.example"
            }
            mPath = GlideUrl(
                baseUrl + path,
                LazyHeaders.Builder()
                    .addHeader("accept", "image/*")
                    .build()
            )
        }
    }

    val circularProgressDrawable = CircularProgressDrawable(this)
    // On Q and later the spinner is tinted with progress_color through a BlendModeColorFilter;
    // older versions use colorAccent through PorterDuff.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        circularProgressDrawable.colorFilter = BlendModeColorFilter(ContextCompat.getColor(this, R.color.progress_color), BlendMode.SRC_ATOP)
    } else {
        circularProgressDrawable.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP)
    }

    circularProgressDrawable.strokeWidth = 8f
    circularProgressDrawable.centerRadius = 40f
    options.error(R.drawable.ic_default_image)

    if (doCache) {
        circularProgressDrawable.start()
        options.placeholder(circularProgressDrawable).diskCacheStrategy(DiskCacheStrategy.ALL)
    } else {
        // Non-string sources skip the disk cache and get a timestamp signature, so each call
        // produces a new cache key and reloads the image.
        options.diskCacheStrategy(DiskCacheStrategy.NONE).signature(ObjectKey(System.currentTimeMillis()))
    }

    // CircleImageView targets load without the crossfade transition that other ImageViews get.
    if (imgView is CircleImageView) {
        try {
            GlideApp.with(this).setDefaultRequestOptions(options).load(mPath).into(imgView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } else {
        try {
            GlideApp.with(this).setDefaultRequestOptions(options).load(mPath).transition(DrawableTransitionOptions.withCrossFade()).into(imgView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Parses the whole stored user list on each call and returns the first user whose id equals
 * userId. It returns null when nothing matches, nothing is stored, or parsing fails.
 */
fun getUserInfoById(userId: String): UserInfo? {
    var listUser: ArrayList<UserInfo> = arrayListOf()
    try {
        val json = prefs.getString("PAPER_USER_LIST", null)
        if (json != null) {
            val saved: ArrayList<UserInfo>? = gson.fromJson(json, object : TypeToken<ArrayList<UserInfo>>() {}.type)
            if (saved != null) {
                listUser = saved
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    var userInfo: UserInfo? = null
    for(user in listUser) {
        if(user.id == userId) {
            userInfo = user
            break
        }
    }
    return userInfo
}

/**
 * Draws the whole name string, not just initials, in white 80px text on a mutable copy of the
 * default image; a null name returns the plain copy.
 */
fun Context.createUserInitial(name: String?): Bitmap {
    val bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_default_image).copy(Bitmap.Config.ARGB_8888, true)
    val paint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        textSize = 80f
        textAlign = Paint.Align.CENTER
    }
    val canvas = Canvas(bitmap)
    val x = canvas.width / 2
    // Shifting by half of (descent + ascent) centres the text vertically. With ascent -74 and
    // descent 20 that is -27, so the baseline sits 27px below the canvas midline.
    val y = (canvas.height / 2 - (paint.descent() + paint.ascent()) / 2).toInt()

    name?.let {
        canvas.drawText(it, x.toFloat(), y.toFloat(), paint)
    }
    return bitmap
}

/**
 * Overwrites the one private file bitmap.jpg on each call and returns that name, or an empty
 * string on failure. The bitmap is recycled only after a successful write, so callers must not use
 * it afterwards.
 */
fun Context.saveBitmapAndGetFileName(bmp: Bitmap): String {
    var f = "bitmap.jpg"
    try {
        openFileOutput(f, Context.MODE_PRIVATE).use { out ->
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)
        }
        bmp.recycle()
    } catch (e: Exception) {
        f = ""
        e.printStackTrace()
    }
    Log.i("ab_do", "fileName = $f")
    return f
}

/**
 * Returns null when the file cannot be opened or decoded.
 */
fun Context.loadBitmapFromFile(fileName: String):  Bitmap? {
    var bmp: Bitmap? = null
    try {
        val inputs = openFileInput(fileName)
        bmp = BitmapFactory.decodeStream(inputs)
        inputs.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return bmp
}

/**
 * Logs only in debug builds, appending args separated by spaces, e.g. myLog("id", 5, null) logs
 * "id 5 null".
 */
fun myLog(message: String?, vararg args: Any?) {
    if(BuildConfig.DEBUG) {
        Log.i("ab_do", message + " " + args.joinToString(" "))
    }
}
