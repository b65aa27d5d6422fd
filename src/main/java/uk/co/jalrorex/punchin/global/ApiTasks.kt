package uk.co.jalrorex.punchin.global

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.IOException
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uk.co.jalrorex.punchin.R
import uk.co.jalrorex.punchin.apis.RetrofitClientInstance
import uk.co.jalrorex.punchin.listeners.ApiCallListener
import uk.co.jalrorex.punchin.models.AuthModel
import uk.co.jalrorex.punchin.models.FileInfoModel
import uk.co.jalrorex.punchin.structures.ConfigInfo
import uk.co.jalrorex.punchin.structures.IdentificationInfo
import uk.co.jalrorex.punchin.structures.SiteInfo
import uk.co.jalrorex.punchin.structures.TimeSheetInfo
import uk.co.jalrorex.punchin.structures.UserInfo

private const val TAG = "ApiTasks"

fun loginTask(context: Context, listener: ApiCallListener) {
    val config = paperRead<ConfigInfo>(PAPER_CONFIG) ?: ConfigInfo()
    val params: HashMap<String, Any> = hashMapOf("identifier" to config.identifier, "password" to config.password)
    RetrofitClientInstance.buildTokenApi().login(params).enqueue(
        reportTo(context, listener, false) { auth: AuthModel ->
            paperWrite(PAPER_AUTH, auth)
            "Logged in."
        })
}

fun getUserListTask(context: Context, listener: ApiCallListener) {
    RetrofitClientInstance.instance.getUsers().enqueue(
        reportTo(context, listener, false) { users: List<UserInfo> ->
            // The server has not seen a clock-in made offline, so that one stays the user's open sheet.
            val stored = paperRead<ArrayList<UserInfo>>(PAPER_USER_LIST) ?: arrayListOf()
            for (user in users) {
                if (user.timeSheetId.isEmpty()) {
                    stored.firstOrNull { it.id == user.id && it.timeSheetId.startsWith(LOCAL_PREFIX) }?.let {
                        user.timeSheetId = it.timeSheetId
                    }
                }
            }
            paperWrite(PAPER_USER_LIST, users)
            "Users synced."
        })
}

fun Context.getSiteListTask(listener: ApiCallListener) {
    RetrofitClientInstance.instance.getSites().enqueue(
        reportTo(this, listener, false) { sites: List<SiteInfo> ->
            paperWrite(PAPER_SITE_LIST, sites)
            "Sites synced."
        })
}

/**
 * Sends one entry: a clock-in (no server id yet) is POSTed, a clock-out PUT to its sheet. Without
 * a connection the entry is kept on the device instead, unless this is the start-up retry of a
 * pending local clock-in, which is simply tried again next time.
 */
fun Context.callTimeSheetTask(info: IdentificationInfo, listener: ApiCallListener, isRetry: Boolean = false) {
    val oldId = info.timeSheetId
    val isPost = oldId.isEmpty() || oldId.startsWith(LOCAL_PREFIX)
    val params: HashMap<String, Any> = hashMapOf(
        "user" to info.userId, "from" to info.from, "until" to info.until,
        "project" to info.project, "site" to info.site
    )
    // An entry made for a sheet this device never saw has no start: the server keeps its own.
    if (info.from == 0L) params.remove("from")
    // A new clock-in gets a local id and becomes the user's open sheet, so the next recognition
    // closes it locally. A clock-out keeps its server id, to be uploaded by hand.
    val keepOnDevice = { noInternet: String ->
        if (oldId.isEmpty()) {
            info.timeSheetId = LOCAL_PREFIX + System.currentTimeMillis()
        }
        storeIdentification(info, oldId)
        "$noInternet Saved in Local."
    }
    val api = RetrofitClientInstance.instance
    val call = if (isPost) api.postTimeSheet(params) else api.putTimeSheet(oldId, params)
    call.enqueue(reportTo(this, listener, isPost, if (isRetry) null else keepOnDevice) { sheet: TimeSheetInfo ->
        // Mutated in place: callers read the server id from info afterwards.
        info.timeSheetId = sheet.id
        info.from = sheet.from
        info.isUploaded = info.until > 0
        storeIdentification(info, oldId)
        "Time sheet saved."
    })
}

/**
 * Synchronous: the caller is already off the main thread and nobody waits for the result, so
 * failures are only logged.
 */
fun uploadPhoto(context: Context, file: MultipartBody.Part, refId: RequestBody, field: RequestBody, fileInfo: FileInfoModel) {
    try {
        val ref = "time-sheet".toRequestBody(MultipartBody.FORM)
        val response = RetrofitClientInstance.instance.uploadRecognizedPhoto(refId, file, ref, field, fileInfo).execute()
        if (!response.isSuccessful) {
            Log.e(TAG, "Photo upload failed: ${response.code()} ${response.errorBody()?.string()}")
        }
    } catch (e: Exception) {
        Log.e(TAG, "Photo upload failed", e)
    }
}

/**
 * Retrofit may call back on an OkHttp thread, so storage and the listener run on the main thread.
 * onSuccess stores the body and returns the success text. onOffline, when given, handles a
 * connection failure and turns the no_internet text into the message.
 */
private fun <T> reportTo(
    context: Context,
    listener: ApiCallListener,
    isPost: Boolean,
    onOffline: ((String) -> String)? = null,
    onSuccess: (T) -> String
): Callback<T> {
    val main = Handler(Looper.getMainLooper())
    return object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            if (response.isSuccessful && body != null) {
                main.post { listener.onDone(true, onSuccess(body), isPost) }
            } else {
                val message = serverMessage(response) ?: context.getString(R.string.unexpected_server_error)
                main.post { listener.onDone(false, message, isPost) }
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            Log.e(TAG, "Call failed", t)
            main.post {
                if (t is IOException) {
                    val noInternet = context.getString(R.string.no_internet)
                    listener.onDone(false, onOffline?.invoke(noInternet) ?: noInternet, isPost)
                } else {
                    listener.onDone(false, context.getString(R.string.unexpected_server_error), isPost)
                }
            }
        }
    }
}

// The "message" of the server's error body, if it has one
private fun serverMessage(response: Response<*>): String? {
    return try {
        JSONObject(response.errorBody()?.string() ?: return null).optString("message").ifEmpty { null }
    } catch (e: Exception) {
        null
    }
}
