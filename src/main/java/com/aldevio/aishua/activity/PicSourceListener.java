/*
 * Handles the picture-source dialog for AuthInfoActivity3 by launching either the gallery or the
 * camera. The activity's result handling must match the request codes used here.
 */
package com.aldevio.aishua.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选择图片来源：相册或拍照
 */
public final class PicSourceListener implements DialogInterface.OnClickListener {

    private AuthInfoActivity3 activity;

    public PicSourceListener(AuthInfoActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 picks from the gallery with request code 0. Every other item takes a photo with
        // request code 1.
        if (which == 0) {
            // 相册
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, 0);
        } else {
            // 拍照，照片存入cameraPath
            File photoFile = new File(activity.getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
            activity.cameraPath = photoFile.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            activity.startActivityForResult(intent, 1);
        }
    }
}
