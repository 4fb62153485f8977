/*
 * Exercises the citizen and enterprise home screens with Robolectric against the harness server.
 * Tests register fresh citizens with a tag taken from their phone number and seed letters and
 * groups by direct server calls. They then drive the screens with clicks, touch drags and returned
 * activity results, and check both the UI and the server through call. Asynchronous results are
 * awaited with waitUntil and waitToast. The offline tests also read the app's syncdata table in
 * message.db directly. Form tests chain newForm, pickPublic, type and confirm in that order, since
 * the form must be open, categorised and filled before it is submitted.
 */
package com.mc.huangjingcloud;

import static com.mc.huangjingcloud.AppHarness.call;
import static com.mc.huangjingcloud.AppHarness.enc;
import static com.mc.huangjingcloud.AppHarness.popup;
import static com.mc.huangjingcloud.AppHarness.rowText;
import static com.mc.huangjingcloud.AppHarness.text;
import static com.mc.huangjingcloud.AppHarness.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mc.bean.PeopleWorkBean;
import com.mc.bean.SyncData;
import com.mc.bean.WorkClassBean;
import com.mc.db.MessageDataBaseHelper;
import com.mc.util.StaticMember;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The citizen and enterprise home, new events, own categories, the event list and the recycle bin. */
@RunWith(RobolectricTestRunner.class)
public class PeopleHomeTest {

    /**
     * The password used both for registering new citizens and for logging them in.
     */
    private static final String PWD = "pass123";

    @Test
    public void homeShowsLatestEventsByAgeWithCountAndOpensOne() throws Exception {
        String[] c = newCitizen();
        // The letters are 10, 2 and 0 days old. The home lists them newest first and counts all
        // three.
        addLetter(c[1], "旧事" + c[2], 10);
        addLetter(c[1], "前天" + c[2], 2);
        int today = addLetter(c[1], "今天" + c[2], 0);
        Activity home = AppHarness.login(0, c[0], PWD);
        AppHarness.waitUntil(() -> text(home, R.id.tv_allwork).equals("全部(3)"));
        assertEquals("百姓云服务", text(home, R.id.main_title));
        ListView lv = home.findViewById(R.id.lv_work);
        assertEquals("今天" + c[2], rowText(lv, 0, R.id.tv_title));
        assertEquals("前天" + c[2], rowText(lv, 1, R.id.tv_title));
        assertEquals("旧事" + c[2], rowText(lv, 2, R.id.tv_title));
        // A freshly filed letter has no task handled yet, so it shows the not-accepted state.
        assertEquals("未受理", rowText(lv, 0, R.id.tv_state));

        // The row view is not needed, so null is passed. Position 0 is today's letter, whose id
        // must arrive as letterid.
        lv.performItemClick(null, 0, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(WorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(today, detail.getIntExtra("letterid", 0));
    }

    /** A finished or returned event shows its progress (EventDetailTest); one not yet accepted has none. */
    @Test
    public void longPressOnAnEventNotYetAcceptedShowsNoProgress() throws Exception {
        // The nanoTime tag keeps the theme unique among letters left behind by earlier runs.
        String tag = String.valueOf(System.nanoTime());
        addLetter("1002", "未办" + tag, 0);
        Activity home = AppHarness.login(1, "13800000002", "company123");
        ListView lv = home.findViewById(R.id.lv_work);
        // The list loads asynchronously, so position stays -1 until the row appears.
        AppHarness.waitUntil(() -> position(lv, "未办" + tag) >= 0);
        progress(lv, "未办" + tag);
        assertEquals("该事件未受理,暂无法查看进度", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchKeepsHistoryAndOpensAResult() throws Exception {
        String[] c = newCitizen();
        // Handling with step 2 returns the letter to its writer, which makes it editable when
        // opened.
        handle(addLetter(c[1], "路灯坏了" + c[2], 0), 2);
        Activity home = AppHarness.login(0, c[0], PWD);
        home.findViewById(R.id.iv_right1).performClick();
        // The search box lives in the latest popup window the application showed.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.et_search)).setText("坏了" + c[2]);
        pop.getContentView().findViewById(R.id.bt_search).performClick();
        ListView lv = pop.getContentView().findViewById(R.id.lv_search);
        TextView title = pop.getContentView().findViewById(R.id.tv_title);
        // The popup's title changes to the keyword line once results arrive. This is the signal
        // that the search finished.
        AppHarness.waitUntil(() -> title.getText().toString().equals("关键词：坏了" + c[2]));
        assertEquals("路灯坏了" + c[2], ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());
        lv.performItemClick(null, 0, 0);
        // a returned event opens editable, as it does from the home list
        WorkDetailActivity detail = AppHarness.next(home, WorkDetailActivity.class);
        AppHarness.waitUntil(() -> text(detail, R.id.et_title).equals("路灯坏了" + c[2]));
        assertEquals("编辑", text(detail, R.id.tv_right));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_right).getVisibility());

        // After dismissal the title resets, and the list shows history with this keyword at the
        // top.
        pop.dismiss();
        assertEquals("您可能在查找", title.getText().toString());
        assertTrue(MainApp.theApp.mSearchHistoryUtil.getHistory().contains("坏了" + c[2]));
        assertEquals("坏了" + c[2], ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());
    }

    /** The home's links are followed by the tests of their screens; the first back press asks for a second. */
    @Test
    public void firstBackPressAsksForASecond() {
        Activity home = AppHarness.login(0, "13800000001", "citizen123");
        // A single back press only toasts. The activity is not finished until a second press.
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void eventSavedOfflineIsSyncedOnWifiStartAndByButton() throws Exception {
        String[] c = newCitizen();
        NewWorkActivity form = newForm(AppHarness.login(0, c[0], PWD));
        pickPublic(form, 0);
        type(form, "离线 事件" + c[2], "网络断了 先存着");
        // With the server unreachable, confirming saves the event locally and the dialog says so.
        AppHarness.unreachable(() -> {
            confirm(form);
            AppHarness.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "网络不稳定,数据已保存！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitUntil(form::isFinishing);
        // The saved event is one row in syncdata for this user.
        assertEquals(1, syncRows(c[1]));

        // Wi-Fi is reported as connected before the next login, so the sync that runs on start can
        // happen and it empties the table.
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        Activity home = AppHarness.login(0, c[0], PWD);
        waitToast("数据同步成功!");
        assertEquals(0, syncRows(c[1]));
        // The server's search finds the synced letter with its theme and content intact.
        JSONObject synced = call("/BX/search?userId=" + c[1] + "&keyword=" + c[2]).getJSONArray("letters").getJSONObject(0);
        assertEquals("离线 事件" + c[2], synced.getString("theme"));
        assertEquals("网络断了 先存着", synced.getString("content"));

        // Manual sync with nothing pending only toasts.
        home.findViewById(R.id.iv_right2).performClick();
        waitToast("暂无可同步的数据");

        // An event saved while a sync is under way stays for the next one.
        MessageDataBaseHelper db = new MessageDataBaseHelper(home);
        SyncData event = new SyncData();
        event.setUserId(c[1]);
        event.setTheme("later" + c[2]);
        db.doRecord(event);
        View sync = home.findViewById(R.id.iv_right2);
        // Holding the store's lock stalls the server's answer, so the second record is written
        // while the sync request is waiting. After the sync, exactly that row is left.
        synchronized (AppHarness.store()) { // the server answers the sync only after this block
            sync.performClick();
            AppHarness.waitUntil(AppHarness::requestWaiting);
            db.doRecord(event);
        }
        waitToast("数据同步成功!");
        assertEquals(1, syncRows(c[1]));
    }

    @Test
    public void createEventWithCategoriesAndUrgency() throws Exception {
        String[] c = newCitizen();
        // The user's own group is created on the server. Its id is what the letter must carry as
        // type2.
        int group = call("/group/addGroup?userId=" + c[1] + "&title=" + enc("家里" + c[2]) + "&color=" + enc("rgb(255,0,0)")).getInt("id");
        NewWorkActivity form = newForm(AppHarness.login(0, c[0], PWD));
        // Public position 1 shows the environment category, and it is stored as type 2 below.
        pickPublic(form, 1);
        assertEquals("环境保护", text(form, R.id.tv_workclass));
        form.findViewById(R.id.iv4).performClick();
        WorkClassActivity own = AppHarness.next(form, WorkClassActivity.class);
        ListView ol = own.findViewById(R.id.lv_workclass);
        // The second of the two rows is picked from the own-category screen, and the server then
        // reports the group's id for the letter.
        AppHarness.waitUntil(() -> ol.getAdapter().getCount() == 2);
        ol.performItemClick(null, 1, 0);
        AppHarness.returnResult(form, own);
        form.findViewById(R.id.tv_emergency).performClick();
        SelectEmergencyActivity level = AppHarness.next(form, SelectEmergencyActivity.class);
        ((ListView) level.findViewById(R.id.lv_emergency)).performItemClick(null, 2, 0);
        AppHarness.returnResult(form, level);
        type(form, "垃圾没人收" + c[2], "小区垃圾三天没人收了");
        confirm(form);
        waitToast("提交成功");
        assertTrue(form.isFinishing());

        JSONObject l = call("/BX/search?userId=" + c[1] + "&keyword=" + c[2]).getJSONArray("letters").getJSONObject(0);
        assertEquals("垃圾没人收" + c[2], l.getString("theme"));
        assertEquals(2, l.getInt("type"));
        assertEquals(group, l.getInt("type2"));
        assertEquals(2, l.getInt("level"));
    }

    @Test
    public void photoFromAlbumIsCroppedUploadedAndSent() throws Exception {
        String[] c = newCitizen();
        NewWorkActivity form = newForm(AppHarness.login(0, c[0], PWD));
        AppHarness.media();
        File photo = AppHarness.png(new File(form.getCacheDir(), "album.png"));
        // The file path the picked image resolves to, which must reach the crop screen as its path
        // extra.
        AppHarness.Media.picked = photo.getPath();

        form.findViewById(R.id.iv5).performClick();
        // The picture popup's first slot opens the choice, and the picture option starts an
        // ACTION_PICK intent.
        GridView slots = popup().findViewById(R.id.gv_pic);
        slots.performItemClick(null, 0, 0);
        popup().findViewById(R.id.tv_picture).performClick();
        Intent album = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album's result URI is resolved to the file path that is handed to
        // ImageFilterActivity.
        shadowOf(form).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        Intent crop = shadowOf(form).getNextStartedActivity();
        assertEquals(ImageFilterActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.getPath(), crop.getStringExtra("path"));
        // The crop screen's result path is uploaded. After the upload toast, the slot grid holds
        // two entries.
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        waitToast("图片上传成功！");
        assertEquals(2, slots.getAdapter().getCount());

        pickPublic(form, 0);
        type(form, "井盖丢了" + c[2], "路口井盖丢了");
        confirm(form);
        waitToast("提交成功");
        int id = call("/BX/search?userId=" + c[1] + "&keyword=" + c[2]).getJSONArray("letters").getJSONObject(0).getInt("id");
        // The letter detail on the server lists one attached file.
        assertEquals(1, call("/BX/detail?letterId=" + id).getJSONArray("files").length());
    }

    @Test
    public void titleAndContentAreCheckedBeforeSubmit() throws Exception {
        NewWorkActivity form = newForm(AppHarness.login(0, "13800000001", "citizen123"));
        type(form, "标题", "内容");
        // Without a category, submission is rejected before the title and content are checked.
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals("请选择来访类型", ShadowToast.getTextOfLatestToast());
        pickPublic(form, 0);
        // The latest dialog is remembered so that assertSame can prove none of the invalid cases
        // opened a confirm dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The cases cover an empty title, a digits-only title, a 16-character title, empty
        // content, digits-only content, and 1801 repeated characters built by filling a char array
        // and replacing its zeros.
        String[][] cases = {
                {"", "内容", "请填写当前事件的标题"},
                {"12345", "内容", "当前事件标题不合法"},
                {"一二三四五六七八九十一二三四五六", "内容", "标题过长请重新输入"},
                {"标题", "", "请填写当前事件的内容"},
                {"标题", "2024", "当前事件内容不合法"},
                {"标题", new String(new char[1801]).replace('\0', '字'), "内容过长请重新输入"}};
        for (String[] k : cases) {
            type(form, k[0], k[1]);
            form.findViewById(R.id.bt_submit).performClick();
            assertEquals(k[2], ShadowToast.getTextOfLatestToast());
        }
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sensitiveWordsAnswerKeepsTheForm() throws Exception {
        NewWorkActivity form = newForm(AppHarness.login(0, "13800000001", "citizen123"));
        pickPublic(form, 0);
        // The server rejects the text with a sensitive-word toast, and the form stays open for
        // editing.
        type(form, "有人赌博", "楼下有人聚众赌博");
        confirm(form);
        waitToast("您的用语中包含敏感词汇，请重新填写");
        assertFalse(form.isFinishing());
    }

    @Test
    public void draftIsKeptOnBackRestoredAndClearedByCancel() {
        Activity home = AppHarness.login(0, "13800000001", "citizen123");
        home.findViewById(R.id.tv_create).performClick();
        // started gives a controller, so the test can run the form's pause, stop and destroy
        // itself. After that the draft is in the "tempwork" preferences.
        ActivityController<NewWorkActivity> first = AppHarness.started(home, NewWorkActivity.class);
        pickPublic(first.get(), 2);
        type(first.get(), "草稿标题", "草稿内容");
        first.get().onBackPressed();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        assertEquals("草稿标题", home.getSharedPreferences("tempwork", Context.MODE_PRIVATE).getString("theme", ""));

        NewWorkActivity again = newForm(home);
        assertEquals("草稿标题", text(again, R.id.et_title));
        assertEquals("草稿内容", text(again, R.id.et_content));
        // Public position 2 is the transport category, and it is restored with the draft.
        assertEquals("交通出行", text(again, R.id.tv_workclass));
        // Cancelling clears the draft, so the next form opens empty.
        again.findViewById(R.id.bt_cancel).performClick();
        assertEquals("", text(newForm(home), R.id.et_title));
    }

    @Test
    public void ownCategoriesAreCreatedOpenedAndDeleted() {
        // A name made unique by nanoTime, so an earlier run's category never matches.
        String name = "车间" + System.nanoTime() % 100000;
        Activity home = AppHarness.login(1, "13800000002", "company123");
        home.findViewById(R.id.tv_class).performClick();
        WorkClassActivity classes = AppHarness.next(home, WorkClassActivity.class);
        ListView lv = classes.findViewById(R.id.lv_workclass);
        AppHarness.waitUntil(() -> lv.getAdapter().getCount() >= 2);
        classes.findViewById(R.id.tv_create).performClick();
        View pop = popup();
        assertEquals("事件名称", ((TextView) pop.findViewById(R.id.main_title)).getText().toString());
        ((EditText) pop.findViewById(R.id.et_title)).setText(name);
        ((GridView) pop.findViewById(R.id.gv_flag)).performItemClick(null, 3, 0);
        pop.findViewById(R.id.tv_right).performClick();
        waitToast("新建成功");
        AppHarness.waitUntil(() -> category(lv, name) != null);
        WorkClassBean created = category(lv, name);
        // The new category sits second to last. The last row opens the recycle bin, as the click
        // further down shows.
        int pos = lv.getAdapter().getCount() - 2;
        assertEquals(name, rowText(lv, pos, R.id.tv_title));
        assertEquals("0条事件", rowText(lv, pos, R.id.tv_count));
        assertEquals(StaticMember.RGBColor[3], created.getColor());

        lv.performItemClick(null, pos, 0);
        Intent list = shadowOf(classes).getNextStartedActivity();
        assertEquals(WorkListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(created.getId(), list.getIntExtra("id", 0));
        lv.performItemClick(null, lv.getAdapter().getCount() - 1, 0);
        assertEquals(WorkRecycleActivity.class.getName(), shadowOf(classes).getNextStartedActivity().getComponent().getClassName());

        // getView builds a fresh row wired to the adapter's listeners, so its delete control works
        // without being on screen.
        lv.getAdapter().getView(pos, null, lv).findViewById(R.id.ll_delete).performClick();
        waitToast("删除成功！");
        assertEquals(null, category(lv, name));
    }

    @Test
    public void eventListGroupsByAgeAndFiltersByDateAndCategory() throws Exception {
        String[] c = newCitizen();
        int group = call("/group/addGroup?userId=" + c[1] + "&title=" + enc("楼道" + c[2]) + "&color=" + enc(StaticMember.RGBColor[0])).getInt("id");
        addLetter(c[1], "今天" + c[2], 0);
        // The two older letters are moved into the group. Today's letter stays in the public
        // category.
        call("/BX/setType?type=" + group + "&letterId=" + addLetter(c[1], "前天" + c[2], 2));
        call("/BX/setType?type=" + group + "&letterId=" + addLetter(c[1], "旧事" + c[2], 10));
        Activity home = AppHarness.login(0, c[0], PWD);
        home.findViewById(R.id.rl_all_work).performClick();
        WorkListActivity all = AppHarness.next(home, WorkListActivity.class);
        AppHarness.waitUntil(() -> text(all, R.id.tv_count).equals("共计：3项事件"));
        ListView lv = all.findViewById(R.id.lv_work);
        // Rows are age groups: today, within three days, and over a week. Each group holds a grid
        // of events.
        assertEquals("今天", rowText(lv, 0, R.id.tv_time));
        assertEquals("三天以内", rowText(lv, 1, R.id.tv_time));
        assertEquals("一周以前", rowText(lv, 2, R.id.tv_time));
        assertEquals("前天" + c[2], work(lv, 1, 0));

        all.findViewById(R.id.iv_search).performClick();
        View pop = popup();
        // The range runs from three days ago to today, and row 1 of the category list is the
        // group. Only the two-day-old letter matches both.
        Calendar day = Calendar.getInstance();
        date(pop, R.id.tv_endtime, day);
        day.add(Calendar.DAY_OF_MONTH, -3);
        date(pop, R.id.tv_starttime, day);
        ListView cats = pop.findViewById(R.id.lv1);
        AppHarness.waitUntil(() -> cats.getAdapter().getCount() == 2);
        cats.performItemClick(null, 1, 0);
        pop.findViewById(R.id.bt_search).performClick();
        AppHarness.waitUntil(() -> text(all, R.id.tv_count).equals("共计：1项事件"));
        // The filtered list hides the age header.
        assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_time).getVisibility());
        assertEquals("前天" + c[2], work(lv, 0, 0));

        home.findViewById(R.id.tv_class).performClick();
        WorkClassActivity classes = AppHarness.next(home, WorkClassActivity.class);
        ListView cl = classes.findViewById(R.id.lv_workclass);
        // The three rows are the group, a middle row and the recycle bin. Row 1, the group, lists
        // its two letters.
        AppHarness.waitUntil(() -> cl.getAdapter().getCount() == 3);
        cl.performItemClick(null, 1, 0);
        WorkListActivity one = AppHarness.next(classes, WorkListActivity.class);
        AppHarness.waitUntil(() -> text(one, R.id.tv_count).equals("共计：2项事件"));
    }

    @Test
    public void recycleBinPagesRefreshesAndRestoresSelected() throws Exception {
        String[] c = newCitizen();
        // Twelve letters are deleted into the recycle bin, and its first page shows ten.
        for (int i = 0; i < 12; i++)
            call("/BX/deleteLetter?letterId=" + addLetter(c[1], "回收" + i + c[2], 0));
        Activity home = AppHarness.login(0, c[0], PWD);
        WorkRecycleActivity bin = openRecycleBin(home);
        AppHarness.waitUntil(() -> text(bin, R.id.tv_count).equals("共计：10项事件"));
        GridView gv = bin.findViewById(R.id.gv_work);
        View pull = bin.findViewById(R.id.mPullRefreshView);
        // The grid is scrolled to its last cell so that an upward drag loads more. The always-true
        // wait gives the scroll a chance to settle.
        gv.setSelection(9); // scrolled to the end, the finger pulls up
        AppHarness.waitUntil(() -> true);
        drag(pull, -300);
        AppHarness.waitUntil(() -> text(bin, R.id.tv_count).equals("共计：12项事件"));
        // At the top, a downward drag reloads the first page, so the count falls back to ten.
        gv.setSelection(0); // back at the top, it pulls down: page 1 again
        AppHarness.waitUntil(() -> true);
        drag(pull, 300);
        AppHarness.waitUntil(() -> text(bin, R.id.tv_count).equals("共计：10项事件"));

        // The clicks select two cells, and tv_right restores them. Of the 12 letters, 10 stay in
        // the bin and 2 are back on the server's letter list.
        gv.getChildAt(0).performClick();
        gv.getChildAt(1).performClick();
        bin.findViewById(R.id.tv_right).performClick();
        waitToast("还原事件成功！");
        AppHarness.waitUntil(() -> text(bin, R.id.tv_count).equals("共计：10项事件"));
        assertEquals(2, call("/BX/getLetterList?type=-1&userId=" + c[1] + "&fromDate=2000-01-01").getJSONArray("letters").length());
    }

    @Test
    public void restoringTheWholeRecycleBinEmptiesItsGrid() throws Exception {
        String[] c = newCitizen();
        call("/BX/deleteLetter?letterId=" + addLetter(c[1], "回收" + c[2], 0));
        Activity home = AppHarness.login(0, c[0], PWD);
        WorkRecycleActivity bin = openRecycleBin(home);
        GridView gv = bin.findViewById(R.id.gv_work);
        AppHarness.waitUntil(() -> gv.getChildCount() == 1);
        gv.getChildAt(0).performClick();
        bin.findViewById(R.id.tv_right).performClick();
        AppHarness.waitUntil(() -> text(bin, R.id.tv_count).equals("共计：0项事件"));
        // Extra idle time lets the grid drop its last child view after the empty result.
        AppHarness.idle(100);
        assertEquals(0, gv.getChildCount());
    }

    // ------------------------------------------------------------------ helpers

    /** From the home screen, opens the categories and their second row, the recycle bin. */
    private static WorkRecycleActivity openRecycleBin(Activity home) {
        // The recycle bin is row 1 of two only for a user with no own groups, as every new citizen
        // is.
        home.findViewById(R.id.tv_class).performClick();
        WorkClassActivity classes = AppHarness.next(home, WorkClassActivity.class);
        ListView cl = classes.findViewById(R.id.lv_workclass);
        AppHarness.waitUntil(() -> cl.getAdapter().getCount() == 2);
        cl.performItemClick(null, 1, 0);
        return AppHarness.next(classes, WorkRecycleActivity.class);
    }

    /** Registers a new citizen on the server as RegisterActivity does: {phone, user id, a tag for unique titles}. */
    private static String[] newCitizen() {
        String phone = AppHarness.newPhone();
        // The phone without its first three digits serves as the tag for unique titles and keyword
        // searches.
        return new String[]{phone, String.valueOf(AppHarness.register(phone, PWD)), phone.substring(3)};
    }

    /** Files a letter for a user as if written {@code days} days ago (public category 1); its id. */
    private static int addLetter(String userId, String theme, int days) throws Exception {
        // Multiplying by a long literal keeps the offset from overflowing int. For example, 10
        // days gives 864,000,000 ms.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
        return call("/BX/addLetter?userId=" + userId + "&letter.type=1&letter.theme=" + enc(theme)
                + "&letter.content=" + enc("内容" + theme) + "&letter.createTime=" + enc(time)).getInt("id");
    }

    /** The dispatcher acts on a letter's task: 3 finishes it, 2 returns it to its writer. */
    private static void handle(int letterId, int nextStep) throws Exception {
        // Every open task list is scanned, and each task for this letter gets the step. Each call
        // must answer result 0.
        JSONArray lists = call("/admin/getTaskList?managerId=2001&state=0").getJSONArray("lists");
        for (int i = 0; i < lists.length(); i++) {
            JSONArray l = lists.getJSONObject(i).getJSONArray("list");
            for (int j = 0; j < l.length(); j++)
                if (l.getJSONObject(j).getInt("objId") == letterId)
                    assertEquals(0, call("/admin/res?taskId=" + l.getJSONObject(j).getInt("id") + "&nextStep=" + nextStep
                            + "&content=" + enc("处理意见")).getInt("result"));
        }
    }

    /** A category of WorkClassActivity's list by name, or null. */
    private static WorkClassBean category(ListView lv, String name) {
        // A linear scan by name over the adapter's beans. The first match wins.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (name.equals(((WorkClassBean) lv.getAdapter().getItem(i)).getName())) return (WorkClassBean) lv.getAdapter().getItem(i);
        return null;
    }

    /** The title of an event in a group of WorkListActivity's list. */
    private static String work(ListView lv, int group, int position) {
        // The group row's embedded grid is built afresh through getView and read at the given
        // position.
        GridView gv = lv.getAdapter().getView(group, null, lv).findViewById(R.id.gv_work);
        return ((TextView) gv.getAdapter().getView(position, null, gv).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Picks a day in the date dialog that a field of the search popup opens. */
    private static void date(View pop, int field, Calendar day) {
        pop.findViewById(field).performClick();
        // The field's click must have opened a DatePickerDialog, because the latest dialog is
        // cast. The wait ends once it has closed.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitUntil(() -> !d.isShowing());
    }

    /** A finger drags over a view by dy pixels (down is positive) and lets go. */
    private static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        // The touch starts near the top for a down drag, or low enough for an up drag to end
        // there. For example, dy = -300 starts at y 310 and ends at 10, with integer quarter steps
        // of -75.
        int y = dy > 0 ? 10 : 10 - dy;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 4; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, y + dy * i / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /** Opens NewWorkActivity from the home's "new event". */
    private static NewWorkActivity newForm(Activity home) {
        home.findViewById(R.id.tv_create).performClick();
        // The "new event" control starts the form, and the harness hands back the started
        // activity.
        return AppHarness.next(home, NewWorkActivity.class);
    }

    /** Picks the public category at a position on WorkClassPublicActivity. */
    private static void pickPublic(NewWorkActivity form, int position) {
        form.findViewById(R.id.tv_workclass).performClick();
        WorkClassPublicActivity pub = AppHarness.next(form, WorkClassPublicActivity.class);
        ListView lv = pub.findViewById(R.id.lv_workclass);
        AppHarness.waitUntil(() -> lv.getAdapter().getCount() > 0);
        lv.performItemClick(null, position, 0);
        // The chosen category is delivered back to the form as an activity result.
        AppHarness.returnResult(form, pub);
    }

    private static void type(Activity form, String title, String content) {
        ((EditText) form.findViewById(R.id.et_title)).setText(title);
        ((EditText) form.findViewById(R.id.et_content)).setText(content);
    }

    /** Submit, then "确定" in the confirm dialog. */
    private static void confirm(Activity form) {
        form.findViewById(R.id.bt_submit).performClick();
        // The confirm dialog must be the latest alert dialog, so nothing else may open one in
        // between.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Rows of a user in the app's table syncdata. */
    private static int syncRows(String userId) {
        // Flag 0 opens the database read-write. The cursor closes with try-with-resources, and the
        // database closes in finally.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("message.db").getPath(), null, 0);
        try (Cursor cur = db.rawQuery("select count(*) from syncdata where userId=?", new String[]{userId})) {
            cur.moveToFirst();
            return cur.getInt(0);
        } finally {
            db.close();
        }
    }

    private static int position(ListView lv, String theme) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (theme.equals(((PeopleWorkBean) lv.getAdapter().getItem(i)).getTheme())) return i;
        // -1 means the theme is not in the list yet, which is what waitUntil polls on.
        return -1;
    }

    /** Long press on the row of a theme, then "查看进度" in the menu. */
    private static void progress(ListView lv, String theme) {
        // The long-click listener is called directly with a null row view. Menu item 0 is the
        // progress entry.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, position(lv, theme), 0);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        AppHarness.waitUntil(() -> true);
    }
}
