package com.lanmevia.adapp.net

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.freshRepository
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The sign-in stand-in of stubs/, started as the README says on the port the manifest names.
 * Codes are read from the lines it prints, as the SMS would carry them.
 */
internal class StandIn {
    /** The codes in the order it printed them. */
    val codes = LinkedBlockingQueue<String>()
    private val listening = CountDownLatch(1)
    private val proc = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/SignInStub.java", "8765")
        .redirectErrorStream(true).start()

    init {
        thread(isDaemon = true) {
            proc.inputStream.bufferedReader().forEachLine {
                if ("listening on" in it) listening.countDown()
                if (it.startsWith("code for ")) codes.put(it.substringAfterLast(' '))
            }
        }
        check(listening.await(30, TimeUnit.SECONDS)) { "the stand-in did not start" }
    }

    // Waits for the exit so the port is free for the next class.
    fun stop() { proc.destroy(); proc.waitFor() }
}

@RunWith(RobolectricTestRunner::class)
class LoginApiTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before fun bind() = freshRepository()

    @Test
    fun serverDownIsAnErrorTheScreenCanShow() {
        // No stand-in in this test: nothing listens on the port.
        assertEquals(ApiResult.Error("网络异常，请稍后重试"), runBlocking { LoginApi.sendCode(context, "13812345678") })
    }

    @Test
    fun userInfoGoesWithTheSavedToken() {
        val stub = StandIn()
        try {
            AppRepository.prefs.accessToken = "stale"
            assertEquals(ApiResult.Responded(false, "登录已失效，请重新登录", null), runBlocking { LoginApi.getUserInfo(context) })
            runBlocking { LoginApi.sendCode(context, "13812345678") }
            val login = runBlocking { LoginApi.login(context, "13812345678", stub.codes.poll(10, TimeUnit.SECONDS)!!) } as ApiResult.Responded
            AppRepository.prefs.accessToken = login.data!!.getString("accessToken")
            val info = runBlocking { LoginApi.getUserInfo(context) } as ApiResult.Responded
            assertEquals("诗友5678", info.data?.optString("nickName"))
        } finally {
            stub.stop()
        }
    }
}
