/*
 * Lets the user edit their profile. onCreate fills the fields from the user held by HolaService,
 * and the save menu item runs editUser, which validates, encodes any new photo as PNG bytes and
 * sends everything to editProfile with editCallback. A new photo can come from the gallery, from
 * the camera followed by a square crop, or from the Facebook profile picture. Each path ends by
 * setting imageBitmap, which editUser later uploads. imageUri carries the camera file through the
 * camera and crop round trips and is saved in the instance state so it survives recreation of the
 * activity.
 */
package com.norbelor.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norbelor.android.main.ProfileFragment;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaService;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.BaseActivity;
import com.norbelor.sdk.tools.camera.ImageTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class EditProfileActivity extends BaseActivity {

    @InjectView(R.id.profileImage) CircleImageView profileImage;
    @InjectView(R.id.sex) TextView sex;
    @InjectView(R.id.changePassword) TextView changePassword;
    @InjectView(R.id.email) EditText email;
    @InjectView(R.id.displayname) EditText displayname;
    @InjectView(R.id.username) EditText username;
    @InjectView(R.id.status) EditText status;
    @InjectView(R.id.bio) EditText bio;
    @InjectView(R.id.post_private) SwitchCompat post_private;
    /**
     * These request codes let onActivityResult tell the gallery reply from the camera reply;
     * Crop.REQUEST_CROP is the third code it handles.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_IMAGE_CAPTURE = 2;
    /**
     * Photo to upload on save. It stays null unless one of the three image paths sets it, and
     * while it is null editUser sends no image bytes.
     */
    private Bitmap imageBitmap;
    /**
     * Holds the camera photo's file address, which is later replaced by the cropped output's
     * address.
     */
    private Uri imageUri;
    /**
     * A non-null result reloads the own profile and closes the screen. A null result keeps the
     * screen open so the user can edit and save again.
     */
    private HolaCallback.HolaCallbackObject editCallback = new HolaCallback.HolaCallbackObject() {
        @Override public void callback(Object object) {
            hideProgressDialog();
            if(object != null) {
                sendLocalBroadcast(ProfileFragment.class.getSimpleName());
                onBackPressed();
            }
        }
    };

    /**
     * Handles the two views that the view injector gives click listeners.
     */
    @OnClick({R.id.profileImage, R.id.changePassword})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.profileImage:
                selectImage();
                break;
            case R.id.changePassword:
                startActivity(new Intent(this, ChangePasswordActivity.class));
            break;
        }
    }

    @Override protected boolean slideTransition() {return true;}

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.inject(this);
        getToolbarTitle().setText(R.string.edit_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addCallback(editCallback);
        // The camera may outlive this activity; the photo's address comes back with it.
        if (savedInstanceState != null) imageUri = savedInstanceState.getParcelable("imageUri");
        setUpDefaultValue();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the previous image and imageUri stay as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    try {
                        // A gallery pick is used as chosen, without cropping or scaling. If
                        // decoding throws, imageBitmap keeps its earlier value.
                        imageBitmap = ImageTools.bitmapFromUri(this, data.getData());
                        profileImage.setImageBitmap(imageBitmap);
                    } catch (IOException ignored) {}
                    break;
                case REQUEST_IMAGE_CAPTURE:
                    // Crop the captured photo to a square before using it
                    Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
                    new Crop(imageUri).output(outputUri).asSquare().start(this);
                    break;
                case Crop.REQUEST_CROP:
                    // Replaces the camera file's address with the cropped file's address.
                    imageUri = Crop.getOutput(data);
                    try {
                        imageBitmap = ImageTools.bitmapFromUri(this, imageUri);
                        // Only the preview is scaled to 150 by 150 pixels; imageBitmap keeps the
                        // full cropped size for upload.
                        profileImage.setImageBitmap(Bitmap.createScaledBitmap(imageBitmap, 150, 150, false));
                    } catch (IOException e) {}
                    break;
            }
        }
    }

    private void setUpDefaultValue() {
        User user = HolaService.with(this).user;
        username.setText(user.getUsername());
        displayname.setText(user.getDisplayname());
        status.setText(user.getStatus());
        bio.setText(user.getBio());
        email.setText(user.getEmail());
        sex.setText(user.getSex());
        // Only the exact string "YES" turns the switch on; editUser writes the same YES/NO codes
        // back.
        if (user.getPost_private().equals("YES")) {
            post_private.setChecked(true);
        } else {
            post_private.setChecked(false);
        }
        // When this call returns false, the bundled default drawable is loaded directly instead.
        if(!ImageTools.picasso(this, user.getProfile_image_120(), profileImage, R.drawable.man_default)){
            ImageTools.picasso(this, R.drawable.man_default, profileImage);
        }
    }

    private boolean isEmailValid(String email) {
        // Only checks for an @ anywhere in the text: "a@" passes and "name.example" fails.
        return email.contains("@");
    }

    public void editUser() {
        // Fields are checked in the order username, display name, then email, and only the first
        // failure is flagged.
        if (TextUtils.isEmpty(username.getText().toString())) {
            username.setError("This field is invalid");
        } else if (TextUtils.isEmpty(displayname.getText().toString())) {
            displayname.setError("This field is invalid");
        } else if (TextUtils.isEmpty(email.getText().toString()) || !isEmailValid(email.getText().toString())) {
            email.setError("This field is invalid");
        } else if (!(TextUtils.isEmpty(username.getText().toString())) && !(TextUtils.isEmpty(email.getText().toString()))) {
            String post_privateCode;
            if (post_private.isChecked()) {
                post_privateCode = "YES";
            } else {
                post_privateCode = "NO";
            }
            byte[] byteArray = null;
            if (imageBitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, and Android ignores the quality argument for it, so the 0 does
                // not lower the image quality.
                imageBitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                byteArray = stream.toByteArray();
            }
            showProgressDialog(getString(R.string.loading), false);
            // The reply reaches editCallback, which hides this progress dialog and closes the
            // screen only on a non-null result.
            HolaService.with(this).editProfile(username.getText().toString(), displayname.getText().toString(), null, null, null, null, post_privateCode, bio.getText().toString(), email.getText().toString(), "", null, status.getText().toString(), byteArray, editCallback);
        }
    }

    private void selectImage() {
        final CharSequence[] items;
        // The Facebook import choice appears only when the user has a Facebook access token.
        if (TextUtils.isEmpty(HolaService.with(this).user.getFacebook_access_token())) {
            items = new CharSequence[]{getResources().getString(R.string.camera), getResources().getString(R.string.choose_photo)};
        } else {
            items = new CharSequence[]{getResources().getString(R.string.camera), getResources().getString(R.string.choose_photo), getString(R.string.import_facebook)};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int item) {
                // The choice is found by comparing the tapped label with each string resource, not
                // by position, because the list holds either two or three entries.
                if (items[item].equals(getResources().getString(R.string.camera))) pickFromCamera();
                else if (items[item].equals(getResources().getString(R.string.choose_photo))) pickFromGallery();
                else if (items[item].equals(getString(R.string.import_facebook))) {getImageFromFacebook();}
            }
        });
        builder.show();
    }

    public void getImageFromFacebook() {
        // Builds the picture URL from the user's Facebook id. The bitmap arrives asynchronously,
        // and only a completed load changes imageBitmap and the preview.
        String url = HolaService.getFacebookImageFromId(HolaService.with(this).user.getFacebook_id());
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageBitmap = loadedImage;
                profileImage.setImageBitmap(imageBitmap);
            }
        });
    }

    private void pickFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera file's address so the photo can still be cropped after the activity is
        // recreated; onCreate reads it back.
        outState.putParcelable("imageUri", imageUri);
    }

    private void pickFromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing when no app can take a picture or no file name is available.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = ImageTools.getNextFileName();
            if (photoFile != null) {
                // imageUri is set before the launch so that the result handler knows which file
                // the camera wrote to.
                imageUri = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_profile, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_save:
                editUser();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
