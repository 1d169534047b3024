package com.lanmevia.adapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The start (`mvn test -Pstart`, not part of the test run): Robolectric creates XsApp from the
 * manifest and launches MainActivity as a device would; after the splash has had its 1.5 s this
 * saves the screen to target/start.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class AppLauncher {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The splash waits 1.5 s of real time (Compose delays run on a real clock), then its effect
        // resumes on the main looper.
        repeat(25) { Thread.sleep(100); ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        val wm = WindowManagerGlobal.getInstance()
        // Every window of the app, dialogs included, in the order they were added.
        val roots = wm.viewRootNames.mapNotNull { wm.getRootView(it) }
        val decor = activity.window.decorView
        val shot = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(shot)
        roots.forEach { root ->
            // A dialog is dimmed behind and centred, as the window manager would place it.
            if (root !== decor) canvas.drawColor(Color.argb(110, 0, 0, 0))
            canvas.save()
            canvas.translate((shot.width - root.width) / 2f, (shot.height - root.height) / 2f)
            root.draw(canvas)
            canvas.restore()
        }
        val out = File("target/start.png")
        out.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${out.absolutePath}")
        println("Texts on screen:")
        roots.forEach { texts(it).forEach { t -> println("  $t") } }
    }

    private fun texts(view: View): List<String> = when (view) {
        is RootForTest -> collect(view.semanticsOwner.unmergedRootSemanticsNode)
        is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun collect(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { collect(it) }
}
