/*
 * Runs one of several tasks for MainActivity, picked by selector. 0 hands the home screen back to
 * another launcher and closes this app's task, 1 to 4 construct helper objects, and any other
 * value returns mainActivity.createBridgeTarget(). Selector 1 wraps a selector-5 instance in an
 * ActivityBridge, so that inner task, when run, yields createBridgeTarget().
 */
package app.channel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.example.asahubtv_app.MainActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class HomeScreenTasks implements Function0 {
    public final int selector;
    public final MainActivity activity;

    public HomeScreenTasks(MainActivity mainActivity, int i) {
        this.selector = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        MainActivity mainActivity = this.activity;
        switch (this.selector) {
            case 0:
                // Hands the home screen to another launcher, preferring the one saved earlier
                HomeLauncher homeLauncher = (HomeLauncher) mainActivity.homeLauncherLazy.getValue();
                Activity activity = homeLauncher.activity;
                // Lists every activity matching the home intent, this app's own included.
                List<ResolveInfo> homeActivities = activity.getPackageManager().queryIntentActivities(HomeLauncher.homeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
                ArrayList<ActivityInfo> activityInfos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(homeActivities, 10));
                for (ResolveInfo resolveInfo : homeActivities) {
                    activityInfos.add(resolveInfo.activityInfo);
                }
                ArrayList<ActivityInfo> candidates = new ArrayList<>();
                for (ActivityInfo activityInfo : activityInfos) {
                    // Keeps only enabled, exported activities whose package fails the
                    // Intrinsics.areEqual test against this app's package.
                    if (!Intrinsics.areEqual(activityInfo.packageName, activity.getPackageName()) && activityInfo.enabled && activityInfo.exported) {
                        candidates.add(activityInfo);
                    }
                }
                SharedPreferences sharedPreferences = homeLauncher.activity.getSharedPreferences("receiver_home", Context.MODE_PRIVATE);
                // previous_home is written by HomeLauncher.requestHomeRole in flattened
                // ComponentName form; unflattenFromString returns null for a malformed value.
                String string = sharedPreferences.getString("previous_home", null);
                ComponentName previousHome = string != null ? ComponentName.unflattenFromString(string) : null;
                ActivityInfo target = null;
                for (ActivityInfo candidate : candidates) {
                    if (Intrinsics.areEqual(candidate.packageName, previousHome != null ? previousHome.getPackageName() : null)
                            && Intrinsics.areEqual(candidate.name, previousHome != null ? previousHome.getClassName() : null)) {
                        target = candidate;
                        break;
                    }
                }
                // Without a saved match the first candidate is used; with no candidates at all, an
                // IllegalStateException is thrown before anything is started.
                if (target == null) {
                    if (!candidates.isEmpty()) {
                        target = candidates.get(0);
                    }
                    if (target == null) {
                        throw new IllegalStateException("Nenhuma tela inicial alternativa disponível nesta box.");
                    }
                }
                // The chosen launcher is started with an explicit component, so no chooser
                // appears, and finishAndRemoveTask then removes this app's task from recents.
                activity.startActivity(HomeLauncher.homeIntent().setComponent(new ComponentName(target.packageName, target.name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
                activity.finishAndRemoveTask();
                return Unit.INSTANCE;
            case 1:
                return new DownloadManager(mainActivity, new HomeScreenTasks(mainActivity, 5));
            case 2:
                return new PinSheetController(mainActivity);
            case 3:
                return new HomeLauncher(mainActivity);
            case 4:
                return new PinPreferences(mainActivity);
            // Selector 5 and any unlisted value end here.
            default:
                return mainActivity.readToken();
        }
    }
}
