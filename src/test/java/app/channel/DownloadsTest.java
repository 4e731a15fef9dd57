/* Offline downloads through the device channel, run as jobs against the loopback VideoServer. */
package app.channel;

import static com.example.asahubtv_app.VideoServer.BODY;
import static org.junit.Assert.*;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.example.asahubtv_app.*;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own activity and
     * scheduler from these initializers.
     */
    MainActivity activity = Host.start().get();
    JobScheduler jobs = activity.getSystemService(JobScheduler.class);

    Object device(String method, Object arguments) throws Exception {
        return Host.call(activity, "asahub/device", method, arguments, null);
    }

    Map<String, Object> grant(String url, String scope, int year) throws Exception {
        // Paths starting with "/" are resolved against the loopback server; full URLs pass
        // unchanged so tests can send other schemes or credentials. valid_until is 1 January of
        // the given year, UTC, so 2099 is future and 2000 past.
        return Map.of("grant", Map.of("url", url.startsWith("/") ? VideoServer.base() + url : url,
                "valid_until", year + "-01-01T00:00:00Z", "scope", scope, "media_id", 7));
    }

    /** Starts a download in a session; answers its key. */
    String download(String path, String scope) throws Exception {
        // Saving the same token again keeps earlier entries, so repeated downloads in one test
        // accumulate.
        device("saveToken", Map.of("token", "session-1"));
        assertEquals(true, device("downloadStart", grant(path, scope, 2099)));
        // The greedy ".*," strips everything through the last comma, leaving the last listed key,
        // e.g. "k1,k2" gives "k2", which the tests take as the new entry's key.
        return listed("key").replaceAll(".*,", "");
    }

    /** A field of the listed entries, joined with commas. */
    String listed(String field) throws Exception {
        JSONArray list = (JSONArray) device("downloadList", null);
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            // A comma goes only before the second and later values, so an empty list gives "".
            values.append(i > 0 ? "," : "").append(list.getJSONObject(i).get(field));
        }
        return values.toString();
    }

    File file(String name) {
        // Finished downloads are key.mp4 and partial ones key.part under this directory.
        return new File(activity.getFilesDir(), "hubplay-downloads/" + name);
    }

    @Test
    public void aStartedDownloadRunsAsAJobToAReadyFile() throws Exception {
        String key = download("/5/video.mp4", "s");
        // Starting only schedules a job; nothing is fetched until the jobs run.
        assertEquals("downloading", listed("state"));
        Host.runJobs();
        // After the job, one entry reads state ready, progress 1, and the .mp4 path.
        assertEquals("ready 1 " + file(key + ".mp4"), listed("state") + " " + listed("progress") + " " + listed("path"));
        assertArrayEquals(BODY, Files.readAllBytes(file(key + ".mp4").toPath()));
        // Five redirects are followed, a sixth is not.
        download("/6/video.mp4", "s");
        Host.runJobs();
        // The first entry stays ready and the second, behind six redirects, ends failed.
        assertEquals("ready,failed", listed("state"));
    }

    String refusal(String url, int year) {
        try {
            // Calls the manager directly so the exception message, the refusal code, is seen
            // before the channel maps it.
            activity.getDownloadManager().enqueueDownload(grant(url, "s", year));
            return "accepted";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @Test
    public void grantsAreRefusedWithTheirCodes() throws Exception {
        // No token has been saved yet in this test, so the first grant is refused for the session.
        assertEquals("missing_session", refusal("/a.mp4", 2099));
        download("/a.mp4", "s");
        assertEquals("invalid_grant", refusal("ftp://127.0.0.1/a.mp4", 2099));
        assertEquals("invalid_grant", refusal("http://u:p@127.0.0.1/a.mp4", 2099));
        assertEquals("expired_grant", refusal("/a.mp4", 2000));
        assertEquals("offline_format", refusal("/a.txt", 2099));
        // A second grant while the /a.mp4 entry exists is refused with download_limit.
        assertEquals("download_limit", refusal("/b.mp4", 2099));
        // The channel keeps only offline_format.
        assertEquals("offline_format", ((JSONArray) device("downloadStart", grant("/a.txt", "s", 2099))).get(1));
        // The channel's error list carries its code at index 1; download_limit arrives as
        // download_unavailable.
        assertEquals("download_unavailable", ((JSONArray) device("downloadStart", grant("/b.mp4", "s", 2099))).get(1));
    }

    @Test
    public void aStoppedJobKeepsItsPartAndResumesWithARange() throws Exception {
        String key = download("/slow.mp4", "s");
        HubMobileDownloadService service = Robolectric.buildService(HubMobileDownloadService.class).create().get();
        // Parameters built from the one pending job, so this service runs that job by hand instead
        // of through runJobs.
        JobParameters parameters = Host.parameters(jobs.getAllPendingJobs().get(0));
        service.onStartJob(parameters);
        // Polls until the slow download has written bytes, so the stop lands mid-transfer.
        while (file(key + ".part").length() == 0) {
            Thread.sleep(10);
        }
        // A job started later on the same service leaves the stop to this one's worker.
        service.onStartJob(Host.parameters(new JobInfo.Builder(1, new ComponentName(activity, HubMobileDownloadService.class)).build()));
        // Active: a stop asks for a retry and the worker keeps the part.
        assertTrue(service.onStopJob(parameters));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("HubPlay-download")) {
                // Waits up to ten seconds on each download worker thread, so the part length read
                // next is final.
                thread.join(10_000);
            }
        }
        long part = file(key + ".part").length();
        assertTrue(part < BODY.length);
        // The stopped entry is still listed as downloading, ready to be resumed.
        assertEquals("downloading", listed("state"));
        Host.runJobs();
        // The resumed request asks for the bytes from the part's length onward, followed by the
        // "v1" value the server recorded.
        assertEquals("bytes=" + part + "- \"v1\"", VideoServer.asked);
        assertArrayEquals(BODY, Files.readAllBytes(file(key + ".mp4").toPath()));
        // Once the job is done, a stop answers false: there is nothing to retry.
        assertFalse(service.onStopJob(parameters));
    }

    @Test
    public void entriesAreRemovedClearedLockedAndRefreshed() throws Exception {
        String ready = download("/a.mp4", "s");
        Host.runJobs();
        download("/b.mp4", "kids");
        // The same scope is extended, another one deleted.
        device("downloadRefresh", Map.of("eligible", true, "scope", "s", "valid_until", "2100-01-01T00:00:00Z"));
        // Only the "s" entry remains; 4102444800 is 2100-01-01T00:00:00Z in epoch seconds.
        assertEquals("ready 4102444800", listed("state") + " " + listed("until"));
        String live = download("/c.mp4", "s");
        // Locking and a stopped job both cut the entry's live connection.
        JobParameters parameters = Host.parameters(jobs.getAllPendingJobs().get(0));
        // A one-element array so the anonymous connection can count disconnects.
        int[] cut = new int[1];
        // Registered under the live entry's key; connect does nothing and disconnect only counts,
        // so no real network is touched.
        DownloadManager.activeConnections.put(live, new HttpURLConnection(new URL(VideoServer.base())) {
            public void disconnect() {
                cut[0]++;
            }

            public boolean usingProxy() {
                return false;
            }

            public void connect() {
            }
        });
        Robolectric.buildService(HubMobileDownloadService.class).create().get().onStopJob(parameters);
        device("downloadLock", null);
        // Removed by hand so the fake connection does not outlast this test.
        DownloadManager.activeConnections.remove(live);
        // Two cuts: one from the job stop and one from the lock.
        assertEquals(2, cut[0]);
        // Locking leaves the ready entry ready but interrupts the live one, and both report an
        // until of 0.
        assertEquals("ready,interrupted 0,0", listed("state") + " " + listed("until"));
        // Locking also leaves no pending jobs.
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        device("downloadRemove", Map.of("key", ready));
        // Removing an entry deletes its finished file.
        assertFalse(file(ready + ".mp4").exists());
        // An expired policy interrupts too.
        download("/d.mp4", "s");
        device("downloadRefresh", Map.of("eligible", true, "scope", "s", "valid_until", "2000-01-01T00:00:00Z"));
        // The expired refresh interrupts both remaining entries.
        assertEquals("interrupted,interrupted", listed("state"));
        device("downloadClear", null);
        // Clearing empties the list, so the joined state is "".
        assertEquals("", listed("state"));
    }

    @Test
    public void listingMarksStaleDownloadsAndMissingFilesInterrupted() throws Exception {
        String ready = download("/a.mp4", "s");
        Host.runJobs();
        file(ready + ".mp4").delete();
        assertEquals("interrupted", listed("state"));
        // The listing only reports the missing file as interrupted; the stored entry still says
        // ready.
        assertTrue(activity.getSharedPreferences("hubplay-mobile-downloads", Context.MODE_PRIVATE).getString("entries", "").contains("ready"));
        download("/b.mp4", "s");
        jobs.cancelAll();
        // With its job cancelled, the still-downloading entry is listed as interrupted as well.
        assertEquals("interrupted,interrupted", listed("state"));
    }
}
