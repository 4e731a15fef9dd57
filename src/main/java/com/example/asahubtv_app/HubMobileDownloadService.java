/*
 * Runs a background download job on its own thread and stops it on request. onStartJob installs a
 * fresh cancel flag under the job's id, hands it with the job parameters to a worker thread, and
 * returns true so the job keeps running after the call returns. onStopJob raises that job's flag
 * and disconnects the connection registered under the job's key, so a blocked transfer ends
 * promptly.
 */
package com.example.asahubtv_app;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import app.channel.DownloadManager;

import java.net.HttpURLConnection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.internal.Intrinsics;


public final class HubMobileDownloadService extends JobService {
    public static final int NONE;

    public final ConcurrentHashMap<Integer, AtomicBoolean> cancelled = new ConcurrentHashMap<>();

    static {
        NONE = 0;
    }

    @Override
    public final boolean onStartJob(JobParameters jobParameters) {
        Intrinsics.checkNotNullParameter(jobParameters, "params");
        // Each start gets a new flag under its job id, so a stop reaches that job's worker alone.
        AtomicBoolean flag = new AtomicBoolean(false);
        this.cancelled.put(jobParameters.getJobId(), flag);
        new Thread(new DownloadWorker(this, jobParameters, flag, 2), "HubPlay-download").start();
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        Intrinsics.checkNotNullParameter(jobParameters, "params");
        AtomicBoolean flag = this.cancelled.remove(jobParameters.getJobId());
        if (flag != null) {
            flag.set(true);
        }
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        DownloadManager downloadManager = new DownloadManager(applicationContext);
        // A missing key falls back to the empty string, which finds no connection unless one was
        // stored under that key.
        String string = jobParameters.getExtras().getString("key", "");
        HttpURLConnection httpURLConnection = DownloadManager.activeConnections.get(string);
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        // JobScheduler treats a true result as a request to reschedule, so the job is retried only
        // while the download is still active.
        return downloadManager.isActive(string);
    }
}
