/*
 * Opens the user agreement or privacy policy in the in-app web view, choosing both the page
 * address and the title from one type string.
 */
package com.lanmevia.adapp.ui.screen.protocol

import android.content.Context
import android.content.Intent

import com.lanmevia.adapp.ui.web.WebViewActivity

/** 协议页地址。 */
object AgreementLinks {
    const val USER_AGREEMENT =
        "https://agreement.docs.example/#/userAgreement?productId=PRODUCT_ID_PLACEHOLDER"
    const val PRIVACY_POLICY =
        "https://agreement.docs.example/#/userPrivacy?productId=PRODUCT_ID_PLACEHOLDER"
}

/** 用应用内 [WebViewActivity] 打开协议页；type 为 "privacy" 时打开隐私政策，否则打开用户服务协议。 */
fun openAgreement(context: Context, type: String) {
    // The match is exact and case-sensitive, so "Privacy" falls back to the user agreement.
    val isPrivacy = type == "privacy"
    val url = if (isPrivacy) AgreementLinks.PRIVACY_POLICY else AgreementLinks.USER_AGREEMENT
    val title = if (isPrivacy) "隐私政策" else "用户服务协议"
    // Address and title travel as the extra_url and extra_title intent extras; no new-task flag is
    // added, so the context should be an activity.
    context.startActivity(
        Intent(context, WebViewActivity::class.java)
            .putExtra("extra_url", url)
            .putExtra("extra_title", title),
    )
}
