package com.brivetec.moon.sdk.app.base.page;

import yx.sdk.page.internal.SdkFragment;

/**
 * The app's base fragment: a page of the page router.
 */
public class BaseFragment extends SdkFragment {
}
