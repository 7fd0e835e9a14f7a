package com.brivetec.moon.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.brivetec.moon.ui.dialog.factory.MNDialogFactory;
import com.brivetec.moon.ui.dialog.model.DialogModel;
import com.brivetec.moon.ui.dialog.widget.MNDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MNDialogFactoryTest {

    @Test
    public void centerDialogShowsTheModelRunsConfirmAndClosesOnCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, so the lambda can count clicks.
        int[] confirmed = {0};
        // The last argument is a null cancel listener, which the cancel click below relies on.
        MNDialog dialog = MNDialogFactory.INSTANCE.creator(activity,
                new DialogModel("提示", "确定清除未读的消息吗?", "确定", "取消", null),
                v -> confirmed[0]++, null);
        dialog.show();

        assertTrue(dialog.isShowing());
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.text_dialog_title)).getText().toString());
        assertEquals("确定清除未读的消息吗?", ((TextView) dialog.findViewById(R.id.text_dialog_desc)).getText().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.btn_dialog_cancle)).getText().toString());

        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals(1, confirmed[0]);
        // Confirm runs its listener but leaves the dialog open.
        assertTrue(dialog.isShowing());

        // Without a cancel listener the cancel button closes the dialog.
        dialog.findViewById(R.id.btn_dialog_cancle).performClick();
        assertFalse(dialog.isShowing());
    }
}
