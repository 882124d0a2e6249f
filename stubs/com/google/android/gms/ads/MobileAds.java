// Stand-in for Google Mobile Ads' MobileAds: there is no ad network to initialise.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
  public static void initialize(Context context, OnInitializationCompleteListener listener) {}

  public static void setRequestConfiguration(RequestConfiguration configuration) {}
}
