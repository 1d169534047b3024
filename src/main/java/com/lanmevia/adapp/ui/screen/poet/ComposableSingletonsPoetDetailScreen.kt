/*
 * Keeps two composable lambdas for lazy list items: a faint 13sp text for when no works are
 * listed, and a 6dp vertical spacer.
 */
package com.lanmevia.adapp.ui.screen.poet

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanmevia.adapp.ui.theme.XsInkFaint

/**
 * The vertical 40dp padding adds space above and below this text inside its list item.
 */
internal val noWorksText: @Composable LazyItemScope.() -> Unit = { Text(text = "暂未收录其作品", modifier = Modifier.padding(vertical = 40.dp), color = XsInkFaint, fontSize = 13.sp) }
internal val smallGap: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = Modifier.height(6.dp)) }
