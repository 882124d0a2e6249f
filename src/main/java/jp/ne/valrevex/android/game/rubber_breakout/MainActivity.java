/*
 * Hosts the breakout game below an adaptive banner ad, loads one interstitial ad, and passes
 * lifecycle events on to the game view. onCreate builds the layout, starts the ads SDK, loads both
 * ads, creates the RubberBreakoutGame inside its own RelativeLayout, and then installs the
 * security provider. The interstitialAd field is shared by the load callback, showInterstitialAd
 * and the full-screen callback, and it is cleared once the ad has shown.
 * gameView.handlePendingAction is called when the ad is dismissed, fails to show, fails to load or
 * is not ready, so the game's deferred step is not left waiting on the ad.
 */
package jp.ne.valrevex.android.game.rubber_breakout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;

import jp.ne.valrevex.util.andr_applet.Log;
import jp.ne.valrevex.util.andr_applet.TextResource;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;

public class MainActivity extends Activity {

    private boolean gameStarted;
    private AdView bannerAdView;
    private AdManagerInterstitialAd interstitialAd;

    private RubberBreakoutGame gameView;

    /**
     * The adaptive banner takes its width in dp, so the screen width in pixels is divided by the
     * density; for example, 1080 px at density 3.0 gives 360 dp.
     */
    private AdSize createBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // AnchoredAdaptiveBannerAdSize を生成
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * On a new instance this runs before onCreate, so gameView is still null and the current
     * default locale is used; that locale is also made the JVM default.
     */
    @Override
    protected void attachBaseContext(Context baseContext) {
        Resources resources = baseContext.getResources();

        Locale locale = gameView == null ? Locale.getDefault() : gameView.getLocale();

        Locale.setDefault(locale);

        Configuration config = resources.getConfiguration();

        Context ret;
        // From API 17 a new configuration context carries the locale; older versions change the
        // shared Resources configuration in place and keep the base context.
        if (android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 <= android.os.Build.VERSION.SDK_INT) {
            config.setLocale(locale);
            ret = baseContext.createConfigurationContext(config);
        } else {
            config.locale = locale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
            ret = baseContext;
        }
        super.attachBaseContext(ret);
    }

    /**
     *  インタースティシャル広告を表示する。
     */
    public void showInterstitialAd() {
            // Both the null check and the show run inside the posted Runnable, so they read
            // interstitialAd at the moment it runs rather than at the moment of the call.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd != null) {
                        interstitialAd.show(MainActivity.this);
                    } else {
                        // This branch covers an ad that is still loading, one that failed to load,
                        // and one already shown, because each of these leaves the field null; the
                        // game then goes on at once.
                        Log.info("The interstitial ad wasn't ready yet.");
                        gameView.handlePendingAction();
                    }
                }
            });

    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.setContentView(R.layout.activity_main);

        LinearLayout mainLayout = findViewById(R.id.main_layout);

        Log.setTag("example_dev");
        //  TextResource クラスに、パッケージ名 (R)を設定します。
        TextResource.init(this.getPackageName());

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {}
                });

        // An empty list registers no device as a test device.
        List<String> testDeviceIds = Collections.emptyList();
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        // AdRequest を作成します。
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        bannerAdView = new AdView(this);
        // AdView を設定します
        bannerAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The size comes from the display width at creation time and is set before loadAd.
        bannerAdView.setAdSize(createBannerSize());
        // AdRequest を読み込みます。
        bannerAdView.loadAd(adRequest);

        // The listener only logs failures; a failed banner does not affect the game.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.error("receive ad failed (" + loadAdError + ").");
            }
        });

        // AdView を追加します
        mainLayout.addView(bannerAdView);

        // The load is asynchronous; until onAdLoaded runs, interstitialAd stays null and
        // showInterstitialAd falls through to handlePendingAction.
        AdManagerInterstitialAd.load(
                this,
                "ca-app-pub-0000000000000000/1111111111",
                adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        Log.info("InterstitialAd: The ad was dismissed.");
                                        // Dismissal is the point at which the game resumes its
                                        // pending step after a shown ad.
                                        gameView.handlePendingAction();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Log.info("InterstitialAd: The ad failed to show. " + adError);
                                        gameView.handlePendingAction();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        interstitialAd = null;
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.info("InterstitialAd.onAdFailedToLoad: " + loadAdError.getMessage());

                        // Clearing the field here makes later showInterstitialAd calls take the
                        // not-ready path.
                        interstitialAd = null;
                        gameView.handlePendingAction();
                    }
                });

        // The flag lets the first onResume call gameView.start exactly once for this instance.
        gameStarted = false;
        // Game start
        gameView = new RubberBreakoutGame(this);

        // The game view gets a wrapper RelativeLayout of its own, which is handed to it through
        // setLayout and then placed below the banner in the main layout.
        RelativeLayout gameLayout = new RelativeLayout(this.getApplicationContext());
        gameLayout.addView(gameView);

        gameView.setLayout(gameLayout);

        mainLayout.addView(gameLayout);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);

        // The provider is installed first, then a TLSv1.3 context is built with the default key
        // and trust managers. Any of the caught failures is only logged, and onCreate still
        // completes.
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.3");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException
                | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException
                | KeyManagementException e) {
            Log.error("SSL handshake error");
        }
    }

    @Override
    public void onDestroy() {
        // Game resources are released before the banner is destroyed and before the superclass
        // call.
        gameView.dispose();
        bannerAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        gameView.pause();
        bannerAdView.pause();

        super.onPause();
    }

    @Override
    public void onResume() {
        // start runs only on the first resume; every resume, including the first, then calls
        // resume.
        if (!gameStarted) {
            gameStarted = true;
            gameView.start();
        }

        gameView.resume();
        gameView.onPause();

        super.onResume();

        bannerAdView.resume();
    }
}
