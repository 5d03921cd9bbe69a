/*
 * Renders one frame of MainActivity through real native drawing and writes it as a PNG, so the
 * layout can be seen without a device. Without the send property it is a launcher start; with it,
 * the intent becomes a plain-text share carrying that text.
 */
package com.zenberio.twitterdownloader

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.zenberio.twitterdownloader.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

// Starts the app as a launcher (or a share with -Dsend=URL) would and saves the screen to target/start.png.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val send = System.getProperty("send")
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // An empty property counts as unset, so -Dsend= still gives a launcher start.
        if (!send.isNullOrEmpty()) intent.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, send)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        // visible() lays out the decor view, so its width and height are real sizes; at 0
        // createBitmap would throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Resolved against the working directory, whose target folder must already exist.
        val file = File("target/start.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }
}
