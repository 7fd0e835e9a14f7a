/*
 * Applies a skin to face-flow views by choosing images and text colors for named views. loadImage
 * tries, in order, a PNG at the assets theme root, a packaged drawable, a PNG in the assets folder
 * of the current theme, and finally a file in the app files directory, downloading it first when
 * its local check fails. Text colors come from theme.json in assets, read by getThemeConfig. The
 * singleton needs setContext before any path or asset lookup, and getThemeConfig must run before
 * applyTextColor has a config to read.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.security.biometrics.face.auth.Setting;
import com.alibaba.security.biometrics.face.auth.util.FileUtil;
import com.alibaba.security.biometrics.facelivenesssdk.R;
import com.alibaba.security.biometrics.util.LogUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceTheme {

    public static FaceTheme instance;
    public Context context;
    public JSONObject filesConfig;
    public JSONObject themeConfig;
    /**
     * Theme name used for the theme asset folder and the download folder, and to decide whether
     * packaged drawables apply.
     */
    public String theme = Setting.DEFAULT_THEME;

    /**
     * Names used as lookup keys: asset file names, drawable choices, theme.json entries and the
     * name field of the files list.
     */
    public static String orangeColor = "orange";
    public static String blueColor = "blue";
    public static String colorPromptText = "color_prompt_text";
    public static String colorNavText = "color_nav_text";
    public static String colorButtonText = "color_button_text";
    public static String colorTipText = "color_tip_text";
    public static String colorErrorText = "color_error_text";
    public static String guideBg = "face_guide_bg";
    public static String circleOuterBg = "face_circle_outer_bg";
    public static String circleInnerBg = "face_circle_inner_bg";
    public static String circleInnerProcessing = "face_circle_inner_processing";
    public static String circleOuterDetected = "face_circle_outer_detected";
    public static String circleInnerDetected = "face_circle_inner_detected";
    public static String navButton = "face_nav_button";
    public static String startCircleHalf = "face_start_circle_half";
    public static String startCircleRadius = "face_start_circle_radius";
    public static String startCircleInner = "face_start_circle_inner";
    public static String actionMaskCenter = "face_action_mask_center";
    public static String actionMask = "face_action_mask";
    public static String resultIconOkBg = "face_result_icon_ok_bg";
    public static String resultIconFailBg = "face_result_icon_fail_bg";
    public static String circleInnerOk = "face_circle_inner_ok";
    public static String circleInnerFail = "face_circle_inner_fail";
    public static String startIcon = "face_start_icon";
    public static String faceWaiting = "face_waiting";
    public static String resultIconOk = "face_result_icon_ok";
    public static String resultIconFail = "face_result_icon_fail";
    public static String warningBg = "face_warning_bg";
    public static String topBack = "face_top_back";
    public static String topSoundOff = "face_top_sound_off";
    public static String topSoundOn = "face_top_sound_on";

    public FaceTheme() {
        LogUtil.d("FaceTheme()");
    }

    /**
     * Lazily creates one shared instance; its context stays null until setContext is called.
     */
    public static FaceTheme getInstance() {
        if (instance == null) {
            instance = new FaceTheme();
        }
        return instance;
    }

    public FaceTheme setContext(Context context) {
        this.context = context;
        return this;
    }

    public String getFilesDirPath() {
        // Needs a context; the trailing separator is added only when absent, so getThemeDir can
        // append the theme name and another separator directly.
        String path = context.getFilesDir().getAbsolutePath();
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        return path;
    }

    public String getThemeDir(String theme) {
        return getFilesDirPath() + theme + File.separator;
    }

    /**
     * Cached after the first successful parse; if the asset is missing or invalid the error is
     * swallowed, null is returned and the next call tries again.
     */
    public JSONObject getThemeConfig() {
        if (themeConfig != null) {
            return themeConfig;
        }
        try {
            byte[] data = FileUtil.getAssetsData(context, "facetheme/theme.json");
            String jsonString = new String(data);
            themeConfig = new JSONObject(jsonString);
        } catch (Throwable e) {
        }

        return themeConfig;
    }

    /**
     * Returns true for every name, so the theme-folder asset step in loadImage runs whenever no
     * drawable is found.
     */
    private boolean isFallbackAllowed(String viewName) {
        return (true);
    }

    private int getDrawableId(String viewName) {
        // faceWaiting has no packaged drawable and falls through to the theme check; the result ok
        // and fail icons map to drawables whatever the theme.
        if (faceWaiting.equals(viewName)) {
        } else if (resultIconOk.equals(viewName)) {
            return R.drawable.face_result_icon_ok;
        } else if (resultIconFail.equals(viewName)) {
            return R.drawable.face_result_icon_fail;
        }

        // The remaining drawables apply only for the default theme; other themes get -1, so
        // loadImage moves on to assets or downloads.
        if (!Setting.DEFAULT_THEME.equals(theme)) return -1;

        if (circleInnerBg.equals(viewName)) {
            return R.drawable.face_circle_inner_bg;
        } else if (guideBg.equals(viewName)) {
            return R.drawable.face_guide_bg;
        } else if (navButton.equals(viewName)) {
            return R.drawable.face_nav_button;
        } else if (circleInnerDetected.equals(viewName)) {
            return R.drawable.face_circle_inner_detected;
        } else if (circleOuterBg.equals(viewName)) {
            return R.drawable.face_circle_outer_bg;
        } else if (circleOuterDetected.equals(viewName)) {
            return R.drawable.face_circle_outer_detected;
        } else if (resultIconOkBg.equals(viewName)) {
            return R.drawable.face_result_icon_ok_bg;
        } else if (resultIconFailBg.equals(viewName)) {
            return R.drawable.face_result_icon_fail_bg;
        } else if (topBack.equals(viewName)) {
            return R.drawable.face_top_back;
        } else if (topSoundOff.equals(viewName)) {
            return R.drawable.face_top_sound_off;
        } else if (topSoundOn.equals(viewName)) {
            return R.drawable.face_top_sound_on;
        } else {
            return -1;
        }
    }

    public void setBitmap(View view, Bitmap bitmap) {
        try {
            // An ImageView gets the bitmap as its content; other views get it as background only
            // from API 16 up, and below that nothing changes.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    view.setBackground(new BitmapDrawable(bitmap));
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadImage(final View view, String viewName) {
        //优先加载assets中对应名称的图片
        try {
            // First choice: facetheme/<name>.png at the root of assets; a missing asset or
            // undecodable data falls through to the next step.
            byte[] data = FileUtil.getAssetsData(context, "facetheme/" + viewName + ".png");
            if (data != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    setBitmap(view, bitmap);
                    return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //assets中没有对应的图片，则从drawable中获取
        try {
            int drawableId = getDrawableId(viewName);
            // Any positive id counts as found; -1 from getDrawableId moves on to the theme-folder
            // asset.
            if (drawableId > 0) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(drawableId);
                } else {
                    view.setBackgroundResource(drawableId);
                }
                return;
            } else {
                if (isFallbackAllowed(viewName)) {
                    //尝试加载当前皮肤目录下的资源
                    try {
                        byte[] data = FileUtil.getAssetsData(context,
                                "facetheme/" + theme + "/" + viewName + ".png");
                        if (data != null) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            if (bitmap != null) {
                                setBitmap(view, bitmap);
                                return;
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            //加载拉下的资源包
            Bundle fileInfo = getFileInfo(viewName);
            // Last choice: the entry with this name in filesConfig; without one the view keeps its
            // current image.
            if (fileInfo == null) return;

            String fileName = fileInfo.getString("name") + "." + fileInfo.getString("type");
            String url = fileInfo.getString("url");
            // The local copy lives at the files directory, then the theme folder, then
            // <name>.<type>, with type png unless the entry says otherwise.
            String filePath = getThemeDir(theme) + fileName;
            int size = fileInfo.getInt("size", -1);
            // A file that passes checkFile against the expected size is used directly; otherwise
            // it is downloaded to the same path and set on success, while a failed download leaves
            // the view unchanged.
            int rc2 = FileDownloader.checkFile(filePath, size);
            if (rc2 == FileDownloader.SUCCESS) {
                setBitmap(view, BitmapFactory.decodeFile(filePath));
            } else {
                FileDownloader fileDownloader = new FileDownloader(context);
                fileDownloader.download(url, filePath, size, null, new FileDownloader.DownloadListener() {
                    @Override
                    public void onSuccess(String source, String path, int length) {
                        setBitmap(view, BitmapFactory.decodeFile(path));
                    }

                    @Override
                    public void onFailure(int error, String source, String path, int total) {
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setTextColor2(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    public void applyTextColor(View view, String viewName) {
        try {
            // Reads the themeConfig field rather than calling getThemeConfig, so nothing changes
            // until the config has been loaded; the entry is read as an int color, and a
            // non-numeric entry is caught and logged.
            if (themeConfig != null && themeConfig.has(viewName)) {
                setTextColor2(view, themeConfig.getInt(viewName));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Bundle getFileInfo(String viewName) {
        try {
            // Any failure, including a null filesConfig or a missing files array, returns null;
            // the first entry whose name matches wins.
            JSONArray files = filesConfig.getJSONArray("files");
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                if (file.optString("name", "").equals(viewName)) {
                    return parseFileInfo(file);
                }
            }
        } catch (Throwable e) {

        }
        return null;
    }

    public Bundle parseFileInfo(JSONObject jsonObject) {
        // Missing fields take defaults: type png, size -1, and an empty md5 and url.
        Bundle fileInfo = new Bundle();
        fileInfo.putString("name", jsonObject.optString("name"));
        fileInfo.putString("type", jsonObject.optString("type", "png"));
        fileInfo.putInt("size", jsonObject.optInt("size", -1));
        fileInfo.putString("md5", jsonObject.optString("md5", ""));
        fileInfo.putString("url", jsonObject.optString("url", ""));
        return (fileInfo);
    }
}
