/*
 * Holds the login flag, phone and login time. The masked phone is recomputed from phone on every
 * read, so it is never stored separately.
 */
package com.lanmevia.adapp.data

// 登录状态
data class LoginState(
    val isLogin: Boolean = false,
    val phone: String = "",
    val loginTime: Long = 0L
) {
    /**
     * Example: "123 4567 8901" filters to 12345678901, giving "123****8901".
     */
    val maskedPhone: String get() = maskPhone(phone)

    companion object {
        // 仅当恰为 11 位数字时保留前三位与后四位，否则原样返回
        fun maskPhone(raw: String): String {
            val digits = raw.filter { it.isDigit() }
            return if (digits.length == 11)
                "${digits.take(3)}****${digits.takeLast(4)}"
            else raw
        }
    }
}
