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
        // Replaces the last segment of the view's class name: "p.q.View" becomes
        // "p.q.MainActivity". The view class must sit in the same package as MainActivity.
        String mainactivityPackage = Engine.getGame().getClass().toString().replace("class ","");
        mainactivityPackage = mainactivityPackage.substring(0,mainactivityPackage.lastIndexOf('.')+1)+"MainActivity";
        intent.putExtra("activityClass", mainactivityPackage);
        activity.startActivity(intent);
    }
    
    /**
     * true opens the review dialog on the view's activity; false only calls onDismiss.
     */
    public void requestReview(boolean  _r) {
        if (_r) {
            showReviewDialog(Engine.getGame().getActivity());
        } else {
            onDismiss();
        }
    }



}
