/*
 * Singleton that builds Retrofit clients for MyAPI against a base URL from the stored
 * configuration, with a fixed fallback when that is empty. The base URL and configInfo are read
 * once, when the object is first used, so later configuration changes apply only in a new process.
 * Each client is built fresh: instance attaches the stored token and the refresh authenticator,
 * while buildTokenApi builds a bare client for logging in. The token field is shared state read by
 * getRetrofitClient, so it must be set just before each client is built.
 */
package uk.co.jalrorex.punchin.apis

import com.google.gson.reflect.TypeToken
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import uk.co.jalrorex.punchin.global.getGson
import uk.co.jalrorex.punchin.global.getPrefs
import uk.co.jalrorex.punchin.structures.ConfigInfo
import java.util.concurrent.TimeUnit

object RetrofitClientInstance {
    val configInfo: ConfigInfo
    val baseUrl: String
    private var token = ""

    init {
        var config = ConfigInfo()
        try {
            val value = getPrefs().getString("PAPER_CONFIG", null)
            if (value != null) {
                config = getGson().fromJson(value, object : TypeToken<ConfigInfo>() {}.type) ?: ConfigInfo()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        configInfo = config

        token = ""

        baseUrl = if (configInfo.baseUrl.isEmpty())
            "https://timesheet-api.example"
        else
            configInfo.baseUrl
    }

    val instance: MyAPI
        get() {
            // The stored token, not this object's own getter
            token = uk.co.jalrorex.punchin.global.getToken()
            val refreshAuth = RefreshTokenAuthenticator()
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getRetrofitClient(refreshAuth))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MyAPI::class.java)
        }

    private fun tokenInterceptor(token: String): Interceptor {
        return Interceptor { chain ->
            val request = chain.request().newBuilder().addHeader(
                "Authorization",
                "Bearer $token"
            ).build()
            chain.proceed(request)
        }
    }

    /**
     * Clearing the shared token stops getRetrofitClient adding a bearer header, so the login
     * request goes out unauthenticated; a later instance call sets the token again.
     */
    fun buildTokenApi(): MyAPI {
        token = ""
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(getRetrofitClient(null))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(MyAPI::class.java)
    }

    private fun getRetrofitClient(refreshAuth: RefreshTokenAuthenticator?): OkHttpClient {
        var interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.NONE
        val builder = OkHttpClient.Builder()

        builder.connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(interceptor)

        builder.interceptors().add(Interceptor {
            val request = it.request().newBuilder().build()
            it.proceed(request)
        })

        // The header value is captured now, so a token change affects only clients built
        // afterwards; an empty token adds no Authorization header at all.
        if (token.isNotEmpty()) {
            builder.addInterceptor(tokenInterceptor(token))
        }

        refreshAuth?.let {
            builder.authenticator(it)
        }

        return builder.build()
    }

    fun getToken(): String {
        return token
    }

    fun setToken(value : String) {
        token = value
    }
}
