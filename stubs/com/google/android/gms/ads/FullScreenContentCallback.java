// Stand-in for Google Mobile Ads' FullScreenContentCallback: there is no ad network here.
package com.google.android.gms.ads;

public class FullScreenContentCallback {
  public void onAdDismissedFullScreenContent() {}

  public void onAdFailedToShowFullScreenContent(AdError error) {}

  public void onAdShowedFullScreenContent() {}
}
