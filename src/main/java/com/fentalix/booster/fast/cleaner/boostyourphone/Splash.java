/*
 * Shows a splash screen that plays a fixed timeline of view animations and meanwhile scans running
 * apps on a background thread. onCreate posts every animation step to one main-thread Handler,
 * each with its own delay. It also starts RunningProcessTask, which clears and refills two public
 * static lists of RunningAppInfo entries and then adds up their memory use into the static
 * totalMemoryUsage. The timeline opens MainActivity after 5200 ms whether or not the scan has
 * finished. onDestroy clears the Handler so no step runs after the activity is gone.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Splash extends Activity {

    /**
     * Holds this activity; the posted runnables use it to load animations and the background task
     * uses it to reach system services.
     */
    Context context;
    /**
     * Created during field initialisation on the main thread, so every posted runnable runs on the
     * UI thread; onDestroy empties its queue.
     */
    Handler handler = new Handler();
    private ImageView logoView;
    private TextView titleView;
    private TextView subTitleView;
    private ImageView leftStarView;
    private ImageView rightStarView;
    private ImageView rocketView;
    ActivityManager activityManager;
    PackageManager packageManager;


    /**
     * Sum of getTotalPss over the scanned entries, in kilobytes; updateMemoryUsage resets it to 0
     * before adding, and being static it outlives this activity.
     */
    public static float totalMemoryUsage;
    /**
     * Scratch values for the entry being built in the pre-Lollipop task loop.
     */
    private String topPackageName;
    private Drawable topAppIcon;
    private CharSequence topAppLabel;
    /**
     * Service currently handled by the Lollipop-and-newer loop.
     */
    private ActivityManager.RunningServiceInfo serviceInfo;
    /**
     * Cleared at the start of each scan; every accepted entry is added to both lists as the same
     * object, with selected set to true.
     */
    public static ArrayList<RunningAppInfo> runningAppList = new ArrayList<RunningAppInfo>();
    public static ArrayList<RunningAppInfo> killableAppList = new ArrayList<RunningAppInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The fullscreen flag is set before setContentView so the layout is drawn without the
        // status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        logoView = (ImageView) findViewById(R.id.imageView12);
        titleView = (TextView) findViewById(R.id.SplashTitleTxt);
        subTitleView = (TextView) findViewById(R.id.subTitleTxt);
        leftStarView = (ImageView) findViewById(R.id.leftStar);
        rightStarView = (ImageView) findViewById(R.id.rightStar);

        rocketView = (ImageView) findViewById(R.id.rocketImg);

        titleView.setTypeface(AppAnaylatics.typeface);
        subTitleView.setTypeface(AppAnaylatics.typeface);

        // The interstitial load is requested before the scan and the animations start.
        BoosterUtils.loadAdMobInterstitial(context);

        // Started from the UI thread, as AsyncTask requires; it runs alongside the timeline below
        // and nothing waits for it to finish.
        RunningProcessTask runningProcessTask = new RunningProcessTask();
        runningProcessTask.execute();

        // Each delay is measured from this point in onCreate and the steps are not chained: rocket
        // at 500 ms, logo at 1100, title at 2000, subtitle at 2100, logo hidden at 2900, stars at
        // 3750 and 4000, leave at 5200.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.bottomtotop);
                rocketView.setVisibility(View.VISIBLE);
                rocketView.startAnimation(slideUpAnimation);

            }
        }, 500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);

                logoView.setVisibility(View.VISIBLE);
                logoView.startAnimation(fadeIn);
            }
        }, 1100);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);

                titleView.setVisibility(View.VISIBLE);
                titleView.startAnimation(fadeIn);
            }
        }, 2000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation pathViewAnimation = AnimationUtils.loadAnimation(context, R.anim.pathview);

                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.startAnimation(pathViewAnimation);

            }
        }, 2100);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);

                logoView.setVisibility(View.INVISIBLE);
                logoView.startAnimation(fadeOut);
            }
        }, 2900);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation growFromMiddle = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);

                leftStarView.setVisibility(View.VISIBLE);
                leftStarView.startAnimation(growFromMiddle);

            }
        }, 3750);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation growFromMiddle = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);

                rightStarView.setVisibility(View.VISIBLE);
                rightStarView.startAnimation(growFromMiddle);

            }
        }, 4000);

        // Last step: overridePendingTransition comes right after startActivity so the crossfade
        // applies to this switch, and finish removes the splash from the back stack so Back does
        // not return to it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent homeIntent = new Intent(Splash.this, MainActivity.class);
                startActivity(homeIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();

            }
        }, 5200);

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early drops the rest of its timeline, so it opens no MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * An inner, non-static class, so it reads the activity's context and fields and calls the
     * activity's getSystemService and getPackageManager.
     */
    @SuppressLint("NewApi")
    public class RunningProcessTask extends AsyncTask<String, RunningAppInfo, String> {

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(String... arg0) {
            // A NullPointerException anywhere in the scan is caught here. The lists then keep what
            // was added so far, updateMemoryUsage is skipped, and null is returned.
            try {

                // Emptied first so that a second run does not add on top of an earlier scan.
                runningAppList.clear();
                killableAppList.clear();
                activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
                // Fills BoosterUtils.installedApps, which the pre-Lollipop branch reads through
                // findPackageState.
                BoosterUtils.loadInstalledApps(context);
                activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                packageManager = context.getPackageManager();

                // On Lollipop and newer, only running services are listed; older versions read
                // running processes first and then running tasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // Integer.MAX_VALUE as the count asks for every running service with no cap.
                    List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(Integer.MAX_VALUE);
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            serviceInfo = list.get(i);

                            RunningAppInfo apps = new RunningAppInfo();
                            PackageInfo packageInfo = null;
                            try {
                                // The process name is looked up as a package name. A process such
                                // as "com.example:remote" throws NameNotFoundException here,
                                // leaves packageInfo null and is skipped.
                                packageInfo = getPackageManager().getPackageInfo(serviceInfo.process, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (packageInfo != null) {
                                // One fixed package name is excluded from the list.
                                if (!serviceInfo.process.equalsIgnoreCase("com.arena.speed.booster.ram.cooler.master")) {
                                    apps.setPackageName(serviceInfo.process);
                                    // a service without a running process has pid 0
                                    apps.setPid(serviceInfo.pid);

                                    CharSequence appLabel = null;
                                    try {
                                        appLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(list.get(i).process, PackageManager.GET_META_DATA));

                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    apps.setLabel(appLabel);

                                    try {
                                        apps.setIcon(packageManager.getApplicationIcon(packageManager.getApplicationInfo(list.get(i).process, PackageManager.GET_META_DATA)));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    // An entry is kept only when checkPackageAbsent returns 1 for
                                    // this process name against the entries accepted so far.
                                    if (BoosterUtils.checkPackageAbsent(runningAppList, serviceInfo.process) == 1) {
                                        apps.setSelected(true);
                                        // Sends the entry to onProgressUpdate on the UI thread
                                        // before it is stored.
                                        publishProgress(apps);
                                        runningAppList.add(apps);
                                        killableAppList.add(apps);
                                    }
                                }
                            }
                        }
                    }
                } else {

                    activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    // Tasks are fetched now but handled after the process loop, so process entries
                    // come first in the lists.
                    List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(Integer.MAX_VALUE);
                    List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();

                    if (appList != null) {
                        for (int i = 0; i < appList.size(); i++) {
                            ActivityManager.RunningAppProcessInfo ps = appList.get(i);
                            RunningAppInfo apps = new RunningAppInfo();

                            PackageInfo packageInfo = null;
                            try {
                                packageInfo = getPackageManager().getPackageInfo(ps.processName, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (packageInfo != null) {
                                if (!ps.processName.equalsIgnoreCase("com.arena.speed.booster.ram.cooler.master")) {
                                    apps.setPackageName(ps.processName);
                                    apps.setPid(ps.pid);

                                    CharSequence appLabel = null;
                                    try {
                                        appLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(appList.get(i).processName, PackageManager.GET_META_DATA));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    apps.setLabel(appLabel);

                                    try {
                                        apps.setIcon(packageManager.getApplicationIcon(packageManager.getApplicationInfo(appList.get(i).processName, PackageManager.GET_META_DATA)));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    // Unlike the service branch, this check runs against
                                    // BoosterUtils.installedApps rather than the list being built.
                                    if (BoosterUtils.findPackageState(BoosterUtils.installedApps, ps.processName) == 1) {
                                        apps.setSelected(true);
                                        publishProgress(apps);
                                        runningAppList.add(apps);
                                        killableAppList.add(apps);
                                    }
                                }
                            }
                        }
                    }
                    if (taskList != null) {
                        for (int i = 0; i < taskList.size(); i++) {
                            ActivityManager.RunningTaskInfo ps = taskList.get(i);
                            PackageInfo packageInfo = null;
                            try {
                                packageInfo = getPackageManager().getPackageInfo(ps.topActivity.getPackageName(), 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (packageInfo != null) {
                                if (!ps.topActivity.getPackageName().equalsIgnoreCase("com.arena.speed.booster.ram.cooler.master")) {
                                    RunningAppInfo apps = new RunningAppInfo();

                                    // RunningTaskInfo.id is the task's id, and it is stored
                                    // through setPid, so updateMemoryUsage later passes it in the
                                    // pid array.
                                    apps.setPid(ps.id);
                                    topPackageName = ps.topActivity.getPackageName();
                                    apps.setPackageName(topPackageName);

                                    try {
                                        topAppIcon = packageManager.getApplicationIcon(packageManager.getApplicationInfo(taskList.get(i).topActivity.getPackageName(), PackageManager.GET_META_DATA));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    apps.setIcon(topAppIcon);

                                    try {
                                        topAppLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(taskList.get(i).topActivity.getPackageName(), PackageManager.GET_META_DATA));
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    apps.setLabel(topAppLabel.toString());

                                    if (BoosterUtils.findPackageState(BoosterUtils.installedApps, ps.topActivity.getPackageName()) == 1) {

                                        // contains decides through RunningAppInfo.equals whether
                                        // this task's entry is already present.
                                        if (!runningAppList.contains(apps)) {
                                            apps.setSelected(true);
                                            publishProgress(apps);
                                            runningAppList.add(apps);
                                            killableAppList.add(apps);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    try {
                        // Only this branch pauses, keeping the background thread busy for 3300 ms
                        // before memory is measured.
                        Thread.sleep(3300);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                }

                // Memory is read only after both lists are complete, so every accepted entry gets
                // a PSS value.
                updateMemoryUsage();
            } catch (NullPointerException npe) {

                npe.printStackTrace();
            }
            return null;
        }

        /**
         * Builds a pid array from runningAppList, asks the ActivityManager once for all of their
         * memory, adds each total PSS into totalMemoryUsage and stores it on the matching entry.
         * For example, pids {1200, 1350} with PSS 10240 and 20480 give a total of 30720 kB.
         */
        public int updateMemoryUsage() {
            int i;
            try {
                totalMemoryUsage = 0;
                // This local variable shadows the activity's activityManager field.
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                // pids is index-aligned with runningAppList. Services that had no pid hold 0.
                int pids[] = new int[runningAppList.size()];
                for (i = 0; i < runningAppList.size(); i++) {
                    pids[i] = runningAppList.get(i).getPid();


                }
                // One call covers all the pids. With an empty list the array is empty, the loop
                // does not run and the total stays 0.
                Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);

                for (i = 0; i < memoryInfoArray.length; i++) {

                    // The int PSS is added to a float, so the running sum is exact only up to
                    // float precision.
                    totalMemoryUsage = totalMemoryUsage + memoryInfoArray[i].getTotalPss();


                    // Relies on that ordering. Index i here is the same entry whose pid was placed
                    // at pids[i].
                    runningAppList.get(i).setPss(memoryInfoArray[i].getTotalPss());
                }
            } catch (Throwable t) {

            }
            // Always returns 0; doInBackground ignores the result.
            return 0;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onProgressUpdate(RunningAppInfo... values) {
            super.onProgressUpdate(values);


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }
}
