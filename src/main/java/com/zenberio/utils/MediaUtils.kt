/*
 * Keeps a post's saved media as a JSON array of file paths in User.img and checks those paths
 * against the disk; the other helpers map a file to a content URI, tell videos by extension and
 * report free storage.
 */
package com.zenberio.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.zenberio.data.models.User
import java.io.File

object MediaUtils {
    // JSON array of the downloaded file paths, stored in User.img
    fun encodeImages(paths: List<String>): String = Gson().toJson(paths)

    object MediaHelper {
        fun toPathList(img: String?): List<String?>? =
            if (img.isNullOrEmpty()) null else Gson().fromJson(img, Array<String>::class.java)?.toList()

        fun isDownloaded(user: User): Boolean {
            val paths = toPathList(user.img)
            // An empty or unset list counts as not downloaded, and one missing file makes the
            // whole post count as missing.
            return !paths.isNullOrEmpty() && paths.all { it != null && File(it).exists() }
        }

        fun getFileUri(context: Context, file: File): Uri =
            FileProvider.getUriForFile(context, "${context.packageName}.provider", file)

        fun isVideo(path: String): Boolean = path.endsWith(".mp4", true)

        // MB available on external storage
        @Suppress("DEPRECATION")
        fun freeSpace(): Long = StatFs(Environment.getExternalStorageDirectory().path).availableBytes / (1024 * 1024)
    }
}
