/*
 * Keeps app state in one private SharedPreferences file, exposing each value as a typed property
 * whose getter supplies a default and whose setter saves with apply. Login data comes in through
 * saveLogin and the token and nickname setters, is read back as a LoginState snapshot, and is
 * wiped in one batch by clearLogin. Search history is one newline-joined string of at most ten
 * entries, newest first, and favourite tags are kept as a raw string that the caller serialises.
 */
package com.lanmevia.adapp.data

import android.content.Context

/**
 * 本地偏好存储：SharedPreferences 统一管理
 * 首次启动 / 登录状态 / 登录信息 / 历史记录 / 字号偏好 / 头像偏好 / 标签持久化
 */
class PrefsManager(context: Context) {

    // 所有持久化数据存放到 SharedPreferences（轻量 KV 存储）
    private val sp = context.getSharedPreferences(
        "xs_prefs",
        Context.MODE_PRIVATE
    )

    // ==================== 第一次启动 ====================
    var isFirstOpen: Boolean
        get() = sp.getBoolean(KEY_FIRST_OPEN, true)
        set(value) = sp.edit().putBoolean(KEY_FIRST_OPEN, value).apply()

    // ==================== 用户协议同意状态 ====================
    var isAgreeProtocol: Boolean
        get() = sp.getBoolean(KEY_AGREE_PROTOCOL, false)
        set(value) = sp.edit().putBoolean(KEY_AGREE_PROTOCOL, value).apply()

    // ==================== 登录状态 / 登录信息 ====================
    var isLogin: Boolean
        get() = sp.getBoolean(KEY_IS_LOGIN, false)
        set(value) = sp.edit().putBoolean(KEY_IS_LOGIN, value).apply()

    /**
     * Holds the masked number written by saveLogin; the elvis only keeps the type non-null, since
     * the default is already empty.
     */
    var userPhone: String
        get() = sp.getString(KEY_USER_PHONE, "") ?: ""
        set(value) = sp.edit().putString(KEY_USER_PHONE, value).apply()

    /**
     * 0 means no login is recorded, which is also what reads return after clearLogin removes the
     * key.
     */
    var loginTime: Long
        get() = sp.getLong(KEY_LOGIN_TIME, 0L)
        set(value) = sp.edit().putLong(KEY_LOGIN_TIME, value).apply()

    // ==================== 访问令牌 / 刷新令牌 ====================
    /** 访问令牌 */
    var accessToken: String
        get() = sp.getString(KEY_ACCESS_TOKEN, "") ?: ""
        set(value) = sp.edit().putString(KEY_ACCESS_TOKEN, value).apply()

    /** 刷新令牌 */
    var refreshToken: String
        get() = sp.getString(KEY_REFRESH_TOKEN, "") ?: ""
        set(value) = sp.edit().putString(KEY_REFRESH_TOKEN, value).apply()

    /** 昵称 */
    var nickname: String
        get() = sp.getString(KEY_NICKNAME, "") ?: ""
        set(value) = sp.edit().putString(KEY_NICKNAME, value).apply()

    /** 等同于 accessToken */
    val token: String get() = accessToken

    /** 登录态快照 */
    fun loginState(): LoginState = LoginState(isLogin, userPhone, loginTime)

    /** 登录成功后统一写入登录态与时间戳（手机号做脱敏保存） */
    fun saveLogin(phone: String) {
        // Each setter opens its own editor, so these are three separate saves, applied in this
        // order.
        isLogin = true
        // Only the masked form is saved; the raw phone argument is not stored.
        userPhone = LoginState.maskPhone(phone)
        loginTime = System.currentTimeMillis()
    }

    fun clearLogin() {
        // One editor batches every change. isLogin is written as false, while the other login keys
        // are removed so that their getters fall back to defaults. History, reading, tag and
        // avatar settings are left as they are.
        sp.edit()
            .putBoolean(KEY_IS_LOGIN, false)
            .remove(KEY_USER_PHONE)
            .remove(KEY_LOGIN_TIME)
            .remove(KEY_ACCESS_TOKEN)
            .remove(KEY_REFRESH_TOKEN)
            .remove(KEY_NICKNAME)
            .apply()
    }

    // ==================== 搜索历史 ====================
    fun getSearchHistory(): List<String> {
        val raw = sp.getString(KEY_SEARCH_HISTORY, "") ?: ""
        // Splitting an empty string yields one empty item, which the blank filter drops, so a
        // missing key gives an empty list.
        return raw.split('\n').filter { it.isNotBlank() }.take(10)
    }

    fun addSearchHistory(keyword: String) {
        // Example: history [A, B] plus " B " trims to B, which is removed from its old place and
        // put back first, giving [B, A].
        val k = keyword.trim()
        if (k.isEmpty()) return
        val list = getSearchHistory().toMutableList()
        list.remove(k)
        list.add(0, k)
        // Capping at ten drops the oldest entry once an eleventh distinct keyword arrives.
        sp.edit().putString(KEY_SEARCH_HISTORY, list.take(10).joinToString("\n")).apply()
    }

    fun clearSearchHistory() {
        sp.edit().remove(KEY_SEARCH_HISTORY).apply()
    }

    // ==================== 字号偏好 ====================
    var textSizeLevel: Int
        get() = sp.getInt(KEY_TEXT_SIZE, 1)
        set(value) = sp.edit().putInt(KEY_TEXT_SIZE, value).apply()

    // ==================== 阅读模式（默认横向）====================
    var verticalRead: Boolean
        get() = sp.getBoolean(KEY_VERTICAL_READ, false)
        set(value) = sp.edit().putBoolean(KEY_VERTICAL_READ, value).apply()

    // ==================== 标签持久化 ====================
    fun getRawFavTags(): String =
        sp.getString(KEY_FAV_TAGS, "{}") ?: "{}"

    /**
     * The string is stored without parsing; when nothing has been saved, getRawFavTags returns
     * "{}".
     */
    fun saveFavTagsRaw(json: String) {
        sp.edit().putString(KEY_FAV_TAGS, json).apply()
    }

    // ==================== 用户头像偏好 ====================
    var avatarChoice: Int
        get() = sp.getInt(KEY_AVATAR, 0)
        set(value) = sp.edit().putInt(KEY_AVATAR, value).apply()

    /**
     * These strings are the stored key names; renaming one leaves existing saved values unreadable
     * under the new name.
     */
    private companion object {
        const val KEY_FIRST_OPEN       = "is_first_open"
        /** 用户是否已同意协议 */
        const val KEY_AGREE_PROTOCOL   = "is_agree_protocol"
        const val KEY_IS_LOGIN         = "is_login"
        const val KEY_USER_PHONE       = "user_phone"
        const val KEY_LOGIN_TIME       = "login_time"
        const val KEY_ACCESS_TOKEN     = "access_token"
        const val KEY_REFRESH_TOKEN    = "refresh_token"
        const val KEY_NICKNAME         = "nickname"
        const val KEY_SEARCH_HISTORY   = "search_history"
        const val KEY_TEXT_SIZE        = "text_size"
        const val KEY_VERTICAL_READ    = "vertical_read"
        const val KEY_FAV_TAGS         = "fav_tags"
        const val KEY_AVATAR           = "avatar_choice"
    }
}
