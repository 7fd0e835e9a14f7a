/*
 * Stand-in for the WeBank face SDK's authorisation guide screen (not served): the user's consent can't be shown in
 * the vendor's page, so it goes straight on to the face screen.
 */
package com.webank.facelight.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FaceGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, FaceVerifyActivity.class));
        finish();
    }
}
