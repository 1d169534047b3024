/*
 * Holds composable lambdas that serve as item bodies for a lazy list, since each takes a
 * LazyItemScope receiver. Because they are fields of a singleton object, each lambda is created
 * once and the same instance is handed out on every use. Only the stats card reads data, pulling
 * its four counts from AppRepository when it composes. The other items are fixed text, headings or
 * spacing.
 */
package com.lanmevia.adapp.ui.screen.play

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.ui.components.SectionHeading
import com.lanmevia.adapp.ui.theme.XsInk
import com.lanmevia.adapp.ui.theme.XsInkFaint

// Static list items used by the play screen.
internal object ComposableSingletonsPlayScreen {
  // Header with title and tagline.
  internal val playHeader: @Composable LazyItemScope.() -> Unit = {
    Column(
      modifier = Modifier
        .statusBarsPadding()
        .padding(horizontal = 20.dp, vertical = 14.dp)
    ) {
      // The column applies statusBarsPadding before its own 20/14 dp padding, so this large serif
      // title sits below the system status bar.
      Text(
        text = "\u62fe\u8da3",
        color = XsInk,
        fontSize = 30.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Serif,
        letterSpacing = 3.sp,
      )
      // This 4 dp gap separates the 30 sp title from the 12 sp tagline in the fainter ink colour.
      Spacer(Modifier.height(4.dp))
      Text(
        text = "\u4ee5\u6e38\u620f\u7684\u65b9\u5f0f\uff0c\u628a\u8bd7\u8bfb\u8fdb\u53bb",
        color = XsInkFaint,
        fontSize = 12.sp,
      )
    }
  }

  // Stats card: streak, total check-ins, quiz rounds and best score.
  internal val statsCard: @Composable LazyItemScope.() -> Unit = {
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 20.dp)
        .clip(RoundedCornerShape(22.dp))
        .background(MaterialTheme.colorScheme.surface)
        .padding(vertical = 16.dp),
      horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
      // Each cell gets a label, a repository count converted to text, and a unit. The counts are
      // read whenever this item composes.
      StatCell("\u8fde\u7eed", AppRepository.streakDays().toString(), "\u5929")
      StatCell("\u7d2f\u8ba1", AppRepository.totalCheckinDays().toString(), "\u5929")
      StatCell("\u7b54\u9898", AppRepository.quizPlayCount().toString(), "\u8f6e")
      // SpaceEvenly spreads the four cells with equal gaps inside the clipped, surface-coloured
      // row.
      StatCell("\u6700\u9ad8", AppRepository.bestQuizScore().toString(), "\u5206")
    }
  }

  /**
   * This uses the same 20/18 dp padding as the other section heading, so both headings line up
   * with the stats card's 20 dp horizontal inset.
   */
  internal val `lambda$_1873129079`: @Composable LazyItemScope.() -> Unit = {
    SectionHeading(
      "\u8bfb\u4e00\u9996\u518d\u8d70",
      "\u4eca\u65e5\u8bd7\u7b7e",
      modifier = Modifier.padding(horizontal = 20.dp, vertical = 18.dp),
    )
  }

  internal val `lambda$_14576598`: @Composable LazyItemScope.() -> Unit = {
    SectionHeading(
      "\u6700\u8fd1\u6218\u7ee9",
      "\u7b54\u9898\u8bb0\u5f55",
      modifier = Modifier.padding(horizontal = 20.dp, vertical = 18.dp),
    )
  }

  /**
   * Adds an 8 dp gap after the last list item.
   */
  internal val endSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(8.dp))
  }
}
