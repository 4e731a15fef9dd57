/*
 * Manages this app's place as the device home screen: homeIntent describes the home query,
 * isDefaultHome checks the current resolution, and requestHomeRole records the current other
 * launcher in receiver_home preferences before asking to become home. HomeScreenTasks later reads
 * that record to hand the home screen back.
 */
package app.channel;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class HomeLauncher {
    public final Activity activity;

    public HomeLauncher(Activity activity) {
        this.activity = activity;
    }

    public static Intent homeIntent() {
        return new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME");
    }

    public final boolean isDefaultHome() {
        Context context = this.activity;
        // MATCH_DEFAULT_ONLY resolution returns the current default home, or the resolver entry
        // when none is set; a null result leaves a null package name for the comparison.
        ResolveInfo resolvedHome = context.getPackageManager().resolveActivity(homeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        ActivityInfo activityInfo = resolvedHome != null ? resolvedHome.activityInfo : null;
        return Intrinsics.areEqual(activityInfo != null ? activityInfo.packageName : null, context.getPackageName());
    }

    /**
     * i is the request code for whichever screen is started, so onActivityResult sees the same
     * code on both paths.
     */
    public final void requestHomeRole(int i) {
        Activity activity = this.activity;
        List<ResolveInfo> homeActivities = activity.getPackageManager().queryIntentActivities(homeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        ResolveInfo resolvedHome = activity.getPackageManager().resolveActivity(homeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        ActivityInfo activityInfo = resolvedHome != null ? resolvedHome.activityInfo : null;
        ComponentName componentName = activityInfo != null ? new ComponentName(activityInfo.packageName, activityInfo.name) : null;
        // Remember the current foreign launcher so it can be restored later
        if (componentName != null && !Intrinsics.areEqual(componentName.getPackageName(), activity.getPackageName()) && !homeActivities.isEmpty()) {
            // The saved launcher must be the current default and also appear in the home activity
            // list; when this app is already the default, the earlier record is kept.
            Iterator<ResolveInfo> iterator = homeActivities.iterator();
            while (iterator.hasNext()) {
                ResolveInfo resolveInfo = iterator.next();
                if (Intrinsics.areEqual(resolveInfo.activityInfo.packageName, componentName.getPackageName()) && Intrinsics.areEqual(resolveInfo.activityInfo.name, componentName.getClassName())) {
                    activity.getSharedPreferences("receiver_home", Context.MODE_PRIVATE).edit().putString("previous_home", componentName.flattenToString()).apply();
                    break;
                }
            }
        }
        // Enables ReceiverHome with the ENABLED state and DONT_KILL_APP, so the process keeps
        // running.
        activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, "com.example.asahubtv_app.ReceiverHome"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = activity.getSystemService(RoleManager.class);
            // On API 29 and later, the home-role request intent is started when the role is
            // available; if no activity handles it, control falls through to the settings screen.
            if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_HOME)) {
                try {
                    activity.startActivityForResult(roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME), i);
                    return;
                } catch (ActivityNotFoundException unused) {
                }
            }
        }
        // Fallback for older versions, a missing RoleManager, an unavailable home role or
        // ActivityNotFoundException: the system home settings screen.
        activity.startActivityForResult(new Intent("android.settings.HOME_SETTINGS"), i);
    }
}
