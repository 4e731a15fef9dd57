/*
 * Worker thread body of the download job (kind 2): runs the download named by the job's "key"
 * extra with the service's cancel flag and plain URL connections, then tells the scheduler the job
 * is finished. runDownload records the outcome in the download list itself; a stopped job is
 * rescheduled through onStopJob's answer.
 */
package com.example.asahubtv_app;

import android.app.job.JobParameters;

import app.channel.DownloadManager;
import app.channel.SecureTokenProvider;
import app.channel.UpdateAction;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

public final class DownloadWorker implements Runnable {
    public final Object service;
    public final Object params;
    public final Object flag;
    public final int kind;

    public DownloadWorker(Object service, Object params, Object flag, int kind) {
        this.service = service;
        this.params = params;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public final void run() {
        HubMobileDownloadService service = (HubMobileDownloadService) this.service;
        JobParameters params = (JobParameters) this.params;
        try {
            new DownloadManager(service.getApplicationContext()).runDownload(params.getExtras().getString("key", ""),
                    new SecureTokenProvider(0, (AtomicBoolean) this.flag), (Function1) new UpdateAction(1));
        } finally {
            service.jobFinished(params, false);
        }
    }
}
