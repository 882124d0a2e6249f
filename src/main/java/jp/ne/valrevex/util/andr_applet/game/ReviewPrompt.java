/*
 * Opens the review dialog activity through an explicit Intent inside the app's own package. It
 * passes along the name of a MainActivity class in the game's package; requestReview(false) only
 * calls the onDismiss hook.
 */
package jp.ne.valrevex.util.andr_applet.game;

import android.app.Activity;
import android.content.Intent;
import jp.ne.valrevex.util.andr_applet.Engine;

public class ReviewPrompt {
    public void onDismiss() {
    }
    public void showReviewDialog(Activity activity) {
        Intent intent = new Intent("jp.ne.valrevex.RequestReviewDialog");
        intent.setClassName(
                activity.getApplicationContext().getPackageName(),
                "jp.ne.valrevex.util.andr_applet.game.RequestReviewDialogActivity");
        // Class.toString gives "class x.y.Game"; stripping the prefix and replacing the simple
        // name yields "x.y.MainActivity".
        String mainActivityClass = Engine.getGame().getClass().toString().replace("class ","");
        mainActivityClass = mainActivityClass.substring(0,mainActivityClass.lastIndexOf('.')+1)+"MainActivity";
        intent.putExtra("activityClass", mainActivityClass);
        activity.startActivity(intent);
    }
    
    public void requestReview(boolean show) {
        if (show) {
            showReviewDialog(Engine.getGame().getActivity());
        } else {
            onDismiss();
        }
    }



}
