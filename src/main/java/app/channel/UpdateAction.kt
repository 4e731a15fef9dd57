/*
 * Picks one of four actions by kind: it formats a byte as two hex digits, opens an HTTP connection
 * for a URL, or marks an update JSON record either ready at full progress or interrupted, dropping
 * its url and etag.
 */
package app.channel

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class UpdateAction(
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? =
        when (kind) {
            0 -> "%02x".format(value as Byte)
            1 -> (value as URL).openConnection() as HttpURLConnection
            2 -> {
                (value as JSONObject)
                    .put("state", "ready")
                    .put("progress", 1.0)
                    .remove("url")
                value.remove("etag")
                Unit
            }
            else -> {
                val json = value as JSONObject
                json.put("state", "interrupted")
                json.remove("url")
                json.remove("etag")
                Unit
            }
        }
}
