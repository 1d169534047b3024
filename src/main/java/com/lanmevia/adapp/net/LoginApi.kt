/*
 * Sends the login service's requests over HttpURLConnection on the IO dispatcher and turns each
 * reply, or a network or parse failure, into an ApiResult. sendCode, login and getUserInfo only
 * choose a path, a JSON body and a token. request reads the base address from the manifest
 * meta-data, joins the path, posts the body or issues a GET, and parses the reply. getUserInfo
 * reads AppRepository.prefs.token, so with no stored token it goes out without an Authorization
 * header.
 */
package com.lanmevia.adapp.net

import android.content.Context
import android.content.pm.PackageManager
import com.lanmevia.adapp.data.AppRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * 登录服务客户端：手机号验证码登录与用户信息。
 * 服务地址是清单里 application 的 meta-data "login_base_url"，不写死在代码中。
 */
object LoginApi {

    /**
     * Applied to both connect and read, so a stalled server ends in NETWORK_ERROR after about 5 s
     * per phase.
     */
    private const val TIMEOUT_MS = 5000
    private const val NETWORK_ERROR = "网络异常，请稍后重试"

    /**
     * POST with {"phone":…}; no token.
     */
    suspend fun sendCode(context: Context, phone: String): ApiResult =
        request(context, "auth/sms/send", JSONObject().put("phone", phone))

    suspend fun login(context: Context, phone: String, code: String): ApiResult =
        request(context, "auth/login", JSONObject().put("phone", phone).put("code", code))

    /**
     * GET, because the body is null; this is the only call that sends a bearer token.
     */
    suspend fun getUserInfo(context: Context): ApiResult =
        request(context, "user/info", null, AppRepository.prefs.token)

    // body 为 null 时发 GET，否则 POST JSON
    private suspend fun request(
        context: Context,
        path: String,
        body: JSONObject?,
        token: String = "",
    ): ApiResult = withContext(Dispatchers.IO) {
        // A missing meta-data entry returns an Error before any connection is opened.
        val base = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("login_base_url")
            ?: return@withContext ApiResult.Error("未配置登录服务地址")
        try {
            // trimEnd drops any trailing slash before one is added, so a base of "host/api/" with
            // path "auth/login" gives "host/api/auth/login".
            val conn = URL(base.trimEnd('/') + "/" + path).openConnection() as HttpURLConnection
            try {
                conn.connectTimeout = TIMEOUT_MS
                conn.readTimeout = TIMEOUT_MS
                // The default token is "", so sendCode and login send no Authorization header.
                if (token.isNotEmpty()) conn.setRequestProperty("Authorization", "Bearer $token")
                if (body != null) {
                    conn.requestMethod = "POST"
                    conn.doOutput = true
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    // Kotlin's toByteArray encodes UTF-8, which matches the charset in the header.
                    conn.outputStream.use { it.write(body.toString().toByteArray()) }
                }
                // 4xx/5xx 的应答体同样是 {"success","msg","data"}，让服务端的 msg 照常显示
                val stream = if (conn.responseCode < 400) conn.inputStream else conn.errorStream
                // errorStream can be null; that case is thrown as an IOException so it ends as
                // NETWORK_ERROR.
                val json = JSONObject((stream ?: throw IOException("empty body")).bufferedReader().use { it.readText() })
                // The opt readers fall back when a field is missing: success becomes false, msg
                // becomes "", and data becomes null if it is absent or not an object.
                ApiResult.Responded(json.optBoolean("success"), json.optString("msg"), json.optJSONObject("data"))
            } finally {
                // Runs whether parsing succeeded or threw, so the connection is released on every
                // path through the try.
                conn.disconnect()
            }
        } catch (e: IOException) {
            // The user sees the same fixed message for I/O and JSON failures; the exception text
            // is not shown.
            ApiResult.Error(NETWORK_ERROR)
        } catch (e: JSONException) {
            ApiResult.Error(NETWORK_ERROR)
        }
    }
}
