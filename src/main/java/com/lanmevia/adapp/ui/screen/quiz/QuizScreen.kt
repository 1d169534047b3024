/*
 * Runs one quiz round in a single composable: it draws questions from AppRepository, shows them
 * one at a time, and switches to a results page once the last question is confirmed. All progress
 * lives in remembered state inside QuizScreen: the drawn list, the current index, the chosen
 * option, the running score, a finished flag and the round's start time. Each question follows a
 * fixed order: picking an option locks the choices and may add a point, then the bottom button
 * either advances and clears the choice, or saves the record and sets finished. Starting another
 * round resets all of that state together.
 */
package com.lanmevia.adapp.ui.screen.quiz

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.ui.components.EmptyView
import com.lanmevia.adapp.ui.components.Eyebrow
import com.lanmevia.adapp.ui.components.PageTopBar
import com.lanmevia.adapp.ui.theme.XsBrass
import com.lanmevia.adapp.ui.theme.XsCeladon
import com.lanmevia.adapp.ui.theme.XsCeladonDeep
import com.lanmevia.adapp.ui.theme.XsCeladonMid
import com.lanmevia.adapp.ui.theme.XsCinnabar
import com.lanmevia.adapp.ui.theme.XsInk
import com.lanmevia.adapp.ui.theme.XsInkFaint
import com.lanmevia.adapp.ui.theme.XsInkSoft
import com.lanmevia.adapp.ui.theme.XsIvory
import com.lanmevia.adapp.ui.theme.XsIvorySoft
import com.lanmevia.adapp.ui.theme.XsMist

/**
 * Backgrounds for an answered option: correctBg marks the right option and wrongBg marks a wrong
 * pick.
 */
private val correctBg = Color(0xFFE1EFE9)
private val wrongBg = Color(0xFFF8E5DF)

/**
 * onBack leaves the screen; showToast is called once when a round ends, with a message that holds
 * the percentage score.
 */
@Composable
fun QuizScreen(onBack: () -> Unit, showToast: (String) -> Unit) {
    // Asks for 10 questions, but every later use goes by quiz.size rather than 10, so a shorter
    // list still divides and indexes correctly.
    var quiz by remember { mutableStateOf(AppRepository.drawQuiz(10)) }
    var questionIndex by remember { mutableIntStateOf(0) }
    // -1 means the current question is still unanswered; any value from 0 up is the index of the
    // chosen option.
    var selected by remember { mutableIntStateOf(-1) }
    var score by remember { mutableIntStateOf(0) }
    var finished by remember { mutableStateOf(false) }
    // Held as state so that starting another round can restart the clock; elapsed time is measured
    // from it both when saving and on the results page.
    var startTime by remember { mutableStateOf(System.currentTimeMillis()) }

    // An empty draw stops here with an empty view, which also keeps the percentage and progress
    // divisions below from dividing by zero.
    if (quiz.isEmpty()) {
        Column(Modifier.fillMaxSize()) {
            PageTopBar("诗词接龙", onBack)
            EmptyView("答", "题库为空，请稍后再试", Modifier.fillMaxSize())
        }
        return
    }

    if (finished) {
        // Integer division truncates: 7 right out of 10 gives 70, and 2 out of 3 gives 66.
        val percent = score * 100 / quiz.size
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            PageTopBar("本轮成绩", onBack)
            Column(Modifier.fillMaxWidth().padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Box(
                    Modifier.fillMaxWidth().height(210.dp).clip(RoundedCornerShape(28.dp))
                        .background(Brush.linearGradient(listOf(XsCeladon, XsCeladonDeep, XsCeladonMid))),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("本 轮 得 分", fontSize = 10.sp, letterSpacing = 3.sp, color = XsIvorySoft)
                        Spacer(Modifier.height(10.dp))
                        Text("$percent", fontFamily = FontFamily.Serif, fontSize = 64.sp, fontWeight = FontWeight.Bold, color = XsIvory)
                        Spacer(Modifier.height(6.dp))
                        Text("答对 $score / ${quiz.size} 题", fontSize = 12.sp, color = XsIvorySoft)
                        Spacer(Modifier.height(12.dp))
                        Box(Modifier.size(30.dp, 1.dp).background(XsBrass))
                        Spacer(Modifier.height(12.dp))
                        Text(
                            when {
                                // Bands are checked from the top, so 90 and above takes the first
                                // line, and 66 falls through to the third band.
                                percent >= 90 -> "腹有诗书，气自华。"
                                percent >= 70 -> "功底扎实，再进一层。"
                                percent >= 50 -> "已入门径，多读几首。"
                                else -> "诗山有路，慢慢来。"
                            },
                            fontSize = 12.sp,
                            color = XsIvory
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))
                Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                    // These are read only after saveQuizRecord has run for this round, because the
                    // click that sets finished saves the record first.
                    StatBox("最高分", AppRepository.bestQuizScore().toString())
                    StatBox("累计轮次", AppRepository.quizPlayCount().toString())
                    // Elapsed whole seconds, truncated and shown as at least 1s; it is recomputed
                    // from startTime on every recomposition of this page.
                    StatBox("本轮用时", "${((System.currentTimeMillis() - startTime) / 1000L).coerceAtLeast(1L)}s")
                }
                Spacer(Modifier.height(24.dp))
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Box(
                        Modifier.weight(1f).height(48.dp).clip(CircleShape)
                            .background(XsCeladonDeep)
                            .clickable {
                                // Resets all six state values in one click; selected must return
                                // to -1 and the index to 0, or the new round would open already
                                // answered or part-way through.
                                quiz = AppRepository.drawQuiz(10)
                                questionIndex = 0
                                selected = -1
                                score = 0
                                finished = false
                                startTime = System.currentTimeMillis()
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text("再来一轮", fontSize = 14.sp, color = XsIvory)
                    }
                    Box(
                        Modifier.weight(1f).height(48.dp).clip(CircleShape).background(XsMist)
                            .clickable { onBack() },
                        contentAlignment = Alignment.Center
                    ) {
                        Text("返回拾趣", fontSize = 14.sp, color = XsInkSoft)
                    }
                }
            }
        }
        return
    }

    // questionIndex stays within 0..lastIndex, because it only grows while it is below lastIndex.
    val question = quiz[questionIndex]
    // Derived on every recomposition instead of stored, so clearing selected is all it takes to
    // unlock the options again.
    val answered = selected >= 0

    Column(Modifier.fillMaxSize()) {
        PageTopBar("诗词接龙", onBack, trailing = "第 ${questionIndex + 1} / ${quiz.size} 题")
        Column(Modifier.padding(horizontal = 20.dp)) {
            Box(Modifier.fillMaxWidth().height(4.dp).clip(CircleShape).background(XsMist)) {
                // The fill fraction counts the current question as reached: question 1 of 10 gives
                // 0.1, and the last question gives 1.0.
                Box(
                    Modifier.fillMaxWidth((questionIndex + 1f) / quiz.size)
                        .fillMaxHeight()
                        .clip(CircleShape)
                        .background(XsCeladon)
                )
            }
        }
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 16.dp)) {
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(24.dp))
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(20.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        Modifier.clip(RoundedCornerShape(7.dp)).background(XsMist).padding(horizontal = 8.dp, vertical = 3.dp)
                    ) {
                        // Falls back to a default label when the question's tag is blank.
                        Text(question.tag.ifBlank { "文学常识" }, fontSize = 10.sp, color = XsCeladon)
                    }
                    Spacer(Modifier.weight(1f))
                    Text("单选", fontSize = 10.sp, color = XsInkFaint)
                }
                Spacer(Modifier.height(14.dp))
                Text(question.stem, fontFamily = FontFamily.Serif, fontSize = 18.sp, lineHeight = 32.sp, color = XsInk)
            }
            Spacer(Modifier.height(12.dp))
            // question.answer is compared with the option's position, so it is used as a
            // zero-based option index.
            question.options.forEachIndexed { index, option ->
                val isCorrect = index == question.answer
                val isSelected = selected == index
                // Once answered, the correct option is highlighted whether or not it was picked;
                // the wrong-pick colour applies only to a picked option that is not correct,
                // because the correct case is checked first.
                val optionBg = when {
                    answered && isCorrect -> correctBg
                    answered && isSelected -> wrongBg
                    else -> MaterialTheme.colorScheme.surface
                }
                val textColor = when {
                    answered && isCorrect -> XsCeladonDeep
                    answered && isSelected -> XsCinnabar
                    else -> XsInk
                }
                Row(
                    Modifier.fillMaxWidth()
                        .padding(vertical = 4.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(optionBg)
                        .clickable(enabled = !answered) {
                            // Setting selected makes answered true on the next recomposition,
                            // which disables this click on every option, so each question adds at
                            // most one point.
                            selected = index
                            if (isCorrect) score += 1
                        }
                        .padding(horizontal = 14.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        Modifier.size(24.dp)
                            .clip(CircleShape)
                            .background(
                                when {
                                    answered && isCorrect -> XsCeladon
                                    answered && isSelected -> XsCinnabar
                                    else -> XsMist
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // 'A' + index advances the character code, so index 2 shows C.
                        Text(
                            "${'A' + index}",
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            color = if (answered && (isCorrect || isSelected)) Color.White else XsCeladonDeep
                        )
                    }
                    Spacer(Modifier.width(12.dp))
                    Text(option, fontSize = 14.sp, lineHeight = 22.sp, color = textColor, modifier = Modifier.weight(1f))
                    // The correct option gets a check mark; a wrong pick gets a cross, and the
                    // !isCorrect guard keeps a right pick to a single mark.
                    if (answered && isCorrect) Text("✓", fontSize = 13.sp, color = XsCeladon)
                    if (answered && isSelected && !isCorrect) Text("✕", fontSize = 13.sp, color = XsCinnabar)
                }
            }
            if (answered) {
                Spacer(Modifier.height(12.dp))
                Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(XsMist.copy(alpha = 0.6f)).padding(16.dp)) {
                    // Compares selected with the answer directly. When they differ, it shows the
                    // correct letter, so an answer of 1 shows B.
                    Eyebrow(if (selected == question.answer) "答对了" else "答案：${'A' + question.answer}")
                    Spacer(Modifier.height(6.dp))
                    Text(question.explain.ifBlank { "记住这一句，便是收获。" }, fontSize = 12.sp, lineHeight = 21.sp, color = XsInkSoft)
                }
                Spacer(Modifier.height(16.dp))
                Box(
                    Modifier.fillMaxWidth().height(48.dp).clip(CircleShape).background(XsCeladonDeep)
                        .clickable {
                            // On the last question the click ends the round instead of advancing.
                            if (questionIndex == quiz.lastIndex) {
                                // Whole seconds, truncated; unlike the results page, this value is
                                // not raised to 1, so a round under one second is saved as 0.
                                val seconds = ((System.currentTimeMillis() - startTime) / 1000L).toInt()
                                // Saved before finished is set, so the results page reads
                                // repository stats only after this call has run.
                                AppRepository.saveQuizRecord(score, quiz.size, seconds)
                                finished = true
                                showToast("本轮完成，${score * 100 / quiz.size} 分")
                            } else {
                                // Clearing selected re-enables the options for the next question,
                                // while score carries over.
                                questionIndex += 1
                                selected = -1
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The label follows the same test as the click branch: the last question shows
                    // the results button, and every other question shows next.
                    Text(if (questionIndex == quiz.lastIndex) "查看成绩" else "下一题", fontSize = 14.sp, color = XsIvory)
                }
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

/**
 * Shows a value in large serif text above a small label; the results page uses it for its three
 * figures.
 */
@Composable
private fun StatBox(label: String, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, fontFamily = FontFamily.Serif, fontSize = 22.sp, fontWeight = FontWeight.Bold, color = XsCeladonDeep)
        Spacer(Modifier.height(2.dp))
        Text(label, fontSize = 10.sp, color = XsInkFaint)
    }
}
