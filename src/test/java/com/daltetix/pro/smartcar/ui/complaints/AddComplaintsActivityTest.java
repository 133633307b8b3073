/*
 * Drives AddComplaintsActivity under Robolectric for a signed-in user, with the test playing the
 * gallery through the Album content provider, the content resolver's stream and a registered
 * camera app. Each test opens the popup picker from pictureList, returns an image as the started
 * activity's result, and waits for the delete icon as the sign that the upload finished. It then
 * submits and reads back what the server stored through api/complaints/list. The private fields
 * popupWindow and imageUrl are read by reflection, so renaming either breaks these tests.
 */
package com.daltetix.pro.smartcar.ui.complaints;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.Screens.Album;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.framework.http.BaseUrl;
import com.daltetix.pro.smartcar.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * AddComplaintsActivity against the backend stand-in; the test plays the gallery and the camera app.
 */
@RunWith(RobolectricTestRunner.class)
public class AddComplaintsActivityTest {

    @Test
    public void submitWithTagsAndAnAlbumImageAfterTheEmptyTextCheck() throws IOException {
        UserInfo user = StandIns.signIn();
        AddComplaintsActivity add = Robolectric.buildActivity(AddComplaintsActivity.class).setup().get();
        RecyclerView labels = add.findViewById(R.id.labelList);
        // The label list fills after a server answer, so the test waits for all seven tags before
        // clicking the first and the last. A selected tag's text turns white.
        StandIns.waitFor(() -> labels.getChildCount() == 7);
        labels.getChildAt(0).performClick();
        labels.getChildAt(6).performClick();
        assertEquals(Color.WHITE, ((TextView) labels.getChildAt(6).findViewById(R.id.tv_complation_tag)).getCurrentTextColor());

        File photo = File.createTempFile("album", ".jpg");
        writeJpeg(photo);
        // Album.path is set before the provider is registered so that the picked row's DATA column
        // points at the temporary JPEG.
        Album.path = photo.getPath();
        Robolectric.setupContentProvider(Album.class, "media");
        add.findViewById(R.id.pictureList).performClick();
        picker(add).getContentView().findViewById(R.id.photoAlbum).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery's answer is content URI ".../1", delivered as RESULT_OK for the ACTION_PICK
        // request.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        StandIns.waitFor(() -> add.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertFalse(picker(add).isShowing());
        // The stored imageUrl must lie under baseUrl plus "files/feedback/", which shows the
        // upload went to the server's feedback files.
        String url = ReflectionHelpers.getField(add, "imageUrl");
        assertTrue(url, url.startsWith(BaseUrl.getInstance().baseUrl + "files/feedback/"));

        EditText input = add.findViewById(R.id.inputproblem);
        // Text made only of spaces counts as empty: a toast appears and no dialog opens, so
        // nothing is submitted.
        input.setText("   ");
        add.findViewById(R.id.submit).performClick();
        assertEquals("请输入你的问题或建议", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        input.setText("车辆太少，希望多加几台");
        add.findViewById(R.id.submit).performClick();
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("提交成功！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtContent)).getText().toString());
        // what the server stored for the user
        String mine = myComplaintsJson(user);
        // The two selected tags are stored as one string joined by "|". The image URL and the text
        // are stored exactly as they were held and entered.
        assertTrue(mine, mine.contains("\"tags\":\"功能建议|其他\""));
        assertTrue(mine, mine.contains("\"images\":\"" + url + "\""));
        assertTrue(mine, mine.contains("\"contents\":\"车辆太少，希望多加几台\""));
    }

    @Test
    public void albumImageWithoutAFilePathIsUploadedFromTheProvidersStream() throws IOException {
        StandIns.signIn();
        AddComplaintsActivity add = Robolectric.buildActivity(AddComplaintsActivity.class).setup().get();
        File photo = File.createTempFile("album", ".jpg");
        writeJpeg(photo);
        // the album's DATA column is empty; the image comes only through openInputStream
        Album.path = null;
        Robolectric.setupContentProvider(Album.class, "media");
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2");
        // The image bytes are reachable only through the resolver under this URI, so the upload
        // has to read the stream from openInputStream.
        shadowOf(add.getContentResolver()).registerInputStream(picked, new FileInputStream(photo));
        add.findViewById(R.id.pictureList).performClick();
        picker(add).getContentView().findViewById(R.id.photoAlbum).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        StandIns.waitFor(() -> add.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        Request served = new Request.Builder().url((String) ReflectionHelpers.getField(add, "imageUrl")).build();
        // Downloading the uploaded URL and comparing it with the file shows the bytes were sent
        // unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), new OkHttpClient().newCall(served).execute().body().bytes());
    }

    @Test
    public void cameraPhotoIsUploadedAndRemovedBeforeSubmitting() throws IOException {
        UserInfo user = StandIns.signIn();
        AddComplaintsActivity add = Robolectric.buildActivity(AddComplaintsActivity.class).setup().get();
        // the phone's camera app and its DCIM folder
        ResolveInfo camera = new ResolveInfo();
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the screen find a camera app, and
        // the DCIM folder is created so files can be written there.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(add.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();

        View picture = add.findViewById(R.id.pictureList);
        View delete = add.findViewById(R.id.iv_delete);
        picture.performClick();
        picker(add).getContentView().findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The screen picks the output file itself. The test writes the photo to that EXTRA_OUTPUT
        // path and answers RESULT_OK with no data Intent, so the screen has to read the photo from
        // its own URI.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(output.getPath()));
        shadowOf(add).receiveResult(shot.intent, Activity.RESULT_OK, null);
        StandIns.waitFor(() -> delete.getVisibility() == View.VISIBLE);
        assertFalse(picker(add).isShowing());

        // one image at most: no picker while it is attached; removing it offers the picker again
        picture.performClick();
        assertFalse(picker(add).isShowing());
        delete.performClick();
        assertEquals(View.GONE, delete.getVisibility());
        // Deleting the image resets imageUrl to the empty string, not to null.
        assertEquals("", ReflectionHelpers.getField(add, "imageUrl"));
        picture.performClick();
        assertTrue(picker(add).isShowing());
        picker(add).getContentView().findViewById(R.id.cancel).performClick();

        ((EditText) add.findViewById(R.id.inputproblem)).setText("计费不太清楚");
        add.findViewById(R.id.submit).performClick();
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        String mine = myComplaintsJson(user);
        assertTrue(mine, mine.contains("\"contents\":\"计费不太清楚\""));
        // After the image is removed, the stored complaint has no images key at all.
        assertFalse(mine, mine.contains("\"images\""));
    }

    /**
     * Reads the private popupWindow field, which holds the picker that pictureList opens.
     */
    private static PopupWindow picker(AddComplaintsActivity add) {
        return ReflectionHelpers.getField(add, "popupWindow");
    }

    /**
     * Writes a real 40×30 solid blue JPEG at quality 80, small enough to upload quickly and still
     * decodable.
     */
    private static void writeJpeg(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    /** The user's complaints as the stand-in sends them (with the tags the app's model leaves out). */
    private static String myComplaintsJson(UserInfo user) throws IOException {
        // Posts the token and isMy=1 as form fields from a fresh OkHttpClient, so the raw JSON the
        // server sends is seen, not the app's parsed model.
        Request request = new Request.Builder().url(BaseUrl.getInstance().baseUrl + "api/complaints/list")
                .post(new FormBody.Builder().add("token", user.getToken()).add("isMy", "1").build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
