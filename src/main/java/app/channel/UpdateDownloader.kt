/*
 * Downloads an update file over HTTPS, following redirects by hand so that every hop is checked
 * before connecting. downloadWithRedirects hands the first 200 response to download, which streams
 * it into a temporary file beside the target and enforces size limits. Only then is that file
 * renamed onto the target. Any failed check throws IllegalStateException and leaves the target
 * untouched.
 */
package app.channel

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

object UpdateDownloader {
    // Streams the body into the target file, capped at 250 MiB, reporting progress up to 99%.
    fun download(
        connection: HttpsURLConnection,
        target: File,
        onProgress: UiThreadRunner,
    ) {
        // A missing or unparsable Content-Length becomes -1. That passes the size check but
        // disables progress reporting and the final length match.
        val expectedSize = connection.getHeaderField("Content-Length")
            ?.toLongOrNull()
            ?: -1L
        check(expectedSize <= 250L * 1024L * 1024L)
        connection.inputStream.use { input ->
            FileOutputStream(target).use { output ->
                val buffer = ByteArray(32 * 1024)
                var downloaded = 0L
                var lastProgress = -1
                while (true) {
                    val bytesRead = input.read(buffer)
                    if (bytesRead < 0) {
                        break
                    }
                    downloaded += bytesRead.toLong()
                    check(downloaded <= 250L * 1024L * 1024L)
                    output.write(buffer, 0, bytesRead)
                    if (expectedSize > 0) {
                        // For example, 1,000,000 of 2,000,000 bytes gives 50. A report is sent
                        // only when the percentage changes.
                        val progress = ((downloaded * 100L) / expectedSize).toInt().coerceAtMost(99)
                        if (progress != lastProgress) {
                            lastProgress = progress
                            onProgress.invoke(progress)
                        }
                    }
                }
                // Rejects bodies under 1 MiB. When a length was announced, the exact byte count is
                // required.
                check(downloaded >= 1024L * 1024L)
                check(expectedSize < 0 || downloaded == expectedSize)
            }
        }
    }

    // Follows at most five HTTPS redirects (six requests) by hand before downloading into a temporary file.
    @Synchronized
    fun downloadWithRedirects(
        url: URL,
        target: File,
        onProgress: UiThreadRunner,
    ) {
        // The temp file is created in the target's directory, so the later rename stays within it.
        // @Synchronized allows only one call at a time.
        val partialFile = File.createTempFile("update-", ".part", target.parentFile)
        try {
            var currentUrl = url
            repeat(6) {
                // Every hop, including redirect targets, must be HTTPS with a non-blank host and
                // no user info.
                check(currentUrl.protocol == "https")
                check(!currentUrl.host.isBlank())
                check(currentUrl.userInfo == null)
                val connection = currentUrl.openConnection() as HttpsURLConnection
                val redirectUrl = try {
                    connection.instanceFollowRedirects = false
                    connection.connectTimeout = 25_000
                    connection.readTimeout = 30_000
                    when (val statusCode = connection.responseCode) {
                        HttpURLConnection.HTTP_OK -> {
                            download(connection, partialFile, onProgress)
                            check(partialFile.renameTo(target))
                            // Returns from the whole function, not just the repeat block, because
                            // repeat is inline.
                            return
                        }
                        HttpURLConnection.HTTP_MOVED_PERM,
                        HttpURLConnection.HTTP_MOVED_TEMP,
                        HttpURLConnection.HTTP_SEE_OTHER,
                        307,
                        308,
                        -> URL(
                            currentUrl,
                            connection.getHeaderField("Location") ?: error("Required value was null."),
                        )
                        else -> error("Unexpected HTTP status")
                    }
                } finally {
                    connection.disconnect()
                }
                currentUrl = redirectUrl
            }
            throw IllegalStateException("Too many redirects")
        } finally {
            // After a successful rename the temp path no longer exists, so this only removes
            // leftovers from failed attempts.
            partialFile.delete()
        }
    }
}
