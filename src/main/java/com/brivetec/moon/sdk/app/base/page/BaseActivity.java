package com.brivetec.moon.sdk.app.base.page;

import yx.sdk.page.internal.SdkActivity;

/**
 * The app's base activity: an activity of the page router, which tells whether it is in front.
 */
public class BaseActivity extends SdkActivity {
}
