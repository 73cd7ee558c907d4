/*
 * Collects a name, an ID card number and three photos, uploads them as one multipart POST, then
 * moves to the result screen. Each image view opens a camera-or-album sheet, and the launch
 * carries a request code of 100, 101 or 102. onActivityResult uses that code to store the picked
 * path in frontPath, backPath or selfPath and to show a preview. The title-bar submit button
 * checks the fields in order and calls submitCertification only once all five are filled. A
 * successful response stores check_status "0" in shared preferences, and
 * CertificationResultActivity reads that value to choose its layout.
 */
package com.pellezo.share.module.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.base.activity.BaseActivity;
import com.app.base.util.BitmapUtil;
import com.app.base.util.DensityUtils;
import com.app.base.util.LogUtils;
import com.app.base.util.SPUtils;
import com.app.base.util.ShakeUtils;
import com.app.base.util.dialogUtil.ActionSheetDialog;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class CertificationActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameInput;
    private EditText cardInput;
    private ImageView frontImage;
    private ImageView backImage;
    private ImageView selfImage;

    /**
     * Passed to the picker as its selection limit, so the album returns at most one image per
     * slot; only the first item is used anyway.
     */
    private int maxSelectCount = 1;

    /**
     * Request codes tag each picker launch so the returned image lands in the matching slot; for
     * example, tapping the back view launches with 101, and the result fills backPath.
     */
    public static final int REQUEST_FRONT = 100;
    public static final int REQUEST_BACK = 101;
    public static final int REQUEST_SELF = 102;

    /**
     * Hold the picker's last result list per slot; only element 0 is read, and it fills the
     * matching path below.
     */
    ArrayList<ImageItem> frontItems = null;
    ArrayList<ImageItem> backItems = null;
    ArrayList<ImageItem> selfItems = null;

    /**
     * Local file paths of the chosen images; each is unset until a photo is picked, and the submit
     * check refuses to send while any of them is empty.
     */
    public String frontPath;
    public String backPath;
    public String selfPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_certification);
        initViews();
        showTitleWithRightText("实名认证", "提交", R.color.tab_select_color, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failure, so only one toast shows:
                // name, then card, then the front, back and handheld photos; only the two text
                // fields get the shake animation.
                String name = nameInput.getText().toString();
                String card = cardInput.getText().toString();

                if (TextUtils.isEmpty(name)) {
                    ShakeUtils.shake(nameInput);
                    showToast("姓名不能为空");
                } else if (TextUtils.isEmpty(card)) {
                    ShakeUtils.shake(cardInput);
                    showToast("身份证不能为空");
                } else if (TextUtils.isEmpty(frontPath)) {
                    showToast("请上传身份证正面");
                } else if (TextUtils.isEmpty(backPath)) {
                    showToast("请上传身份证反面");
                } else if (TextUtils.isEmpty(selfPath)) {
                    showToast("请上传手持身份证正面");
                } else {
                    submitCertification(name, card, frontPath, backPath, selfPath);
                }

            }
        });
    }

    private void initViews() {
        nameInput = (EditText) findViewById(R.id.et_cer_name);
        cardInput = (EditText) findViewById(R.id.et_cer_card);
        frontImage = (ImageView) findViewById(R.id.iv_cer_front);
        // All three image views share this activity's onClick, which tells them apart by view id.
        frontImage.setOnClickListener(this);
        backImage = (ImageView) findViewById(R.id.iv_cer_back);
        backImage.setOnClickListener(this);
        selfImage = (ImageView) findViewById(R.id.iv_cer_self);
        selfImage.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cer_front:
                showPickDialog(REQUEST_FRONT);
                break;
            case R.id.iv_cer_back:
                showPickDialog(REQUEST_BACK);
                break;
            case R.id.iv_cer_self:
                showPickDialog(REQUEST_SELF);
                break;
        }

    }

    /**
     * requestCode is final so both sheet callbacks can pass it on, which keeps the slot identity
     * through the picker round trip.
     */
    private void showPickDialog(final int requestCode) {
        new ActionSheetDialog(this).init().setCancelable(true).setCanceledOnTouchOutside(true).setCancelTextColor(getResources().getColor(R.color.main_color))
                .addSheetItem(getString(R.string.home_take_photo), ActionSheetDialog.SheetItemColor.MAIN_BACK,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int which) {
                                // Settings live on the shared ImagePicker instance, so they are
                                // set right before launch; the camera item turns cropping off and
                                // adds the TAKE extra, while the album item sets the selection
                                // limit instead.
                                ImagePicker.getInstance().setCrop(false);
                                Intent intent = new Intent(CertificationActivity.this, ImageGridActivity.class);
                                intent.putExtra("TAKE", true);
                                startActivityForResult(intent, requestCode);
                            }
                        })
                .addSheetItem(getString(R.string.home_from_ablum), ActionSheetDialog.SheetItemColor.MAIN_BACK,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int which) {
                                ImagePicker.getInstance().setSelectLimit(maxSelectCount);
                                Intent intent = new Intent(CertificationActivity.this, ImageGridActivity.class);
                                startActivityForResult(intent, requestCode);
                            }
                        })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1004 with non-null data is handled; any other result, such as a
        // cancelled picker, leaves the slot's previous image and path unchanged.
        if (resultCode == 1004) {
            if (data != null && requestCode == REQUEST_FRONT) {
                frontItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (frontItems != null) {
                    // The first returned item becomes both the preview and the path submitted
                    // later.
                    ImageItem item = frontItems.get(0);
                    loadImage(item.path, frontImage);

                    frontPath = item.path;
                }
            } else if (data != null && requestCode == REQUEST_BACK) {
                backItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (backItems != null) {
                    ImageItem item = backItems.get(0);
                    loadImage(item.path, backImage);
                    backPath = item.path;
                }
            } else if (data != null && requestCode == REQUEST_SELF) {
                selfItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

                if (selfItems != null) {
                    ImageItem item = selfItems.get(0);
                    loadImage(item.path, selfImage);

                    selfPath = item.path;
                }
            }
        }
    }

    private void submitCertification(String name, String card, String frontPath, String backPath, String selfPath) {

        // The stored token goes in a request header, while name and card go as form fields.
        String token = (String) SPUtils.get("token", SPUtils.SpKeyType.String);
        Map<String, String> params = DisplayUtils.toParamMap("name", name, "card", card);
        Map<String, String> header = DisplayUtils.toParamMap("token", token);

        // Each photo is decoded down-sampled toward 400 by 200 dp, converted to pixels for this
        // screen's density, then written back to storage, so the upload sends that resized copy
        // rather than the picked file.
        File frontFile = BitmapUtil.saveBitmapToStorage(BitmapUtil.decodeSampledFile(frontPath, DensityUtils.dpToPx(this, 400.0F), DensityUtils.dpToPx(this, 200.0F)));

        File backFile = BitmapUtil.saveBitmapToStorage(BitmapUtil.decodeSampledFile(backPath, DensityUtils.dpToPx(this, 400.0F), DensityUtils.dpToPx(this, 200.0F)));

        File selfFile = BitmapUtil.saveBitmapToStorage(BitmapUtil.decodeSampledFile(selfPath, DensityUtils.dpToPx(this, 400.0F), DensityUtils.dpToPx(this, 200.0F)));

        OkHttpUtils.post()
                .url("https://api.example/v1/user/verifiy")
                .params(params)
                .headers(header)
                .addFile("img_card_front", frontFile.getName(), frontFile)
                .addFile("img_card_reverse", backFile.getName(), backFile)
                .addFile("img_self", selfFile.getName(), selfFile)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, com.zhy.http.okhttp.utils.e code, int id) {
                        handleError(code);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.msg("response" + response);

                        // Opens the result screen and stores check_status "0" before closing this
                        // one, and that is the value the result screen reads to pick its layout.
                        Intent intent = new Intent(CertificationActivity.this, CertificationResultActivity.class);
                        startActivity(intent);

                        SPUtils.put("check_status","0");

                        finish();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        dismissLoadingDialog();
                    }
                });

    }

    /**
     * Glide loads the local file path into the given view; the path is logged first.
     */
    private void loadImage(String url, ImageView view) {
        LogUtils.msg("iconUrl" + url);
        Glide.with(CertificationActivity.this)
                .load(url)
                .into(view);
    }

}
