package uk.co.jalrorex.punchin.global

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Matrix
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import uk.co.jalrorex.punchin.models.AuthModel
import uk.co.jalrorex.punchin.structures.AppSettingInfo
import uk.co.jalrorex.punchin.structures.ConfigInfo
import uk.co.jalrorex.punchin.structures.IdentificationInfo
import uk.co.jalrorex.punchin.structures.SiteInfo
import uk.co.jalrorex.punchin.structures.UserInfo

internal const val PAPER_CONFIG = "PAPER_CONFIG"
internal const val PAPER_AUTH = "PAPER_AUTH"
internal const val PAPER_USER_LIST = "PAPER_USER_LIST"
internal const val PAPER_SITE_LIST = "PAPER_SITE_LIST"
internal const val PAPER_IDENTIFICATION_MAP = "PAPER_IDENTIFICATION_MAP"
internal const val LOCAL_PREFIX = "LOCAL_"
private const val PAPER_SETTING = "PAPER_SETTING"
private const val PAPER_REGISTERED_MAP = "PAPER_REGISTERED_MAP"
private const val PAPER_LOCATION = "PAPER_LOCATION"
private const val PAPER_LOCK_STATE = "PAPER_LOCK_STATE"
private const val PAPER_LOCK_PASS_CODE = "PAPER_LOCK_PASS_CODE"
private const val PAPER_MANUAL_LOCATION = "PAPER_MANUAL_LOCATION"

// Every stored value is a JSON string in this one preferences file. getPrefs() and getGson()
// live in StorageAccess.kt, because these properties already compile to static getters here.
lateinit var prefs: SharedPreferences
lateinit var gson: Gson

// user id -> face embeddings; the classifier matches against this
var gRegisteredMap: MutableMap<String, List<FloatArray>> = HashMap()
// timeSheetId -> clock-in/out entry
var gIdentificationMap: MutableMap<String, IdentificationInfo> = HashMap()
// user id -> time of the last recognition, to debounce the camera (not stored)
val gRecognizedTimeMap: MutableMap<String, Long> = HashMap()

fun initStorage(application: Application) {
    prefs = application.getSharedPreferences("punchin", Context.MODE_PRIVATE)
    gson = Gson()
}

fun paperWrite(key: String, value: Any?) {
    prefs.edit().putString(key, gson.toJson(value)).apply()
}

fun paperDelete(key: String) {
    prefs.edit().remove(key).apply()
}

/**
 * The stored value, or null when the key is missing or its JSON does not parse.
 */
internal inline fun <reified T> paperRead(key: String): T? {
    return try {
        prefs.getString(key, null)?.let { gson.fromJson<T>(it, object : TypeToken<T>() {}.type) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

// The jwt of the last login ("" if none); RefreshTokenAuthenticator keeps PAPER_AUTH current.
val token: String
    get() = paperRead<AuthModel>(PAPER_AUTH)?.jwt ?: ""

var lockState: Boolean
    get() = paperRead<Boolean>(PAPER_LOCK_STATE) ?: false
    set(value) = paperWrite(PAPER_LOCK_STATE, value)

val lockPassCode: String
    get() = paperRead<String>(PAPER_LOCK_PASS_CODE) ?: ""

fun setPassCode(code: String) {
    paperWrite(PAPER_LOCK_PASS_CODE, code)
}

var manualLocationState: Boolean
    get() = paperRead<Boolean>(PAPER_MANUAL_LOCATION) ?: false
    set(value) = paperWrite(PAPER_MANUAL_LOCATION, value)

// SettingActivity reads the device position from PAPER_LOCATION, so that is where it is kept.
var currentLocation: SiteInfo.Location
    get() = paperRead<SiteInfo.Location>(PAPER_LOCATION) ?: SiteInfo.Location()
    set(value) = paperWrite(PAPER_LOCATION, value)

fun isSetConfig(): Boolean {
    val config = paperRead<ConfigInfo>(PAPER_CONFIG) ?: return false
    return config.baseUrl.isNotEmpty() && config.identifier.isNotEmpty() && config.password.isNotEmpty()
}

// Time sheets need a site, so settings count as done once one is chosen.
fun isAppSettingEnabled(): Boolean {
    return paperRead<AppSettingInfo>(PAPER_SETTING)?.siteId?.isNotEmpty() == true
}

// 0 is an open time sheet's clock-out, shown as nothing rather than 1970.
fun getTime(millis: Long): String {
    if (millis == 0L) return ""
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date(millis))
}

fun addFace(userId: String, embedding: FloatArray) {
    gRegisteredMap[userId] = (gRegisteredMap[userId] ?: emptyList()) + listOf(embedding)
    paperWrite(PAPER_REGISTERED_MAP, gRegisteredMap)
}

fun saveBitmapToFile(context: Context, bitmap: Bitmap, rotateDegrees: Int, fileName: String) {
    val matrix = Matrix().apply { postRotate(rotateDegrees.toFloat()) }
    val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    try {
        FileOutputStream(File(context.filesDir, fileName)).use {
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Keeps an entry on the device, e.g. a local clock-in closed locally; the user's open time sheet
 * follows it.
 */
fun setIdentification(info: IdentificationInfo) {
    storeIdentification(info, info.timeSheetId)
}

/**
 * Stores info under its (maybe new) timeSheetId, dropping the entry under oldId, and points the
 * user's timeSheetId in PAPER_USER_LIST at it while it is open, or at "" once it is closed. A user
 * already pointing at another sheet is left alone.
 */
internal fun storeIdentification(info: IdentificationInfo, oldId: String) {
    if (oldId != info.timeSheetId) {
        gIdentificationMap.remove(oldId)
    }
    gIdentificationMap[info.timeSheetId] = info
    paperWrite(PAPER_IDENTIFICATION_MAP, gIdentificationMap)

    val users = paperRead<ArrayList<UserInfo>>(PAPER_USER_LIST) ?: return
    val user = users.firstOrNull { it.id == info.userId } ?: return
    if (user.timeSheetId.isEmpty() || user.timeSheetId == oldId || user.timeSheetId == info.timeSheetId) {
        user.timeSheetId = if (info.until > 0) "" else info.timeSheetId
        paperWrite(PAPER_USER_LIST, users)
    }
}

fun <T> parseJsonObject(intent: Intent, clazz: Class<T>): T? {
    return try {
        intent.getStringExtra("EXTRA_JSON")?.let { gson.fromJson(it, clazz) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
