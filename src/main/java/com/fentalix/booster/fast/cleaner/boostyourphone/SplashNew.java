/*
 * Shows an animated splash while scanning apps, then reveals the privacy agreement controls. On
 * Android O and later the scan runs synchronously in onCreate: installed packages become
 * RunningAppInfo entries in BoosterUtils.selectedApps, sized from their source files and sorted
 * largest first, while IconLoadTask fills iconCache in the background. On older versions
 * ProcessScanTask fills BoosterUtils.junkApps from running services, processes or tasks off the
 * main thread and then records each entry's PSS through updateMemoryUsage. The state field joins
 * the scan's end with the 7.5-second animation timeline so revealButtons runs once, after
 * whichever finishes last.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashNew extends Activity {

    private ImageView rocketImage,loadingImage;

    private TextView titleText, subText, privacyText, agreeText;

    private Button privacyButton;

    private RelativeLayout bannerAdLayout;

    private RelativeLayout dummyBannerContainer;

    private LinearLayout bannerContainer;

    Context context;

    /**
     * Service currently examined by ProcessScanTask's Lollipop-and-later loop; each iteration
     * overwrites it.
     */
    private ActivityManager.RunningServiceInfo runningService;

    /**
     * Package, icon and label of the task handled in the pre-Lollipop task loop; as fields they
     * are overwritten per task, so a failed lookup leaves the previous task's value.
     */
    private String topPackageName;

    private Drawable topIcon;

    private CharSequence topLabel;

    /**
     * Static running total, in kilobytes, of the total PSS values added by updateMemoryUsage; this
     * class only adds to it.
     */
    public static float totalMemory;

    // 1 when the app scan finished first, 2 when the intro animation finished first;
    // the buttons are revealed once both are done
    private int state = 0;

    /**
     * Package name to launcher icon, rebuilt as a new map by each IconLoadTask run; a package with
     * no launch intent or no found icon maps to null.
     */
    public static Map<String, Drawable> iconCache;

    SharedPreferences prefs;

    PackageManager packageManager;

    ActivityManager activityManager;

    /**
     * Created while the activity is constructed on the main thread, so every posted Runnable runs
     * on the UI thread and the state handoff needs no locking.
     */
    Handler handler = new Handler();

    PackageInfo packageInfo;

    /**
     * Timeline of posted steps, measured from this call: rocket enters at 0.5 s, starts its rise
     * animation at 2 s, title fades in at 3.8 s, subtitle rises at 4.5 s and the intro ends at 7.5
     * s.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_new);

        rocketImage = findViewById(R.id.SplashRocket);
        titleText = findViewById(R.id.splashTitle);
        subText = findViewById(R.id.splashSub);
        loadingImage = findViewById(R.id.LoadingImg);
        privacyButton = findViewById(R.id.privacyButton);
        privacyText = findViewById(R.id.privacyPolicyTxt);
        agreeText = findViewById(R.id.agreeTxt);

        BoosterUtils.loadFacebookInterstitial(context);
        bannerAdLayout = findViewById(R.id.bannerAdLay);
        dummyBannerContainer = findViewById(R.id.dummy_banner_container);
        bannerContainer = findViewById(R.id.banner_container);

        // The banner area is shown and loaded only when BoosterUtils.isNetworkConnected returns
        // true; otherwise it is removed from layout with GONE.
        if (BoosterUtils.isNetworkConnected(context)){
            bannerAdLayout.setVisibility(View.VISIBLE);
            BoosterUtils.loadBannerAd(context, bannerContainer, dummyBannerContainer);
        }else {
            bannerAdLayout.setVisibility(View.GONE);
        }

        // The loading image's background in the layout must be an AnimationDrawable, or this cast
        // throws ClassCastException before any animation is scheduled.
        AnimationDrawable loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();

        handler.postDelayed(new Runnable() {
            public void run() {
                Animation bottomToTop = AnimationUtils.loadAnimation(context, R.anim.bottomtop);
                rocketImage.setVisibility(View.VISIBLE);
                rocketImage.startAnimation(bottomToTop);
            }
        }, 500);

        // Starting a new animation on rocketImage replaces the entry animation begun at 0.5 s.
        handler.postDelayed(new Runnable() {
            public void run() {
                Animation riseRepeat = AnimationUtils.loadAnimation(context, R.anim.fromitspostoup_rpeat);
                rocketImage.startAnimation(riseRepeat);

            }
        }, 2000);

        handler.postDelayed(new Runnable() {
            public void run() {
                Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                titleText.setVisibility(View.VISIBLE);
                titleText.startAnimation(fadeIn);
            }
        }, 3800);

        handler.postDelayed(new Runnable() {
            public void run() {
                Animation bottomToTop = AnimationUtils.loadAnimation(context, R.anim.bottomtop);
                subText.setVisibility(View.VISIBLE);
                subText.startAnimation(bottomToTop);
            }
        }, 4500);
        // If the scan has already set state to 1, the buttons appear now; if it is still running,
        // state 2 tells its completion handler to reveal them instead.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (state == 1){
                    revealButtons();
                }
                state = 2;
            }
        }, 7500);

        // This branch keeps the main thread until the package scan ends, so it finishes before any
        // posted step runs; state is 1 when the 7.5 s step checks it, and that step reveals the
        // buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Clearing empties the previous list object before the reference is replaced, so
                // any other holder of that old list sees it empty.
                BoosterUtils.selectedApps.clear();
                BoosterUtils.selectedApps = loadInstalledPackages(false);
                // toArray takes a snapshot before sorting, so the icon task's order and contents
                // are independent of the sort and of later changes to selectedApps.
                new IconLoadTask().execute(BoosterUtils.selectedApps.toArray(new RunningAppInfo[0]));
                // The stored list becomes a new sorted copy, largest sizeKb first; the unsorted
                // list from loadInstalledPackages is dropped.
                BoosterUtils.selectedApps = sortByMemory(BoosterUtils.selectedApps);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                // The scan counts as done even when it failed, so the buttons still show.
                if (state == 2){
                    revealButtons();
                }
                state = 1;
            }

        } else {
            // The pre-O scan runs in the background; its onPostExecute performs the same state
            // handoff as the finally block above.
            new ProcessScanTask().execute();
        }
    }


    /**
     * Builds one entry per installed package, excluding this app by exact package-name match. Each
     * entry is pre-selected and sized from the file at its sourceDir. NumberFormatException and
     * NullPointerException are caught per package, which is then skipped, so one bad package does
     * not stop the loop.
     */
    private ArrayList<RunningAppInfo> loadInstalledPackages(boolean getSysPackages) {
        ArrayList<RunningAppInfo> packages = new ArrayList<>();
        RunningAppInfo newInfo = null;
        PackageManager pm = getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        for (int i = 0; i < installedPackages.size(); i++) {
            String sourcePath;
            try {
                packageInfo = installedPackages.get(i);
                // A null applicationInfo or sourceDir surfaces as a NullPointerException inside
                // this try block, and that package is skipped.
                sourcePath = packageInfo.applicationInfo.sourceDir;
                File file = new File(sourcePath);
                file.lastModified();
                newInfo = new RunningAppInfo();
                newInfo.setLabel(packageInfo.applicationInfo.loadLabel(pm).toString());
                newInfo.setPackageName(packageInfo.packageName);
                newInfo.setSourceDir(packageInfo.applicationInfo.sourceDir);
                sourcePath = newInfo.getSourceDir();
                // parseSize reads the string BoosterUtils.formatFileSize returns for the source
                // path; a number it cannot parse throws NumberFormatException and skips the
                // package.
                newInfo.parseSize(BoosterUtils.formatFileSize(sourcePath));
                newInfo.setSelected(true);
                packageInfo.applicationInfo.loadDescription(pm);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                continue;
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                continue;
            }
            // The entry is built before this check, so this app's entry is made and then dropped;
            // the comparison is exact and case-sensitive, unlike the case-insensitive checks in
            // ProcessScanTask.
            if (!packageInfo.packageName.equals("com.fentalix.booster.fast.cleaner.boostyourphone")) {
                packages.add(newInfo);
            }
        }

        return packages;
    }


    /**
     * Sorts a shallow clone with MemoryComparator, so the caller's list keeps its order while both
     * lists share the same entries. Example: sizes 512, 2048 and 1024 KB come out as 2048, 1024,
     * 512.
     */
    public static ArrayList<RunningAppInfo> sortByMemory(ArrayList<RunningAppInfo> apps) {
        ArrayList<RunningAppInfo> sortedList = (ArrayList<RunningAppInfo>) apps.clone();
        Collections.sort(sortedList, new MemoryComparator());
        return sortedList;
    }

    /**
     * Opens PrivacyWebView over the splash, which stays in the back stack so Back returns here.
     */
    public void PrivacyClick(View v) {
        Intent i = new Intent(this, PrivacyWebView.class);
        startActivity(i);
    }

    /**
     * Hides the loading image immediately, then 200 ms later shows the agreement and privacy texts
     * and the privacy button with a pulse animation; it is reached only from the state handoffs,
     * once whichever of scan and timeline ends last.
     */
    public void revealButtons() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                agreeText.setVisibility(View.VISIBLE);
                privacyText.setVisibility(View.VISIBLE);
                Animation pulse = AnimationUtils.loadAnimation(context, R.anim.pulse);
                privacyButton.startAnimation(pulse);
                privacyButton.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * Pre-O scan off the main thread: fills BoosterUtils.junkApps, measures PSS, then hands off to
     * the UI thread in onPostExecute. Each scan loop resolves the process or task name as an
     * installed package, skips this app by case-insensitive name, looks up label and icon, and
     * adds a preselected entry when BoosterUtils.checkPackageAbsent returns 1.
     */
    public class ProcessScanTask extends AsyncTask<String, RunningAppInfo, String> {


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {

                // Cleared first so each run starts from an empty list before
                // BoosterUtils.loadInstalledApps is called.
                BoosterUtils.junkApps.clear();
                BoosterUtils.loadInstalledApps(context);
                activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                packageManager = context.getPackageManager();

                // Lollipop and later list running services; older versions scan running processes
                // and then running tasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    List<ActivityManager.RunningServiceInfo> procList = activityManager
                            .getRunningServices(Integer.MAX_VALUE);

                    if (procList != null) {

                        for (int i = 0; i < procList.size(); i++) {

                            runningService = procList.get(i);
                            RunningAppInfo processInfo = new RunningAppInfo();
                            // The entry at index 10, the eleventh service, only gets the package
                            // name "Ads" and is never added to junkApps, so that service is left
                            // out of the list.
                            if (i == 10){

                                processInfo.setPackageName("Ads");
                            }else {

                                PackageInfo pkgInfo = null;

                                try {
                                    // Service process names that are not installed package names,
                                    // such as a name with a ":suffix", throw
                                    // NameNotFoundException, leaving pkgInfo null so the service
                                    // is skipped.
                                    pkgInfo = getPackageManager().getPackageInfo(runningService.process, 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    pkgInfo = null;
                                    e.printStackTrace();

                                }

                                if (pkgInfo != null) {

                                    if (!runningService.process
                                            .equalsIgnoreCase("com.fentalix.booster.fast.cleaner.boostyourphone")) {

                                        processInfo.setPackageName(runningService.process);

                                        processInfo.setPid(runningService.pid); // 0 when no process runs

                                        CharSequence label = null;
                                        try {
                                            // A failed lookup leaves the label null, and the entry
                                            // is still kept with that null label.
                                            label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(procList.get(i).process, PackageManager.GET_META_DATA));
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        processInfo.setLabel(label);

                                        try {
                                            Drawable icon = packageManager.getApplicationIcon(packageManager.getApplicationInfo(procList.get(i).process, PackageManager.GET_META_DATA));
                                            processInfo.setIcon(icon);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }

                                        if (BoosterUtils.checkPackageAbsent(BoosterUtils.junkApps,
                                                runningService.process) == 1) {


                                            try {
                                                // Each added entry costs a 50 ms pause on this
                                                // background thread; 20 added entries add about one
                                                // second to the scan.
                                                Thread.sleep(50);

                                            } catch (InterruptedException e) {

                                                e.printStackTrace();
                                            }

                                            processInfo.setSelected(true);
                                            BoosterUtils.junkApps.add(processInfo);
                                            // onProgressUpdate only calls super, so published
                                            // entries cause no UI change.
                                            publishProgress(processInfo);

                                        }

                                    }
                                }

                            }

                        }

                    }

                } else {
                    List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager
                            .getRunningAppProcesses();

                    if (runningAppProcesses != null) {

                        for (int i = 0; i < runningAppProcesses.size(); i++) {

                            ActivityManager.RunningAppProcessInfo processInfo = runningAppProcesses.get(i);
                            RunningAppInfo appInfo = new RunningAppInfo();
                            PackageInfo pkgInfo = null;

                            try {
                                // Same skip rule as the service loop: process names that do not
                                // resolve to an installed package are left out.
                                pkgInfo = getPackageManager().getPackageInfo(
                                        runningAppProcesses.get(i).processName, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                pkgInfo = null;
                                e.printStackTrace();

                            }

                            if (pkgInfo != null) {

                                if (!runningAppProcesses.get(i).processName
                                        .equalsIgnoreCase("com.fentalix.booster.fast.cleaner.boostyourphone")) {

                                    appInfo.setPackageName(processInfo.processName);
                                    appInfo.setPid(processInfo.pid);

                                    CharSequence label = null;
                                    try {
                                        label = packageManager
                                                .getApplicationLabel(packageManager.getApplicationInfo(
                                                        runningAppProcesses.get(i).processName,
                                                        PackageManager.GET_META_DATA));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    appInfo.setLabel(label);

                                    try {
                                        Drawable icon = packageManager
                                                .getApplicationIcon(packageManager.getApplicationInfo(
                                                        runningAppProcesses.get(i).processName,
                                                        PackageManager.GET_META_DATA));
                                        appInfo.setIcon(icon);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    if (BoosterUtils.checkPackageAbsent(BoosterUtils.junkApps,
                                            processInfo.processName) == 1) {

                                        try {
                                            Thread.sleep(50);

                                        } catch (InterruptedException e) {

                                            e.printStackTrace();
                                        }

                                        appInfo.setSelected(true);
                                        BoosterUtils.junkApps.add(appInfo);
                                        publishProgress(appInfo);

                                    }

                                }
                            }

                        }
                    }

                    if (tasks != null) {
                        for (int i = 0; i < tasks.size(); i++) {

                            RunningAppInfo appInfo = null;
                            ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(i);
                            PackageInfo pkgInfo = null;
                            try {

                                pkgInfo = getPackageManager().getPackageInfo(tasks.get(i).topActivity.getPackageName(),
                                        0);
                                // appInfo is created only after getPackageInfo succeeds, so the
                                // non-null pkgInfo check below also guarantees appInfo is
                                // non-null.
                                appInfo = new RunningAppInfo();
                            } catch (PackageManager.NameNotFoundException e) {
                                pkgInfo = null;
                                e.printStackTrace();

                            }


                            if (pkgInfo != null) {

                                if (!tasks.get(i).topActivity.getPackageName()
                                        .equalsIgnoreCase("com.fentalix.booster.fast.cleaner.boostyourphone")) {

                                    // The task id is stored in the pid field, and
                                    // updateMemoryUsage later passes it to getProcessMemoryInfo
                                    // like any other pid.
                                    appInfo.setPid(runningTaskInfo.id);

                                    topPackageName = runningTaskInfo.topActivity.getPackageName();
                                    appInfo.setPackageName(topPackageName);

                                    try {
                                        topIcon = packageManager
                                                .getApplicationIcon(packageManager.getApplicationInfo(
                                                        tasks.get(i).topActivity.getPackageName(), PackageManager.GET_META_DATA));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();

                                    }

                                    appInfo.setIcon(topIcon);

                                    try {
                                        topLabel = packageManager.getApplicationLabel(
                                                packageManager.getApplicationInfo(tasks.get(i).topActivity.getPackageName(), PackageManager.GET_META_DATA));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    // If the label lookup has failed on every task so far,
                                    // topLabel is null and this throws; the outer
                                    // NullPointerException catch then ends the scan before
                                    // updateMemoryUsage runs.
                                    appInfo.setLabel(topLabel.toString());

                                    if (BoosterUtils.checkPackageAbsent(BoosterUtils.junkApps,
                                            tasks.get(i).topActivity.getPackageName()) == 1) {
                                        if (!BoosterUtils.junkApps.contains(appInfo)) {

                                            try {
                                                Thread.sleep(50);

                                            } catch (InterruptedException e) {

                                                e.printStackTrace();
                                            }

                                            appInfo.setSelected(true);
                                            BoosterUtils.junkApps.add(appInfo);

                                        }
                                    }

                                }

                            }

                        }

                        try {
                            // A fixed 3.3-second pause follows the task loop, on this pre-Lollipop
                            // path only, delaying onPostExecute and the button reveal.
                            Thread.sleep(3300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }

                // Runs after every entry is added, so each one's stored pid is included in the
                // memory query.
                updateMemoryUsage();

            } catch (NullPointerException npe) {

                npe.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // Runs on the UI thread like the 7.5 s step, so the two sides of the handoff never
            // interleave; if the timeline already set 2, the buttons appear now.
            if (state == 2) {
                revealButtons();
            }
            state = 1;
        }

        @Override
        protected void onProgressUpdate(RunningAppInfo... values) {
            super.onProgressUpdate(values);

        }


    }

    /**
     * Builds a pid array parallel to junkApps, so result i belongs to entry i; the list must not
     * change between building the array and the loop. Each entry receives its total PSS and
     * totalMemory grows by the same amount, e.g. 30000 and 12000 KB add 42000. Any Throwable is
     * swallowed, possibly after only some entries were updated, and the result is always 0.
     */
    public int updateMemoryUsage() {

        try {

            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            Debug.MemoryInfo[] memoryInfo;

            int pidArray[] = new int[BoosterUtils.junkApps.size()];
            for (int i = 0; i < BoosterUtils.junkApps.size(); i++) {
                pidArray[i] = BoosterUtils.junkApps.get(i).getPid();
            }

            memoryInfo = activityManager.getProcessMemoryInfo(pidArray);

            for (int i = 0; i < memoryInfo.length; i++) {

                totalMemory += memoryInfo[i].getTotalPss();

                BoosterUtils.junkApps.get(i).setPss(memoryInfo[i].getTotalPss());

            }
        } catch (Throwable th) {
        }
        return 0;
    }

    /**
     * Overloads startActivity with a View parameter: opens MainActivity with a fade, then finishes
     * the splash so Back does not return to it; overridePendingTransition has to follow the
     * startActivity call to apply to this transition.
     */
    public void startActivity(View v) {

        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        overridePendingTransition
                (R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Fetches launcher activity icons off the main thread. iconCache is replaced by an empty map
     * as soon as the task starts and filled while it runs; onPostExecute does nothing, so no
     * caller is told when filling ends.
     */
    private class IconLoadTask extends AsyncTask<RunningAppInfo, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(RunningAppInfo... packageNames) {
            iconCache = new HashMap<>();
            PackageManager packageManager = getApplicationContext().getPackageManager();

            int length = packageNames.length;
            for (int i = 0; i < length; i++) {
                RunningAppInfo item = packageNames[i];
                String packageName = item.getPackageName();
                Drawable icon = null;

                try {
                    Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                    // Packages without a launch intent get no icon lookup and are stored with
                    // null.
                    if (launchIntent != null) {
                        icon = packageManager.getActivityIcon(launchIntent);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A NameNotFoundException is logged and the package is stored with a null
                    // icon, so the loop continues.
                    Log.e("ERROR", "Unable to find icon for package '" + packageName + "': " + e.getMessage());
                }

                iconCache.put(item.getPackageName(), icon);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }
}
