package com.lanmevia.adapp.net

import org.json.JSONObject

/**
 * 登录接口的结果：服务端有应答（成功与否由 success 表示），或请求本身失败。
 */
sealed class ApiResult {
    /** 服务端应答：{"success":bool,"msg":str,"data":{...}} */
    data class Responded(val success: Boolean, val msg: String, val data: JSONObject?) : ApiResult()

    /** 网络或解析失败，msg 可直接提示给用户 */
    data class Error(val msg: String) : ApiResult()
}
