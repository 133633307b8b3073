/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, birthday, area and
 * password. onResume fetches the profile with the stored token and fills the views, so edits made
 * on the screens this one opens show up on return. The gender, birthday and area pickers set their
 * view and send a one-field edit through setUserInformation. A bottom popup sends the avatar to
 * the gallery or camera; onActivityResult turns the result into a File, upload posts it, and the
 * returned URL is shown and then saved with a second request. All network calls subscribe on the
 * io scheduler and deliver callbacks on the main thread.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.airsaid.pickerviewlibrary.CityPickerView;
import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.airsaid.pickerviewlibrary.TimePickerView;
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.SmartCarApplication;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.framework.ui.widget.RoundCornerTransform;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.model.request.UserInfoEditRequest;
import com.daltetix.pro.smartcar.ui.login.ChangePwdActivity;
import com.daltetix.pro.smartcar.utils.DataUtils;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.daltetix.pro.smartcar.utils.ToolUtil;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

public class EditInformationActivity extends BaseActivity {

    /**
     * Each LinearLayout row is a click target set up in setListener; its paired TextView or
     * ImageView shows the current value.
     */
    @BindView(R.id.headPortrait)
    LinearLayout headPortrait;
    @BindView(R.id.headPortraitIcon)
    ImageView headPortraitIcon;
    @BindView(R.id.nickname)
    LinearLayout nickname;
    @BindView(R.id.gender)
    LinearLayout gender;
    @BindView(R.id.birthday)
    LinearLayout birthday;
    @BindView(R.id.nicknameView)
    TextView nicknameView;
    @BindView(R.id.sexView)
    TextView sexView;
    @BindView(R.id.briefIntroduction)
    LinearLayout briefIntroduction;
    @BindView(R.id.birthdayView)
    TextView birthdayView;
    @BindView(R.id.changePassword)
    LinearLayout changePassword;
    @BindView(R.id.area)
    LinearLayout area;
    @BindView(R.id.areaview)
    TextView areaview;


    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a gallery pick
     * (1) from a camera capture (2).
     */
    private int RESULT_LOAD_IMAGE = 1;
    private int RESULT_CAMERA_IMAGE = 2;
    /**
     * Set by createImageFile before the camera starts and read back in onActivityResult, since the
     * captured image is written to this file rather than returned in the intent.
     */
    private String mCurrentPhotoPath;
    /**
     * Kept in a field so a second tap while the menu is up is ignored, and so a successful upload
     * can dismiss it.
     */
    private PopupWindow popupWindow;

    private CityPickerView mCityPickerView;//省市县选择器
    /**
     * Replaced with a new picker on each gender tap, so its list and listener are built fresh
     * every time.
     */
    private OptionsPickerView<String> mOptionsPickerView;
    private TimePickerView mTimePickerView;//时间选择器

    @Override
    public void initUI() {
        initTitle("编辑资料", getResources().getDrawable(R.mipmap.back_black), getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));
    }

    @Override
    public void bindView() {
        // The city and date pickers are made once and reused; each tap only resets their title and
        // listener.
        mCityPickerView = new CityPickerView(this);
        mTimePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        mOptionsPickerView = new OptionsPickerView<>(this);
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_edit_information;
    }

    @Override
    public void setListener() {
        // Opens the gallery/camera menu; the tapped view supplies the window the popup attaches
        // to.
        headPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomwindow(view);
            }
        });
        nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpActivity(ChangeNickNameActivity.class, false);
            }
        });

        briefIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpActivity(ChangeIntroductionActivity.class, false);
            }
        });
        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                mOptionsPickerView = new OptionsPickerView<>(EditInformationActivity.this);
                ArrayList<String> list = new ArrayList<>();
                list.add("保密");
                list.add("男");
                list.add("女");
                mOptionsPickerView.setPicker(list);
                mOptionsPickerView.setTitle("性别");//设置标题
                //设置选中回调
                mOptionsPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener()
                {
                    @Override
                    public void onOptionsSelect(int options1,int option2,int options3 )
                    {
                        // options1 is the picked row, so the label comes from the same list and
                        // the index itself is sent as the gender code: picking the third row sends
                        // "2". getUserInformation reads the code back in this same order.
                        String content = list.get(options1);
                        // The label is set before the server answers; the next onResume fetch
                        // shows the stored value again.
                        sexView.setText(content);
                        setUserInformation(UserInfoEditRequest.builder().gender(String.valueOf(options1)).build());
                    }
                });
                mOptionsPickerView.show();
            }
        });
        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTimePickerView.setTitle("生日");
                mTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener()
                {
                    @Override
                    public void onTimeSelect (Date date)
                    {
                        // The pattern yields a zero-padded year-month-day string, and the fixed
                        // locale keeps the output the same whatever the device locale is.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        // The same string is sent to the server and shown, so the view matches
                        // what was saved.
                        setUserInformation(UserInfoEditRequest.builder().birthday(sdf.format(date)).build());
                        birthdayView.setText(sdf.format(date));
                    }
                });
                mTimePickerView.show();
            }
        });
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpActivity(ChangePwdActivity.class, false);
            }
        });
        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCityPickerView.setCancelable(true);
                mCityPickerView.setTitle("地区");
                mCityPickerView.setOnCitySelectListener(new OnSimpleCitySelectListener() {

                    @Override
                    public void onCitySelect (String areaName) {
                        // Only this single-string callback saves the area; the three-part callback
                        // below just logs the parts.
                        setUserInformation(UserInfoEditRequest.builder().area(areaName).build());
                        areaview.setText(areaName);
                    }

                    @Override
                    public void onCitySelect (String province, String city, String district) {
                        Log.e("TAG---","省: "+province +" 市: "+city + " 区: "+district);
                    }
                });
                mCityPickerView.show();
            }
        });
    }

    @Override
    public void toBack() {
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        getUserInformation();
    }


    /**
     * Builds a new popup on each call, wires the gallery, camera and cancel entries, shows it at
     * the bottom, and dims the window until it closes.
     */
    private void bottomwindow(View v) {

        // Returns early while the menu is up, so repeated taps do not stack popups.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        //PopupWindow浮动下拉框布局
        LinearLayout more = (LinearLayout) this.getLayoutInflater().inflate(R.layout.popwindow_bootom_picture_select, null);
        // Full screen width, only as tall as its content.
        popupWindow = new PopupWindow(more, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView cancel = more.findViewById(R.id.cancel);
        LinearLayout photoAlbum = more.findViewById(R.id.photoAlbum);
        LinearLayout camera = more.findViewById(R.id.camera);

        photoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //相册
                Intent photopickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photopickerIntent, RESULT_LOAD_IMAGE);
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EXTRA_OUTPUT tells the camera app to write the full image to photoFile, whose
                // path createImageFile has just stored in mCurrentPhotoPath.
                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (cameraintent.resolveActivity(getPackageManager()) != null) {
                    File photoFile = createImageFile();
                    if (photoFile != null) {
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(photoFile));


                    }
                }
                startActivityForResult(cameraintent, RESULT_CAMERA_IMAGE);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Focus plus a background drawable let the popup close on a touch outside it or on back.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.pop_anim);
        // 这里是位置显示方式,可以点击显示在下方,也可以让它显示在上方
        int[] location = new int[2];
        // 获取控件在屏幕的位置
        v.getLocationOnScreen(location);
        // 第一个参数是父控件,
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        // 当PopupWindow消失的时候的监听,使试图回到原来的颜色的明亮度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(EditInformationActivity.this, 1f);
            }
        });
        // 弹出时使背景变暗
        setBackgroundAlpha(EditInformationActivity.this, 0.6f);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super
                .onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and captures fall through and change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_LOAD_IMAGE && data != null) {
                //相册
                Uri selectedImage = data.getData();
                // Resolves the picked content Uri to a file path through the media store DATA
                // column, so it can be uploaded as a File. Without a path (scoped storage, cloud
                // pickers) the image is copied from the Uri instead.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Asks only for the DATA column of the picked item.
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // getColumnIndex returns -1 when the provider has no DATA column, which leaves
                // picturePath null and sends the Uri to ToolUtil.copyToCache.
                String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
                File file = picturePath != null ? new File(picturePath) : ToolUtil.copyToCache(this, selectedImage);
                if (file != null) {
                    upload(file);
                }
                cursor.close();

            } else if (requestCode == RESULT_CAMERA_IMAGE) {
                // override(500, 500) with centerInside scales the photo down to fit in 500×500
                // while keeping its aspect ratio; for example, a 4000×3000 capture becomes
                // 500×375. This keeps the uploaded file small.
                Glide.with(this)
                        .load(mCurrentPhotoPath)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(500, 500)
                        .centerInside()
                        .dontAnimate()
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // The decoded drawable is turned back into a Bitmap and re-encoded
                                // as a new JPEG. The original capture file is not the one
                                // uploaded.
                                File file = saveMyBitmap(drawableToBitamp(resource));
                                if (file != null) {
                                    upload(file);
                                }
                            }
                        });

            }
        }
    }

    /**
     * Casts without a check, so the drawable must be a BitmapDrawable; any other type throws
     * ClassCastException.
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }

    /**
     * Writes the bitmap as a new JPEG in the public DCIM folder. Returns null when the file cannot
     * be created or written; exceptions are logged, not thrown.
     */
    public File saveMyBitmap(final Bitmap bitmap) {
        File externalFilesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = null;
        try {
            // createTempFile adds a unique part between the prefix and ".jpg", so two saves within
            // the same second still get different names.
            file = File.createTempFile(generateFileName(), ".jpg", externalFilesDir);
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 20 of 100 gives a small upload. A false return from compress is turned into
            // an exception so the catch below deletes the file.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos)) {
                throw new IOException("JPEG not written");
            }
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty or partial file is no avatar.
            if (file != null) {
                file.delete();
            }
            return null;
        }
        return file;
    }



    private File createImageFile() {
        File externalFilesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = null;

        try {
            // Only creates the empty file; the camera app fills it.
            file = File.createTempFile(generateFileName(), ".jpg", externalFilesDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared when no file could be made, so an earlier photo is not uploaded again.
        mCurrentPhotoPath = file != null ? file.getAbsolutePath() : null;
        return file;
    }

    public static String generateFileName() {
        // Produces names of the form JPEG_yyyyMMdd_HHmmss_, using the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return "JPEG_" + dateFormat.format(new Date()) + "_";
    }


    /**
     * Posts the request's fields as a map. On success it shows the server message, and it writes
     * the avatar preference only when this request carried an avatar URL, so gender, birthday or
     * area edits leave the cached avatar alone.
     */
    public void setUserInformation(UserInfoEditRequest request) {

        HttpLayer.getInstance().getApi().setUserInformation(request.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<UserInfo>() {

                    @Override
                    public void onSuccess(UserInfo result, String msg) {
                        // This also ends the loading indicator that upload started, because
                        // upload's success path chains into this call.
                        hideLoading();
                        showTip(msg);
                        if (StringUtils.isNotBlank(request.getAvatarUrl())) {
                            ShareUtils.putString(EditInformationActivity.this, "avatar", request.getAvatarUrl());
                        }

                    }

                    @Override
                    public void onFailed(int state, String msg) {
                        hideLoading();
                        showTip(msg);
                    }


                    @Override
                    public void onNextError(int state, String msg) {
                        hideLoading();
                        // 处理服务器异常
                    }
                }));
    }


    /**
     * Sends a multipart form with the stored token, a "path" field fixed to "avatar", and the
     * image file. The indicator shown here is hidden by onFailed, by onNextError, or on success by
     * the follow-up setUserInformation callbacks.
     */
    public void upload(File file) {
        showLoading("上传中...");
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MediaType.get("multipart/form-data"))
                .addFormDataPart("token", ShareUtils.getString(SmartCarApplication.getInstance(), "token"))
                .addFormDataPart("path", "avatar")
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();

        HttpLayer.getInstance().getApi().upload(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {

                    @Override
                    public void onSuccess(String result, String msg) {
                        popupWindow.dismiss();
                        // Uses the same rounded-corner options as getUserInformation, so the icon
                        // looks the same whichever path loaded it.
                        int cornerDip =ToolUtil.dp2px(EditInformationActivity.this,100);
                        RequestOptions options = new RequestOptions();
                        options.optionalTransform(new RoundCornerTransform(cornerDip, cornerDip, cornerDip, cornerDip));
                        Glide.with(EditInformationActivity.this)
                                .load(result)
                                .error(R.mipmap.tx_header)
                                .placeholder(R.mipmap.tx_header)
                                .apply(options)
                                .into(headPortraitIcon);
                        setUserInformation(UserInfoEditRequest.builder().avatarUrl(result).build());

                    }

                    @Override
                    public void onFailed(int state, String msg) {
                        hideLoading();
                        showTip(msg);
                    }


                    @Override
                    public void onNextError(int state, String msg) {
                        hideLoading();
                        // 处理服务器异常
                    }
                }));
    }

    /**
     * Fetches the profile with the token stored under "token" and fills each view.
     */
    public void getUserInformation() {

        HttpLayer.getInstance().getApi().getUserInformation(ShareUtils.getString(EditInformationActivity.this, "token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo info, String msg) {
                        hideLoading();
                        nicknameView.setText(info.getNickName());

                        // Uses the same order as the gender picker list: 0 and 1 map to the first
                        // two labels, and any other value maps to the third.
                        if (info.getGender() == 0) {
                            sexView.setText("保密");
                        } else if (info.getGender() == 1) {
                            sexView.setText("男");
                        } else {
                            sexView.setText("女");
                        }

                        // Empty birthday or area values leave the view's existing text in place.
                        if (!DataUtils.isEmpty(info.getBirthday())) {
                            birthdayView.setText(info.getBirthday());
                        }
                        if (!DataUtils.isEmpty(info.getArea())) {
                            areaview.setText(info.getArea());
                        }

                        int cornerDip = ToolUtil.dp2px(EditInformationActivity.this, 100);
                        RequestOptions options = new RequestOptions();
                        options.optionalTransform(new RoundCornerTransform(cornerDip, cornerDip, cornerDip, cornerDip));
                        // Caches the server's avatar URL on every fetch, under the same key
                        // setUserInformation writes after an upload.
                        ShareUtils.putString(EditInformationActivity.this, "avatar", info.getHeadPic());
                        Glide.with(EditInformationActivity.this)
                                .load(info.getHeadPic())
                                .error(R.mipmap.tx_header)
                                .placeholder(R.mipmap.tx_header)
                                .apply(options)
                                .into(headPortraitIcon);
                    }

                    @Override
                    public void onFailed(int state, String msg) {
                        hideLoading();
                        showTip(msg);
                    }

                    @Override
                    public void onNextError(int state, String msg) {
                        hideLoading();
                        // 处理服务器异常
                    }
                }));
    }
}
