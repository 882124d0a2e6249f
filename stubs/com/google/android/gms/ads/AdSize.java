// Stand-in for Google Mobile Ads' AdSize: a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
  private final int height;

  private AdSize(int height) {
    this.height = height;
  }

  /** A banner across the given width, 50 dp high. */
  public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
    return new AdSize(50);
  }

  public int getHeight() {
    return height;
  }
}
