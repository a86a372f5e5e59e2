/*
 * Exercises the FileProvider registered for the SDK authority. A file under filesDir maps to a
 * content URI under the files path, and the provider reports that file's MIME type and its name
 * and size columns. A file in the cache directory maps under the cache path, and a file outside
 * every configured path is rejected with IllegalArgumentException.
 */
package com.game.main

import androidx.core.content.FileProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MyFileProviderTest {
    @Test
    fun manifestProviderHandsOutFilesUnderItsPaths() {
        val context = RuntimeEnvironment.getApplication()
        val authority = "com.talletra.sdk.common.fileprovider"
        // The parent directories are created first, since writeText does not create them.
        val report = File(context.filesDir, "logs/report.txt").apply { parentFile!!.mkdirs(); writeText("hello") }
        val uri = FileProvider.getUriForFile(context, authority, report)
        assertEquals("content://$authority/files/logs/report.txt", uri.toString())
        assertEquals("text/plain", context.contentResolver.getType(uri))
        context.contentResolver.query(uri, null, null, null, null)!!.use {
            it.moveToFirst()
            // The file holds the five characters of "hello", so the size column reads 5.
            assertEquals(listOf("report.txt", "5"), listOf(it.getString(0), it.getString(1)))
        }
        assertEquals("content://$authority/cache/a.png",
            FileProvider.getUriForFile(context, authority, File(context.cacheDir, "a.png")).toString())
        assertThrows(IllegalArgumentException::class.java) {
            FileProvider.getUriForFile(context, authority, File(context.dataDir, "shared_prefs/a.xml"))
        }
    }
}
