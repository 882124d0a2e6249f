// Stand-in for Play services' ProviderInstaller: the platform's own security provider is kept.
package com.google.android.gms.security;

import android.content.Context;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {
  public static void installIfNeeded(Context context)
      throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {}
}
