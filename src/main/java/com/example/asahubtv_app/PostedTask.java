/*
 * Runnable whose job is chosen by kind. Kind 15 is MainActivity's picture-in-picture deadline: once
 * it passes, picture-in-picture is disabled and an open picture-in-picture window is left by
 * moving the task to the back. Kind 10 releases a video player's analytics collector once the
 * player is released.
 */
package com.example.asahubtv_app;

import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class PostedTask implements Runnable {
    public final int kind;
    public final Object target;

    public PostedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (this.kind == 10) {
            ((DefaultAnalyticsCollector) this.target).release();
            return;
        }
        MainActivity activity = (MainActivity) this.target;
        activity.pipEnabled = false;
        if (activity.isInPictureInPictureMode()) {
            activity.moveTaskToBack(false);
        }
    }
}
