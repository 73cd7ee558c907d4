/*
 * Shows the user's profile from values cached in SPUtils: portrait URL, nickname, mobile, sex and
 * is_company. Each row opens its own screen for a result. When that screen returns,
 * onActivityResult matches on the result code and rereads the changed value from SPUtils instead
 * of from the returned Intent. The portrait row instead opens an ActionSheetDialog offering camera
 * or album through ImagePicker's ImageGridActivity. The first picked image is then downsampled,
 * saved to a file and uploaded. After the upload the new URL is cached, displayed, and announced
 * with a FilterEvent on the default EventBus.
 */
package com.pellezo.share.module.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.activity.BaseActivity;
import com.app.base.event.FilterEvent;
import com.app.base.util.BitmapUtil;
import com.app.base.util.CircleImageTransform;
import com.app.base.util.DensityUtils;
import com.app.base.util.LogUtils;
import com.app.base.util.SPUtils;
import com.app.base.util.dialogUtil.ActionSheetDialog;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zhy.http.okhttp.b.f;
import com.zhy.http.okhttp.OkHttpUtils;
import com.pellezo.share.R;
import com.pellezo.share.common.util.DisplayUtils;
import com.pellezo.share.module.my.bean.PersonalBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {

    //选中的图片
    ArrayList<ImageItem> selectedImages=null;

    //头像
    private ImageView portraitImage;

    //头像布局
    private RelativeLayout portraitLayout;

    //昵称
    private TextView nicknameText;

    //昵称布局
    private RelativeLayout nicknameLayout;

    //手机号码
    private TextView mobileText;

    //手机号码布局
    private RelativeLayout mobileLayout;

    //性别
    private TextView sexText;

    //性别布局
    private RelativeLayout sexLayout;

    //身份类别
    private TextView typeText;

    //箭头图
    private ImageView arrowImage;

    //身份类别布局
    private RelativeLayout typeLayout;

    //修改密码
    private TextView passwordText;

    //修改密码布局
    private RelativeLayout passwordLayout;

    //可以选择图片的数量
    private int selectLimit=1;

    /**
     * Request code used for both camera and album picks. onActivityResult accepts picked images
     * only when they come back under this code.
     */
    public static final int REQUEST_PICK_IMAGE=100;

    /**
     * 个人资料设置界面
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_personal_data);
        showTitle("个人资料");
        initViews();
        // Must run after initViews because it writes into the bound views. The values come only
        // from the SPUtils cache, with no network call.
        loadUserInfo();
    }

    private void initViews(){
        portraitImage=(ImageView) findViewById(R.id.iv_per_portrait);
        portraitLayout=(RelativeLayout)findViewById(R.id.rl_per_portrait);
        portraitLayout.setOnClickListener(this);

        nicknameText=(TextView) findViewById(R.id.tv_per_nickname);
        nicknameLayout=(RelativeLayout) findViewById(R.id.rl_per_nickname);
        nicknameLayout.setOnClickListener(this);

        mobileText=(TextView) findViewById(R.id.tv_per_mobile);
        mobileLayout=(RelativeLayout) findViewById(R.id.rl_per_mobile);
        mobileLayout.setOnClickListener(this);

        sexText=(TextView) findViewById(R.id.tv_per_sex);
        sexLayout=(RelativeLayout) findViewById(R.id.rl_per_sex);
        sexLayout.setOnClickListener(this);

        typeText=(TextView) findViewById(R.id.tv_per_type);
        arrowImage=(ImageView) findViewById(R.id.iv_go5);
        typeLayout=(RelativeLayout) findViewById(R.id.rl_per_type);
        typeLayout.setOnClickListener(this);

        passwordText=(TextView) findViewById(R.id.tv_per_psw);
        passwordLayout=(RelativeLayout) findViewById(R.id.rl_per_psw);
        passwordLayout.setOnClickListener(this);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo(){

        // Every value is read as a String under its cache key. head_pic holds a URL that Glide
        // loads below.
        String iconUrl=(String) SPUtils.get("head_pic", SPUtils.SpKeyType.String);
        String nickname=(String)SPUtils.get("nickname", SPUtils.SpKeyType.String);
        String mobile=(String)SPUtils.get("mobile", SPUtils.SpKeyType.String);
        String sex=(String)SPUtils.get("sex", SPUtils.SpKeyType.String);
        String isCompany=(String)SPUtils.get("is_company", SPUtils.SpKeyType.String);

        // The portrait is drawn through CircleImageTransform. loadPortrait repeats the same load
        // after an upload.
        Glide.with(this)
                .load(iconUrl)
                .transform(new CircleImageTransform(PersonalDataActivity.this))
                .into(portraitImage);
        nicknameText.setText(nickname);
        mobileText.setText(mobile);
        // sex and is_company are stored codes, which DisplayUtils turns into display names.
        sexText.setText(DisplayUtils.getSexName(sex));
        typeText.setText(DisplayUtils.getIdentityName(isCompany));
    }

    /**
     * 当前界面的头像，昵称，手机号，性别和身份类别被点击进入跳转
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_per_portrait:
                // Both sheet items start ImageGridActivity with REQUEST_PICK_IMAGE. The camera
                // item turns cropping off and adds the extra TAKE=true. The album item limits the
                // selection to selectLimit, which is 1.
                new ActionSheetDialog(PersonalDataActivity.this)
                        .init()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setCancelTextColor(getResources().getColor(R.color.main_color))
                        .addSheetItem(getString(R.string.home_take_photo),ActionSheetDialog.SheetItemColor.MAIN_BACK,new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int which) {
                                //拍照
                                ImagePicker.getInstance().setCrop(false);
                                Intent intent = new Intent(PersonalDataActivity.this, ImageGridActivity.class);
                                intent.putExtra("TAKE", true);
                                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                            }
                        })
                        .addSheetItem(getString(R.string.home_from_ablum),ActionSheetDialog.SheetItemColor.MAIN_BACK,new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onItemClick(int which) {
                                //相册
                                ImagePicker.getInstance().setSelectLimit(selectLimit);
                                Intent i = new Intent(PersonalDataActivity.this, ImageGridActivity.class);
                                startActivityForResult(i, REQUEST_PICK_IMAGE);
                            }
                        })
                        .show();
                break;
            case R.id.rl_per_nickname:
                // Request codes 4, 5, 2 and 6 are the same numbers that onActivityResult checks as
                // result codes for the matching rows.
                Intent nicknameIntent=new Intent(PersonalDataActivity.this,NickNameActivity.class);
                startActivityForResult(nicknameIntent,4);
                break;
            case R.id.rl_per_mobile:
                Intent mobileIntent=new Intent(PersonalDataActivity.this,ModifyMobileActivity.class);
                startActivityForResult(mobileIntent,5);
                break;
            case R.id.rl_per_sex:
                Intent sexIntent=new Intent(PersonalDataActivity.this,ModifySexActivity.class);
                startActivityForResult(sexIntent,2);
                break;
            case R.id.rl_per_type:
                // An is_company value of "2" opens the company identity screen and passes "2" on
                // to it. Any other stored value opens the identity type screen.
                String isCompany=(String)SPUtils.get("is_company", SPUtils.SpKeyType.String);
                Intent typeIntent;
                if(isCompany.equals("2")){
                    typeIntent=new Intent(this,IdentityCompanyActivity.class);
                    typeIntent.putExtra("is_company", "2");
                }else{
                    typeIntent=new Intent(this,IdentityTypeActivity.class);
                }
                startActivityForResult(typeIntent,6);
                break;
            case R.id.rl_per_psw:
                Intent passwordIntent=new Intent(PersonalDataActivity.this,ModifyPasswordActivity.class);
                // Started without asking for a result, so no row is refreshed when that screen
                // returns.
                startActivity(passwordIntent);
                break;
        }
    }

    /**
     * 将头像，昵称，性别和手机号码修改
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // The superclass sees every result first. After that, result code 1004 counts only
        // together with REQUEST_PICK_IMAGE and a non-null Intent. The other branches test the
        // result code alone and ignore the request code.
        super.onActivityResult(requestCode, resultCode, data);
        //1004为图片选择器返回选中图片的结果码
        if (resultCode== 1004){
            if (data!=null && requestCode==REQUEST_PICK_IMAGE){
                selectedImages=(ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (selectedImages!=null){
                    // Only the first item is uploaded, which matches the album selection limit of
                    // 1.
                    uploadHeadPic(selectedImages.get(0).path);
                }
            }
        }else if (resultCode==4){
            // Branches 4, 2, 5 and 6 each refresh one label from SPUtils, so the row shows
            // whatever is cached at the moment of return. For example, result 2 rereads sex and
            // maps it through DisplayUtils.getSexName.
            String nickname=(String)SPUtils.get("nickname", SPUtils.SpKeyType.String);
            nicknameText.setText(nickname);
        }else if (resultCode==2){
            String sex=(String)SPUtils.get("sex", SPUtils.SpKeyType.String);
            sexText.setText(DisplayUtils.getSexName(sex));
        }else if (resultCode==5){
            String mobile=(String)SPUtils.get("mobile", SPUtils.SpKeyType.String);
            mobileText.setText(mobile);
        }else if (resultCode==6){
            String isCompany=(String)SPUtils.get("is_company", SPUtils.SpKeyType.String);
            //返回身份类型
            typeText.setText(DisplayUtils.getIdentityName(isCompany));
        }

    }

    /**
     * 修改头像
     */
    private void uploadHeadPic(String path){
        // The picked file is decoded with a 40 dp target width and height, converted to pixels by
        // DensityUtils, and saved to storage. The saved file, not the original photo, is what gets
        // uploaded.
        File file= BitmapUtil.saveBitmapToStorage(BitmapUtil.decodeSampledFile(path, DensityUtils.dpToPx(this,40.0F), DensityUtils.dpToPx(this,40.0F)));
        // The token header is read from the same cache that registration writes to.
        String token=(String)SPUtils.get("token", SPUtils.SpKeyType.String);
        //参数
        Map<String,String> params= DisplayUtils.toParamMap("modify","head_pic");
        Map<String,String> headers=DisplayUtils.toParamMap("token",token);
        OkHttpUtils.post()
                .url("https://b.test.app.example/v1/user/modify-info")
                .params(params)
                .headers(headers)
                .addFile("head_pic",file.getName(),file)
                .build()
                .execute(new f<PersonalBean>(PersonalBean.class) {
                    @Override
                    public void onError(okhttp3.Call call, com.zhy.http.okhttp.utils.e codeMessage, int i) {
                        handleError(codeMessage);
                    }

                    @Override
                    public void onResponse(PersonalBean response, int i) {
                        LogUtils.msg("response"+response);
                        // The cache is written before the view, so a later loadUserInfo also shows
                        // the new portrait. The URL comes from the response's data rather than
                        // from the local file.
                        SPUtils.put("head_pic", response.getData().getHead_pic());
                        loadPortrait(response.getData().getHead_pic(),portraitImage);
                        // Announces the change on the default EventBus with a FilterEvent carrying
                        // 0.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new FilterEvent(0));
                    }
                });
    }

    /**
     * Same circular Glide load as loadUserInfo, used once the portrait URL has changed.
     */
    private void loadPortrait(String iconUrl,ImageView portraitImage){
        LogUtils.msg("iconUrl"+iconUrl);
        Glide.with(this)
                .load(iconUrl)
                .transform(new CircleImageTransform(PersonalDataActivity.this))
                .into(portraitImage);
    }
}
