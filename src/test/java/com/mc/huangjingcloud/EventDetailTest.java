/*
 * Robolectric tests that drive the app's event screens as one citizen, logged in again before each
 * test, and check each result both on screen and through the server's HTTP API. Each test files
 * its own event with a unique title through file(), then reaches it with open(), which resumes the
 * shared home screen so its list reloads. Screens are followed with AppHarness.next and closed
 * with pick() or returnResult(), so a screen's result reaches the one that started it. handle()
 * acts as the dispatcher through the admin API, so it must run after file() and before the checks
 * of progress, editing or evaluation.
 */
package com.mc.huangjingcloud;

import static com.mc.huangjingcloud.AppHarness.call;
import static com.mc.huangjingcloud.AppHarness.popup;
import static com.mc.huangjingcloud.AppHarness.returnResult;
import static com.mc.huangjingcloud.AppHarness.text;
import static com.mc.huangjingcloud.AppHarness.texts;
import static com.mc.huangjingcloud.AppHarness.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mc.bean.PeopleWorkBean;
import com.mc.util.AppDef;
import com.mc.util.StaticMember;
import com.mc.util.StrUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An event's detail, urgency and category, reminder, attachments, editing, progress, evaluation and sharing. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {

    /**
     * The citizen every test logs in as; its phone is also the mobile the server stores with a
     * reminder, which the reminder test checks.
     */
    private static final String PHONE = "13800000001", PWD = "citizen123";

    /**
     * Set afresh by login() before every test; file(), open(), refreshHome() and progress() all
     * start from it, so these helpers work only after login has run.
     */
    private Activity home;

    @Before
    public void login() {
        AppHarness.media(); // a device with its storage mounted and a media scanner
        // home is whatever activity login hands back; the instance helpers use it as the screen
        // where events are created and listed.
        home = AppHarness.login(0, PHONE, PWD);
    }

    @Test
    public void detailShowsTheEventAndChangesUrgencyAndCategory() throws Exception {
        // A unique title lets position() find this event's row among the events that earlier tests
        // filed on the same server.
        String title = unique("详情");
        file(title, 0);
        WorkDetailActivity detail = open(title);
        assertEquals("内容" + title, text(detail, R.id.et_content));
        assertEquals("默认分类", text(detail, R.id.tv_workclass));
        // The shown time must equal the server's createTime, fetched with the letter id the detail
        // screen was started with.
        assertEquals(call("/BX/detail?letterId=" + id(detail)).getJSONObject("letter").getString("createTime"), text(detail, R.id.tv_time));
        // Drawables are compared by the resource they were created from; a new event starts at
        // urgency index 0.
        assertEquals(StaticMember.emergencyPic[0], shadowOf(detail.findViewById(R.id.tv_emergency).getBackground()).getCreatedFromResId());

        detail.findViewById(R.id.tv_emergency).performClick();
        // Row 3 of the urgency list should become emergencyPic[3] on screen and level 3 on the
        // server (checked below).
        pick(detail, SelectEmergencyActivity.class, R.id.lv_emergency, 3);
        waitToast("设置紧急程度成功！");
        assertEquals(StaticMember.emergencyPic[3], shadowOf(detail.findViewById(R.id.tv_emergency).getBackground()).getCreatedFromResId());

        detail.findViewById(R.id.tv_workclass).performClick();
        // newCategory picks the third colour (grid position 2), which is why the category badge is
        // compared with RGBColor[2].
        String group = newCategory(detail);
        waitToast("设置事件分类成功！");
        assertEquals(group, text(detail, R.id.tv_workclass));
        assertEquals(StrUtil.getColorPic(StaticMember.RGBColor[2]), shadowOf(detail.findViewById(R.id.tv_class).getBackground()).getCreatedFromResId());

        JSONObject letter = call("/BX/detail?letterId=" + id(detail)).getJSONObject("letter");
        assertEquals(3, letter.getInt("level"));
        assertEquals(group, letter.getString("typeName"));
    }

    @Test
    public void reminderIsSetAndItsNotificationOpensTheEvent() throws Exception {
        String title = unique("提醒");
        file(title, 0);
        WorkDetailActivity detail = open(title);
        detail.findViewById(R.id.iv_set).performClick();
        // The alarm row opens a time dialog; its positive button accepts the time it shows without
        // changing it.
        popup().findViewById(R.id.rl_alarm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("设置提醒成功！");
        // a time already past is taken for the next day, on the server and on the device alike
        ShadowAlarmManager alarms = shadowOf((AlarmManager) detail.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm gives the earliest alarm set, the one this detail screen just
        // scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        String[] reminder = reminder(id(detail));
        // The server's startDate is the same moment cut to the minute, e.g. an alarm at 10:30:00
        // the next day shows as that date with "10:30".
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(alarm.triggerAtTime)), reminder[2]);
        assertEquals(PHONE, reminder[0]);

        // Firing the alarm runs its PendingIntent; the notification it posts is looked up under
        // the event's letter id.
        alarms.fireAlarm(alarm);
        AppHarness.waitUntil(() -> notification(id(detail)) != null);
        Notification n = notification(id(detail));
        assertEquals("璜泾云服务", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent only records the started activity on the application;
        // Robolectric does not launch it, so it is built here from that intent.
        n.contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WorkDetailActivity fromAlarm = Robolectric.buildActivity(WorkDetailActivity.class, open).setup().get();
        AppHarness.waitUntil(() -> title.equals(text(fromAlarm, R.id.et_title)));
    }

    @Test
    public void attachmentsAreViewedAndDeletedWhenEditing() throws Exception {
        String title = unique("附件");
        // Two photos give two attachments; returning the event (step 2) is what lets the detail
        // offer editing on tv_right.
        file(title, 2);
        handle(title, 2, "请补充");
        WorkDetailActivity detail = open(title);
        detail.findViewById(R.id.iv_set).performClick();
        popup().findViewById(R.id.rl_read).performClick();
        ViewPagerActivity viewer = AppHarness.next(detail, ViewPagerActivity.class);
        // The counter reads current/total; opened from the detail the viewer hides its delete
        // button, while opened from the edit screen it shows "删除".
        assertEquals("1/2", text(viewer, R.id.tv_count));
        assertEquals(View.GONE, viewer.findViewById(R.id.tv_right).getVisibility());
        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("2/2", text(viewer, R.id.tv_count));

        detail.findViewById(R.id.tv_right).performClick();
        BianActivity edit = AppHarness.next(detail, BianActivity.class);
        // imgList is static on BianActivity, so the wait is for the edit screen to load both
        // attachments into it.
        AppHarness.waitUntil(() -> BianActivity.imgList.size() == 2);
        edit.findViewById(R.id.iv9).performClick();
        ViewPagerActivity files = AppHarness.next(edit, ViewPagerActivity.class);
        assertEquals("删除", text(files, R.id.tv_right));
        files.findViewById(R.id.tv_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("删除成功！");
        // After the first delete the viewer, the static list and the server each hold one
        // attachment.
        assertEquals("1/1", text(files, R.id.tv_count));
        assertEquals(1, BianActivity.imgList.size());
        assertEquals(1, call("/BX/detail?letterId=" + id(detail)).getJSONArray("files").length());
        files.findViewById(R.id.tv_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the last attachment closes the viewer instead of leaving an empty page.
        AppHarness.waitUntil(files::isFinishing);
        assertEquals(0, call("/BX/detail?letterId=" + id(detail)).getJSONArray("files").length());

        // back on the detail (it reloads on resume), none of the deleted attachments is left to view
        edit.findViewById(R.id.iv_left).performClick();
        // Robolectric does not resume the detail by itself when the edit screen closes; the reload
        // shows a dialog, and waiting for it to close makes the menu read the reloaded
        // attachments.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        AppHarness.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        detail.findViewById(R.id.iv_set).performClick();
        popup().findViewById(R.id.rl_read).performClick();
        assertEquals("暂无附件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returnedEventIsEditedAndResubmittedKeepingItsOwnCategoryAndNoAttachmentsCarriedOver() throws Exception {
        // A second event is filed so the end of the test can show that the static attachment list
        // does not carry over between edits.
        String title = unique("修改"), other = unique("另一");
        // Only this event gets an own category; file() returns its name so the server's typeName
        // can be checked after resubmitting.
        String category = file(title, 1, true);
        file(other, 0);
        handle(title, 2, "请补充");
        handle(other, 2, "请补充");
        WorkDetailActivity detail = open(title);
        detail.findViewById(R.id.tv_emergency).performClick();
        // Urgency is set on the detail, not in the form, so the form must show it
        // (emergencyPic[3]) and keep it as level 3.
        pick(detail, SelectEmergencyActivity.class, R.id.lv_emergency, 3);
        waitToast("设置紧急程度成功！");
        assertEquals("编辑", text(detail, R.id.tv_right));
        detail.findViewById(R.id.tv_right).performClick();
        BianActivity edit = AppHarness.next(detail, BianActivity.class);
        AppHarness.waitUntil(() -> title.equals(text(edit, R.id.et_title)));
        assertEquals("城市管理", text(edit, R.id.tv_workclass));
        // One attachment, from the single photo filed with this event.
        assertEquals(1, BianActivity.imgList.size());
        assertEquals(StaticMember.emergencyPic[3], shadowOf(edit.findViewById(R.id.tv_emergency).getBackground()).getCreatedFromResId());

        String changed = unique("改");
        ((EditText) edit.findViewById(R.id.et_title)).setText(changed);
        ((EditText) edit.findViewById(R.id.et_content)).setText("新内容");
        edit.findViewById(R.id.tv_workclass).performClick();
        // Public row 1 changes the server's typeName2, while the own category in typeName stays as
        // filed.
        pick(edit, WorkClassPublicActivity.class, R.id.lv_workclass, 1);
        // One new photo plus the one kept gives the two files checked on the server.
        photos(edit, 1);
        edit.findViewById(R.id.bt_submit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("修改事件成功");
        assertTrue(edit.isFinishing());
        JSONObject saved = call("/BX/detail?letterId=" + id(detail));
        JSONObject letter = saved.getJSONObject("letter");
        assertEquals(changed, letter.getString("theme"));
        assertEquals("新内容", letter.getString("content"));
        assertEquals("环境保护", letter.getString("typeName2"));
        assertEquals(3, letter.getInt("level")); // the urgency it had, untouched in the form
        assertEquals(category, letter.getString("typeName"));
        // Resubmitting puts the event back to state 0.
        assertEquals(0, letter.getInt("state"));
        assertEquals(2, saved.getJSONArray("files").length());

        // the next event opened for editing has none of the first one's attachments
        WorkDetailActivity otherDetail = open(other);
        otherDetail.findViewById(R.id.tv_right).performClick();
        BianActivity next = AppHarness.next(otherDetail, BianActivity.class);
        AppHarness.waitUntil(() -> other.equals(text(next, R.id.et_title)));
        next.findViewById(R.id.iv9).performClick();
        // The toast instead of a viewer shows that imgList was emptied for this event.
        assertEquals("当前事件没有可删除的附件！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressShowsTheResultAndOneStepInFullAndTheReturnReasons() throws Exception {
        String done = unique("办结"), back = unique("退回");
        file(done, 0);
        file(back, 0);
        handle(done, 3, "已修复路灯");
        // One event is finished and the other returned, so the progress screen is seen in both of
        // its forms.
        handle(back, 2, "材料不全");
        // One reload serves both rows, since both events were filed and handled before it.
        ListView lv = refreshHome(done);

        BXApprovalStateActivity result = progress(lv, done);
        assertEquals("办理结果", text(result, R.id.main_title));
        ListView steps = result.findViewById(R.id.lv_state);
        // A finished event lists a single step.
        AppHarness.waitUntil(() -> steps.getAdapter().getCount() == 1);
        // The row is built from the adapter itself, so it need not be on screen or laid out.
        View step = steps.getAdapter().getView(0, null, steps);
        assertEquals("办结", text(step, R.id.tv_name));
        assertEquals("已修复路灯", text(step, R.id.tv_content));
        // Tapping the step's layout opens its full text; time and text must match the row.
        step.findViewById(R.id.tv_layout).performClick();
        DetailedProcess full = AppHarness.next(result, DetailedProcess.class);
        assertEquals("办结", text(full, R.id.tv_title));
        assertEquals("已修复路灯", text(full, R.id.tv_content));
        assertEquals(text(step, R.id.tv_time), text(full, R.id.tv_time));
        assertEquals("【回复意见】：", text(full, R.id.code_think));

        BXApprovalStateActivity reasons = progress(lv, back);
        ListView refusals = reasons.findViewById(R.id.lv_state);
        AppHarness.waitUntil(() -> refusals.getAdapter().getCount() == 1);
        View refusal = refusals.getAdapter().getView(0, null, refusals);
        // For a returned event the row's name is the event's title and its content is the return
        // reason.
        assertEquals(back, text(refusal, R.id.tv_name));
        assertEquals("材料不全", text(refusal, R.id.tv_content));
    }

    @Test
    public void finishedEventIsEvaluatedOnceAndTheEvaluationRead() throws Exception {
        String title = unique("评价");
        file(title, 0);
        EvaluateListActivity list = evaluations(open(title));
        list.findViewById(R.id.tv_right).performClick();
        // Before the event is handled the list refuses the evaluate button with a toast.
        assertEquals("当前事件未处理完成,不能评价", ShadowToast.getTextOfLatestToast());

        handle(title, 3, "已办结");
        // The list is opened again after handling so it shows the finished state, with no
        // evaluations yet.
        list = evaluations(open(title));
        waitToast("暂无评论！");
        assertEquals("已完成", text(list, R.id.tv_state));
        list.findViewById(R.id.tv_right).performClick();
        EvaluateActivity form = AppHarness.next(list, EvaluateActivity.class);
        list.findViewById(R.id.tv_right).performClick();
        // Two forms are opened before either submits, so the second submit is refused by the
        // server ("评论已存在！") rather than by the list's own check.
        EvaluateActivity twice = AppHarness.next(list, EvaluateActivity.class);
        assertEquals(title, text(form, R.id.et_title));
        ((EditText) form.findViewById(R.id.et_content)).setText("处理太慢");
        ((RadioButton) form.findViewById(R.id.tab_rb_4)).setChecked(true);
        form.findViewById(R.id.bt_submit).performClick();
        waitToast("评论成功！");
        assertTrue(form.isFinishing());
        ((EditText) twice.findViewById(R.id.et_content)).setText("再评一次");
        twice.findViewById(R.id.bt_submit).performClick();
        waitToast("评论已存在！");

        // Resuming makes the list reload from the server, where the one evaluation now exists.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        ListView rows = list.findViewById(R.id.lv_evaluate);
        AppHarness.waitUntil(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        EvaluateDetailActivity read = AppHarness.next(list, EvaluateDetailActivity.class);
        assertEquals(title, text(read, R.id.tv_title));
        assertEquals("处理太慢", text(read, R.id.tv_content));
        assertEquals("不满意", text(read, R.id.tv_level));
        // The evaluator's name is the one the server returns for this citizen's account.
        assertEquals("张三", text(read, R.id.tv_name));
        list.findViewById(R.id.tv_right).performClick();
        // With an evaluation present the list's own check refuses before any form opens.
        assertEquals("该事件已评论，不能再评论", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventIsSharedWithAFriendAndAFriendIsAsked() throws Exception {
        String title = unique("分享");
        file(title, 0);
        WorkDetailActivity detail = open(title);
        detail.findViewById(R.id.iv_share).performClick();
        popup().findViewById(R.id.tv_friend).performClick();
        FriendListAcitity share = AppHarness.next(detail, FriendListAcitity.class);

        String phone = AppHarness.newPhone();
        // A freshly registered phone makes the first friend request succeed; the same request
        // again is refused.
        AppHarness.register(phone, "friend1");
        share.findViewById(R.id.iv_right).performClick();
        AddFriendAvtivity add = AppHarness.next(share, AddFriendAvtivity.class);
        ((EditText) add.findViewById(R.id.et_phone)).setText(phone);
        add.findViewById(R.id.bt_add).performClick();
        waitToast("成功发送好友请求！");
        assertEquals("", text(add, R.id.et_phone));
        ((EditText) add.findViewById(R.id.et_phone)).setText(phone);
        add.findViewById(R.id.bt_add).performClick();
        waitToast("发送好友请求失败！");

        ListView friends = share.findViewById(R.id.lv_friend);
        // The wait is for that account's row to load; pressing bt_ok before choosing a friend only
        // gives a toast.
        AppHarness.waitUntil(() -> position(friends, "13800000002") >= 0);
        share.findViewById(R.id.bt_ok).performClick();
        assertEquals("请选择所要分享的好友", ShadowToast.getTextOfLatestToast());
        friends.performItemClick(null, position(friends, "13800000002"), 0);
        share.findViewById(R.id.bt_ok).performClick();
        waitToast("分享成功！");
        assertTrue(share.isFinishing());
        // The share must be stored on the server under user 1002, found by the event's title.
        assertTrue(call("/BX/getShareList?uid=1002").toString().contains(title));
    }

    @Test
    public void eventIsSharedByMailAndByItsLink() throws Exception {
        String title = unique("链接");
        file(title, 0);
        WorkDetailActivity detail = open(title);
        // One link, made from the HTTP base and the letter id, must appear in the mail text, on
        // the clipboard and be served with the title.
        String link = AppDef.HTTP_URL + "/op/letter?id=" + id(detail);
        detail.findViewById(R.id.iv_share).performClick();
        popup().findViewById(R.id.tv_email).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT; the mail's subject and text
        // are read from it.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("分享事件", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(link, mail.getStringExtra(Intent.EXTRA_TEXT));

        detail.findViewById(R.id.iv_share).performClick();
        popup().findViewById(R.id.tv_clip).performClick();
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clip.getText().toString());
        assertTrue(AppHarness.get("/op/letter?id=" + id(detail)).contains(title));
    }

    // ------------------------------------------------------------------ helpers

    private void file(String title, int photos) throws Exception {
        // Without an own category; the returned name (null) is dropped.
        file(title, photos, false);
    }

    /** Files an event on NewWorkActivity as a user does: first public category, a new own one if asked, title, content, photos, submit. */
    private String file(String title, int photos, boolean ownCategory) throws Exception {
        home.findViewById(R.id.tv_create).performClick();
        NewWorkActivity form = AppHarness.next(home, NewWorkActivity.class);
        form.findViewById(R.id.tv_workclass).performClick();
        // Every event starts from the first public category.
        pick(form, WorkClassPublicActivity.class, R.id.lv_workclass, 0);
        String category = null;
        if (ownCategory) {
            // iv4 opens the own categories for a result, which newCategory completes.
            form.findViewById(R.id.iv4).performClick();
            category = newCategory(form);
        }
        ((EditText) form.findViewById(R.id.et_title)).setText(title);
        ((EditText) form.findViewById(R.id.et_content)).setText("内容" + title);
        if (photos > 0) photos(form, photos);
        form.findViewById(R.id.bt_submit).performClick();
        // Submitting asks for confirmation; the form closes once the submission has gone through,
        // which the wait relies on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.waitUntil(form::isFinishing);
        // Null unless ownCategory, since only that branch sets a name.
        return category;
    }

    /** On the own categories {@code from} opened for a result: creates one (a name, the third colour), picks it, hands it back. */
    private static String newCategory(Activity from) {
        String name = unique("类");
        WorkClassActivity classes = AppHarness.next(from, WorkClassActivity.class);
        classes.findViewById(R.id.tv_create).performClick();
        View pop = popup();
        ((EditText) pop.findViewById(R.id.et_title)).setText(name);
        ((AdapterView<?>) pop.findViewById(R.id.gv_flag)).performItemClick(null, 2, 2);
        pop.findViewById(R.id.tv_right).performClick();
        ListView lv = classes.findViewById(R.id.lv_workclass);
        // Creating the category reloads the list from the server, so the new name may take a
        // moment to appear.
        AppHarness.waitUntil(() -> position(lv, name) >= 0);
        lv.performItemClick(null, position(lv, name), 0);
        // Hands the classes screen's result back to the screen that opened it, which then shows
        // the picked category.
        returnResult(from, classes);
        return name;
    }

    /** Back on the home screen (it reloads on resume), opens the event's row. */
    private WorkDetailActivity open(String title) {
        ListView lv = refreshHome(title);
        // The row's position depends on what earlier tests filed, so it is looked up by title.
        lv.performItemClick(null, position(lv, title), 0);
        WorkDetailActivity detail = AppHarness.next(home, WorkDetailActivity.class);
        // The detail loads asynchronously; its title field filling in marks the load as done.
        AppHarness.waitUntil(() -> title.equals(text(detail, R.id.et_title)));
        return detail;
    }

    private ListView refreshHome(String title) {
        // Calling onResume directly is what makes home reload its list, because it reloads on each
        // resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        ListView lv = home.findViewById(R.id.lv_work);
        AppHarness.waitUntil(() -> position(lv, title) >= 0);
        return lv;
    }

    /** The dispatcher acts on the event's task through the server's API as the government screens call it: 3 finishes, 2 returns. */
    private static void handle(String title, int nextStep, String advice) throws Exception {
        // The task list is grouped: each entry of "lists" holds a "list" of tasks, and every task
        // with this title gets the step.
        JSONArray lists = call("/admin/getTaskList?managerId=2001&state=0&order=0").getJSONArray("lists");
        for (int i = 0; i < lists.length(); i++) {
            JSONArray l = lists.getJSONObject(i).getJSONArray("list");
            for (int j = 0; j < l.length(); j++)
                if (title.equals(l.getJSONObject(j).getString("title")))
                    assertEquals(0, call("/admin/res?nextStep=" + nextStep + "&taskId=" + l.getJSONObject(j).getInt("id")
                            + "&content=" + AppHarness.enc(advice) + "&to=").getInt("result"));
        }
    }

    /** Long press on the event's row on the home screen, "查看进度": the progress screen it opens. */
    private BXApprovalStateActivity progress(ListView lv, String title) {
        // The long-click listener is called directly with a null view; item 0 of the dialog it
        // opens is "查看进度".
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, position(lv, title), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return AppHarness.next(home, BXApprovalStateActivity.class);
    }

    /** The detail's menu, "评价": the event's evaluations. */
    private static EvaluateListActivity evaluations(WorkDetailActivity detail) {
        detail.findViewById(R.id.iv_set).performClick();
        // rl_del is the menu row that opens the evaluations.
        popup().findViewById(R.id.rl_del).performClick();
        return AppHarness.next(detail, EvaluateListActivity.class);
    }

    /** The reminder the server keeps for an event: {mobile, name, startDate, letterId}. */
    private static String[] reminder(int letterId) throws Exception {
        // The server keeps reminders in memory; reading them inside its lock avoids racing its
        // request threads.
        Object store = AppHarness.store();
        synchronized (store) {
            for (Object r : (java.util.List<?>) AppHarness.field(store, "reminders"))
                if (String.valueOf(letterId).equals(((String[]) r)[3])) return (String[]) r;
        }
        throw new AssertionError("no reminder for " + letterId);
    }

    private static Notification notification(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are posted under the event's letter id, so that is the id looked up.
        return shadowOf(nm).getNotification(id);
    }

    /** Adds photos on a form with the camera: iv5 opens the photo grid, then for each its add tile, "拍照", the picture, the crop, the upload. */
    private static void photos(Activity form, int n) throws Exception {
        form.findViewById(R.id.iv5).performClick();
        AdapterView<?> grid = popup().findViewById(R.id.gv_pic);
        for (int i = 0; i < n; i++) {
            // Counting toasts first makes the wait below need a new upload toast, not one left
            // from the previous photo.
            int toasts = ShadowToast.shownToastCount();
            // The add tile is the grid's last cell, so each round taps whatever cell is last at
            // that moment.
            grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
            popup().findViewById(R.id.tv_camera).performClick();
            AppHarness.shoot(form);
            AppHarness.crop(form, ImageFilterActivity.class);
            AppHarness.waitUntil(() -> ShadowToast.shownToastCount() > toasts && "图片上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** Follows the list screen {@code from} started for a result, picks a row once the list is there, hands the result back. */
    private static void pick(Activity from, Class<? extends Activity> type, int list, int position) {
        Activity a = AppHarness.next(from, type);
        ListView lv = a.findViewById(list);
        // The list loads asynchronously; position p needs at least p + 1 rows, e.g. row 3 needs 4.
        AppHarness.waitUntil(() -> lv.getAdapter().getCount() > position);
        lv.performItemClick(null, position, 0);
        returnResult(from, a);
    }

    private static int position(ListView lv, String name) {
        // Event rows match by theme; any other item matches by its string or by any text in its
        // rendered row; -1 means not there yet, which callers wait on.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            String s = item instanceof PeopleWorkBean ? ((PeopleWorkBean) item).getTheme() : String.valueOf(item);
            if (s.equals(name) || texts(lv.getAdapter().getView(i, null, lv)).contains(name)) return i;
        }
        return -1;
    }

    private static String unique(String prefix) {
        // Keeping the nanoTime remainder below 10^8 adds at most eight digits to the prefix.
        return prefix + System.nanoTime() % 100000000L;
    }

    private static int id(Activity detail) {
        // The detail screen is started with the event id in "letterid"; 0 if it is missing.
        return detail.getIntent().getIntExtra("letterid", 0);
    }
}
