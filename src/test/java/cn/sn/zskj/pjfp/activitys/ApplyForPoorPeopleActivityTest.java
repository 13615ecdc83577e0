/*
 * Drives ApplyForPoorPeopleActivity end to end under Robolectric against the StubServer. The main
 * case fills both tabs of the application form, picks a town and village, adds photos from the
 * album and the camera, and adds a family member. It then reads the saved record back from the
 * server to check what was sent. Other cases check the order of empty-field messages, the
 * read-only view of a record under review, the edit-and-resend path for a failed record, and how
 * PovertyObj splits an intro into text and picture URL. Child screens are built by hand, and their
 * results are handed back through returnResult.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import cn.sn.zskj.pjfp.AppTestBase;
import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.entity.PovertyObj;
import cn.sn.zskj.pjfp.utils.SpUtils;
import me.nereo.multi_image_selector.CameraSuccessActivity;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApplyForPoorPeopleActivityTest extends AppTestBase {

    /**
     * A folder for the test images, created fresh and deleted around each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The device's media scanner, which Robolectric lacks: before a camera intent leaves, the platform has it scan
     * the output file (apps targeting below 30) and passes on the uri it answers; here the file's own uri.
     */
    public static class MediaScanner extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers any call, whatever the method name, with the file URI of the given path under
         * EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        /**
         * The remaining operations do nothing and return null or 0.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static File writeJpeg(File f) throws Exception {
        // A blank 40x30 RGB JPEG is enough for the app to decode, compress and upload.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as work posted by clicks, tab changes
        // and results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the latest BottomDialog (item0, item1). */
    private static void choose(int itemId) {
        ShadowDialog.getLatestDialog().findViewById(itemId).performClick();
    }

    /**
     * Searches depth-first, collecting every view of cls in layout order, the root included; it
     * fills out and returns it.
     */
    private static <T extends View> List<T> find(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), cls, out);
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Plays the opened screen's part: returns what the screen set as its result to the host. */
    private static void returnResult(Activity host, IntentForResult request, Activity screen) {
        // receiveResult hands the screen's result code and data to the host's onActivityResult for
        // the request that opened the screen. idle then runs whatever the host posts in response.
        shadowOf(host).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private JSONObject stored(int userId) throws Exception {
        // Reads the saved record straight from the server, bypassing the app. The \A delimiter
        // makes the Scanner return the whole body as one token.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/poverty/getByUser/" + userId).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONObject("models").getJSONObject("povertyObjVO");
        }
    }

    @Test
    public void applyWithPhotosAndAMember() throws Exception {
        logIn(1, 0, "13800000000");
        ApplyForPoorPeopleActivity a = start(ApplyForPoorPeopleActivity.class);
        type(a, R.id.et_true_name, "陈明");
        type(a, R.id.et_age, "40");
        type(a, R.id.et_contact_tel, "13800000000");
        type(a, R.id.et_family_address, "红星村5组");
        type(a, R.id.et_id_num, "990001197701010005");
        type(a, R.id.et_bank_card, "6200000000000005");
        // tv_sex opens a BottomDialog. item0 is its first option, which the stored record later
        // shows as sex 2.
        click(a, R.id.tv_sex);
        choose(R.id.item0);

        // town/village from /location/listByPid/0: 城关镇 / 红星村
        click(a, R.id.tv_town);
        // The picker gets its two wheels only after the area list arrives from the server, so the
        // test waits until both NumberPickers exist.
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class,
                new ArrayList<NumberPicker>()).size() == 2);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = find(picker, NumberPicker.class, new ArrayList<NumberPicker>());
        assertEquals("城关镇", wheels.get(0).getDisplayedValues()[0]);
        // Setting the second wheel to index 1 selects 红星村 under 城关镇, as the field text below
        // confirms.
        wheels.get(1).setValue(1);
        // The first Button found in the picker dialog confirms the choice.
        find(picker, Button.class, new ArrayList<Button>()).get(0).performClick();
        assertEquals("城关镇红星村", text(a, R.id.tv_town));

        // householder photo from the album
        click(a, R.id.iv_pic_cover_add);
        // item1 picks the album rather than the camera.
        choose(R.id.item1);
        IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), album.intent.getComponent().getClassName());
        // The householder cover allows exactly one picked image.
        assertEquals(1, album.intent.getIntExtra("max_select_count", 0));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(writeJpeg(tmp.newFile("house.jpg")).getPath());
        // Clears earlier toasts so that awaitToast waits for the upload's message.
        ShadowToast.reset();
        // Returns the picked path under the key select_result, which makes the activity upload the
        // file.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals(a.getString(R.string.pic_is_uploaded), awaitToast());
        // Once the cover photo is set, its add button hides.
        assertEquals(View.GONE, visibility(a, R.id.iv_pic_cover_add));

        // life-record photo from the camera, confirmed on CameraSuccessActivity
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        // A camera activity known only to the package manager, given an IMAGE_CAPTURE filter in
        // the default category so the app's capture intent resolves to it.
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        click(a, R.id.iv_life_record_add);
        choose(R.id.item0);
        IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a real JPEG at the output URI the app asked the camera to use.
        writeJpeg(new File(output.getPath()));
        // The camera answers RESULT_OK with no data, and the app then starts CameraSuccessActivity
        // for confirmation.
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        IntentForResult confirm = shadowOf(a).getNextStartedActivityForResult();
        // The confirm screen is built from the exact intent the app started it with.
        CameraSuccessActivity c = Robolectric.buildActivity(CameraSuccessActivity.class, confirm.intent).setup().get();
        click(c, R.id.commit);
        // not on Wi-Fi: it asks first
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming finishes the confirm screen; its result is then passed back to the form,
        // which uploads the picture.
        assertTrue(c.isFinishing());
        ShadowToast.reset();
        returnResult(a, confirm, c);
        assertEquals(a.getString(R.string.pic_is_uploaded), awaitToast());
        type(a, R.id.et_life_record_text, "住在老房子里");

        // page 2 not filled yet
        ShadowToast.reset();
        click(a, R.id.btn_submit);
        // Every first-tab field passes now, so the first complaint is the empty reason field on
        // the second tab.
        assertEquals("致贫原因不能为空！", toast());

        click(a, R.id.rb_tab1);
        // Switching tabs only takes effect once the looper has run.
        idle();
        type(a, R.id.et_current_reason, "因病致贫");
        click(a, R.id.tv_low);
        choose(R.id.item0);
        type(a, R.id.et_person_count, "2");
        type(a, R.id.et_year_amount, "3000");
        type(a, R.id.et_requirement, "助学帮扶");
        click(a, R.id.tv_add_family_mem);
        // Adding a member opens UpdateFamilyMemActivity for a result.
        IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        UpdateFamilyMemActivity m = Robolectric.buildActivity(UpdateFamilyMemActivity.class, add.intent).setup().get();
        type(m, R.id.et_name, "陈小红");
        type(m, R.id.et_age, "12");
        click(m, R.id.tv_sex);
        // item1 in the member's sex dialog is 女, as the row text below shows.
        choose(R.id.item1);
        type(m, R.id.et_relation, "女儿");
        type(m, R.id.et_contact_tel, "13800000000");
        click(m, R.id.tv_if_can_work);
        choose(R.id.item1);
        // text_right saves the member and sets the result that returnResult passes back to the
        // form.
        click(m, R.id.text_right);
        returnResult(a, add, m);
        LinearLayout rows = (LinearLayout) a.findViewById(R.id.ll_family_mem);
        assertEquals(1, rows.getChildCount());
        // The row joins sex, age, relation and a remark label with Chinese commas. No remark was
        // entered, so nothing follows 备注：.
        assertEquals("女，12，女儿，备注：", text(rows.getChildAt(0), R.id.tv_mem_info));
        // Text typed on the second tab is still there after the trip to the member screen.
        assertEquals("因病致贫", text(a, R.id.et_current_reason));

        click(a, R.id.btn_submit);
        // The activity finishes only after the server accepts the submission.
        waitFor(a::isFinishing);
        assertEquals(ApplySuccessActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // A successful application stores typ 3 for the user.
        assertEquals(3L, SpUtils.getInstance(app).getUserTyp());
        JSONObject rec = stored(1);
        // The server's copy shows what was sent: the town and village ids in areaPath, sex 2 from
        // the first option, low 1, uploaded image URLs, and the intro HTML holding the life-record
        // text followed by its picture.
        assertEquals("1,12", rec.getString("areaPath"));
        assertEquals("城关镇红星村", rec.getString("area"));
        assertEquals(2, rec.getInt("sex"));
        assertEquals(1, rec.getInt("low"));
        assertTrue(rec.getString("images").startsWith("http://www.aidplatform.example/upload/file/"));
        assertTrue(rec.getString("intro").startsWith("<p>住在老房子里<img src=\"http://www.aidplatform.example/upload/file/"));
        assertEquals("陈小红", rec.getJSONArray("povertyObjPersonList").getJSONObject(0).getString("name"));
    }

    @Test
    public void emptyFieldsAreReportedInOrder() throws Exception {
        logIn(1, 0, "13800000000");
        ApplyForPoorPeopleActivity a = start(ApplyForPoorPeopleActivity.class);
        ShadowToast.reset();
        // An empty form reports one missing field per submit, in a fixed order: address, then age,
        // then town and village.
        click(a, R.id.btn_submit);
        assertEquals("家庭住址不能为空！", toast());
        type(a, R.id.et_family_address, "红星村5组");
        click(a, R.id.btn_submit);
        assertEquals("年龄不能为空！", toast());
        type(a, R.id.et_age, "40");
        click(a, R.id.btn_submit);
        assertEquals("所在镇村不能为空！", toast());

        click(a, R.id.rb_tab1);
        idle();
        click(a, R.id.tv_add_family_mem);
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        UpdateFamilyMemActivity m = Robolectric.buildActivity(UpdateFamilyMemActivity.class, add).setup().get();
        // The member screen refuses to save without a name and stays open.
        click(m, R.id.text_right);
        assertEquals("姓名不能为空！", toast());
        assertFalse(m.isFinishing());
    }

    @Test
    public void pendingRecordIsReadOnly() throws Exception {
        logIn(4, 3, "13800000031");
        // isConfirm makes the form load the user's record from the server; user 4's record is
        // under review (审核中).
        ApplyForPoorPeopleActivity a = start(ApplyForPoorPeopleActivity.class,
                new Intent(app, ApplyForPoorPeopleActivity.class).putExtra("isConfirm", true));
        // Waits until the loaded record has filled the form.
        waitFor(() -> "周大山".equals(text(a, R.id.et_true_name)));
        assertEquals("审核中", text(a, R.id.text_right));
        assertEquals(View.GONE, visibility(a, R.id.btn_change));
        assertEquals(View.GONE, visibility(a, R.id.btn_submit));
        // In review mode, text fields cannot take focus, pickers ignore clicks, and the change,
        // submit and add-member controls are hidden.
        assertFalse(a.findViewById(R.id.et_true_name).isFocusable());
        assertFalse(a.findViewById(R.id.tv_town).isClickable());
        click(a, R.id.rb_tab1);
        idle();
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.ll_family_mem)).getChildCount());
        assertEquals(View.GONE, visibility(a, R.id.tv_add_family_mem));
        assertFalse(a.findViewById(R.id.et_current_reason).isFocusable());
    }

    @Test
    public void lifeRecordOfAnIntroThatOpensWithItsPicture() {
        PovertyObj record = new PovertyObj();
        // An intro that starts with its image tag yields empty text and the src value as the
        // picture URL.
        record.intro = "<img src=\"u\"/>";
        assertEquals("", record.getLifeRecordText());
        assertEquals("u", record.getLifeRecordUrl());
    }

    @Test
    public void failedRecordIsChangedAndResent() throws Exception {
        logIn(5, 3, "13800000032");
        // User 5's record failed review (审核失败). It opens read-only, and btn_change unlocks the
        // fields and shows submit.
        ApplyForPoorPeopleActivity a = start(ApplyForPoorPeopleActivity.class,
                new Intent(app, ApplyForPoorPeopleActivity.class).putExtra("isConfirm", true));
        waitFor(() -> "吴二妹".equals(text(a, R.id.et_true_name)));
        assertEquals("审核失败", text(a, R.id.text_right));
        assertEquals(View.GONE, visibility(a, R.id.btn_submit));
        assertFalse(a.findViewById(R.id.et_age).isFocusable());

        click(a, R.id.btn_change);
        assertEquals(View.VISIBLE, visibility(a, R.id.btn_submit));
        assertTrue(a.findViewById(R.id.et_age).isFocusable());
        type(a, R.id.et_age, "46");

        // drop the first member
        click(a, R.id.rb_tab1);
        idle();
        ((LinearLayout) a.findViewById(R.id.ll_family_mem)).getChildAt(0).performClick();
        IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        UpdateFamilyMemActivity m = Robolectric.buildActivity(UpdateFamilyMemActivity.class, edit.intent).setup().get();
        assertEquals("吴小2", text(m, R.id.et_name));
        // btn_delete removes the member, and the returned result drops its row from the form.
        click(m, R.id.btn_delete);
        returnResult(a, edit, m);
        assertEquals(1, ((LinearLayout) a.findViewById(R.id.ll_family_mem)).getChildCount());

        click(a, R.id.btn_submit);
        waitFor(a::isFinishing);
        assertEquals(ApplySuccessActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        JSONObject rec = stored(5);
        // The resent record keeps server id 2 and carries the changed age with the unchanged area.
        assertEquals(2, rec.getLong("id"));
        assertEquals(46, rec.getInt("age"));
        assertEquals("1,12", rec.getString("areaPath"));
        assertEquals(12, rec.getInt("village"));
        assertEquals(1, rec.getInt("valiState"));
        JSONArray members = rec.getJSONArray("povertyObjPersonList");
        assertEquals(1, members.length());
        // Only the second member, 吴大妈, is left after the first one was deleted.
        assertEquals("吴大妈", members.getJSONObject(0).getString("name"));
    }
}
