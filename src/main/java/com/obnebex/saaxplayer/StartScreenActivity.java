package com.obnebex.saaxplayer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import ads.SplashInterstitialListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Splash screen. It goes fullscreen, checks the storage permission, loads an interstitial ad when
 * online, and opens MainActivity after 3000 ms.
 */
public class StartScreenActivity extends AppCompatActivity {

    public InterstitialAd interstitialAd;
    public static final int defaultValue = 0;
    /** Set once MainActivity is opened, by a grant or by the 3000 ms task, whichever is first. */
    public boolean mainOpened;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable openMainTask = () -> openMainActivity(StartScreenActivity.this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        boolean hasPermission = (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);
        // A permission request is made only when write access is not already granted.
        if (!hasPermission) {
            requestStoragePermission();
        }

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        // The ad is loaded only with an active connection. Otherwise interstitialAd stays null,
        // which onDestroy checks.
        if (isNetworkAvailable()) {
            interstitialAd = new InterstitialAd(this, getResources().getString(R.string.face_interstitial));

            InterstitialAdListener interstitialAdListener = new SplashInterstitialListener(this);
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        }


        // MainActivity is opened after 3000 ms whether or not the permission was granted or the ad
        // loaded, unless a grant opened it first. onDestroy takes the task off the queue.
        handler.postDelayed(openMainTask, 3000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 505:
                try {
                    // On a denial the request is made again
                    // only while the system can still ask the user; a denial without asking
                    // ("don't ask again", or a platform that no longer grants it) would repeat
                    // without end. An empty result array, for example after a cancelled request,
                    // throws and is caught here.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openMainActivity(this);
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        requestStoragePermission();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }


    /**
     * Returns false when there is no connectivity service, no active network, or the network is
     * not connected.
     */
    public final boolean isNetworkAvailable() {

        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        if (connectivity == null) {

            return false;

        }

        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    public static void openMainActivity(StartScreenActivity activity) {
        if (activity.mainOpened) {
            return;
        }
        activity.mainOpened = true;
        activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
    }

    public void requestStoragePermission() {

        // The request code 505 must match the one checked in onRequestPermissionsResult.
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        // From API 23 the runtime permission request is used. Older versions take the posted path
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            validateRequestPermissionsRequestCode(505);
            requestPermissions(permissions, 505);
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, 505);
    }

    @Override
    public void onDestroy() {
        // The ad is released before super.onDestroy(). The check covers the offline case where no
        // ad was created.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // A splash left within the 3000 ms opens nothing, and the queue no longer holds it.
        handler.removeCallbacks(openMainTask);
        super.onDestroy();
    }
}
