/*
 * Confirm/cancel dialog showing a title, a tip and up to two buttons whose texts come from chained
 * setters. onCreate reads those fields, so they must be set before the dialog is first shown. Mode
 * "1" puts positiveText on the yes button and maps yes to onConfirm. Mode "2" swaps both the
 * labels and the callbacks, so the button showing positiveText still calls onConfirm. Any click
 * notifies the listener and then dismisses.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.webank.facelight.R;
import com.webank.facelight.api.WbCloudFaceVerifySdk;

public class ScanResultDialog extends Dialog implements View.OnClickListener {

    /**
     * "1" or "2" choose the button layout; with any other value no button text is set and clicks
     * only dismiss, while visibility follows the mode "1" rule.
     */
    public String mode;

    public ScanResultDialog(Context context) {
        super(context);
        this.context = context;
        // Without an explicit mode the dialog uses mode "1".
        this.mode = "1";
    }

    public ScanResultDialog(Context context, String mode) {
        super(context);
        this.context = context;
        this.mode = mode;
    }

    public Context context;
    public String title;
    public String tip;
    public String positiveText;
    public String negativeText;
    public ConfirmListener listener;

    /**
     * Immersive sticky mode hides the status and navigation bars and lets the layout extend under
     * them; the flags need API 19 (KitKat) or higher.
     */
    private void hideSystemUi(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Setters return this for chaining; setListener does not, and a listener must be set before
     * any button is clicked.
     */
    public ScanResultDialog setDialogTitle(String title) {
        this.title = title;
        return this;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public ScanResultDialog setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public ScanResultDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public ScanResultDialog setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        // In mode "2" yes calls onCancel and no calls onConfirm, matching the swapped labels set
        // in onCreate.
        if (i == R.id.wbcf_button_yes) {
            if (mode.equals("1")) {
                listener.onConfirm();
            } else if (mode.equals("2")) {
                listener.onCancel();
            }

        } else if (i == R.id.wbcf_button_no) {
            if (mode.equals("1")) {
                listener.onCancel();
            } else if (mode.equals("2")) {
                listener.onConfirm();
            }
        }
        // The dialog closes after the listener runs, whichever button was pressed.
        dismiss();
        // The click is reported to the tracking helper after dismissal.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wbcf_dialog_layout);

        LinearLayout root = findViewById(R.id.wbcf_root_view);
        // The SDK's "custom" color mode switches the background, and below the button text colors,
        // to the custom resources.
        if (WbCloudFaceVerifySdk.getInstance().getColorMode().equals("custom")) {
            root.setBackgroundColor(context.getResources().getColor(R.color.wbcf_custom_dialog_bg));

        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
        // The width is the display width minus twice what dp2px returns for 48; if that is 144 on
        // a 1080 px display, the width is 792 px.
        params.width = getWindow().getWindowManager().getDefaultDisplay().getWidth()
                - DisplayUtils.dp2px(getContext(), 48.0F) * 2;
        root.setLayoutParams(params);

        ((TextView) findViewById(R.id.wbcf_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.wbcf_dialog_tip)).setText(tip);
        TextView yes = findViewById(R.id.wbcf_button_yes);
        TextView no = findViewById(R.id.wbcf_button_no);
        if (WbCloudFaceVerifySdk.getInstance().getColorMode().equals("custom")) {
            yes.setTextColor(context.getResources().getColor(R.color.wbcf_custom_dialog_right_text));
            no.setTextColor(context.getResources().getColor(R.color.wbcf_custom_dialog_left_text));
        }

        if (mode.equals("1")) {
            yes.setText(positiveText);
            no.setText(negativeText);

        } else if (mode.equals("2")) {
            yes.setText(negativeText);
            no.setText(positiveText);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) yes.getLayoutParams();
        yes.setLayoutParams(lp);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) no.getLayoutParams();
        no.setLayoutParams(lp2);
        no.setOnClickListener(this);
        yes.setOnClickListener(this);
        // A button stays hidden when its text is null. Under mode "2", yes shows negativeText, so
        // it is negativeText that decides whether yes is shown.
        yes.setVisibility(View.GONE);
        no.setVisibility(View.GONE);
        // The ternary picks the text shown on each button under the current mode; for mode "1",
        // yes depends on positiveText and no on negativeText.
        if ((mode.equals("2") ? negativeText : positiveText) != null) {
            yes.setVisibility(View.VISIBLE);
        }
        if ((mode.equals("2") ? positiveText : negativeText) != null) {
            no.setVisibility(View.VISIBLE);
        }
        // Touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override

    public void show() {
        // The window is made non-focusable while it is added, so that showing it does not bring
        // the system bars back before hideSystemUi applies the immersive flags.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        hideSystemUi(getWindow().getDecorView());
        // Clearing the flag afterwards lets the dialog receive focus and input again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    /**
     * Called from onClick just before dismissal; which button triggers which method depends on
     * mode.
     */
    public interface ConfirmListener {
        /**
         * 确定
         */
        void onConfirm();

        /**
         * 取消
         */
        void onCancel();
    }
}
