/*
 * Keeps a list of offline video downloads in shared preferences as one JSON array. Each entry is
 * tied to a SHA-256 hash of the current session, a grant scope and an expiry in epoch seconds.
 * enqueueDownload checks a grant, stores a "downloading" entry and schedules a JobScheduler job
 * whose extras carry the entry key. runDownload then streams the file into "<key>.part" and
 * renames it to its final name on success. applyPolicy and interruptBinding shorten, interrupt or
 * remove entries, and activeConnections lets them disconnect a running transfer. Every change to
 * the list takes the companion-level lock, so all instances in the process share it.
 */
package app.channel

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import com.example.asahubtv_app.HubMobileDownloadService
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.time.OffsetDateTime
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject

class DownloadManager @JvmOverloads constructor(
    private val context: Context,
    private val bindingSource: () -> String? = { SecureTokenProvider(1, context).invoke() as String? },
    private val clock: () -> Long = { System.currentTimeMillis() }
) {
    private val prefs = context.getSharedPreferences("hubplay-mobile-downloads", Context.MODE_PRIVATE)
    // The directory is created at construction so that every path built by fileFor already has its
    // parent.
    private val dir = File(context.filesDir, "hubplay-downloads").also { it.mkdirs() }
    companion object {
        /**
         * This lock lives in the companion object, so all DownloadManager instances serialize
         * against the same monitor.
         */
        private val lock = Object()
        private val cacheLock = Object()
        @JvmField val activeConnections = ConcurrentHashMap<String, HttpURLConnection>()

        // ISO-8601 timestamp to epoch seconds; 0.0 when missing or unparsable.
        fun epochSeconds(value: Any?): Double = try {
            // A non-String value fails the cast and yields 0.0, just as a parse error does. For
            // example, "1970-01-01T00:00:10Z" gives 10.0.
            OffsetDateTime.parse(value as String).toInstant().toEpochMilli() / 1000.0
        } catch (e: Exception) {
            0.0
        }
    }
    // A missing entry makes the let yield null, and "== true" turns that into false. With no
    // session, bindingKey is null and never equals the stored string, so the result is also false.
    fun isActive(k: String) = synchronized(lock) { findEntry(k)?.let { it.optString("state") == "downloading" && it.optString("binding") == bindingKey() && it.optDouble("until") > clock() / 1000.0 } == true }
    // The entry list is snapshotted under the lock, and each removeEntry call then takes the lock
    // again on its own.
    fun removeAll() { var n = synchronized(lock){loadEntries()}; for(i in 0 until n.length())removeEntry(n.getJSONObject(i).getString("key")) }

    // With p true the name is "<key>.part"; otherwise it is "<key>.<ext>", such as "abc.mp4" for
    // key "abc" and ext "mp4".
    fun fileFor(e: JSONObject, p: Boolean) = File(dir, "${e.getString("key")}${if(p)".part" else ".${e.getString("ext")}"}")

    // This does not lock by itself, so callers that need a consistent view wrap it in
    // synchronized(lock).
    fun findEntry(k: String) = loadEntries().let { a -> (0 until a.length()).map(a::getJSONObject).firstOrNull { it.optString("key") == k } }

    fun listDownloads(): List<Map<String, Any?>> = synchronized(lock) {
        // With no session the list is empty, and no entry gets reconciled.
        var bk = bindingKey() ?: return emptyList()
        var a = loadEntries(); var c = false
        // Downloads that are neither running nor scheduled any more are marked as interrupted.
        for (i in 0 until a.length()) {
            var o = a.getJSONObject(i)
            // Removing "url" means a later runDownload for this key throws on getString("url") and
            // ends as failed rather than resuming.
            if (o.optString("binding") == bk && o.optString("state") == "downloading" && !activeConnections.containsKey(o.optString("key")) && context.getSystemService(JobScheduler::class.java)!!.getPendingJob(o.getInt("job_id")) == null) { o.put("state", "interrupted"); o.remove("url"); c = true }
        }
        if (c) saveEntries(a)
        // Only the listed fields are copied, so binding, url, etag, ext and job_id never reach the
        // caller.
        return (0 until a.length()).map(a::getJSONObject).filter { it.optString("binding") == bk }.map { o ->
            LinkedHashMap<String, Any?>().also { m -> listOf("key", "media_id", "scope", "until", "title", "state", "progress", "received_bytes", "expected_bytes").forEach { if (o.has(it)) m[it] = o.get(it) }
                // A ready entry whose final file is gone is reported as interrupted in the
                // returned map only; the stored state stays "ready".
                if (o.optString("state") == "ready") { if (fileFor(o, false).isFile) m["path"] = fileFor(o, false).path else m["state"] = "interrupted" } }
        }
    }

    fun interruptBinding() = synchronized(lock) {
        val bk=bindingKey();val a=loadEntries()
        // Setting until to 0 makes isActive false for every entry of this session. A running loop
        // therefore stops at its next check, and disconnecting its connection also breaks any
        // blocked read.
        for(i in 0 until a.length()){val o=a.getJSONObject(i);if(o.optString("binding")!=bk)continue;o.put("until",0.0);if(o.optString("state")=="downloading")o.put("state","interrupted").remove("url").also{context.getSystemService(JobScheduler::class.java)!!.cancel(o.getInt("job_id"))};activeConnections[o.optString("key")]?.disconnect()}
        saveEntries(a)
    }

    // Entries are bound to a SHA-256 hash of the current session.
    fun bindingKey(): String? {
        val session=bindingSource.invoke()?:return null
        // This yields 64 lowercase hex characters, which are compared against each entry's
        // "binding" field.
        return java.security.MessageDigest.getInstance("SHA-256").digest(session.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    fun applyPolicy(policy: Map<String, Any?>) {
        // A policy that is not eligible, or whose valid_until is not in the future, interrupts
        // this session's entries instead of deleting them.
        if (policy["eligible"] != true) return interruptBinding()
        val s = policy["scope"] as? String ?: return
        val n = epochSeconds(policy["valid_until"])
        if (n <= clock() / 1000.0) return interruptBinding()
        val a = synchronized(lock) { loadEntries() }
        val bk = bindingKey()
        for (i in 0 until a.length()) {
            val o = a.getJSONObject(i)
            // Entries with another scope are deleted whatever their binding. Same-scope entries of
            // this session get the new expiry, while those of other sessions are left as they are.
            if (o.optString("scope") != s) removeEntry(o.getString("key"))
            else if (o.optString("binding") == bk) updateEntry(o.getString("key")) { it.put("until", n) }
        }
    }

    // Removal cancels the job, disconnects any live transfer, deletes both the partial and the
    // final file, and saves the array without the entry. An unknown key rewrites the list
    // unchanged.
    fun removeEntry(k: String) = synchronized(lock) { val a=loadEntries();val n=JSONArray();for(i in 0 until a.length()){val o=a.getJSONObject(i);if(o.optString("key")==k){context.getSystemService(JobScheduler::class.java)!!.cancel(o.getInt("job_id"));activeConnections.remove(k)?.disconnect();fileFor(o, false).delete();fileFor(o,true).delete()}else n.put(o)};saveEntries(n) }

    fun loadEntries() = JSONArray(prefs.getString("entries", "[]"))
    // commit writes synchronously, and check throws IllegalStateException if the write did not
    // persist.
    fun saveEntries(a: JSONArray) = check(prefs.edit().putString("entries", a.toString()).commit())

    fun enqueueDownload(value: Map<String, Any?>) = synchronized(lock) {
        // error throws IllegalStateException and require throws IllegalArgumentException. In both
        // cases the message is a short code for the caller.
        val grant = value["grant"] as? Map<*, Any?> ?: error("invalid_grant")
        val url = (grant["url"] as? String)?.let(::URL) ?: error("invalid_grant")
        require(url.protocol in listOf("http", "https") && url.userInfo == null) { "invalid_grant" }
        val until = epochSeconds(grant["valid_until"])
        require(until > clock() / 1000.0) { "expired_grant" }
        val scope = (grant["scope"] as? String)?.takeIf { it.isNotBlank() } ?: error("invalid_grant")
        val mediaId = (grant["media_id"] as? Number)?.toLong()?.takeIf { it > 0 } ?: error("invalid_grant")
        val bound = bindingKey() ?: error("missing_session")
        // A path with no dot yields the whole lowercased path, which then fails the format list.
        val ext = url.path.substringAfterLast('.').lowercase()
        if (ext !in listOf("mp4", "m4v", "mov", "mkv", "ts")) error("offline_format")
        val current = loadEntries()
        // There are at most ten stored entries in total and only one "downloading" entry at a
        // time, counted across all sessions.
        if (current.length() >= 10 || (0 until current.length()).any { current.getJSONObject(it).optString("state") == "downloading" }) throw IllegalArgumentException("download_limit")
        // 2L shl 30 is 2 GiB and 3L shl 30 is 3 GiB, so more than 2 GiB must be free and existing
        // files must total under 3 GiB.
        if (dir.usableSpace <= 2L shl 30 || (dir.listFiles()?.sumOf { it.length() } ?: 0L) >= 3L shl 30) throw IllegalArgumentException("download_space")
        // The low 24 bits of the key's hash are ORed under 0x48 in the top byte, so job ids fall
        // in 0x48000000 to 0x48FFFFFF.
        val key = UUID.randomUUID().toString(); val jobId = (0x48000000 or (key.hashCode() and 0x00FFFFFF))
        val entry = JSONObject().put("key", key).put("job_id", jobId).put("media_id", mediaId).put("scope", scope).put("binding", bound).put("until", until).put("title", (value["title"]?.toString()?.take(300) ?: "Vídeo")).put("state","downloading").put("progress",0.0).put("url", url.toString()).put("ext", ext)
        // The entry is saved before scheduling so that the job can find it by key as soon as it
        // runs.
        current.put(entry); saveEntries(current)
        val job = JobInfo.Builder(jobId, ComponentName(context, HubMobileDownloadService::class.java))
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setRequiresStorageNotLow(true)
            .setExtras(PersistableBundle().apply { putString("key", key) }).build()
        if (context.getSystemService(JobScheduler::class.java)!!.schedule(job) != JobScheduler.RESULT_SUCCESS) { removeEntry(key); error("schedule_failed") }
    }

    // Resumes from the partial file when possible and follows redirects by hand.
    fun runDownload(key: String, canceled: () -> Boolean, openConnection: (URL) -> URLConnection) {
        // An unknown key returns without touching any state.
        val entry = synchronized(lock) { findEntry(key) } ?: return
        val part = fileFor(entry, true)
        var connection: HttpURLConnection? = null
        // Any exception, including the "Check failed." errors, marks the entry failed and deletes
        // the partial file unless it was cancelled. The connection is always disconnected and
        // unregistered at the end.
        try {
        if (!isActive(key)) error("Check failed.")
        // An existing partial file's length becomes the resume offset.
        var resume = part.length(); var url = URL(entry.getString("url"))
        for (redirect in 0..5) {
            if (canceled() || !isActive(key)) error("Check failed.")
            connection = (openConnection(url) as HttpURLConnection).also { activeConnections[key] = it }
            connection.connectTimeout=20_000; connection.readTimeout=30_000;connection.instanceFollowRedirects=false
            // If-Range carries the stored ETag, so a changed resource comes back as a full 200
            // instead of a mismatched range.
            if(resume>0){connection.setRequestProperty("Range","bytes=$resume-");entry.optString("etag").takeIf{it.isNotEmpty()}?.let{connection.setRequestProperty("If-Range",it)}}
            // Redirects are resolved against the current URL and must pass the same protocol and
            // user-info check. A redirect on the sixth attempt (redirect 5) fails.
            if(connection.responseCode in listOf(301,302,303,307,308)){ if(redirect>=5)error("Check failed."); url=URL(url,connection.getHeaderField("Location")?:error("redirect")); require(url.protocol in listOf("http","https")&&url.userInfo==null); connection.disconnect();continue}
            // A 206 must start exactly at the resume offset, while a 200 resets resume to 0 so the
            // file is overwritten. Text, JSON, playlist and image types are rejected. max is the
            // content length plus resume, or 0 when unknown, and totals over 2 GiB are refused.
            if(connection.responseCode!=HttpURLConnection.HTTP_OK&&connection.responseCode!=HttpURLConnection.HTTP_PARTIAL)error("Check failed."); if(connection.responseCode==HttpURLConnection.HTTP_PARTIAL){val r=Pattern.compile("bytes ([0-9]+)-[0-9]+/[0-9]+").matcher(connection.getHeaderField("Content-Range")?:"");if(!r.matches()||r.group(1).toLong()!=resume)error("Check failed.")}else resume=0;val type=connection.contentType?.lowercase()?:"";if(type.startsWith("text/")||type.contains("json")||type.contains("mpegurl")||type.startsWith("image/"))error("Check failed.");val max=connection.contentLengthLong.takeIf{it>=0}?.plus(resume)?:0L;if(max>2L shl 30)error("Check failed.");connection.getHeaderField("ETag")?.let{updateEntry(key){e->e.put("etag",it)}}
            // Data is copied in 128 KiB chunks. About every 750 ms the loop checks that the entry
            // is still active and at least 64 MiB is free, and it persists progress, such as
            // 250/1000 = 0.25. On cancellation it returns and keeps the partial file.
            var received=resume;var last=0L;var last_persist=0L;connection.getInputStream().use{input->FileOutputStream(part,resume>0).use{output->val b=ByteArray(1 shl 17);while(true){if(canceled())return;if(clock()-last>=750){if(!isActive(key))error("Check failed.");if(dir.usableSpace<=64L shl 20)error("Check failed.");last=clock()};val n=input.read(b);if(n<0)break;received+=n;if(received>2L shl 30)error("Check failed.");output.write(b,0,n);if(clock()-last_persist>=750){updateEntry(key){e->e.put("state","downloading").put("received_bytes",received).put("expected_bytes",max).put("progress",if(max>0)received/max.toDouble()else 0.0)};last_persist=clock()}}}}
            // An empty body fails, and so does a byte count that differs from a known expected
            // size.
            if(received<=0||max!=0L&&received!=max)error("Check failed.")
            // The final check and rename run under the lock, so removal or interruption cannot
            // interleave. updateEntry can take the same lock again because JVM monitors are
            // reentrant.
            synchronized(lock){if(canceled()||!isActive(key))error("Check failed.");if(!part.renameTo(fileFor(entry, false)))error("Check failed.");updateEntry(key){it.put("state","ready").put("progress",1.0)}};return
        }
        error("redirect_limit")
        } catch (e: Exception) { if(!canceled()){updateEntry(key){it.put("state","failed")};part.delete()} } finally { connection?.disconnect(); activeConnections.remove(key) }
    }

    // The change is applied to the loaded object in place and saved only when the key is found.
    fun updateEntry(key: String, change:(JSONObject)->Unit){synchronized(lock){val a=loadEntries();for(i in 0 until a.length()){val o=a.getJSONObject(i);if(o.optString("key")==key){change(o);saveEntries(a);return}}}}
}
