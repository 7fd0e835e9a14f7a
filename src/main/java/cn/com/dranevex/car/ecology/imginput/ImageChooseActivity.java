package cn.com.dranevex.car.ecology.imginput;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.imginput.model.ImageChooseTag;
import cn.com.dranevex.car.ecology.imginput.model.ImgChildItemBindModel;
import cn.com.dranevex.car.ecology.imginput.model.ImgChildItemModel;
import cn.com.dranevex.car.ecology.imginput.view.DelImgParam;
import cn.com.dranevex.car.ecology.imginput.view.GetImgListParam;
import cn.com.dranevex.car.ecology.imginput.view.SaveImgListParam;
import cn.com.dranevex.car.ecology.util.FormatUtil;
import cn.brivetec.component.uploadimg.MLUploadModel;
import cn.brivetec.moon.imagepicker.ibean.IImageBean;
import cn.brivetec.moon.imagepicker.ibean.impl.ImageBean;
import cn.brivetec.moon.imagepicker.ui.ImageBaseActivity;

import com.brivetec.moon.sdk.base.Sdk;
import com.brivetec.moon.sdk.common.BaseException;
import com.brivetec.moon.sdk.common.Callback;
import com.brivetec.moon.sdk.http.impl.SdkHttpRequestParams;
import com.brivetec.moon.sdk.util.ArrayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ImagePicker;
import unnamed.ImagePickerAdapter;
import unnamed.ImageUploader2;
import unnamed.PickerConfig;
import unnamed.UploadApi;
import unnamed.UploadError;

public class ImageChooseActivity extends ImageBaseActivity {
    public TextView titleView;
    public Button    confirmButton;
    public RecyclerView  recyclerView;
    public ImagePickerAdapter adapter;
    public ImgChildItemModel childItemModel;
    public GetImgListParam   imgListParam;
    public List<IImageBean> pendingImages    = new ArrayList<>();
    public List<IImageBean> resultImages     = new ArrayList<>();
    private List<ImageBean>  existsImageBeans = new ArrayList<>();
    public ArrayList<IImageBean> imageList = new ArrayList<>();
    public String imageUrl, applyCode = "", uploadTargetId = "", title;
    public int maxPhotoSize = 0;
    public int childPosition = 0;
    public boolean forceNoEdit = false;//是否可编辑
    public boolean uploading = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the picker opened with request code 100 are handled.
        if (resultCode == RESULT_OK && requestCode == 100) {
            ArrayList<IImageBean> images = data.getParcelableArrayListExtra("result_img_list");
            // New picks are queued for upload and also shown in the grid right away.
            pendingImages.addAll(images);
            imageList.addAll(images);
            for (IImageBean imageBean : imageList) {
                if (imageBean.getTag() == null) {
                    // Tag progress 0 marks a freshly picked image that has not been uploaded yet.
                    ImageChooseTag imageChooseTag = new ImageChooseTag(0, null);
                    imageBean.setTag(imageChooseTag);
                }
            }
            adapter.setImages(imageList);
            // Starts draining the queue. If an upload is already running, uploadImage returns and
            // the queue is picked up when that upload finishes.
            if (!pendingImages.isEmpty())
                uploadImage(pendingImages.remove(0));
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("result_img_list", (ArrayList<? extends Parcelable>) resultImages);
        intent.putExtra("childPosition", childPosition);

        // In read-only mode the caller receives RESULT_CANCELED, while the toolbar back arrow
        // always returns RESULT_OK.
        setResult(forceNoEdit ? RESULT_CANCELED : RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crd_activity_image);

        childItemModel = (ImgChildItemModel) getIntent().getSerializableExtra("imgChildItemModel");
        applyCode = getIntent().getStringExtra("applyCode");
        imageUrl = childItemModel.getUrl();
        uploadTargetId = childItemModel.getUploadTargetId();
        childPosition = getIntent().getIntExtra("childPosition", 0);

        //判断是否需要拍照
        maxPhotoSize = getIntent().getIntExtra("imageMaxSize", ImagePicker.getInstance().getPhotoConfig().getPhotoMaxSize());
        // With neither a remote url nor a local path there is nothing to show yet, so the picker
        // opens straight away.
        if (imageUrl == null && childItemModel.getImgPath() == null) {
            PickerConfig photoConf = new PickerConfig();
            photoConf.setPhotoMaxSize(maxPhotoSize);
            ImagePicker.getInstance().setConfig(photoConf);
            ImagePicker.getInstance().startImageChoose(this, pendingImages, 100);
        }
        forceNoEdit = getIntent().getBooleanExtra("isForceNoEdit", false);
        title = childItemModel.getName();
        initViews();
        setupAdapter();
        fetchImageList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set here instead of in initViews so the listener is attached again every time the
        // activity resumes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("result_img_list", (ArrayList<? extends Parcelable>) resultImages);
                intent.putExtra("childPosition", childPosition);

                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public final void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.cev_auth_back);
        titleView = (TextView) findViewById(R.id.imgLabel);
        recyclerView = (RecyclerView) findViewById(R.id.imagePickerGridview);
        confirmButton = (Button) findViewById(R.id.confirmBtn);
        confirmButton.setVisibility(forceNoEdit ? View.GONE : View.VISIBLE);
    }

    public final void setupAdapter() {
        titleView.setText(title);
        // Four-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false));
        // Editing, and with it the add and delete actions, is passed to the adapter as the inverse
        // of forceNoEdit.
        adapter = new ImagePickerAdapter(this, imageList, !forceNoEdit, childItemModel.getName());
        recyclerView.setAdapter(adapter);
        //添加图片回调
        adapter.setAddListener(new ImagePickerAdapter.AddPicListener() {
            @Override
            public void picAddListener() {
                // Uploaded images are dropped from the picker's preselection, so the picker only
                // sees images not yet uploaded.
                pendingImages.removeAll(resultImages);
                PickerConfig photoConf = new PickerConfig();
                // Remaining capacity, for example 9 allowed with 3 already uploaded leaves 6 to
                // pick.
                photoConf.setPhotoMaxSize(maxPhotoSize - resultImages.size());
                ImagePicker.getInstance().setConfig(photoConf);
                // Request code 100 is the one onActivityResult checks to read the picked images.
                ImagePicker.getInstance().startImageChoose(ImageChooseActivity.this, pendingImages, 100);
            }
        });
        //返回上传成功的图片
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("result_img_list", (ArrayList<? extends Parcelable>) resultImages);
                intent.putExtra("childPosition", childPosition);

                setResult(RESULT_OK, intent);
                finish();
            }
        });
        //删除图片
        adapter.setDeleteListener(new ImagePickerAdapter.ImageDeleteListener() {
            @Override
            public void delBindListener(String imgKey) {
                deleteImage(imgKey);
            }
        });
    }

    public final void fetchImageList() {
        imgListParam = new GetImgListParam();
        imgListParam.addPathParam(applyCode);
        imgListParam.addPathParam(uploadTargetId);
        Sdk.http().get(imgListParam, new Callback.SimpleCallback<List<ImgChildItemModel>>() {
            @Override
            public void onSuccess(List<ImgChildItemModel> imgChildItemModels) {
                super.onSuccess(imgChildItemModels);
                // The server list replaces both the shown images and the result list. Local images
                // still waiting or uploading (progress 0 to 99) stay, after the server's.
                List<IImageBean> localImages = new ArrayList<>();
                for (IImageBean imageBean : imageList) {
                    int progress = ((ImageChooseTag) imageBean.getTag()).getProgress();
                    if (progress >= 0 && progress < 100) localImages.add(imageBean);
                }
                imageList.clear();
                resultImages.clear();
                for(int i = 0; i < imgChildItemModels.size();i++){
                    ImgChildItemModel itemModel = imgChildItemModels.get(i);
                    ImageBean itemImage = new ImageBean();
                    itemImage.setImgPath(itemModel.getUrl());
                    // Tag progress 100 marks an image already stored on the server, with its
                    // server key.
                    itemImage.setTag(new ImageChooseTag(100, itemModel.getImgKey()));
                    imageList.add(itemImage);
                }
                for (IImageBean imageBean : imageList) {
                    if (imageBean.getTag() == null) {
                        ImageChooseTag imageChooseTag = new ImageChooseTag(0, null);
                        imageBean.setTag(imageChooseTag);
                    }
                }
                // Every image loaded from the server counts as a finished result.
                resultImages.addAll(imageList);
                imageList.addAll(localImages);
                adapter.notifyDataSetChanged();

                Log.e("imgChoose", imgChildItemModels.toString());
            }

            @Override
            public void onError(BaseException error) {
                super.onError(error);
            }

            @Override
            public void onFinished(boolean success) {
                super.onFinished(success);
            }
        });
    }

    //图片上传
    public final void uploadImage(final IImageBean image) {
        // Only one upload runs at a time. Further images wait in pendingImages and are started one
        // by one as each upload or save finishes.
        if (uploading) return;
        // The flag is cleared in the upload's onError or in the save request's onFinished, never
        // in the upload's onSuccess. The queue does not advance until the bind record has been
        // saved.
        uploading = true;
        ImageUploader2.uploadImage(image.getImgPath(), new UploadApi.UploadCallback() {

            @Override
            public void onError(UploadError error, String message) {
                //上传失败，标记为失败状态
                int index = findImageIndex(image.getImgPath());
                ImageChooseTag imageChooseTag = (ImageChooseTag) imageList.get(index).getTag();
                imageChooseTag.setProgress(-1);
                imageChooseTag.setImgKey(null);
                adapter.refreshItem(index);
                uploading = false;
                // A failed upload still moves on to the next queued image, so one failure does not
                // stall the rest.
                if (!pendingImages.isEmpty())
                    uploadImage(pendingImages.remove(0));
            }

            @Override
            public void onItemProgress(MLUploadModel item, long total, long uploaded) {
                super.onItemProgress(item, total, uploaded);
                // Percent of bytes sent, for example 512 of 2048 gives 25. A value of 100 is left
                // for saveUploadedImage to set after the server confirms completion.
                int progress = (int) ((float) uploaded / total * 100.0F);
                if (progress < 100) {
                    String path = item.getUploadFilePath();
                    int index = findImageIndex(path);
                    // Skips the update when the index falls outside imageList.
                    if (!ArrayUtil.largerSize(imageList, index))
                        return;
                    ImageChooseTag imageChooseTag = (ImageChooseTag) imageList.get(index).getTag();
                    imageChooseTag.setProgress(progress);
                    adapter.refreshItem(index);
                }
            }

            @Override
            public void onSuccess(MLUploadModel item) {
                //上传完成，保存图片信息
                saveUploadedImage(item);
            }
        });
    }

    /**
     * 删除图片
     */
    public final void deleteImage(final String imgKey) {
        SdkHttpRequestParams delImgParam = new DelImgParam();
        delImgParam.addPathParam(applyCode);
        delImgParam.addPathParam(imgKey);
        Sdk.http().post(delImgParam, new Callback.SimpleCallback<String>() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // After a delete, the whole list is reloaded from the server instead of removing
                // the item locally.
                fetchImageList();
            }

            @Override
            public void onError(BaseException error) {
                super.onError(error);
            }
        });
    }

    public final void saveUploadedImage(final MLUploadModel model) {
        // Builds a single bind record for the uploaded file. applyCode is passed in two positions.
        ImgChildItemBindModel childItemBindModel =
                new ImgChildItemBindModel(childItemModel.getCount(),
                        applyCode,
                        uploadTargetId,
                        model.getUploadTargetId(),
                        childItemModel.getBgisCode(),
                        childItemModel.getName(),
                        applyCode,
                        false,
                        FormatUtil.INSTANCE.formatTime(new Date(new File(model.getUploadFilePath()).lastModified())),
                        "",
                        childItemModel.getPutType());
        // The save endpoint takes a JSON array, so the single record is wrapped in a one-element
        // list.
        List<ImgChildItemBindModel> text = Arrays.asList(childItemBindModel);
        try {
            JSONArray array = new JSONArray(Sdk.json().toJson(text));
            SaveImgListParam saveImgListParam = new SaveImgListParam(array);
            Sdk.http().post(saveImgListParam, new Callback.SimpleCallback<List<ImgChildItemModel>>() {

                @Override
                public void onSuccess(List<ImgChildItemModel> imgChildItemModels) {
                    // Only the first returned model is read, and it is taken as the result for
                    // this one record.
                    ImgChildItemModel childItemModel = imgChildItemModels.get(0);
                    // The image is found by its file when the answer comes, as a reload meanwhile may
                    // have moved it.
                    int position = findImageIndex(model.getUploadFilePath());
                    IImageBean imageBean = imageList.get(position);
                    ImageChooseTag imageChooseTag = (ImageChooseTag) imageBean.getTag();
                    //检查上传是否成功
                    if (childItemModel.getCompleted()) {
                        imageChooseTag.setProgress(100);
                        imageChooseTag.setImgKey(model.getUploadTargetId());
                        // Only images the server reports as completed go into resultImages, which
                        // is the list handed back to the caller.
                        resultImages.add(imageBean);
                    } else {
                        imageChooseTag.setProgress(-1);
                        imageChooseTag.setImgKey(model.getUploadTargetId());
                    }
                    adapter.refreshItem(position);
                }

                @Override
                public void onError(BaseException error) {
                    // A failed save marks the item as failed (-1) but keeps the upload target id
                    // as its key.
                    int position = findImageIndex(model.getUploadFilePath());
                    ImageChooseTag imageChooseTag = (ImageChooseTag) imageList.get(position).getTag();
                    imageChooseTag.setProgress(-1);
                    imageChooseTag.setImgKey(model.getUploadTargetId());
                    adapter.refreshItem(position);
                }

                @Override
                public void onFinished(boolean success) {
                    // Runs after both success and error, so the next pending image is always
                    // tried.
                    uploading = false;
                    //检查下一个待传图片
                    if (!pendingImages.isEmpty()) {
                        IImageBean imageBean = pendingImages.remove(0);
                        uploadImage(imageBean);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据图片路径返回imageList中的index，找不到时返回0
     */
    public final int findImageIndex(String path) {
        // TextUtils.equals treats two null paths as equal.
        for (int i = 0; i < imageList.size(); i++) {
            if (TextUtils.equals(imageList.get(i).getImgPath(), path)) return i;
        }
        return 0;
    }

}
