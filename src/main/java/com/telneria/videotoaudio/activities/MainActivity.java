/*
 * Hosts the main screen and handles what happens at launch. It attaches the banner ad, logs
 * whether a Firebase token exists and subscribes to the "all" topic. When started from a server
 * notification, it either launches the named app or opens the link it carries. It then places
 * Selection_Fragment in screen_area and asks for storage write permission. Back must be pressed
 * twice within two seconds to exit.
 */
package com.telneria.videotoaudio.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telneria.videotoaudio.R;
import com.telneria.videotoaudio.ads.AnalyticSingaltonClass;
import com.telneria.videotoaudio.ads.GoogleAds;
import com.telneria.videotoaudio.ads.InterstitialAdSingleton;
import com.telneria.videotoaudio.fragments.Selection_Fragment;

public class MainActivity extends AppCompatActivity {
/**
 * Set by the first back press and cleared by a runnable 2000 ms later; a back press made while it
 * is true exits.
 */
boolean doubleBackToExitPressedOnce =false;
    private static FragmentManager fragmentManager;
    private MenuItem menuItem;
    private Runnable runnable;
    private Handler handler;
    private GoogleAds googleAds;
    private AdView mAdView;
    /**
     * Matched in onRequestPermissionsResult so that only this storage request shows the result
     * toast.
     */
    private final static int GALLERY_PERMISSION_REQUEST_CODE = 8888;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initilizeAds();
        //token
        handler = new Handler();
        String token = FirebaseInstanceId.getInstance().getToken();
        // Only whether a token exists is logged, never the token itself.
        Log.d("Firebase","token available: "+(token != null));
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        if (getIntent().getBooleanExtra("SERVER_NOTIFICATION", false)) {
            String pack = "com" + getIntent().getStringExtra("packagename").split("com")[2];
            if (appInstalledOrNot(pack)) {
                PackageManager manager = getPackageManager();
                Intent launch = manager.getLaunchIntentForPackage(pack);
                startActivity(launch);
            } else {
                try {
                    // The full extra, not the trimmed package name, is opened as a URI, so the
                    // link from the notification is what gets viewed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("packagename")));
                    startActivity(intent);

                } catch (ActivityNotFoundException anfe) {
                    // No installed app can view the value, so the user is told instead.
                    Toast.makeText(this, "No app can open this link", Toast.LENGTH_SHORT).show();

                }
            }
        }



        AnalyticSingaltonClass.getInstance(this).sendScreenAnalytics(" Main Activity");

        // Initializing the Fragment Manager
        Fragment fragment;
        fragmentManager = getSupportFragmentManager();
        fragment=new Selection_Fragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in screen_area before adding Selection_Fragment.
        fragmentTransaction.replace(R.id.screen_area, fragment);
        fragmentTransaction.commit();

        // Asked once per start of the screen, not on every resume, so a denial is not met with
        // another request as soon as the dialog closes.
        checkPermission();
    }

    private void callAd() {
        InterstitialAdSingleton.getInstance(MainActivity.this).showInterstitial();

    }

    private boolean appInstalledOrNot(String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that exception is turned into false.
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    private void initilizeAds() {
        mAdView =
                findViewById(R.id.adView);
        googleAds = new GoogleAds(this,mAdView);
    }
    @Override
    protected void onPause() {
        super.onPause();
        googleAds.stopAdsCall();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        googleAds.destroyAds();
    }

    @Override
    protected void onResume() {
        super.onResume();

        googleAds.startAdsCall();
    }

    private void checkPermission() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {// permission is automatically granted on sdk<23 upon installation
            return;
        }
        // A request is made only when the permission is missing, so users who already granted it
        // see no dialog.
        if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},GALLERY_PERMISSION_REQUEST_CODE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == GALLERY_PERMISSION_REQUEST_CODE){
            // An empty grantResults, as when the request is cancelled, counts as a denial.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this, "permission has been granted.", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(this, "[WARN] permission is not grunted.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(doubleBackToExitPressedOnce){
            super.onBackPressed();
        }
        else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please Click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The reset runs on the main thread after 2000 ms; presses at 0 s and 1.5 s exit,
            // while presses at 0 s and 2.5 s only show the toast again.
            new Handler().postDelayed(new Runnable() { @Override public void run() {
                doubleBackToExitPressedOnce = false;
            }
            }, 2000);
        }
    }
}
