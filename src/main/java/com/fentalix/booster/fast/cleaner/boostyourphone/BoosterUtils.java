/*
 * Static helpers shared across the app. They gather installed package names into shared lists,
 * look up package names in those lists, turn byte counts into readable text, check connectivity,
 * show a permission dialog, and load com.facebook.ads native, banner and interstitial ads plus a
 * Google Mobile Ads interstitial. All state sits in public static fields, so a list filled by one
 * screen is seen by every other until something clears it. Ad loading is asynchronous: the load
 * methods start a request and return at once, and views change later inside listener callbacks.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BoosterUtils {


   /**
    * Filled by loadInstalledApps with one entry per installed package, each carrying only the
    * package name.
    */
   public static ArrayList<RunningAppInfo>  installedApps = new ArrayList<>();
   /**
    * Shared list that callers can pass to findPackageState or checkPackageAbsent to test whether a
    * package is present.
    */
   public static ArrayList<RunningAppInfo>  selectedApps = new ArrayList<>();
    public static com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public static InterstitialAd facebookInterstitial;
   public static ArrayList<RunningAppInfo>  junkApps = new ArrayList<>();
    public static ArrayList<RunningAppInfo>  systemApps = new ArrayList<>();
    public static int junkAppsSizeKb =0;

    public static String timeCheckKey ="TIMECHECK";
    /**
     * Holds the native ad most recently requested by loadNativeAd; that method's listener compares
     * callbacks against it.
     */
    private static NativeAd nativeAd;

    public static int freeableMemory = 0;
    public static int loadCount;
    public static int sessionCount;

    public static String returnActivityStateKey ="SaveStateOfReturnActivity";
    public static String returnActivityFacebookStateKey ="SaveStateOfReturnActivityFacebook";
    public static String permissionPrefKey ="SaveValueOFPermission";
    /**
     * Scratch result shared by findPackageState and checkPackageAbsent. Each call overwrites it on
     * every path before returning it, so no value carries over between calls.
     */
    private static int checkResult;

    /**
     * Flag 0 asks PackageManager for basic package data only. Entries are appended to the existing
     * installedApps list, and nothing here clears it first.
     */
    public static void loadInstalledApps(Context c){
        final PackageManager pm = c.getPackageManager();
//get a list of installed apps.
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        for (int i= 0;i< packages.size();i++){

            PackageInfo packageInfo = packages.get(i);
            RunningAppInfo info = new RunningAppInfo();
            info.setPackageName(packageInfo.packageName);

            installedApps.add(info);
        }

    }


    /**
     * A missing file counts as 0 bytes. Each unit is chosen with a strict greater-than, so exactly
     * 1024 bytes stays "1024 Bytes".
     */
    public static String formatFileSize(String path)
    {

        File file = new File(path);
        double fileSize = 0;
        if (file.exists())
        {
            fileSize = file.length();
        }
        // The original byte count is kept because fileSize is divided below, and the decimal-place
        // choice must use the undivided size.
        final double totalBytes = fileSize;
        String value = "Bytes";
        // Example: 1,572,864 bytes is not above 1,073,741,824 but is above 1,048,576, so it
        // becomes 1.5 and is printed as "1.5 MB". 2048 bytes becomes 2 and is printed as "2 KB".
        if (fileSize > 1073741824)
        {
            value = "GB";
            fileSize = fileSize / 1073741824;
        }
        else if (fileSize > 1048576)
        {
            value = "MB";
            fileSize = fileSize / 1048576;
        }
        else if (fileSize > 1024)
        {
            value = "KB";
            fileSize = fileSize / 1024;
        }

        // One decimal place only for sizes above one megabyte
        String format = (totalBytes > 1024 * 1024) ? "%.1f %s" : "%.0f %s";
        // Locale.US forces a dot as the decimal separator whatever the device locale.
        return String.format(Locale.US, format, fileSize, value);
    }


    // Returns 1 when the package is in the list, otherwise 2.
    public static int findPackageState(ArrayList<RunningAppInfo> list,String packageName){

       // An empty list skips the loop, so the 2 set here is what is returned. Otherwise the loop
       // ends at the first case-insensitive match with 1, or leaves 2 from the last miss.
       if(list.size()==0)
           checkResult = 2;
        for (int i=0;i<list.size();i++){

          if( list.get(i).getPackageName().equalsIgnoreCase(packageName))
          {
             checkResult=1;
              break;
          }else
              checkResult=2;
        }
        return checkResult;
    }

    // Returns 2 when the package is in the list, otherwise 1.
    public static int checkPackageAbsent(ArrayList<RunningAppInfo> list,String packageName){

        // Mirror of findPackageState with the codes swapped. An empty list yields 1, and the first
        // case-insensitive match yields 2.
        if(list.size()==0)
            checkResult = 1;

        for (int i=0;i<list.size();i++){

            if( list.get(i).getPackageName().equalsIgnoreCase(packageName))
            {
                checkResult=2;
                break;
            }else
                checkResult=1;

        }
        return checkResult;
    }


    /**
     * Replaces the shared facebookInterstitial and starts loading it. If construction throws, the
     * exception is printed and the previous field value, possibly null, is returned.
     */
    public static InterstitialAd loadFacebookInterstitial(Context context){


        try {
            facebookInterstitial = new InterstitialAd(context, context.getResources().getString(R.string.fb_interserial_id));

            facebookInterstitial.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The returned ad is still loading, so callers must wait for it to finish before showing
        // it.
        return  facebookInterstitial;

    }



    /**
     * Replaces the shared adMobInterstitial with a new instance for the configured unit id. loadAd
     * is asynchronous, so the returned ad is usually not ready yet.
     */
    public static com.google.android.gms.ads.InterstitialAd loadAdMobInterstitial(Context context){

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        adMobInterstitial.setAdUnitId(context.getString(R.string.interserial_id));



        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);

        return adMobInterstitial;
    }


    /**
     * The input is treated as kilobytes, since the base unit is "KB". Casting to int drops the
     * fraction: 1536 becomes 1.5 and is printed as "1 MB".
     */
    public static String formatBytes(float bytes) {

        String format = "KB";

        if (bytes >= 1024) {
            bytes = (bytes / 1024);
            format = "MB";
            if (bytes >= 1024) {
                bytes = (bytes / 1024);
                format = "GB";
            }
        }
        return String.format(Locale.US,"%d %s", (int) bytes, format);
    }


    /**
     * Returns {unit, number}, where the input is taken as megabytes. Example: 2560 becomes 2.5 and
     * yields {"GB", "2.5"}, while 512 yields {"MB", "512"}.
     */
    public static String[] formatSizeParts(float bytes) {

        String[] parts = { "MB","" };
        // "##.##" keeps at most two decimals and drops trailing zeros.
        DecimalFormat df = new DecimalFormat("##.##");
        parts[1] = df.format(bytes);
        if (bytes >= 1024) {
            double b = (bytes / 1024);
            parts[0] = "GB";
            parts[1] = df.format(b);
        }
        return parts;
    }






    /**
     * Builds the native ad view inside nativeAdLayout and binds the ad's text and media to it.
     * Each call adds one more child to the container.
     */
    public static void inflateNativeAd(Context context, NativeAd nativeAd, com.facebook.ads.NativeAdLayout nativeAdLayout) {
        // Detaches the ad from any view it was bound to earlier, so the registration at the end
        // can succeed on the new view.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        // The options view goes at index 0 after the container is emptied, so only one copy ever
        // shows.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = (MediaView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }


    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();

        // null means there is no active network of any kind.
        if (activeNetwork != null) {
            return activeNetwork.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Starts loading a new native ad, which replaces the shared nativeAd. When it loads, the
     * placeholder adHolderLayout is hidden and the ad is inflated into nativeAdLayout. On error
     * the placeholder stays as it is.
     */
    public static void loadNativeAd(final Context context, com.facebook.ads.NativeAdLayout nativeAdLayout, RelativeLayout adHolderLayout, RelativeLayout adViewPlaceHolderLay) {

        nativeAd = new NativeAd(context, context.getResources().getString(R.string.fb_native_id));

        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks from an older request whose ad is no longer the one held in
                // nativeAd.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container

                adHolderLayout.setVisibility(View.GONE);
                inflateNativeAd(context, nativeAd, nativeAdLayout);
            }

            @Override
            public void onError(Ad ad, AdError adError) {


            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

        };

        // load ad into Native Ad Instance
        nativeAd.loadAd(

                nativeAd.buildLoadAdConfig()

                        .withAdListener(nativeAdListener)
                        .build());
    }




    /**
     * Shows a title-less dialog. The cross image only cancels it, while the allow button records
     * the choice in default shared preferences, shows a toast and then cancels.
     */
    public static void showPermissionDialog(final Context context, int check){
        final Dialog permissionDialog = new Dialog(context);
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View mView = LayoutInflater.from(context).inflate(R.layout.permission_dialog, null);


        final Button allowButton = (Button) mView
                .findViewById(R.id.permissionBtn);
        final ImageView crossImg = (ImageView) mView
                .findViewById(R.id.crossImg);
        final ImageView permissionFanImg = (ImageView) mView
                .findViewById(R.id.PermissionFanImg);
        final TextView permissionSubTxt = (TextView) mView
                .findViewById(R.id.permissionSubTxt);

        final TextView permissionTitle = (TextView) mView
                .findViewById(R.id.permissionTitle);

        // Uses the app-wide default preferences, so permissionPrefKey can be read elsewhere
        // through the same store.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();


        class ClickListener implements View.OnClickListener {


            public void onClick(View v) {

                if (v.getId() == crossImg.getId()) {

                    permissionDialog.cancel();


                }


            }
        }

        ClickListener crossClickListener = new ClickListener();
        crossImg.setOnClickListener(crossClickListener);


        class ButtonClickListener implements View.OnClickListener {


            public void onClick(View v) {


                // A missing key reads as true, so the first tap stores false and later taps write
                // nothing. commit writes synchronously before the toast.
                if(prefs.getBoolean(permissionPrefKey, true)) {
                    editor.putBoolean(permissionPrefKey, false);
                    editor.commit();
                }

                Toast.makeText(context, context.getString(R.string.permissionGranted), Toast.LENGTH_SHORT).show();

                Handler handler = new Handler();
                Runnable sAction = new Runnable() {
                    @Override
                    public void run() {

                    }
                };

                handler.postDelayed(sAction, 500);


                permissionDialog.cancel();

            }

        }
        ButtonClickListener allowClickListener = new ButtonClickListener();
        allowButton.setOnClickListener(allowClickListener);





        permissionDialog.setContentView(mView);
        permissionDialog.show();
    }



    /**
     * Builds a Facebook banner, taller on tablets, and adds it to adContainerLay straight away.
     * Loading or failing hides adViewPlaceHolderLay, and only a successful load makes the
     * container visible.
     */
    public static void loadBannerAd(Context context, LinearLayout adContainerLay, RelativeLayout adViewPlaceHolderLay) {

        AdView adView;
        // R.bool.isTablet comes from resources, so its value can differ by device configuration.
        if (context.getResources().getBoolean(R.bool.isTablet)) {

            adView = new AdView(context, context.getResources().getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_90);
        } else {

            adView = new AdView(context, context.getResources().getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        }

        adContainerLay.addView(adView);
        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                adViewPlaceHolderLay.setVisibility(View.GONE);

            }

            @Override
            public void onAdLoaded(Ad ad) {

                adViewPlaceHolderLay.setVisibility(View.GONE);
                adContainerLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };


        // The listener is attached through the load config, and it is what switches the
        // placeholder and container visibility.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());

        adView.loadAd();


    }


}
