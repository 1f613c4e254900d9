/*
 * Offers a choice between the camera and the gallery in a dialog, then chains activities for
 * results: first the camera or picker, then PhotoFilterActivity with the chosen image, and finally
 * it returns the filter's data Uri to its caller. The request code tells onActivityResult which
 * step finished, and a result other than OK at any step ends this activity. On the camera path,
 * the imageUri field carries the target file from launching the camera to handling its result.
 */
package com.norbelor.android.post;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.norbelor.android.R;
import com.norbelor.sdk.HolaSharePref;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.camera.ImageTools;

import java.io.File;
import java.io.IOException;

/**
 * Takes a photo with the camera or picks one from the gallery, then hands it to
 * PhotoFilterActivity. The filtered image's Uri is the result data. A camera photo is also saved
 * to the pictures when the "original_photo" setting is on.
 */
public class CameraActivity extends BaseActivity {

    /**
     * Request codes tell the three steps apart in onActivityResult; their values only need to
     * differ.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_FILTER = 3;

    private Uri imageUri;

    @Override protected boolean slideTransition() {
        return false;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final CharSequence[] items = {getString(R.string.camera), getString(R.string.choose_photo)};
        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int item) {
                        // Index 0 is the first entry of items, the camera; any other index opens
                        // the gallery.
                        if (item == 0) pickFromCamera();
                        else pickFromGallery();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog without a choice ends the activity, since it shows
                        // no other content.
                        finish();
                    }
                })
                .show();
    }

    private void pickFromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = ImageTools.getNextFileName();
        // With no app to handle the capture intent, or no file to write to, there is nothing to
        // start, so the activity ends.
        if (takePictureIntent.resolveActivity(getPackageManager()) == null || photoFile == null) {
            finish();
            return;
        }
        imageUri = Uri.fromFile(photoFile);
        // EXTRA_OUTPUT makes the camera write the full photo to this file, so the capture result
        // is read from imageUri and not from data.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
    }

    private void pickFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This covers every step: cancelling the camera, the picker or the filter finishes without
        // setting RESULT_OK.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE:
                if (HolaSharePref.getPrefSaveOriginal(this)) {
                    try {
                        ImageTools.saveBitmap(this, ImageTools.bitmapFromUri(this, imageUri));
                    } catch (IOException ignored) {}
                }
                startActivityForResult(new Intent(this, PhotoFilterActivity.class).setData(imageUri), REQUEST_FILTER);
                break;
            case REQUEST_PICK_IMAGE:
                // The picker returns the chosen image's Uri as the result's data.
                startActivityForResult(new Intent(this, PhotoFilterActivity.class).setData(data.getData()), REQUEST_FILTER);
                break;
            case REQUEST_FILTER:
                // The filter's output Uri is passed on unchanged as this activity's result.
                setResult(RESULT_OK, new Intent().setData(data.getData()));
                finish();
                break;
        }
    }
}
