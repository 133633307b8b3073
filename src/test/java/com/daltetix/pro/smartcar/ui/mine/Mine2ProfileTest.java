/*
 * Exercises EditInformationActivity, ChangeNickNameActivity and ChangeIntroductionActivity, and
 * confirms each change through profile(), a blocking getUserInformation call. Picker choices go
 * through Screens.pick, and a new screen built at the end shows what the server stored. The avatar
 * tests route an album pick through the Album content provider under the "mine2.album" authority,
 * whose path field decides which file a pick resolves to, and they feed results back with
 * receiveResult. The camera test makes DCIM unwritable so that the smaller copy fails and the
 * avatar stays the same.
 */
package com.daltetix.pro.smartcar.ui.mine;

import static com.daltetix.pro.smartcar.Screens.pick;
import static com.daltetix.pro.smartcar.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.Screens.Album;
import com.daltetix.pro.smartcar.StandIns;
import com.daltetix.pro.smartcar.framework.http.BaseUrl;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.model.UserInfo;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.ui.login.ChangePwdActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * EditInformationActivity and the nickname and introduction screens, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Mine2ProfileTest {

    private static UserInfo profile() {
        return HttpLayer.getInstance().getApi().getUserInformation(AuthStorage.getToken())
                .blockingFirst().getData();
    }

    private static void waitForToast(String text) {
        // Replies arrive later, so the wait runs until the latest toast has exactly this text; the
        // tests reset ShadowToast between steps so that an earlier identical toast cannot satisfy
        // the wait.
        StandIns.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loadsTheProfileAndSavesGenderBirthdayAndAreaFromThePickers() {
        UserInfo user = StandIns.signIn();
        EditInformationActivity edit = Robolectric.buildActivity(EditInformationActivity.class).setup().get();
        StandIns.waitFor(() -> text(edit, R.id.nicknameView).equals(user.getNickName()));
        // A new user's gender shows as 保密.
        assertEquals("保密", text(edit, R.id.sexView));

        edit.findViewById(R.id.gender).performClick();
        // pick(2) chooses the third gender entry, which shows as 女 and is stored on the server as
        // gender 2.
        pick(2);
        assertEquals("女", text(edit, R.id.sexView));
        waitForToast("修改成功");
        assertEquals(2, profile().getGender());

        // The reset stops the previous 修改成功 toast from satisfying the next wait.
        ShadowToast.reset();
        edit.findViewById(R.id.birthday).performClick();
        // The year is given as an offset from 1900 and the month and day as zero-based indexes:
        // 90, 4 and 7 give 1990, May and the 8th, shown as 1990-05-08.
        pick(1990 - 1900, 4, 7);
        assertEquals("1990-05-08", text(edit, R.id.birthdayView));
        waitForToast("修改成功");
        assertEquals("1990-05-08", profile().getBirthday());

        ShadowToast.reset();
        edit.findViewById(R.id.area).performClick();
        // Indexes 2, 1 and 1 choose the province, city and district shown below.
        pick(2, 1, 1);
        assertEquals("广东省 深圳市 南山区", text(edit, R.id.areaview));
        waitForToast("修改成功");

        // a fresh screen shows what the server keeps
        EditInformationActivity again = Robolectric.buildActivity(EditInformationActivity.class).setup().get();
        StandIns.waitFor(() -> text(again, R.id.areaview).equals("广东省 深圳市 南山区"));
        assertEquals("女", text(again, R.id.sexView));
        assertEquals("1990-05-08", text(again, R.id.birthdayView));
    }

    @Test
    public void albumPhotoIsUploadedThenSetAsTheAvatar() throws Exception {
        StandIns.signIn();
        // An empty temp file is the first file that the album resolves to.
        Album.path = File.createTempFile("empty", ".jpg").getAbsolutePath();
        Robolectric.setupContentProvider(Album.class, "mine2.album");

        EditInformationActivity edit = Robolectric.buildActivity(EditInformationActivity.class).setup().get();
        edit.findViewById(R.id.headPortrait).performClick();
        // The chooser popup is read from the application shadow's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.photoAlbum).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The same picked URI is reused for both attempts; only Album.path changes what it
        // resolves to.
        Intent picked = new Intent().setData(Uri.parse("content://mine2.album/images/1"));
        // an empty file is refused by the server: its reason is shown and the chooser stays
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // The server refuses the empty file, its message is shown as a toast, and the chooser
        // stays open.
        waitForToast("请选择图片");
        assertTrue(popup.isShowing());

        File photo = File.createTempFile("album", ".jpg");
        // The four bytes are the JPEG start-of-image and end-of-image markers, the smallest file
        // with JPEG framing.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // Switching the path makes the same URI resolve to the new file.
        Album.path = photo.getAbsolutePath();
        popup.getContentView().findViewById(R.id.photoAlbum).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        waitForToast("修改成功");
        assertFalse(popup.isShowing());
        String headPic = profile().getHeadPic();
        // The message argument prints the actual headPic when the check fails.
        assertTrue(headPic, headPic.startsWith(BaseUrl.getInstance().baseUrl + "files/avatar/") && headPic.endsWith(".jpg"));
    }

    @Test
    public void albumPhotoWithoutAFilePathIsUploadedFromItsContent() {
        StandIns.signIn();
        // a cloud picker: no DATA path, only the content
        Album.path = null;
        Robolectric.setupContentProvider(Album.class, "mine2.album");
        Uri picked = Uri.parse("content://mine2.album/images/2");
        // With no file path, the upload reads the picked image through the content resolver, which
        // serves these registered bytes for this URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}));
        EditInformationActivity edit = Robolectric.buildActivity(EditInformationActivity.class).setup().get();
        edit.findViewById(R.id.headPortrait).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photoAlbum).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitForToast("修改成功");
        assertTrue(profile().getHeadPic().endsWith(".jpg"));
    }

    @Test
    public void cameraPhotoThatCannotBeSavedIsNotUploaded() throws Exception {
        StandIns.signIn();
        // The current avatar is recorded so the end of the test can show it was not replaced.
        String headPic = profile().getHeadPic();
        EditInformationActivity edit = Robolectric.buildActivity(EditInformationActivity.class).setup().get();
        edit.findViewById(R.id.headPortrait).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
        // the camera's photo is there, but its smaller copy cannot be written: DCIM is not writable
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // DCIM must be empty for delete to succeed; it is then replaced by a link to /proc, where
        // files cannot be created.
        assertTrue(dcim.delete());
        Files.createSymbolicLink(dcim.toPath(), Paths.get("/proc"));
        File photo = File.createTempFile("shot", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 by 30 JPEG at quality 80 stands for the camera's photo.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The photo path is set through reflection, as the camera flow would have set it before
        // the result arrived.
        ReflectionHelpers.setField(edit, "mCurrentPhotoPath", photo.getPath());
        // A camera result comes back with null data, so the screen relies on the stored path.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Nothing signals that the upload was skipped, so the test waits a fixed five seconds of
        // wall-clock time before checking.
        long end = System.currentTimeMillis() + 5000;
        StandIns.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(headPic, profile().getHeadPic());
    }

    @Test
    public void nicknameAndIntroductionCheckForEmptyTextThenSave() {
        StandIns.signIn();
        EditInformationActivity edit = Robolectric.buildActivity(EditInformationActivity.class).setup().get();
        edit.findViewById(R.id.nickname).performClick();
        assertEquals(ChangeNickNameActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        edit.findViewById(R.id.briefIntroduction).performClick();
        assertEquals(ChangeIntroductionActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        edit.findViewById(R.id.changePassword).performClick();
        assertEquals(ChangePwdActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        ChangeNickNameActivity nick = Robolectric.buildActivity(ChangeNickNameActivity.class).setup().get();
        ((EditText) nick.findViewById(R.id.enterANickname)).setText("   ");
        nick.findViewById(R.id.submitNickname).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) nick.findViewById(R.id.enterANickname)).setText(" 车手小明 ");
        nick.findViewById(R.id.submitNickname).performClick();
        StandIns.waitFor(nick::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The spaces around the nickname are trimmed before it is saved.
        assertEquals("车手小明", profile().getNickName());

        ChangeIntroductionActivity intro = Robolectric.buildActivity(ChangeIntroductionActivity.class).setup().get();
        EditText input = intro.findViewById(R.id.inputIntroduction);
        input.setText("  ");
        // The word count is the raw length with spaces included: two spaces give 2, and 爱好越野 gives
        // 4.
        assertEquals("2", text(intro, R.id.currentWordCount));
        // The introduction screen's submit button also uses the id submitNickname.
        intro.findViewById(R.id.submitNickname).performClick();
        assertEquals("请输入简介", ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());
        input.setText("爱好越野");
        assertEquals("4", text(intro, R.id.currentWordCount));
        intro.findViewById(R.id.submitNickname).performClick();
        StandIns.waitFor(intro::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }
}
