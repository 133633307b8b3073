/*
 * Lets the user file a complaint made of free text, tags chosen in a RecyclerView and at most one
 * photo, then posts it and closes on success. The photo comes from a bottom popup offering the
 * gallery or the camera. onActivityResult turns the result into a file, upload sends it as
 * multipart form data, and the returned string is kept in imageUrl and shown in pictureList.
 * imageUrl is shared by upload, deleteImageHandle and submit, while the delete icon's visibility
 * acts as the "photo attached" flag that keeps the picker closed. For the camera, createImageFile
 * must run before the capture so mCurrentPhotoPath names the file the camera writes.
 */
package com.daltetix.pro.smartcar.ui.complaints;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.SmartCarApplication;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.request.AddComplaintsRequest;
import com.daltetix.pro.smartcar.ui.adapter.ComplationsTagAdapter;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.daltetix.pro.smartcar.utils.ToolUtil;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AddComplaintsActivity extends BaseActivity {

    @BindView(R.id.inputproblem)
    EditText inputproblem;

    @BindView(R.id.labelList)
    RecyclerView labelList;

    @BindView(R.id.pictureList)
    ImageView pictureList;

    @BindView(R.id.submit)
    Button submitTucao;

    @BindView(R.id.iv_delete)
    ImageView deleteView;

    private PopupWindow popupWindow;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * differ so a gallery result is not read as a camera one.
     */
    private int RESULT_LOAD_IMAGE = 1;
    private int RESULT_CAMERA_IMAGE = 2;
    private ComplationsTagAdapter mComplationsTagAdapter;
    /**
     * Server-side address of the uploaded photo sent with the complaint: null until an upload
     * succeeds, empty after the photo is deleted.
     */
    private String imageUrl;

    @Override
    public int setLayout() {
        return R.layout.activity_add_complations;
    }

    @Override
    public void bindView() {

    }

    @Override
    public void toBack() {
        finish();

    }

    @Override
    public void initUI() {
        initTitle("热点意见吐槽", getResources().getDrawable(R.mipmap.back_black),
                getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));
        mComplationsTagAdapter = new ComplationsTagAdapter();
        initRecyclerView(labelList, mComplationsTagAdapter, false, false, false, 4);

    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        submitTucao.setOnClickListener(v->{
            submit();
        });

        pictureList.setOnClickListener(v->{
            bottomwindow(v);
        });
    }
    /**
     * Blank or whitespace-only text stops here with a tip and no request; tags and photo are
     * optional.
     */
    private void submit() {
        String inputString = inputproblem.getText().toString().trim();
        if ( TextUtils.isEmpty(inputString) ){
            showTip("请输入你的问题或建议");
            return;
        }
        // The request runs on the IO scheduler and its callbacks on the main thread, so the
        // callbacks may touch views; the tags arrive as one string from the tag adapter.
        HttpLayer.getInstance().getApi().addComplaints(
                AddComplaintsRequest.builder()
                        .tags(mComplationsTagAdapter.getSelectedTagsString())
                        .images(imageUrl)
                        .contents(inputString)
                        .build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        LayoutInflater factory = getLayoutInflater();

                        final View view = factory.inflate(R.layout.public_dialog_prepay_confirm, null);
                        setTextView(R.id.tv_title, "提示", view);
                        setTextView(R.id.txtContent, "提交成功！", view);

                        AlertDialog.Builder builder = null;
                        // The holo light theme is requested on API 11 and above; below that the
                        // default dialog theme is used.
                        if (Build.VERSION.SDK_INT >= 11) {
                            builder = new AlertDialog.Builder(AddComplaintsActivity.this,AlertDialog.THEME_HOLO_LIGHT);
                        } else {
                            builder = new AlertDialog.Builder(AddComplaintsActivity.this);
                        }
                        builder.setInverseBackgroundForced(true);
                        builder.setView(view);
                        final AlertDialog dialog = builder.show();

                        Button btnOK = view.findViewById(R.id.btnLeft);
                        btnOK.setText(R.string.i_know);

                        // The dialog's button closes it and then leaves the screen through toBack,
                        // which calls finish.
                        btnOK.setOnClickListener((View v) ->
                        {
                            dialog.dismiss();
                            toBack();
                        });

                        //---------设置去掉字体周围的空白-------------
                        try {
                            // Climbs two parents up from the contentDialog view and clears that
                            // container's background; if a view on the way is not found, the
                            // exception is swallowed and the dialog keeps its default background.
                            View layout = (View) dialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent();
                            layout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        showTip( msg );
                    }

                    // Errors reported here leave no tip on screen, unlike onFailed.
                    @Override
                    public void onNextError(int code, String msg) {

                    }
                }));
    }

    @OnClick(R.id.iv_delete)
    public void deleteImageHandle(){
        // Clearing imageUrl makes the next submit carry an empty image, and hiding the delete icon
        // lets bottomwindow open the picker again; pictureList returns to the up_photo image set
        // as placeholder and error.
        imageUrl="";
        deleteView.setVisibility(View.GONE);
        Glide.with(this).load(imageUrl)
                .error(R.mipmap.up_photo)
                .placeholder(R.mipmap.up_photo)
                .into(pictureList);
    }

    /**
     * 底部选择
     *
     * @param view
     */
    private void bottomwindow(View view) {
        // A visible delete icon means a photo is attached, so a second photo cannot be picked
        // until the first is deleted; a picker already on screen is not opened twice.
        if (deleteView.getVisibility() == View.VISIBLE){
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        LinearLayout pickerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.popwindow_bootom_picture_select, null);
        popupWindow = new PopupWindow(pickerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView btnCancel = pickerLayout.findViewById(R.id.cancel);
        LinearLayout photoAlbum = pickerLayout.findViewById(R.id.photoAlbum);
        LinearLayout camera = pickerLayout.findViewById(R.id.camera);
        photoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is not closed here; upload closes it once the picked image has been
                // sent successfully.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Start the Intent
                startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If createImageFile fails, no EXTRA_OUTPUT is set and mCurrentPhotoPath is null,
                // so the camera result has no file to load.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = createImageFile();
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFile));
                    }
                }
                // Without a camera app there is nothing to start, and the tap does nothing.
                try {
                    startActivityForResult(takePictureIntent, RESULT_CAMERA_IMAGE);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.pop_anim);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAtLocation(view,
                Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        popupWindow.setOnDismissListener(()->{
            setBackgroundAlpha(this, 1.0f);
        });
        // The background alpha is 0.6 while the picker is up; the dismiss listener set above
        // restores 1.0 however the popup closes, whether by cancel or by a successful upload.
        setBackgroundAlpha(this, 0.6f);
    }
    /**
     * Path of the file the camera was told to write into, set by createImageFile and read when the
     * RESULT_CAMERA_IMAGE result arrives.
     */
    private String mCurrentPhotoPath;
    /**
     * File.createTempFile adds random characters between prefix and suffix, so two files made in
     * the same second still get distinct names in public DCIM; an IOException leaves the result
     * null.
     */
    private File createImageFile()  {
        // Create an image file name
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File image = null;
        try {
            image = File.createTempFile(
                    generateFileName(),  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Remember the path so the captured photo can be loaded afterwards
        mCurrentPhotoPath = image != null ? image.getAbsolutePath() : null;
        return image;
    }

    /**
     * Uses local time: at 14:05:09 the prefix is JPEG_, then eight date digits, then _140509_.
     */
    public static  String generateFileName() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return "JPEG_" + timeStamp + "_";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the picker stays open for another try.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_LOAD_IMAGE && null != data) {
                Uri selectedImage = data.getData();
                // MediaStore's DATA column yields a file-system path for the picked image. Where it
                // is null, the image is read from the provider into a cache file, and that is sent.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String photoPath = cursor.getString(columnIndex);
                File file = photoPath != null ? new File(photoPath) : ToolUtil.copyToCache(this, selectedImage);
                if (file != null) {
                    upload(file);
                }
                // The cursor is closed after upload returns; the upload itself continues
                // asynchronously.
                cursor.close();
            } else if (requestCode == RESULT_CAMERA_IMAGE) {
                // Glide decodes the photo off the main thread, scales and center-crops it to
                // exactly 1080×1920 and hands it to the target, which re-encodes it at low JPEG
                // quality before upload.
                Glide.with(this)
                        .load(mCurrentPhotoPath)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(1080, 1920)
                        .centerCrop()
                        .dontAnimate()
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                Bitmap bitmap = drawableToBitamp(resource);
                                File newFile = saveMyBitmap(bitmap);
                                // No file could be made in DCIM: the photo is dropped like a failed pick.
                                if (newFile != null) {
                                    upload(newFile);
                                }
                            }
                        });

            }
        }
    }
    /**
     * Assumes a BitmapDrawable, which Glide delivers for a decoded JPEG; any other drawable type
     * throws ClassCastException.
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }
    /**
     * Writes the bitmap as a quality-20 JPEG in public DCIM. Returns null if the file cannot be
     * created or written.
     */
    public File saveMyBitmap(Bitmap mBitmap) {
        File newFile = null;
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        try {
            // Create an image file name
            newFile = File.createTempFile(
                    generateFileName(),  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
            FileOutputStream fOut = new FileOutputStream(newFile);
            // compress returns false when it cannot encode; throwing sends that case down the same
            // cleanup path as an I/O failure. Quality 20 of 100 trades detail for a smaller
            // upload.
            if (!mBitmap.compress(Bitmap.CompressFormat.JPEG, 20, fOut)) {
                throw new IOException("JPEG not written");
            }
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty or partial file is no image.
            if (newFile != null) {
                newFile.delete();
            }
            return null;
        }
        return newFile;
    }

    /**
     * Sends the file together with the stored token and a fixed path of "feedback" in one
     * multipart form request; the string returned in data is what submit later sends as the image.
     */
    public void upload(File file) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody requestBody = new MultipartBody.Builder().setType(MediaType.get("multipart/form-data"))
                .addFormDataPart("token", ShareUtils.getString(SmartCarApplication.getInstance() , "token") )
                .addFormDataPart("path" , "feedback")
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        HttpLayer.getInstance().getApi().upload(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        hideLoading();
                        // upload is reached only through a pick started from the popup, so
                        // popupWindow is set; dismissing it also fires the listener that restores
                        // the background alpha.
                        popupWindow.dismiss();
                        imageUrl = data;
                        Glide.with(AddComplaintsActivity.this).load(data)
                                .error(R.mipmap.up_photo)
                                .placeholder(R.mipmap.up_photo)
                                .into(pictureList);
                        // Showing the delete icon marks a photo as attached, which blocks
                        // bottomwindow until deleteImageHandle hides the icon again.
                        deleteView.setVisibility(View.VISIBLE);
                        showTip(msg);

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        hideLoading();
                        showTip(msg);
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        // Only the loading state is cleared; no message is shown.
                        hideLoading();
                    }
                }));
    }
}
