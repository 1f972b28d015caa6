// Stand-in for the SimpleSideDrawer library's com.navdrawer.SimpleSideDrawer: a left drawer put
// behind the activity's content (android.R.id.content); toggling slides the content aside to show
// it, or back to hide it.
package com.navdrawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer {
    private final Activity activity;
    private View leftBehind;
    private View above;

    public SimpleSideDrawer(Activity activity) {
        this.activity = activity;
    }

    public View setLeftBehindContentView(int layoutId) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        above = content.getChildAt(0);
        leftBehind = activity.getLayoutInflater().inflate(layoutId, content, false);
        int width = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        leftBehind.setVisibility(View.GONE);
        content.addView(leftBehind, 0, new FrameLayout.LayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        return leftBehind;
    }

    public void toggleLeftDrawer() {
        boolean open = leftBehind.getVisibility() != View.VISIBLE;
        leftBehind.setVisibility(open ? View.VISIBLE : View.GONE);
        if (above != null)
            above.setTranslationX(open ? leftBehind.getLayoutParams().width : 0);
    }
}
