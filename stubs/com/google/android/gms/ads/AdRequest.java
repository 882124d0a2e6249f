// Stand-in for Google Mobile Ads' AdRequest: there is no ad network here.
package com.google.android.gms.ads;

public class AdRequest {
  /** The code every stand-in load fails with: no ad network can be reached. */
  public static final int ERROR_CODE_NETWORK_ERROR = 2;
}
