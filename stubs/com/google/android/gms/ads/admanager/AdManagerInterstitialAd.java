// Stand-in for Google Mobile Ads' interstitial: no ad network is reached, so every load ends in
// onAdFailedToLoad, posted later on the main thread as the real callback arrives.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAd {
  public static void load(Context context, String adUnitId, AdManagerAdRequest request,
      AdManagerInterstitialAdLoadCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(
        new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "no ad network")));
  }

  public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

  public abstract void show(Activity activity);
}
