package com.lanmevia.adapp.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.launchApp
import com.lanmevia.adapp.net.StandIn
import com.lanmevia.adapp.passSplash
import kotlinx.coroutines.test.StandardTestDispatcher
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// Tall enough for the whole profile list: performScrollToNode never ends under the standard test
// dispatcher.
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1800dp")
class LoginTest {
    // launchApp's start, but the composition runs on a standard test dispatcher: with the default
    // unconfined one, the screen's coroutine resumes after LoginApi's IO call on the IO thread,
    // where its toast has no looper. Dispatched, it resumes on the main thread as on a device.
    private val app = launchApp(effectContext = StandardTestDispatcher())
    @get:Rule val rules = app.first
    private val compose = app.second
    private val phone = "13812345678"
    private val countdown = SemanticsMatcher("countdown") { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { Regex("\\d+s").matches(it.text) }
    }

    @Test
    fun loginWithCodeThenLogoutAndDeleteAccount() {
        val stub = StandIn()
        try {
            compose.passSplash()
            compose.onNodeWithContentDescription("我的").performClick()
            AppRepository.toggleLike(AppRepository.poems[0]) // a local record for deletion to clear
            val code = requestCode(stub)
            enterCodeAndLogIn(if (code == "000000") "111111" else "000000")
            assertEquals("请先阅读并同意《用户协议》与《隐私政策》", ShadowToast.getTextOfLatestToast())
            compose.onNode(isToggleable()).performClick()
            compose.onNodeWithText("登 录").performClick()
            await { ShadowToast.getTextOfLatestToast() == "验证码错误" }
            enterCodeAndLogIn(code)
            await { shown("138****5678") }

            compose.onNodeWithText("退出登录").performClick()
            compose.onNodeWithText("确定退出").performClick()
            assertFalse(AppRepository.login.value.isLogin)

            val again = requestCode(stub)
            compose.onNode(isToggleable()).performClick()
            enterCodeAndLogIn(again)
            await { shown("138****5678") }
            compose.onNodeWithText("注销账号").performClick()
            compose.onNodeWithText("继续").performClick()
            compose.onNodeWithText("确认注销").performClick()
            assertTrue(AppRepository.likes.value.isEmpty())
            assertTrue(shown("点击登录"))
        } finally {
            stub.stop()
        }
    }

    // The clock moves while waiting, so the screen's coroutines run on; LoginApi answers on a real thread.
    private fun await(condition: () -> Boolean) = compose.waitUntil(timeoutMillis = 10_000, condition = condition)

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** From the profile to the login page, where the code is requested for [phone]. */
    private fun requestCode(stub: StandIn): String {
        compose.onNodeWithText("点击登录").performClick()
        await { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(phone)
        compose.onNodeWithText("获取验证码").performClick()
        await { compose.onAllNodes(countdown).fetchSemanticsNodes().isNotEmpty() }
        return stub.codes.poll(10, TimeUnit.SECONDS)!!
    }

    private fun enterCodeAndLogIn(code: String) {
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement(code)
        compose.onNodeWithText("登 录").performClick()
    }
}
