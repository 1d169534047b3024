/*
 * Builds the phone-number and SMS-code login form. It keeps every input and progress flag in
 * remembered Compose state, and derives the button enablement from that state on each
 * recomposition. Pressing either button launches a coroutine in the screen's scope that calls
 * LoginApi and reports each outcome through showToast. The normal order is: request a code, tick
 * the agreement, then log in. A successful login stores the tokens and nickname in AppRepository
 * before control passes back through onLoginSuccess.
 */
package com.lanmevia.adapp.ui.screen.login

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.net.ApiResult
import com.lanmevia.adapp.net.LoginApi
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsInk
import com.lanmevia.adapp.ui.theme.XsInkFaint
import com.lanmevia.adapp.ui.theme.XsInkSoft
import com.lanmevia.adapp.ui.theme.XsIvory
import com.lanmevia.adapp.ui.theme.XsMist
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 账号登录页：手机号 + 验证码登录。
 * 提示与跳转通过回调交给调用方处理。
 */
@Composable
fun LoginScreen(
    onBack: () -> Unit,
    onLoginSuccess: () -> Unit,
    onOpenProtocol: (String) -> Unit,
    showToast: (String) -> Unit,
) {
    // The context is handed to each LoginApi call. Coroutines launched from this scope are
    // cancelled when LoginScreen leaves the composition.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // All form state is held with remember, so it survives recomposition but is reset if the
    // screen leaves the composition.
    var phone by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var agreed by remember { mutableStateOf(false) }
    // Seconds left before another code may be requested; 0 means no countdown is running.
    var countdown by remember { mutableIntStateOf(0) }
    // sending and loggingIn block repeat requests while a call is in flight, and swap the button
    // labels for spinners.
    var sending by remember { mutableStateOf(false) }
    var loggingIn by remember { mutableStateOf(false) }

    // The effect is keyed on countdown, so each decrement restarts it. It waits one second and
    // decrements again until the value reaches 0, where it does nothing. For example, 60 produces
    // sixty one-second ticks down to 0.
    LaunchedEffect(countdown) {
        if (countdown > 0) {
            delay(1000)
            countdown--
        }
    }
    // The input filter below already admits only digits, up to 11 of them, so in practice the
    // length check decides validity. For example, a 10-digit entry keeps both buttons disabled.
    val phoneValid = phone.length == 11 && phone.all { it.isDigit() }
    // canSend ignores countdown. The button stays enabled during the countdown, and the click
    // handler's own countdown check is what drops those presses.
    val canSend = phoneValid && !sending
    // Only a non-empty code is required, not a full 6 digits, so a 2-digit code already enables
    // the login button.
    val canLogin = phoneValid && code.isNotBlank() && !loggingIn

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // 顶栏：返回
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back arrow calls onBack directly, even while a send or login request is still
            // running.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "返回",
                modifier = Modifier
                    .clickable(onClick = onBack)
                    .padding(10.dp),
                tint = XsInk,
            )
        }

        // weight(1f) gives this column all the height left below the top bar. Because the padding
        // comes after verticalScroll, it is applied inside the scrolling content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp),
        ) {
            Spacer(Modifier.height(12.dp))
            Text(
                text = "账号登录",
                color = XsInk,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Serif,
                letterSpacing = 3.sp,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = "手机号验证码登录，登录后可同步账号信息",
                color = XsInkFaint,
                fontSize = 12.sp,
            )
            Spacer(Modifier.height(28.dp))

            // 主卡片：手机号 / 验证码
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(24.dp))
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(18.dp),
            ) {
                // An edit is accepted only if the whole new text is at most 11 digits. Otherwise
                // it is dropped and the field keeps its previous value. For example, pasting a
                // number containing spaces changes nothing.
                OutlinedTextField(
                    value = phone,
                    onValueChange = { input ->
                        if (input.length <= 11 && input.all { it.isDigit() }) phone = input
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("手机号") },
                    placeholder = { Text("请输入手机号") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = XsCeladon,
                        unfocusedBorderColor = XsMist,
                    ),
                )

                Spacer(Modifier.height(14.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The same all-or-nothing filter applies to the code field, with a limit of 6
                    // digits.
                    OutlinedTextField(
                        value = code,
                        onValueChange = { input ->
                            if (input.length <= 6 && input.all { it.isDigit() }) code = input
                        },
                        modifier = Modifier.weight(1f),
                        label = { Text("验证码") },
                        placeholder = { Text("请输入验证码") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        shape = RoundedCornerShape(14.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = XsCeladon,
                            unfocusedBorderColor = XsMist,
                        ),
                    )
                    Spacer(Modifier.width(10.dp))
                    // The send button requires a valid phone and no request in flight. Its colors
                    // depend only on phoneValid.
                    Button(
                        onClick = {
                            if (countdown > 0 || sending) return@Button
                            sending = true
                            scope.launch {
                                // The phone value is read when the coroutine runs, which is right
                                // after the click.
                                when (val r = LoginApi.sendCode(context, phone)) {
                                    is ApiResult.Responded ->
                                        if (r.success) {
                                            // Setting 60 restarts the LaunchedEffect above, which
                                            // starts the one-second ticking.
                                            countdown = 60
                                            showToast("验证码已发送")
                                        } else {
                                            // The server's message is shown when it has one;
                                            // otherwise a generic send-failure text is shown.
                                            showToast(r.msg.ifBlank { "验证码发送失败" })
                                        }
                                    is ApiResult.Error -> showToast(r.msg)
                                }
                                // Every branch reaches this line, so the send button is re-enabled
                                // whether the request succeeded, was rejected or failed.
                                sending = false
                            }
                        },
                        modifier = Modifier.height(56.dp),
                        enabled = canSend,
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (phoneValid) XsMist else XsMist.copy(alpha = 0.5f),
                            contentColor = if (phoneValid) XsCeladonDeep else XsInkFaint,
                        ),
                    ) {
                        // While sending, the spinner replaces the label. Otherwise the label shows
                        // the remaining seconds, for example "59s", or the request-code text once
                        // countdown is 0.
                        if (sending) {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .width(18.dp)
                                    .height(18.dp),
                                color = XsCeladon,
                                strokeWidth = 2.dp,
                            )
                        } else {
                            Text(
                                text = if (countdown > 0) "${countdown}s" else "获取验证码",
                                style = MaterialTheme.typography.labelLarge,
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(20.dp))
            // Each linked title carries a "protocol" annotation whose item is "service" or
            // "privacy". The annotation and the style are pushed separately, so each link needs
            // two pops to close both before the plain text that follows.
            val agreement = buildAnnotatedString {
                append("我已阅读并同意")
                pushStringAnnotation("protocol", "service")
                pushStyle(SpanStyle(color = XsCeladon, fontWeight = FontWeight.Bold))
                append("《用户协议》")
                pop()
                pop()
                append("与")
                pushStringAnnotation("protocol", "privacy")
                pushStyle(SpanStyle(color = XsCeladon, fontWeight = FontWeight.Bold))
                append("《隐私政策》")
                pop()
                pop()
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(
                    checked = agreed,
                    onCheckedChange = { agreed = it },
                    colors = CheckboxDefaults.colors(checkedColor = XsCeladon),
                )
                // The tap offset is matched against the "protocol" annotations. Tapping a title
                // passes its item to onOpenProtocol and leaves the checkbox unchanged. Tapping any
                // other character toggles agreement.
                ClickableText(
                    text = agreement,
                    style = MaterialTheme.typography.bodySmall.copy(color = XsInkSoft),
                    onClick = { offset ->
                        val tag = agreement.getStringAnnotations("protocol", offset, offset).firstOrNull()?.item
                        if (tag != null) onOpenProtocol(tag) else agreed = !agreed
                    },
                )
            }

            Spacer(Modifier.height(14.dp))
            // Agreement is not part of canLogin, so the button can be enabled with the box
            // unticked. The click handler checks agreement first and answers with a toast instead
            // of a request.
            Button(
                onClick = {
                    if (!agreed) {
                        // No request is made and loggingIn is never set on this path.
                        showToast("请先阅读并同意《用户协议》与《隐私政策》")
                        return@Button
                    }
                    loggingIn = true
                    scope.launch {
                        // Phone and code are sent as they stand, so a code shorter than 6 digits
                        // reaches the server.
                        when (val r = LoginApi.login(context, phone, code)) {
                            is ApiResult.Error -> {
                                // Each failure path clears loggingIn before returning so the login
                                // button becomes usable again. The success path clears it only
                                // after onLoginSuccess.
                                showToast(r.msg)
                                loggingIn = false
                                return@launch
                            }
                            is ApiResult.Responded -> {
                                if (!r.success) {
                                    // A blank server message falls back to a text saying the code
                                    // is wrong or expired.
                                    showToast(r.msg.ifBlank { "验证码错误或已过期" })
                                    loggingIn = false
                                    return@launch
                                }
                                // The default value and orEmpty make both null data and a missing
                                // key yield "", which takes the error path below.
                                val access = r.data?.optString("accessToken", "").orEmpty()
                                if (access.isEmpty()) {
                                    showToast("未获取到登录凭证，请重试")
                                    loggingIn = false
                                    return@launch
                                }
                                // Unlike the access token, an empty refresh token is saved without
                                // complaint.
                                val refresh = r.data?.optString("refreshToken", "").orEmpty()
                                // 先保存令牌，再获取用户信息
                                AppRepository.saveAuth(access, refresh, "")
                                // 取账号昵称，取不到则留空
                                val info = LoginApi.getUserInfo(context) as? ApiResult.Responded
                                // "nickName" is tried first, then "nickname". For example, data
                                // holding only "nickname" set to A gives A. A failed user-info
                                // call makes the cast null, which leaves the nickname empty.
                                val userNick = info?.data?.let {
                                    it.optString("nickName").ifBlank { it.optString("nickname", "") }
                                }.orEmpty()
                                // After AppRepository.login(phone), saveAuth is called again with
                                // the same tokens, this time with the nickname that was just
                                // fetched, replacing the empty one saved above.
                                AppRepository.login(phone)
                                AppRepository.saveAuth(access, refresh, userNick)
                                showToast("登录成功")
                                // The success toast is issued before the callback, so it is
                                // requested while this screen is still shown.
                                onLoginSuccess()
                                loggingIn = false
                            }
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = canLogin,
                shape = RoundedCornerShape(26.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (canLogin) XsCeladonDeep else XsMist,
                    contentColor = if (canLogin) XsIvory else XsInkFaint,
                ),
            ) {
                // The spinner replaces the login label for as long as the request is outstanding.
                if (loggingIn) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .width(22.dp)
                            .height(22.dp),
                        color = Color.White,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text("登 录", fontSize = 16.sp, letterSpacing = 2.sp)
                }
            }

            Spacer(Modifier.height(18.dp))
            // A fixed footnote under the login button.
            Text(
                text = "仅登录需要联网，诗词内容、收藏与札记均保存在本机。",
                modifier = Modifier.fillMaxWidth(),
                color = XsInkFaint,
                fontSize = 11.sp,
                lineHeight = 18.sp,
            )
            Spacer(Modifier.height(40.dp))
        }
    }
}
