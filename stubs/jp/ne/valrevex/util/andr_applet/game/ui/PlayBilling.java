// Stand-in for Google Play Billing (com.android.billingclient, only on Google's Maven): no store is reached, so every purchase answers unpaid, later on the main thread.
package jp.ne.valrevex.util.andr_applet.game.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** One-time purchase of a consumable product, as the donation panel needs it. */
public final class PlayBilling {
  /** Receives the outcome of a purchase on the main thread. */
  public interface Listener {
    void onPurchaseResult(String productId, boolean paid);
  }

  private static boolean answerPaid;

  private PlayBilling() {
  }

  /** For tests only: makes later purchases answer paid (true) or unpaid (false, the default). */
  public static void setAnswerPaidForTest(boolean paid) {
    answerPaid = paid;
  }

  /** Starts buying productId; the listener hears the result after this call returns. */
  public static void purchase(Activity activity, String productId, Listener listener) {
    final boolean paid = answerPaid;
    new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(productId, paid));
  }
}
