/*
 * Stand-in for the card scanner's camera error dialog listener (renamed vendor code; not served): closing
 * the dialog closes the scanner.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public class CameraErrorListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    private final Activity activity;

    public CameraErrorListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
