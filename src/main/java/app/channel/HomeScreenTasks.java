/*
 * Runs one of several tasks for MainActivity, picked by selector. 0 hands the home screen back to
 * another launcher and closes this app's task, 1 to 4 construct helper objects, and any other
 * value returns mainActivity.createBridgeTarget(). Selector 1 wraps a selector-5 instance in an
 * ActivityBridge, so that inner task, when run, yields createBridgeTarget().
 */
package app.channel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.example.asahubtv_app.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class HomeScreenTasks implements n5.a_2 {
    public final int selector;
    public final MainActivity activity;

    public HomeScreenTasks(MainActivity mainActivity, int i) {
        this.selector = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object d() {
        int i = this.selector;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                // Hands the home screen to another launcher, preferring the one saved earlier
                HomeLauncher homeLauncher = (HomeLauncher) mainActivity.homeLauncher.a();
                Activity activity = homeLauncher.activity;
                // Lists every activity matching the home intent, this app's own included.
                List<ResolveInfo> homeActivities = activity.getPackageManager().queryIntentActivities(HomeLauncher.homeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
                ArrayList<ActivityInfo> activityInfos = new ArrayList<>(e5.k.d0(homeActivities));
                for (ResolveInfo resolveInfo : homeActivities) {
                    activityInfos.add(resolveInfo.activityInfo);
                }
                ArrayList<ActivityInfo> candidates = new ArrayList<>();
                for (ActivityInfo activityInfo : activityInfos) {
                    // Keeps only enabled, exported activities whose package fails the o5.g_2.a
                    // test against this app's package.
                    if (!o5.g_2.a(activityInfo.packageName, activity.getPackageName()) && activityInfo.enabled && activityInfo.exported) {
                        candidates.add(activityInfo);
                    }
                }
                SharedPreferences sharedPreferences = homeLauncher.activity.getSharedPreferences("receiver_home", 0);
                // previous_home is written by HomeLauncher.requestHomeRole in flattened
                // ComponentName form; unflattenFromString returns null for a malformed value.
                String string = sharedPreferences.getString("previous_home", null);
                ComponentName previousHome = string != null ? ComponentName.unflattenFromString(string) : null;
                ActivityInfo target = null;
                for (ActivityInfo candidate : candidates) {
                    if (o5.g_2.a(candidate.packageName, previousHome != null ? previousHome.getPackageName() : null)
                            && o5.g_2.a(candidate.name, previousHome != null ? previousHome.getClassName() : null)) {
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
                activity.startActivity(HomeLauncher.homeIntent().setComponent(new ComponentName(target.packageName, target.name)).addFlags(270532608));
                activity.finishAndRemoveTask();
                return d5.h_2.a;
            case 1:
                return new ActivityBridge(mainActivity, new HomeScreenTasks(mainActivity, 5), 4);
            case 2:
                return new ActivityDelegate(mainActivity);
            case 3:
                return new HomeLauncher(mainActivity);
            case 4:
                return new PinStore(mainActivity);
            // Selector 5 and any unlisted value end here.
            default:
                return mainActivity.createBridgeTarget();
        }
    }
}
