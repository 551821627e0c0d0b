/*
 * Shows and edits the logged-in user's profile, taken from the User held by the shared UserInfo
 * singleton. Each row either opens a dialog (gender, age, avatar source) or launches an editor
 * activity for a result. Every accepted change is written both to the row and straight into that
 * User object. Nothing reaches the server until the title-bar done button is pressed. If a new
 * avatar was cropped, it is uploaded first and the profile is submitted only after the upload
 * succeeds; otherwise the profile is submitted at once. A successful submit closes the screen, and
 * onDestroy cancels any requests still tagged with TAG.
 */
package com.pelralia.sumeidamower.ui.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.FileStorage;
import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.domain.User;
import com.pelralia.sumeidamower.net.https.request.EditUserInfoRequest;
import com.pelralia.sumeidamower.net.https.request.ImageUploadRequest;
import com.pelralia.sumeidamower.net.https.request.MowerResponseListener;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.ui.application.PhotoManager;
import com.pelralia.sumeidamower.ui.dialog.AgeChooseDialog;
import com.pelralia.sumeidamower.ui.dialog.GenderChooseDialog;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.EasyPermissionsEx;
import com.pelralia.sumeidamower.widget.MainMenuView;
import com.pelralia.sumeidamower.widget.WheelView;
import com.orhanobut.logger.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * “用户信息”活动
 */
public class UserProfileActivity extends BaseGpsErrorActivity implements View.OnClickListener {
    private static final String TAG = UserProfileActivity.class.getSimpleName();
    /**
     * Tapping this area asks for the camera permission if needed, then offers camera or album as
     * the avatar source.
     */
    private RelativeLayout mRlAvatar;     //定义管理头像的RelativeLayout
    private MainMenuView mMvNickname;     //定义管理昵称的MainMenuView
    private MainMenuView mMvGender;       //定义管理性别的MainMenuView
    private MainMenuView mMvName;         //定义管理真实姓名的MainMenuView
    private MainMenuView mMvAge;          //定义管理年龄的MainMenuView
    private MainMenuView mMvOccupation;    //定义管理职业的MainMenuView
    private MainMenuView mMvEmail;         //定义管理电邮的MainMenuView
    private MainMenuView mMvAddress;       //定义管理住址的MianMenuView
    /**
     * Row for the zip code, edited through ProfileEditorActivity with REQUEST_ZIPCODE_CODE.
     */
    private MainMenuView mMvzipcode;

    private CircleImageView mCivAvatar;   //用以管理和显示头像的圆形ImageView
    private UserPreference mUp;           //管理用户注册信息
    private String mUsername;             //定义用户名字符串
    /**
     * Passed with the username to the avatar upload request.
     */
    private String mEncryptPassword;      //定义密码字符串
    /**
     * Set only by the crop callback. A non-empty value makes the done button upload the avatar
     * before submitting the profile; it stays null when no new picture was cropped.
     */
    private String mAvatarImageName;      //定义头像图像的文件名字符串
    private PhotoManager mPhotoManager;      //图片管理对象

    /**
     * Last item reported by the age wheel. It is kept across dialog openings, so pressing done
     * without scrolling applies whatever an earlier dialog selected, or nothing if no item was
     * ever selected.
     */
    private String mSelectedYear;
    /**
     * Each request code is also put in the bundle under EDITOR_TYPE, so ProfileEditorActivity
     * receives the same number that onActivityResult later switches on.
     */
    public static final int REQUEST_NICKNAME_CODE = 100;    //改变昵称
    public static final int REQUEST_ADDRESS_CODE = 101;     //改变住址
    public static final int REQUEST_OCCUPATION_CODE = 102;  //改变职业
    public static final int REQUEST_ZIPCODE_CODE = 103;  //改变邮编
    public static final int REQUEST_EMAIL_CODE = 104;       //改变电邮
    /**
     * Bundle and result keys; EDITOR_CONTENT both sends the row's current text and carries the
     * edited text back.
     */
    public static final String EDITOR_TYPE = "type";
    public static final String EDITOR_CONTENT = "content";
    /**
     * The real-name editor gets no bundle, and its result comes back under the "name" extra
     * instead of EDITOR_CONTENT.
     */
    private  static final int REQUEST_NAME_CODE = 105;     //改变真实姓名
    /**
     * Shared instance: the dialogs and onActivityResult change its User directly, before anything
     * is submitted.
     */
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.user_profile));
        // initView must run first because initData fills the rows and reads mUserInfo, which
        // initView assigns.
        initView();     //初始化这个界面上各种内容
        initData();    //初始化各种数据
        initEvent();   //初始化各种响应事件
    }

    /**
     * 初始化这个界面上各种内容
     */
    private void initView(){
        mRlAvatar = (RelativeLayout)findViewById(R.id.profile_rll_avatar);
        mMvNickname = (MainMenuView)findViewById(R.id.profile_mmv_nickname);
        mMvGender = (MainMenuView)findViewById(R.id.profile_mmv_gender);
        mMvName = (MainMenuView)findViewById(R.id.profile_mmv_name);
        mMvAge = (MainMenuView)findViewById(R.id.profile_mmv_age);
        mMvOccupation = (MainMenuView)findViewById(R.id.profile_mmv_occupation);
        mMvEmail = (MainMenuView)findViewById(R.id.profile_mmv_email);
        mMvAddress = (MainMenuView)findViewById(R.id.profile_mmv_address);
        mMvzipcode = (MainMenuView)findViewById(R.id.profile_mmv_Zipcode);
        mCivAvatar = (CircleImageView)findViewById(R.id.profile_civ_avatar);

        mUp = UserPreference.getInstance();
        mUserInfo = UserInfo.getInstance();
    }

    /**
     * 初始化各种数据
     */
    private void initData(){
        // The done button is put in the title bar before setUserInfo runs, so it is in place even
        // while the avatar may still be loading.
        initDoneButton();
        mUsername = UserPreference.getInstance().getUsername();
        mEncryptPassword = UserPreference.getInstance().getPasswordEncrypt();
        // PhotoManager gets camera, album and crop results through onActivityResult. When a crop
        // finishes, it reports the file name inside the icon directory.
        mPhotoManager = new PhotoManager(this,new PhotoManager.OnPictureCropCallback() {
            @Override
            public void onCrop(String imageName) {
                // Storing the name is what switches the done button to the upload-then-submit
                // path.
                mAvatarImageName = imageName;
                FileStorage fs = new FileStorage();
                File iconFile = new File(fs.getIconDir(),mAvatarImageName);
                Log.e(TAG, imageName+"   "+fs.getIconDir()+"  "+iconFile.isFile() );

                // decodeFile returns null when the file cannot be decoded, which leaves the avatar
                // view empty.
                Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
                mCivAvatar.setImageBitmap(bitmap);
            }
        });
        setUserInfo();
    }

    /**
     * 把这个页面上各个MainMenuView和头像显示为登录的数据
     */
    private void setUserInfo(){
        User user = mUserInfo.getUser();
        // An empty image name leaves the avatar view with its layout default.
        if(!TextUtils.isEmpty(user.getImageName())){
            downImageName(mUserInfo.getUser().getImageName());
        }
        // Sex "2" shows female and every other value shows male, matching the "1" and "2" the
        // gender dialog writes.
        if(user.getSex().equals("2")){
            mMvGender.setListContent(getResources().getString(R.string.female));
        }else{
            mMvGender.setListContent(getResources().getString(R.string.male));
        }
        // Each empty field leaves its row with whatever text the layout gives it.
        if(!TextUtils.isEmpty(user.getNickName())){
            mMvNickname.setListContent(user.getNickName());
        }
        if(!TextUtils.isEmpty(user.getOccupation())){
            mMvOccupation.setListContent(user.getOccupation());
        }
        if (!TextUtils.isEmpty(user.getAddress())){
            mMvAddress.setListContent(user.getAddress());
        }
        if (!TextUtils.isEmpty(user.getEmail())){
            mMvEmail.setListContent(user.getEmail());
        }
        if (!TextUtils.isEmpty(user.getZipCode())){
            mMvzipcode.setListContent(user.getZipCode());
        }
        if (!TextUtils.isEmpty(user.getAge())){
            mMvAge.setListContent(user.getAge());
        }
        if (!TextUtils.isEmpty(user.getRealName())){
            mMvName.setListContent(user.getRealName());
        }
    }

    /**
     * 在标题栏加入“完成”按钮
     */
    private void initDoneButton(){
        // Clears whatever the base title container holds, so mDone is its only child.
        getTitleContainer().removeAllViews();
        getTitleContainer().addView(mDone);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, after a crop set mAvatarImageName, one tap uploads the file, and
                // the success callback then submits the profile. With no crop, only the submit
                // request is sent.
                if(!TextUtils.isEmpty(mAvatarImageName)){
                    sendRequestUploadImage(mUsername, mEncryptPassword, mAvatarImageName);    //用户头像上传成功后会提交用户信息到服务器
                }else{
                    sendRequestSubmitUserInfo();
                }
            }
        });
    }

    /**
     * 初始化各种事件响应
     */
    private void initEvent(){
        mRlAvatar.setOnClickListener(this);
        mMvGender.setOnClickListener(this);
        mMvNickname.setOnClickListener(this);
        mMvName.setOnClickListener(this);
        mMvAge.setOnClickListener(this);
        mMvOccupation.setOnClickListener(this);
        mMvAddress.setOnClickListener(this);
        mMvzipcode.setOnClickListener(this);
        mMvEmail.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_profile;
    }

    @Override
    public void onClick(View v) {
        // Created for every click but used only by the editor cases; each case fills and launches
        // it separately.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();    //用于传递
        switch (v.getId()){
            case R.id.profile_rll_avatar :    //上传头像
                // Without the permission, this tap only requests it and the source dialog is not
                // shown.
                if (EasyPermissionsEx.hasPermissions(this, "android.permission.CAMERA")) {
                    showAvatarDialog();
                } else {
                    EasyPermissionsEx.requestPermissions(this,
                            getResources().getString(R.string.need_camera_permission),
                            PERMISSION_REQUEST_CAMERA,
                            new String[]{"android.permission.CAMERA"});
                }
                break;
            case R.id.profile_mmv_gender :    //改变性别
                showGenderChooseDialog();
                break;
            case R.id.profile_mmv_nickname :   //改变昵称
                intent.setClass(UserProfileActivity.this,ProfileEditorActivity.class);
                bundle.putInt(EDITOR_TYPE,REQUEST_NICKNAME_CODE);
                // The row's current text goes along under EDITOR_CONTENT, and the editor's text
                // comes back under the same key.
                bundle.putString(EDITOR_CONTENT,mMvNickname.getListContent());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_NICKNAME_CODE);
                break;
            case R.id.profile_mmv_name:
                // Launched with no extras; the real-name result is read from "name" in
                // onActivityResult.
                intent.setClass(UserProfileActivity.this, NameEditorActivity.class);
                startActivityForResult(intent, REQUEST_NAME_CODE);
                break;
            case R.id.profile_mmv_age :
                // The row's current age text is handed to the dialog as its starting value.
                showAgeChooseDialog(mMvAge.getListContent());
                break;
            case R.id.profile_mmv_occupation :   //改变职业
                intent.setClass(UserProfileActivity.this,ProfileEditorActivity.class);
                bundle.putInt(EDITOR_TYPE,REQUEST_OCCUPATION_CODE);
                bundle.putString(EDITOR_CONTENT,mMvOccupation.getListContent());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_OCCUPATION_CODE);
                break;
            case R.id.profile_mmv_address :   //改变住址
                intent.setClass(UserProfileActivity.this,ProfileEditorActivity.class);
                bundle.putInt(EDITOR_TYPE,REQUEST_ADDRESS_CODE);
                bundle.putString(EDITOR_CONTENT,mMvAddress.getListContent());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_ADDRESS_CODE);
                break;
            case R.id.profile_mmv_Zipcode : //改变zipcode
                intent.setClass(UserProfileActivity.this,ProfileEditorActivity.class);
                bundle.putInt(EDITOR_TYPE,REQUEST_ZIPCODE_CODE);
                bundle.putString(EDITOR_CONTENT,mMvzipcode.getListContent());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_ZIPCODE_CODE);
                break;
            case R.id.profile_mmv_email :   //改变电邮
                intent.setClass(UserProfileActivity.this,ProfileEditorActivity.class);
                bundle.putInt(EDITOR_TYPE,REQUEST_EMAIL_CODE);
                bundle.putString(EDITOR_CONTENT,mMvEmail.getListContent());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_EMAIL_CODE);
                break;
        }
    }

    /**
     * Item 1 maps to male ("1") and item 2 to female ("2"); the choice changes only the row and
     * the shared User until done is pressed.
     */
    private void showGenderChooseDialog(){
        final GenderChooseDialog dialog = new GenderChooseDialog();
        dialog.setTitle(getResources().getString(R.string.gender))
                .setItem1(getResources().getString(R.string.male))
                .setItem2(getResources().getString(R.string.female))
                .setonItem1ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMvGender.setListContent(getResources().getString(R.string.male));
                        mUserInfo.getUser().setSex("1");
                        dialog.dismiss();
                    }
                })
                .setonItem2ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMvGender.setListContent(getResources().getString(R.string.female));
                        mUserInfo.getUser().setSex("2");
                        dialog.dismiss();
                    }
                })
                .show(getSupportFragmentManager(), getResources().getString(R.string.gender));
    }

    private void showAgeChooseDialog(String age) {
        // Each wheel movement overwrites mSelectedYear; only the done button copies it into the
        // row and the User.
        final AgeChooseDialog dialog = new AgeChooseDialog(this, age);
        Logger.e(mMvAge.getListContent());
        dialog.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                mSelectedYear = item;
                Logger.e(mSelectedYear);
            }
        });
        dialog.setOnDoneListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Skips the update when no item has been selected yet, so the age is left
                        // unchanged.
                        if (!TextUtils.isEmpty(mSelectedYear)) {
                            mMvAge.setListContent(mSelectedYear);
                            mUserInfo.getUser().setAge(mSelectedYear);
                            Logger.e(mSelectedYear);
                        }
                    }
                });
        dialog.show();
    }

    private void showAvatarDialog(){
        // The two-item dialog serves here as a camera-or-album picker; it is dismissed before the
        // photo flow starts.
        final GenderChooseDialog dialog = new GenderChooseDialog();
        dialog.setTitle(getResources().getString(R.string.upload_avatar))
                .setItem1(getResources().getString(R.string.camera))
                .setItem2(getResources().getString(R.string.album))
                .setonItem1ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mPhotoManager.takePictureByCamera();
                    }
                })
                .setonItem2ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mPhotoManager.takePictureByAlbum();
                    }
                })
                .show(getSupportFragmentManager(), getResources().getString(R.string.avatar));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to PhotoManager first, whatever the request code, so camera, album and
        // crop results reach it. Editor results are then handled below.
        mPhotoManager.onResult(requestCode, resultCode, data);
        // Only an OK result with data applies an edit; a cancelled editor leaves both the row and
        // the User unchanged.
        if(resultCode==RESULT_OK&&data!=null){
            String content = data.getStringExtra(EDITOR_CONTENT);
            // Read for every result but used only for REQUEST_NAME_CODE.
            String name = data.getStringExtra("name");
            switch(requestCode){
                case REQUEST_NICKNAME_CODE :
                    mMvNickname.setListContent(content);
                    mUserInfo.getUser().setNickName(content);
                    break;
                case REQUEST_ADDRESS_CODE:
                    mMvAddress.setListContent(content);
                    mUserInfo.getUser().setAddress(content);
                    break;
                case REQUEST_OCCUPATION_CODE:
                    mMvOccupation.setListContent(content);
                    mUserInfo.getUser().setOccupation(content);
                    break;
                case REQUEST_ZIPCODE_CODE:
                    mMvzipcode.setListContent(content);
                    mUserInfo.getUser().setZipCode(content);
                    break;
                case REQUEST_EMAIL_CODE:
                    mMvEmail.setListContent(content);
                    mUserInfo.getUser().setEmail(content);
                    break;
                case REQUEST_NAME_CODE:
                    mMvName.setListContent(name);
                    mUserInfo.getUser().setRealName(name);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示头像：本地有图片文件时直接显示，否则从服务器加载
     * @param imageName 头像图片名
     */
    private void downImageName(String imageName){
        FileStorage fs = new FileStorage();
        final File iconFile = new File(fs.getIconDir(),imageName);
        // A local copy in the icon directory is shown directly; only a missing file triggers a
        // network load into the same view.
        if(iconFile.exists()){
            Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
            mCivAvatar.setImageBitmap(bitmap);
        }else{
            String url = "https://mower-app.example//UploadedFile/".concat(imageName);
            // R.drawable.icon_avatar is passed for both drawable arguments of loadImage.
            VolleyPlus.getInstance().loadImage(url, mCivAvatar, R.drawable.icon_avatar, R.drawable.icon_avatar);
        }
    }

    /**
     * 向服务器发送请求上传头像
     */
    private void sendRequestUploadImage(String username,String password,final String imageName){
        // Cancelling this dialog cancels the upload through the listener set below.
        final LoadingDialog dialog = new LoadingDialog(this,
                getResources().getString(R.string.uploading_now));
        dialog.show();

        FileStorage fs = new FileStorage();
        // The same file the crop callback decoded, so the upload sends exactly the picture already
        // shown.
        final File file = new File(fs.getIconDir(),imageName);
        final Request request = new ImageUploadRequest(
                username,
                password,imageName, file,
                new BaseRequest.ResponseListener<Entity>() {
                    @Override
                    public void onResponse(Entity response) {
                        dialog.dismiss();
                        // On success the name is recorded in the shared User and the profile
                        // submit is chained, so one done tap performs both requests. On failure,
                        // no submit is sent.
                        if (response.isSuccess()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            mCivAvatar.setImageBitmap(bitmap);
                            AppToast.showToastShort(UserProfileActivity.this, getResources().getString(R.string.upload_success));
                            UserInfo.getInstance().getUser().setImageName(imageName);
                            sendRequestSubmitUserInfo();
                        }else{
                            NetErrorUtils.toBusinessError(UserProfileActivity.this, response);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Logger.t(TAG).e(error.getMessage());
                        NetErrorUtils.toError(UserProfileActivity.this, error);
                    }
                });
        // The tag lets onDestroy cancel this upload if the screen closes first.
        request.setTag(TAG);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
            }
        });
        VolleyPlus.getInstance().enqueue(request);
    }

    /**
     * 向服务器发送请求提交用户信息
     */
    private void sendRequestSubmitUserInfo(){
        final LoadingDialog dialog = new LoadingDialog(UserProfileActivity.this,
                getResources().getString(R.string.submitting));
        dialog.show();
        // Only the success case is overridden here: it shows a toast and closes the screen.
        final Request request = new EditUserInfoRequest(new MowerResponseListener<Entity>(this, dialog) {
            @Override
            protected void onResponseSuccess(Entity response) {
                AppToast.showToastShort(UserProfileActivity.this, getResources().getString(R.string.edited_success));
                finish();
            }
        }).setTag(TAG);
        // Cancelling the loading dialog cancels the submit request.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) { request.cancel(); }
        });
        VolleyPlus.getInstance().enqueue(request);
    }

    /**
     * 取消该界面的请求，清空所有有关该类的请求
     */
    @Override
    protected void onDestroy() {
        // Cancels every request tagged with TAG, covering both the upload and the submit, before
        // the activity is torn down.
        VolleyPlus.getInstance().cancel(TAG);
        super.onDestroy();
    }

    /**
     * RoundedBitmapDrawableFactory.create decodes the file at the given path, and setCircular
     * clips the result to a circle before it is set on the view.
     */
    public void setRoundDrawable(ImageView iv_avatar, String name){
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory
                .create(getResources(), name);
        roundedBitmapDrawable.setCircular(true);
        iv_avatar.setImageDrawable(roundedBitmapDrawable);
    }
}
