package yx.sdk.page.internal;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the activities that the page manager starts; it knows whether it is the one in front.
 */
public class SdkActivity extends AppCompatActivity {

    private boolean front;

    @Override
    protected void onResume() {
        super.onResume();
        front = true;
    }

    @Override
    protected void onPause() {
        // This is cleared before super.onPause, so code run during the pause already sees the
        // activity as not in front.
        front = false;
        super.onPause();
    }

    /**
     * True while the activity is resumed, i.e. shown to the user.
     */
    public boolean isFront() {
        return front;
    }
}
