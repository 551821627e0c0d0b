/*
 * Lets a user pick an avatar from the camera or the album, previews the cropped image, and uploads
 * it before moving on to GenderActivity; the skip button goes there without uploading.
 * PhotoManager does the capture and crop. onActivityResult forwards results to it, and its crop
 * callback stores the file name in mAvatarName and shows the image. The next button needs that
 * name, then sends an ImageUploadRequest with the username and encrypted password read from
 * UserPreference. Requests carry TAG so onDestroy can cancel pending ones, and cancelling the
 * loading dialog cancels the request in flight.
 */
package com.pelralia.sumeidamower.ui.activity.register;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.FileStorage;
import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.net.https.request.ImageUploadRequest;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.ui.activity.BaseActivity;
import com.pelralia.sumeidamower.ui.application.PhotoManager;
import com.pelralia.sumeidamower.ui.dialog.GenderChooseDialog;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.EasyPermissionsEx;
import com.pelralia.sumeidamower.utils.IntentUtils;
import com.orhanobut.logger.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class AvatarActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "AvatarActivity";
	private CircleImageView mCivAvatar;
	private Button mBtnNext;
	private Button mBtnSkip;
	/**
	 * Name of the cropped file inside FileStorage's icon directory, set only by the crop callback;
	 * it stays null until a picture is cropped, and then the next button refuses to upload.
	 */
	private String mAvatarName;
	private PhotoManager mPhotoManager;
	private String mUsername;
	private String mPasswordEncrypt;

	private UserPreference mUp;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.avatar_title));
        // Order matters: initData reads mUp, which initView assigns, and initEvent uses the views
        // found in initView.
        initView();
        initData();
        initEvent();
       
    }

	private void initView() {
		 mCivAvatar = (CircleImageView) findViewById(R.id.avatar_civ_avatar);
		 mBtnNext = (Button) findViewById(R.id.avatar_tv_next);
		 mBtnSkip = (Button) findViewById(R.id.avatar_btn_skip);
		mUp  = UserPreference.getInstance();
	}

    private void initData(){
		mUsername = mUp.getUsername();
		mPasswordEncrypt = mUp.getPasswordEncrypt();

		// The callback receives only a file name, so the full path is rebuilt from the icon
		// directory before the preview is decoded.
		mPhotoManager = new PhotoManager(this, new PhotoManager.OnPictureCropCallback() {
			@Override
			public void onCrop(String filename) {
				mAvatarName = filename;
				File avatar = new File(new FileStorage().getIconDir(), filename);
				Bitmap bitmap = BitmapFactory.decodeFile(avatar.getAbsolutePath());
				mCivAvatar.setImageBitmap(bitmap);
			}
		});
	}

	private void initEvent(){
        mCivAvatar.setOnClickListener(this);
        mBtnSkip.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		 switch (view.getId()){
         case R.id.avatar_civ_avatar:
			 // The picker opens only when camera permission is already held; otherwise the
			 // permission request is made with PERMISSION_REQUEST_CAMERA and this tap shows no
			 // picker.
			 if (EasyPermissionsEx.hasPermissions(this, Manifest.permission.CAMERA)) {
				//已经成功的申请权限,或者已拥用这个权限
				 showAlertDialogPickImage();
			 } else {
				 EasyPermissionsEx.requestPermissions(
						 this, getResources().getString(R.string.need_camera_permission),
						 PERMISSION_REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA});
			 }
                 break;
			 case R.id.avatar_tv_next:
				 // The early return keeps the upload from being built with a null or empty file
				 // name.
				 if (TextUtils.isEmpty(mAvatarName)){
					 AppToast.showToastShort(this, getResources().getString(R.string.avatar_can_not_be_empty));
					 return;
				 }
				 sendRequestUploadImage(mUsername, mPasswordEncrypt, mAvatarName);
                 break;
			 case R.id.avatar_btn_skip:
				 IntentUtils.toActivity(this,GenderActivity.class);
                 break;
		 }		
	}

	private void showAlertDialogPickImage() {
		// Item 1 opens the camera and item 2 the album; each dismisses the dialog before handing
		// off to PhotoManager.
		final GenderChooseDialog dialog = new GenderChooseDialog();
        dialog.setTitle(getResources().getString(R.string.upload_avatar)).setItem1(getResources().getString(R.string.camera)).setItem2(getResources().getString(R.string.album))
				.setonItem1ClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						mPhotoManager.takePictureByCamera();
					}
				}).setonItem2ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				mPhotoManager.takePictureByAlbum();
			}
		}).show(getSupportFragmentManager(), getResources().getString(R.string.avatar));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on so PhotoManager can handle camera, album and crop results and
		// fire the crop callback set in initData.
		mPhotoManager.onResult(requestCode, resultCode, data);
	}
	
	private void sendRequestUploadImage(final String username, final String passwordEncrypt, final String imagePath) {
		final LoadingDialog dialog = new LoadingDialog(this, getResources().getString(R.string.uploading_now));
		dialog.show();
		// The same bare name is passed as imagePath, and this File from the icon directory is
		// passed alongside it.
		File image = new File(new FileStorage().getIconDir(), imagePath);
		final Request request = new ImageUploadRequest(username, passwordEncrypt, imagePath, image, new BaseRequest.ResponseListener<Entity>() {
			@Override
			public void onResponse(Entity response) {
				dialog.dismiss();
				if (response.isSuccess()){
					AppToast.showToastShort(AvatarActivity.this, getResources().getString(R.string.upload_success));
					// On success the in-memory user takes the uploaded file name before the gender
					// step opens.
					UserInfo.getInstance().getUser().setImageName(imagePath);

					IntentUtils.toActivity(AvatarActivity.this, GenderActivity.class);
				}else {
					NetErrorUtils.toBusinessError(AvatarActivity.this, response);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				Logger.t(TAG).e(error.getMessage());
				NetErrorUtils.toError(AvatarActivity.this, error);
			}
		}).setTag(TAG);

		// Cancelling the loading dialog also cancels this upload request.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				request.cancel();
			}
		});
		VolleyPlus.getInstance().enqueue(request);
		
	}
	

	@Override
	protected void onDestroy() {
		// Cancels whatever request still carries TAG when the screen is destroyed.
		VolleyPlus.getInstance().cancel(TAG);
		super.onDestroy();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_avatar;
	}
}
