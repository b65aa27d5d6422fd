/*
 * Retrofit interface declaring the timesheet server's endpoints: login, lists of users, sites and
 * projects, timesheet reads, creates and updates, and a multipart photo upload. Each method
 * returns an unexecuted Call, so callers choose execute or enqueue; RetrofitClientInstance builds
 * the implementation and adds any bearer header. Paths begin with a slash, so Retrofit resolves
 * them against the host root, dropping any path part of the base URL.
 */
package uk.co.jalrorex.punchin.apis

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import uk.co.jalrorex.punchin.models.AuthModel
import uk.co.jalrorex.punchin.models.FileInfoModel
import uk.co.jalrorex.punchin.structures.ProjectInfo
import uk.co.jalrorex.punchin.structures.SiteInfo
import uk.co.jalrorex.punchin.structures.TimeSheetInfo
import uk.co.jalrorex.punchin.structures.UserInfo

interface MyAPI {

    /**
     * Form fields come straight from the map; RefreshTokenAuthenticator sends identifier and
     * password keys.
     */
    @FormUrlEncoded
    @POST("/auth/local")
    fun login(
        @FieldMap params: HashMap<String, Any>
    ): Call<AuthModel>

    @GET("/users")
    fun getUsers(): Call<List<UserInfo>>

    @GET("/sites")
    fun getSites(): Call<List<SiteInfo>>

    @GET("/projects")
    fun getProjects(): Call<List<ProjectInfo>>

    @GET("/time-sheets/{time_sheet_id}")
    fun getTimeSheet(
        @Path("time_sheet_id") timeSheetId:String
    ): Call<TimeSheetInfo>

    @GET("/time-sheets")
    fun getTimeSheets(): Call<List<TimeSheetInfo>>

    @FormUrlEncoded
    @POST("/time-sheets")
    fun postTimeSheet(
        @FieldMap params: HashMap<String, Any>
    ): Call<TimeSheetInfo>

    @FormUrlEncoded
    @PUT("/time-sheets/{time_sheet_id}")
    fun putTimeSheet(
        @Path("time_sheet_id") timeSheetId:String,
        @FieldMap params: HashMap<String, Any>
    ): Call<TimeSheetInfo>


    @Multipart
    @POST("/upload")
    fun uploadRecognizedPhoto(
        @Part("refId") refId: RequestBody,
        @Part file: MultipartBody.Part,
        @Part("ref") ref: RequestBody,
        @Part("field") field: RequestBody,
        @Part ("fileInfo") fileInfo: FileInfoModel
    ): Call<ResponseBody>
}
