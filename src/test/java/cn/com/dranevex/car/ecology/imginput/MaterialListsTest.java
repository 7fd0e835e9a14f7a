package cn.com.dranevex.car.ecology.imginput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.brivetec.component.uploadimg.MLUploadModel;
import cn.brivetec.moon.imagepicker.newchoose.activity.MNManyFragmentActivity;
import cn.brivetec.moon.imagepicker.newchoose.fragment.FirstInGroupManager;
import cn.brivetec.moon.imagepicker.newchoose.fragment.ImageChildListAdapter;
import cn.brivetec.moon.imagepicker.view.MNPickerView;
import cn.com.dranevex.car.ecology.imginput.model.ImgChildItemModel;
import cn.com.dranevex.car.ecology.imginput.view.DynamicImageListView;
import cn.com.dranevex.car.ecology.imginput.view.PickerCellStatesKt;
import cn.com.dranevex.car.ecology.picker.DeviceMedia;
import cn.com.dranevex.car.ecology.testing.AppTests;
import cn.com.dranevex.car.ecology.widget.upload.MNDynamicImageGroupView;
import cn.com.dranevex.car.ecology.widget.upload.MNItemImageTextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivetec.moon.sdk.base.Sdk;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;
import unnamed.ImageUploader2;
import unnamed.UploadApi;
import unnamed.UploadError;

/**
 * The material lists in the README's example layout (src/test/resources/layout/material_lists.xml): DynamicImageListView
 * with a draft order's image groups, MNDynamicImageGroupView with the paper-trial list, over the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialListsTest {

    private static final String APP_CODE = "TA1001";

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    private String token;
    private Activity host;

    @Before
    public void loggedIn() throws Exception {
        token = AppTests.login(stand.server(), "13800138000").getString("token");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceMedia.install();
    }

    /**
     * The README's example layout, built as the layout inflater builds it: each element's class made with the
     * element's attributes, and laid out in its parent with them (a plain XML file can't be inflated at run time).
     */
    private ViewGroup materialLists() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(getClass().getResourceAsStream("/layout/material_lists.xml"), "UTF-8");
        ViewGroup root = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            AttributeSetBuilder builder = Robolectric.buildAttributeSet();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                builder.addAttribute(android.R.attr.class.getField(parser.getAttributeName(i)).getInt(null), parser.getAttributeValue(i));
            }
            AttributeSet attrs = builder.build();
            String name = parser.getName();
            View view = (View) Class.forName(name.contains(".") ? name : "android.widget." + name)
                    .getConstructor(Context.class, AttributeSet.class).newInstance(host, attrs);
            // the example is one level deep: the root and the two views in it
            if (root == null) root = (ViewGroup) view;
            else root.addView(view, root.generateLayoutParams(attrs));
        }
        host.setContentView(root);
        return root;
    }

    /** The intent as the started activity gets it: its extras copied, as they are between two activities. */
    private static Intent delivered(Intent started) {
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File picture(String name) throws Exception {
        return DeviceMedia.png(new File(host.getExternalCacheDir(), name));
    }

    private JSONArray saved(String imgId) throws Exception {
        return AppTests.call(stand.server(), "GET", "/app/img/getImgListByImgId/" + APP_CODE + "/" + imgId, token, null)
                .getJSONArray("data");
    }

    private static MNPickerView cell(DynamicImageListView list, int group, int child) {
        return list.notifyItemChanged(group, child, 3).getPickerView();
    }

    @Test
    public void draftImagesLoadAPickedPictureUploadsAndADeleteRemovesIt() throws Exception {
        DynamicImageListView list = (DynamicImageListView) materialLists().getChildAt(0);
        list.initialize(2, APP_CODE, false, null);
        AppTests.await(() -> list.getChangeModelList().size() == 3);
        assertEquals("身份证明", list.notifyItemChanged(0, 0, 3).getTitleView().getText().toString());
        // the first required slot without a picture is the one still missing
        assertEquals("*身份证人像面", list.checkResult());

        // a tap on the empty slot opens the grouped picker; the picture chosen there is uploaded and bound to the slot
        File picked = DeviceMedia.putImage(new File(host.getExternalCacheDir(), "front.png"), 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        new FirstInGroupManager(host).setFirstIn(); // the picker's first-run guide was seen before
        cell(list, 0, 0).performClick();
        MNManyFragmentActivity picker = Robolectric.buildActivity(MNManyFragmentActivity.class,
                delivered(shadowOf(host).getNextStartedActivity())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView pictures = picker.findViewById(cn.com.dranevex.car.ecology.R.id.rvImageList);
        pictures.measure(0, 0);
        pictures.layout(0, 0, 1080, 1920);
        ((ImageChildListAdapter.ImageListHolder) pictures.findViewHolderForAdapterPosition(1)).getIvOperaIcon().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        picker.findViewById(cn.com.dranevex.car.ecology.R.id.layoutPhotoConfirm).performClick();
        ImgChildItemModel front = list.getChangeModelList().get(0).getImgList().get(0);
        AppTests.await(() -> !front.getUrl().isEmpty());
        assertEquals(picked.getPath(), front.getImgPath());
        JSONObject bound = saved("101").getJSONObject(0);
        assertEquals(bound.getString("url"), front.getUrl());
        assertEquals(bound.getString("imgKey"), front.getImgKey());
        assertTrue(front.getCompleted());

        // a second look at the draft shows the bound picture; its delete badge asks, then removes it
        DynamicImageListView again = (DynamicImageListView) materialLists().getChildAt(0);
        again.initialize(2, APP_CODE, false, null);
        AppTests.await(() -> again.getChangeModelList().size() == 3);
        ImgChildItemModel loaded = again.getChangeModelList().get(0).getImgList().get(0);
        assertEquals(front.getUrl(), loaded.getUrl());
        cell(again, 0, 0).getChildAt(2).performClick();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否删除选中图片", ((TextView) ask.findViewById(cn.com.dranevex.car.ecology.R.id.tv_dialog_del_title)).getText().toString());
        AppTests.findText(ask.getWindow().getDecorView(), "删除").performClick();
        AppTests.await(() -> loaded.getUrl().isEmpty());
        assertEquals(0, saved("101").size());
        assertFalse(ask.isShowing());
    }

    /** A file (a picture or a video) uploaded and bound to slot imgId of the application, as another device of the user did. */
    private void bound(String imgId, File file) throws Exception {
        String[] id = new String[1];
        ImageUploader2.uploadImage(file.getPath(), new UploadApi.UploadListener<MLUploadModel>() {
            public void onSuccess(MLUploadModel model) {
                id[0] = model.getUploadTargetId();
            }

            public void onError(UploadError error, String message) {
            }
        });
        AppTests.await(() -> id[0] != null);
        AppTests.call(stand.server(), "POST", "/app/img/saveImgList", token, "jsonArray=" + URLEncoder.encode(
                "[{\"appCode\":\"" + APP_CODE + "\",\"imgId\":\"" + imgId + "\",\"imgKey\":\"" + id[0] + "\",\"count\":2}]", "UTF-8"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBoundPictureShowsAndATapOnABoundVideoPlaysIt() throws Exception {
        bound("101", picture("front.png"));
        File video = new File(host.getExternalCacheDir(), "sign.mp4");
        try (RandomAccessFile f = new RandomAccessFile(video, "rw")) {
            f.setLength(1024);
        }
        bound("301", video);
        AppTests.resetPages();
        DynamicImageListView list = (DynamicImageListView) materialLists().getChildAt(0);
        list.initialize(2, APP_CODE, false, null);
        AppTests.await(() -> list.getChangeModelList().size() == 3);
        // the picture comes from the server (the sample picture of the slot is another colour)
        ImageView front = (ImageView) cell(list, 0, 0).getChildAt(0);
        AppTests.await(() -> front.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) front.getDrawable()).getBitmap().getPixel(4, 4) == Color.RED);
        // once its picture is deleted, the slot shows its sample picture again (from the draft's sampleImgUrl)
        cell(list, 0, 0).getChildAt(2).performClick();
        idle();
        AppTests.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        String sampleUrl = list.getChangeModelList().get(0).getImgList().get(0).getSampleImgUrl();
        BitmapFactory.Options rgb565 = new BitmapFactory.Options(); // as the app's image loader decodes
        rgb565.inPreferredConfig = Bitmap.Config.RGB_565;
        int sample = BitmapFactory.decodeStream(new URL(sampleUrl).openStream(), null, rgb565).getPixel(0, 0);
        AppTests.await(() -> ((BitmapDrawable) front.getDrawable()).getBitmap().getPixel(4, 4) == sample);

        cell(list, 2, 0).performClick();
        AppTests.followToContainer();
        MLPlayVideoFragment page = (MLPlayVideoFragment) Sdk.page().getTopPage();
        assertEquals(saved("301").getJSONObject(0).getString("url"), page.getArguments().getString("VIDEO_PATH"));
    }

    @Test
    public void aDeleteOnTheShownPicturesOfASlotReachesItsListener() throws Exception {
        bound("201", picture("license-1.png"));
        bound("201", picture("license-2.png"));
        DynamicImageListView list = (DynamicImageListView) materialLists().getChildAt(0);
        list.initialize(2, APP_CODE, false, null);
        AppTests.await(() -> list.getChangeModelList().size() == 3);
        // a slot of several pictures opens them on their own page
        cell(list, 1, 0).performClick();
        Intent shown = shadowOf(host).getNextStartedActivity();
        ImageShowActivity page = Robolectric.buildActivity(ImageShowActivity.class, shown).setup().get();
        RecyclerView grid = page.findViewById(cn.com.dranevex.car.ecology.R.id.rvImageChooseList);
        AppTests.await(() -> grid.getAdapter().getItemCount() == 3);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        MNPickerView first = (MNPickerView) ((ViewGroup) grid.findViewHolderForAdapterPosition(1).itemView).getChildAt(0);
        first.getChildAt(2).performClick();
        AppTests.await(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(1, saved("201").size());
        assertTrue(page.getHasChanged());
    }

    @Test
    public void aFileThatIsGoneFailsItsUploadAndATapSendsItAgain() throws Exception {
        DynamicImageListView list = (DynamicImageListView) materialLists().getChildAt(0);
        list.initialize(2, APP_CODE, false, null);
        AppTests.await(() -> list.getChangeModelList().size() == 3);
        ImgChildItemModel back = list.getChangeModelList().get(0).getImgList().get(1);
        File gone = new File(host.getExternalCacheDir(), "back.png");
        back.setImgPath(gone.getPath());
        list.notifyItemChanged(0, 1, back, false, 3);
        MNPickerView cell = cell(list, 0, 1);
        AppTests.await(() -> PickerCellStatesKt.needsUpload(cell));
        assertEquals(0, saved("102").size());

        picture("back.png");
        cell.performClick();
        AppTests.await(() -> !back.getUrl().isEmpty());
        assertEquals(1, saved("102").size());
        assertFalse(PickerCellStatesKt.needsUpload(cell));
    }

    @Test
    public void aDraftThatTheServerRefusesShowsItsMessage() throws Exception {
        DynamicImageListView list = (DynamicImageListView) materialLists().getChildAt(0);
        list.initialize(2, "", false, null);
        AppTests.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("appCode不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getChangeModelList().size());
    }

    @Test
    public void groupViewLoadsTheListOfItsPhase() throws Exception {
        MNDynamicImageGroupView group = (MNDynamicImageGroupView) materialLists().getChildAt(1);
        group.setMHost(host);
        group.layout(0, 0, 1080, 600);
        group.initialize(APP_CODE, 1, true);
        AppTests.await(() -> group.getChildCount() == 2);
        assertEquals("身份证人像面", ((TextView) ((MNItemImageTextView) group.getChildAt(0))
                .findViewById(cn.com.dranevex.car.ecology.R.id.mTxtItem)).getText().toString());
        assertFalse(group.validateData(null));

        // a tile's camera is handed the photo's file through the app's FileProvider
        AppTests.forgetFileProviderRoots();
        MNItemImageTextView tile = (MNItemImageTextView) group.getChildAt(0);
        tile.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppTests.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        Uri output = shadowOf(host).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("cn.com.dranevex.car.ecology.fileprovider", output.getAuthority());
        // the camera wrote nothing: the upload fails, says so and frees the tile
        ShadowToast.reset();
        group.onPageResult(2002, Activity.RESULT_OK, new Intent());
        AppTests.await(() -> !tile.isSelected());
        assertTrue(ShadowToast.getLatestToast() != null);
        // a picked picture that the media store doesn't list is not uploaded
        group.onPageResult(2001, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertFalse(tile.isSelected());
    }
}
