package com.lanmevia.adapp.ui.screen.protocol

/** 协议页地址。 */
object AgreementLinks {
    /**
     * Both pages share host and query; only the fragment route differs.
     */
    const val USER_AGREEMENT =
        "https://agreement.docs.example/#/userAgreement?productId=PRODUCT_ID_PLACEHOLDER"
    const val PRIVACY_POLICY =
        "https://agreement.docs.example/#/userPrivacy?productId=PRODUCT_ID_PLACEHOLDER"
}
