// Stand-in for Crosswalk's org.xwalk.core.XWalkActivity (Crosswalk can't be had here):
// an Activity that calls onXWalkReady once, when it first resumes after onCreate, as Crosswalk
// does once its runtime is ready.
package org.xwalk.core;

import android.app.Activity;

public abstract class XWalkActivity extends Activity {
    private boolean xwalkReady = false;

    protected abstract void onXWalkReady();

    @Override
    protected void onResume() {
        super.onResume();
        if (!xwalkReady) {
            xwalkReady = true;
            onXWalkReady();
        }
    }
}
