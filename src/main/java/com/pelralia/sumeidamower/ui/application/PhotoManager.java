package com.pelralia.sumeidamower.ui.application;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.pelralia.sumeidamower.common.FileStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes an avatar from the camera or the album, crops it to a centred square and saves it as a PNG
 * in FileStorage's icon folder. The activity hands every result to onResult; the callback gets the
 * saved file's name.
 */
public class PhotoManager {

    /**
     * Logging tag only.
     */
    private static final String TAG = "PhotoManager";
    // Clear of the request codes the screens use themselves (0 to 105).
    private static final int REQUEST_CAMERA = 0x201;
    private static final int REQUEST_ALBUM = 0x202;
    private static final int AVATAR_SIZE = 300; //头像边长（像素）

    private Activity mActivity;
    private OnPictureCropCallback mCallback;

    public interface OnPictureCropCallback {
        /**
         * @param filename name of the cropped picture in FileStorage's icon folder
         */
        void onCrop(String filename);
    }

    public PhotoManager(Activity activity, OnPictureCropCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /**
     * 拍照（相机返回缩略图）
     */
    public void takePictureByCamera() {
        // No output file is passed, so the camera puts a small thumbnail Bitmap in the result's
        // "data" extra, which onResult reads.
        mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /**
     * 从相册选取
     */
    public void takePictureByAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mActivity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or an empty result is dropped, and the callback is not called.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap picture = null;
        try {
            // The camera result is a Bitmap in the extras and the album result is a content Uri.
            // Any other request code leaves picture null, so the activity can pass every result
            // here.
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                picture = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
                picture = decode(data.getData());
            }
        } catch (IOException e) {
            Log.e(TAG, "onResult: " + e.getMessage());
        }
        if (picture != null) {
            crop(picture);
        }
    }

    /**
     * Decodes the picked picture, halving it while its shorter side stays at least twice the
     * avatar size, so a large photo fits in memory.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's size into outWidth and outHeight and returns no
        // bitmap.
        options.inJustDecodeBounds = true;
        decode(uri, options);
        options.inSampleSize = 1;
        // Example: a 4000 by 3000 photo gives 3000/2 = 1500, then 750 and 375, all at least 300,
        // then 187, which stops the loop. That leaves inSampleSize at 8, or about 500 by 375.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= AVATAR_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(uri, options);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = mActivity.getContentResolver().openInputStream(uri);
        if (in == null) {
            // picture stays null in onResult, so nothing is saved and no callback is made.
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * 裁剪为居中的正方形，保存到头像目录后回调文件名
     */
    private void crop(Bitmap picture) {
        // Example: 400 by 300 gives side 300, starting at x = 50, y = 0. A picture smaller than
        // AVATAR_SIZE is not scaled up.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
                (picture.getHeight() - side) / 2, side, side);
        int size = Math.min(side, AVATAR_SIZE);
        Bitmap avatar = Bitmap.createScaledBitmap(square, size, size, true);

        // The name is the current time in milliseconds plus ".png".
        String filename = System.currentTimeMillis() + ".png";
        File file = new File(new FileStorage().getIconDir(), filename);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "crop: " + e.getMessage());
            // When the write fails the callback is skipped.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "crop: " + e.getMessage());
                }
            }
        }
        // This is reached only after the stream is closed, so the file is complete when the
        // callback reads it.
        mCallback.onCrop(filename);
    }
}
