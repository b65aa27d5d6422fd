/*
 * OkHttp authenticator that logs in again when a response asks for authentication, using
 * credentials read from the stored configuration. On success the new AuthModel is saved under
 * PAPER_AUTH and the rejected request is retried with a fresh bearer header; returning null makes
 * OkHttp give up and hand the failed response to the caller.
 */
package uk.co.jalrorex.punchin.apis

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import uk.co.jalrorex.punchin.global.getGson
import uk.co.jalrorex.punchin.global.getPrefs
import uk.co.jalrorex.punchin.global.paperWrite
import uk.co.jalrorex.punchin.models.AuthModel
import uk.co.jalrorex.punchin.structures.ConfigInfo

class RefreshTokenAuthenticator : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        var config = ConfigInfo()
        try {
            val value = getPrefs().getString("PAPER_CONFIG", null)
            if (value != null) {
                config = getGson().fromJson(value, ConfigInfoTypeToken().type) ?: ConfigInfo()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val params: HashMap<String, Any> = HashMap()
        params["identifier"] = config.identifier
        params["password"] = config.password
        // Runs synchronously inside the failing call, through a client with no token header and no
        // authenticator.
        val loginResponse = RetrofitClientInstance.buildTokenApi().login(params).execute()

        if (loginResponse.body() != null && loginResponse.isSuccessful) {
            val loginResult: AuthModel = loginResponse.body()!!
            paperWrite("PAPER_AUTH", loginResult)
            return response.request.newBuilder()
                .header("Authorization", "Bearer ${loginResult.jwt}")
                .build()
        }

        return null
    }
}
