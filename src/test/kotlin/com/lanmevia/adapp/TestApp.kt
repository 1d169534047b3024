package com.lanmevia.adapp

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.lanmevia.adapp.data.AppRepository
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runners.model.Statement

/**
 * The app as a device starts it: Robolectric creates XsApp from the manifest and the rule launches
 * MainActivity. Robolectric keeps the repository singleton between tests while each test gets a new
 * application and files, so it is bound to this test's application first, with the launch flags set.
 */
@OptIn(ExperimentalTestApi::class)
fun launchApp(
    agreed: Boolean = true,
    firstOpen: Boolean = false,
    effectContext: CoroutineContext = EmptyCoroutineContext,
): Pair<TestRule, AndroidComposeTestRule<*, MainActivity>> {
    val compose = createAndroidComposeRule<MainActivity>(effectContext)
    val fresh = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                freshRepository()
                AppRepository.prefs.isAgreeProtocol = agreed
                AppRepository.prefs.isFirstOpen = firstOpen
                base.evaluate()
            }
        }
    }
    return RuleChain.outerRule(fresh).around(compose) to compose
}

/** Binds AppRepository to this test's application, as XsApp does in a new process. */
fun freshRepository() {
    AppRepository::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, null)
    AppRepository.init(ApplicationProvider.getApplicationContext())
}

/** Lets the 1.5 s splash pass. */
fun AndroidComposeTestRule<*, *>.passSplash() {
    mainClock.advanceTimeBy(2000)
    waitForIdle()
}
