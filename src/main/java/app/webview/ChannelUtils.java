/*
 * Builds a DefaultLoadControl whose buffer settings depend on the app's package name and on whether it
 * runs on TV, sized with the device's memory class. It also turns a Throwable into the
 * three-element error list that WebViewMethodHandler sends back over the channel. createConfig
 * fills its Builder, marks it built, then copies primary durations into the secondary ones
 * when sharing is on.
 */
package app.webview;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultLoadControl.Builder;
import androidx.media3.exoplayer.upstream.DefaultAllocator;

import java.util.ArrayList;

import com.google.common.base.Preconditions;

public abstract class ChannelUtils {
    public static DefaultLoadControl createConfig(Context context, boolean isTv) {
        boolean isPrimaryApp;
        Builder builder = new Builder();
        String packageName = context.getPackageName();

        // Only the first two package names listed count as primary apps, and only they get the
        // memory-sized buffer below.
        isPrimaryApp = "org.sample.streamer.television".equals(packageName) || "org.sample.streamer.mobile".equals(packageName);

        if ("org.sample.viewer.television".equals(packageName) || isPrimaryApp ||
                "org.sample.tester".equals(packageName) || "org.sample.tester.sink".equals(packageName)) {
            // For the four listed packages, the third argument is 250 only for a primary app on
            // TV, otherwise 500.
            builder.setDurations(50_000, 50_000, isPrimaryApp && isTv ? 250 : 500);
        }

        if (isPrimaryApp) {
            int memoryCacheSize = memoryCacheSize(context);
            Preconditions.checkState(!builder.buildCalled);
            builder.targetBufferBytes = memoryCacheSize;

            Preconditions.checkState(!builder.buildCalled);
            builder.prioritizeTimeOverSize = false;

            if (builder.shareDurations == null) {
                builder.shareDurations = Boolean.TRUE;
            }

            // Replaces the earlier setDurations values for primary apps. TV gives 15000, 30000,
            // 250; other devices give 30000, 60000, 500.
            builder.setDurations(isTv ? 15_000 : 30_000, !isTv ? 60_000 : 30_000, isTv ? 250 : 500);
        }

        // From here the builder counts as built, and any later guarded setter would fail its
        // check.
        Preconditions.checkState(!builder.buildCalled);
        builder.buildCalled = true;

        if (builder.allocator == null) {
            builder.allocator = new DefaultAllocator();
        }

        // Reuse the primary values for the secondary set
        Boolean bool = builder.shareDurations;
        // setDurations sets shareDurations, so for the four listed packages the secondary values
        // mirror the primary ones.
        if (bool != null && bool) {
            builder.secondaryMin = builder.primaryMin;
            builder.secondaryMax = builder.primaryMax;
            builder.secondaryStart = builder.primaryStart;
            builder.secondaryResume = builder.primaryResume;
            builder.prioritizeTimeOverSize = false;
        }

        return new DefaultLoadControl(
                builder.allocator,
                builder.primaryMin,
                builder.secondaryMin,
                builder.primaryMax,
                builder.secondaryMax,
                builder.primaryStart,
                builder.secondaryStart,
                builder.primaryResume,
                builder.secondaryResume,
                builder.targetBufferBytes,
                builder.prioritizeTimeOverSize,
                builder.extras
        );
    }

    // One eighth of the memory class in MB, clamped to 16..64 (16 on low-RAM devices), in bytes
    public static int memoryCacheSize(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // A missing ActivityManager or a non-positive memory class counts as 256, giving 32 MB
        // (33554432 bytes).
        int memoryClass = (activityManager == null) ? 0 : activityManager.getMemoryClass();
        if (!(memoryClass > 0)) {
            memoryClass = 256;
        }

        // A memory class of 192 gives 24 MB, which is 25165824 bytes. A class of 1024 is capped at
        // 64 MB.
        int maxVal = Math.max(16, Math.min(64, memoryClass / 8));

        if (activityManager != null && activityManager.isLowRamDevice()) {
            maxVal = Math.min(16, maxVal);
        }

        return maxVal * 1024 * 1024;
    }

    /**
     * NoActivityException yields [code, message, null]. Any other Throwable yields [toString,
     * simple class name, cause plus stack trace].
     */
    public static ArrayList toErrorList(Throwable t) {
        ArrayList errorList = new ArrayList(3);
        if (t instanceof NoActivityException) {
            NoActivityException e = (NoActivityException) t;
            errorList.add(e.code);
            errorList.add(e.getMessage());
            errorList.add(null);
        } else {
            errorList.add(t.toString());
            errorList.add(t.getClass().getSimpleName());
            errorList.add("Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t));
        }
        return errorList;
    }
}
