/*
 * Shows a modal consent dialog that asks the user to accept the service agreement and privacy
 * policy before going on. ProtocolDialog builds the body text, two link rows and two stacked
 * buttons. Each link row passes a fixed kind string to onOpenProtocol, and the buttons call
 * onAgree or onReject. AgreementRow and DialogAction are private layout helpers, and none of the
 * three functions keeps state, so every outcome is handled by the caller's callbacks.
 */
package com.lanmevia.adapp.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsInkSoft
import com.lanmevia.adapp.ui.theme.XsIvory
import com.lanmevia.adapp.ui.theme.XsMist
import com.lanmevia.adapp.ui.theme.XsPaperDeep

/**
 * The caller must stop showing the dialog from onAgree or onReject, because dismiss requests are
 * ignored and nothing here removes it.
 */
@Composable
fun ProtocolDialog(
    onOpenProtocol: (kind: String) -> Unit,
    onReject: () -> Unit,
    onAgree: () -> Unit,
) {
    AlertDialog(
        // The dialog can only be closed through one of its buttons.
        onDismissRequest = {},
        shape = RoundedCornerShape(26.dp),
        containerColor = MaterialTheme.colorScheme.surface,
        title = {
            Text(
                "用户协议与隐私政策",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
        },
        text = {
            Column {
                Text(
                    "欢迎使用「小赏诗词」。为保障你的权益，请先阅读并同意以下条款：",
                    color = XsInkSoft,
                    fontSize = 14.sp,
                    lineHeight = 24.sp,
                )
                Spacer(Modifier.height(12.dp))
                // The note about local-only storage sits on a half-transparent panel; clip comes
                // before background so the fill follows the 14dp rounded corners.
                Text(
                    "本应用仅收集登录所必需的手机号，诗词内容、收藏、札记与打卡记录均保存在本机，不会上传。",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(XsMist.copy(alpha = 0.5f))
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                    color = XsInkSoft,
                    fontSize = 13.sp,
                    lineHeight = 22.sp,
                )
                Spacer(Modifier.height(14.dp))
                // "service" and "privacy" are the only values ever passed to onOpenProtocol, so a
                // receiver need match only these two.
                AgreementRow("《用户服务协议》") { onOpenProtocol("service") }
                Spacer(Modifier.height(6.dp))
                AgreementRow("《隐私政策》") { onOpenProtocol("privacy") }
            }
        },
        confirmButton = {
            Column(Modifier.fillMaxWidth()) {
                // Both actions go in confirmButton as one Column rather than using dismissButton,
                // so they stack vertically at full width with agree on top.
                DialogAction("同意并继续", XsCeladonDeep, XsIvory, onAgree)
                Spacer(Modifier.height(8.dp))
                DialogAction("不同意", XsPaperDeep, XsInkSoft, onReject)
            }
        },
    )
}

/**
 * Builds one tappable link row, with an underlined title on the left and a small hint pushed to
 * the right edge.
 */
@Composable
private fun AgreementRow(title: String, onClick: () -> Unit) {
    // The clip comes before clickable so the press ripple stays inside the rounded shape, and
    // padding after clickable keeps the padded area inside the touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 2.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            title,
            color = XsCeladon,
            fontSize = 14.sp,
            textDecoration = TextDecoration.Underline,
        )
        // weight(1f) takes all leftover width, which pushes the hint text to the end of the row.
        Spacer(Modifier.weight(1f))
        Text("查看 ›", color = XsInkSoft, fontSize = 12.sp)
    }
}

/**
 * Builds a pill-shaped button whose 24dp corner radius is half of its 48dp height, which gives
 * fully round ends; bg sets the fill colour and fg the text colour.
 */
@Composable
private fun DialogAction(text: String, bg: Color, fg: Color, onClick: () -> Unit) {
    // Clip goes first, then background, then clickable, so both the fill and the ripple follow the
    // pill shape.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(bg)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text, color = fg, fontSize = 15.sp, letterSpacing = 1.sp)
    }
}
