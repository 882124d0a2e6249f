// Stand-in for Google Mobile Ads' banner AdView: an empty grey strip of the banner's size; no ad
// network is reached, so every load fails later on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
  private AdSize adSize;
  private AdListener adListener;

  public AdView(Context context) {
    super(context);
    setBackgroundColor(Color.DKGRAY);
  }

  public void setAdUnitId(String adUnitId) {}

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  public void loadAd(AdRequest request) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (adListener != null) {
        adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "no ad network"));
      }
    });
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    float density = getResources().getDisplayMetrics().density;
    int height = adSize == null ? 0 : (int) (adSize.getHeight() * density);
    setMeasuredDimension(getDefaultSize(0, widthSpec), height);
  }

  public void pause() {}

  public void resume() {}

  public void destroy() {}
}
