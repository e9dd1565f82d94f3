/*
 * Robolectric UI tests of the profile screens, driving each screen through its views. They cover
 * one's own and another person's page, editing, the head picture, the photo wall, visitors,
 * achievements, appraisals, and pickers that are opened directly. Each test first seeds server
 * data through Fixtures and ProfileData, then logs in with me, which sets the static uid. The
 * helpers visitorsPage and helped, and the checks, read that uid, so me must run before them.
 * Every tap idles the host so queued work runs before the next check, and await polls until the
 * server or the UI has caught up.
 */
package com.zennetra.youwo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zennetra.youwo.activity.CapturingActivity;
import com.zennetra.youwo.activity.EditPersonInfoActivity;
import com.zennetra.youwo.activity.EditSchoolActivity;
import com.zennetra.youwo.activity.LookInterestActivity;
import com.zennetra.youwo.activity.ModifyPersonInfoWorkActivity;
import com.zennetra.youwo.activity.MyLikePeopleActivity;
import com.zennetra.youwo.activity.OrderPhotoPreviewActivity;
import com.zennetra.youwo.activity.SelectEditInterestInfoActivity;
import com.zennetra.youwo.photowall.activity.AlbumActivity;
import com.zennetra.youwo.activity.InputInfoActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.MyAchievementActivity;
import com.zennetra.youwo.activity.RewardScoreActivity;
import com.zennetra.youwo.activity.StatisticsAchievementActivity;
import com.zennetra.youwo.activity.NewlyVisitActivity;
import com.zennetra.youwo.activity.PeopleLikeMeActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.PhotoPreviewActivity;
import com.zennetra.youwo.activity.ReportPersonActivity;
import com.zennetra.youwo.activity.SelectCityActivity;
import com.zennetra.youwo.activity.SelectResidenceActivity;
import com.zennetra.youwo.im.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import kankan.wheel.widget.WheelView;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;
import server.Fixtures;
import server.ProfileData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends UiTest {
    /**
     * The account id of the user logged in by the latest call to me. It is static so the static
     * helpers can read it, and each test that calls me overwrites it.
     */
    static int uid;

    /** Logs in a new user (uid) and opens the 'me' tab of the main screen. */
    static MainActivity me(String nickname) {
        // The default birthday's month and day, 05-20, are what editOwnProfile expects to keep
        // when it changes only the year.
        return me(nickname, "1998-05-20");
    }

    static MainActivity me(String nickname, String birthday) {
        uid = account(nickname);
        // The birthday is stored before logging in, so the profile loaded at login already carries
        // it.
        ProfileData.set(uid, "birthday", birthday);
        MainActivity main = logIn();
        click(main, R.id.tv_main_me);
        return main;
    }

    /** The child screen has finished; its result goes back to the screen that started it. */
    static void back(Activity parent, Activity child) {
        await(child + " finishes", child::isFinishing);
        // The child's starting intent lets receiveResult match the parent's recorded request. The
        // parent's onActivityResult then receives the child's result code and data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idles so that work queued by the parent's reaction to the result runs before the next
        // step.
        Host.idle(50);
    }

    /** Taps the visible view showing text in the screen's or the shown dialogs' views. */
    static void tap(Activity a, String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        View v = null;
        // Dialogs are searched newest first, and only those still showing. The first match ends
        // the loop, and the screen itself is searched only when no dialog has the text.
        for (int i = dialogs.size() - 1; v == null && i >= 0; i--) {
            if (dialogs.get(i).isShowing()) v = find(dialogs.get(i).getWindow().getDecorView(), text);
        }
        if (v == null) v = find(a.getWindow().getDecorView(), text);
        // The matched text often sits in a non-clickable label, so the code climbs parent views
        // until one is clickable before clicking.
        assertTrue("no view showing " + text, v != null);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        Host.idle(50);
    }

    /** Taps the list row at position, once the list has it. */
    static void tapRow(Activity a, int listId, int position) {
        AbsListView list = (AbsListView) a.findViewById(listId);
        // Waits until the adapter exists and holds more than position items. For example, position
        // 1 needs a count of at least 2.
        await("row " + position, () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // No row view is passed, so this relies only on the position and the adapter's item id
        // reaching the list's item click listener.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        Host.idle(50);
    }

    /** The texts of every row the list's adapter gives. */
    static List<String> rows(Activity a, int listId) {
        AbsListView list = (AbsListView) a.findViewById(listId);
        List<String> out = new java.util.ArrayList<>();
        // Each row is built fresh with getView, so rows that are scrolled off or not yet laid out
        // are still read. A null adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.addAll(Host.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    static boolean shows(Activity a, String text) {
        // Matches a whole text exactly, not a substring.
        return Host.texts(a).contains(text);
    }

    @Test
    public void ownPageShowsTheProfile() {
        MainActivity main = me("小红");
        click(main, R.id.rt_my_info_left_menu);
        PersonInfoActivity page = next(PersonInfoActivity.class);
        await("nickname", () -> shows(page, "小红"));
        // A fresh account is expected to show zero orders.
        await("orders", () -> shows(page, "我想(0)"));
    }

    /** other visits my page; I open theirs from my visitors list, once it shows their nickname. */
    static PersonInfoActivity visitorsPage(MainActivity main, int other, String nickname) {
        // Fetching my account info as the other user records a visit to my page, which is what
        // puts them in my visitors list.
        Fixtures.call(other, "AccountInfo/getAccountInfo", "uid", "" + uid);
        click(main, R.id.rt_recent_visitors_left_menu);
        tapRow(next(NewlyVisitActivity.class), R.id.lv_group_list, 1);
        PersonInfoActivity page = next(PersonInfoActivity.class);
        await("nickname", () -> shows(page, nickname));
        return page;
    }

    @Test
    public void anotherPersonsPageLikeFollowChat() {
        int other = user("小刚");
        // A voice length of 7 is expected to appear as 7" with the record row visible.
        ProfileData.set(other, "audioLen", 7);
        MainActivity main = me("小红");
        PersonInfoActivity page = visitorsPage(main, other, "小刚");
        await("voice introduction", () -> page.findViewById(R.id.rl_item_record).isShown() && shows(page, "7\""));
        click(page, R.id.ll_top_TextView_1);
        await("liked", () -> ProfileData.praised(uid, other));
        click(page, R.id.tv_follow);
        await("followed", () -> ProfileData.follows(uid, other));
        click(page, R.id.layout_left_special);
        ChatActivity chat = next(ChatActivity.class);
        // Chat is opened with the other person's uid in the extra chatUid.
        assertEquals(other, chat.getIntent().getIntExtra("chatUid", 0));
    }

    @Test
    public void anotherPersonsPageBlacklistAndReport() {
        int other = user("小刚");
        MainActivity main = me("小红");
        PersonInfoActivity page = visitorsPage(main, other, "小刚");
        click(page, R.id.tv_top_right_1);
        tap(page, "拉黑");
        await("blacklisted", () -> ProfileData.blacks(uid, other));
        // The top-right menu is opened a second time for the second action.
        click(page, R.id.tv_top_right_1);
        tap(page, "举报");
        ReportPersonActivity report = next(ReportPersonActivity.class);
        assertEquals(other, report.getIntent().getIntExtra("uid", 0));
    }

    /** Followed from another device after this login: the page's unfollow is still answered. */
    @Test
    public void unfollowOfAFollowMadeElsewhere() {
        int other = user("小刚");
        MainActivity main = me("小红");
        // The follow is made on the server after logIn, so the app learns of it only from the page
        // itself.
        Fixtures.follow(uid, other);
        PersonInfoActivity page = visitorsPage(main, other, "小刚");
        click(page, R.id.tv_top_right_1);
        tap(page, "取消关注");
        await("unfollowed", () -> !ProfileData.follows(uid, other));
        // Success is checked both on the server and in the confirmation dialog's text.
        await("answered", () -> AccountTest.dialogTexts().contains("取消关注成功"));
    }

    /** Visitors, only the women: the filter takes the sex as the app stores it (1 man, 2 woman). */
    @Test
    public void visitorsOfOneSex() {
        int man = user("小刚"), woman = user("小美");
        ProfileData.set(man, "sex", 1);
        ProfileData.set(woman, "sex", 2);
        MainActivity main = me("小红");
        // Both users visit, so the list holds one man and one woman before the filter is applied.
        for (int v : new int[]{man, woman}) Fixtures.call(v, "AccountInfo/getAccountInfo", "uid", "" + uid);
        click(main, R.id.rt_recent_visitors_left_menu);
        NewlyVisitActivity visitors = next(NewlyVisitActivity.class);
        await("both", () -> rows(visitors, R.id.lv_group_list).containsAll(List.of("小刚", "小美")));
        click(visitors, R.id.iv_top_right_1);
        tap(visitors, "只看女生");
        await("the woman only", () -> rows(visitors, R.id.lv_group_list).contains("小美")
                && !rows(visitors, R.id.lv_group_list).contains("小刚"));
    }

    /** Own page, edit: nickname, city, school and birthday; saved, the page shows the new name. */
    @Test
    public void editOwnProfile() {
        MainActivity main = me("小红");
        click(main, R.id.rt_my_info_left_menu);
        PersonInfoActivity page = next(PersonInfoActivity.class);
        await("nickname", () -> shows(page, "小红"));
        click(page, R.id.tv_top_right_1);
        EditPersonInfoActivity edit = next(EditPersonInfoActivity.class);

        // Row 1 opens the nickname input. The result of each child screen is passed back with back
        // before the next row is tapped.
        tapRow(edit, R.id.list, 1);
        InputInfoActivity input = next(InputInfoActivity.class);
        type(input, R.id.et_edit_nickname, "小红花");
        click(input, R.id.tv_top_right);
        back(edit, input);

        tapRow(edit, R.id.list, 5);
        SelectCityActivity city = next(SelectCityActivity.class);
        type(city, R.id.filter_edit, "杭州");
        // The filter must have narrowed the list before row 0 is the city that was typed.
        await("filtered", () -> rows(city, R.id.country_lvcountry).contains("杭州"));
        tapRow(city, R.id.country_lvcountry, 0);
        back(edit, city);

        tapRow(edit, R.id.list, 3);
        // The wheel index is counted from 1940, so 2000 - 1940 = 60 selects 2000. The month and
        // day stay 05-20, which gives 2000-05-20 below.
        Dialog birthday = ShadowDialog.getLatestDialog();
        ((WheelView) birthday.findViewById(R.id.wl_year)).setCurrentItem(2000 - 1940);
        birthday.findViewById(R.id.bt_select_birthday_confirm).performClick();

        tapRow(edit, R.id.list, 6);
        EditSchoolActivity school = next(EditSchoolActivity.class);
        // The school list is waited for before typing, so the filter runs over loaded data. 浙江
        // must then leave exactly one row.
        await("all schools", () -> !rows(school, R.id.list).isEmpty());
        type(school, R.id.et_school_name, "浙江");
        await("found", () -> rows(school, R.id.list).equals(java.util.Collections.singletonList("浙江大学")));
        tapRow(school, R.id.list, 0);
        back(edit, school);

        await("edited", () -> rows(edit, R.id.list).containsAll(java.util.Arrays.asList("小红花", "杭州", "浙江大学")));
        click(edit, R.id.tv_top_right);
        await("saved", () -> "小红花".equals(ProfileData.field(uid, "nickname")));
        assertEquals("浙江大学", ProfileData.field(uid, "college"));
        // The address is saved as a stored value, not the city name shown in the list.
        assertEquals("179", ProfileData.field(uid, "address"));
        assertEquals("2000-05-20", ProfileData.field(uid, "birthday"));
        await("page shows it", () -> shows(page, "小红花"));
        await("the me tab shows it", () -> shows(main, "小红花"));
    }

    /** Own page, edit: a head picture from the album, cropped, is uploaded and saved; no dialog stays. */
    @Test
    public void headPictureIsUploaded() {
        MainActivity main = me("小红");
        click(main, R.id.rt_my_info_left_menu);
        click(next(PersonInfoActivity.class), R.id.tv_top_right_1);
        EditPersonInfoActivity edit = next(EditPersonInfoActivity.class);
        tapRow(edit, R.id.list, 0);
        // Item 1 of the head picture dialog leads to a picture pick for result. The test answers
        // the pick with a media URI, then answers the crop request that follows with a 40×40
        // bitmap under "data".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Host.idle(50);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        // The drawable is captured before saving, so the later check can see that the me tab
        // replaced it with a different object.
        Drawable head = ((ImageView) main.findViewById(R.id.iv_headimage_left_menu)).getDrawable();
        click(edit, R.id.tv_top_right);
        // An icon still at "0" means no upload has been saved yet. Closing the edit screen is
        // waited for as well.
        await("saved", () -> !"0".equals(ProfileData.field(uid, "icon")) && edit.isFinishing());
        await("the me tab's head loaded again", () -> ((ImageView) main.findViewById(R.id.iv_headimage_left_menu)).getDrawable() != head);
        // No dialog that is still showing may carry the upload-progress text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!d.isShowing() || !Host.texts(d.getWindow().getDecorView()).contains("头像上传中..."));
        }
    }

    @Test
    public void emptyNicknameIsRefused() {
        MainActivity main = me("小红");
        click(main, R.id.rt_my_info_left_menu);
        PersonInfoActivity page = next(PersonInfoActivity.class);
        click(page, R.id.tv_top_right_1);
        EditPersonInfoActivity edit = next(EditPersonInfoActivity.class);
        tapRow(edit, R.id.list, 1);
        InputInfoActivity input = next(InputInfoActivity.class);
        // Whitespace alone must be refused the same way as an empty nickname.
        type(input, R.id.et_edit_nickname, "  ");
        click(input, R.id.tv_top_right);
        await("refusal", () -> AccountTest.dialogTexts().contains("输入不能为空！"));
        assertTrue(!input.isFinishing());
        // The input screen stays open and the server keeps the old nickname.
        assertEquals("小红", ProfileData.field(uid, "nickname"));
    }

    /** Own page: a picture added to the photo wall from the gallery (cropped), then previewed and deleted. */
    @Test
    public void photoWallAddPreviewDelete() {
        MainActivity main = me("小红");
        click(main, R.id.rt_my_info_left_menu);
        PersonInfoActivity page = next(PersonInfoActivity.class);
        // On an empty wall, row 0 is the tile that starts adding a picture. The dialog's item 1
        // then starts a gallery pick followed by a crop, and the intent actions are checked at
        // each step.
        tapRow(page, R.id.gv_photo_wall, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Host.idle(50);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        await("on the wall", () -> ProfileData.field(uid, "image") != null && !ProfileData.field(uid, "image").isEmpty());
        // After one picture is added the grid holds two items, and row 0 then opens that picture's
        // preview.
        await("shown", () -> ((AbsListView) page.findViewById(R.id.gv_photo_wall)).getAdapter().getCount() == 2);

        tapRow(page, R.id.gv_photo_wall, 0);
        PhotoPreviewActivity preview = next(PhotoPreviewActivity.class);
        click(preview, R.id.rt_cancle_photo);
        tap(preview, "删除");
        await("deleted", () -> ProfileData.field(uid, "image").isEmpty());
    }

    /** Own achievements: a reached one's reward claimed in its dialog; the statistics count it. */
    @Test
    public void achievementClaimedAndCounted() {
        MainActivity main = me("小红");
        // Five likes, each from a fresh user, are what bring the 人气之星 achievement within reach.
        for (int i = 0; i < 5; i++) {
            Fixtures.call(user("粉丝" + i), "UserAction/addUserPraise", "uid", "" + uid);
        }
        // The diamond balance is read before claiming, so the claim can be checked as exactly +50.
        int diamonds = ProfileData.diamond(uid);
        click(main, R.id.rt_my_info_left_menu);
        PersonInfoActivity page = next(PersonInfoActivity.class);
        click(page, R.id.tv_my_achievement_);
        MyAchievementActivity achievements = next(MyAchievementActivity.class);
        await("reached", () -> rows(achievements, R.id.list_more).contains("领取"));
        AbsListView list = (AbsListView) achievements.findViewById(R.id.list_more);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Row views are built off-screen and clicked directly. The listener the adapter sets
            // on the status view still fires.
            View row = list.getAdapter().getView(i, null, list);
            if (Host.texts(row).contains("人气之星")) row.findViewById(R.id.tv_achievement_status).performClick();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("+50"));
        dialog.findViewById(R.id.tv_achievement_status).performClick();
        await("claimed", () -> ProfileData.diamond(uid) == diamonds + 50);
        await("shown", () -> rows(achievements, R.id.list_more).contains("已领取"));

        click(achievements, R.id.toolbar_right_button);
        StatisticsAchievementActivity statistics = next(StatisticsAchievementActivity.class);
        await("totals", () -> ((TextView) statistics.findViewById(R.id.tv_order_status_operation_1)).getText().toString().equals("50"));
    }

    /** A person's appraisals received, from his page. */
    @Test
    public void appraisalsReceived() {
        MainActivity main = me("小红");
        helped(user("小刚"), "帮我搬家", "5", "搬得又快又好");
        click(main, R.id.rt_my_info_left_menu);
        PersonInfoActivity page = next(PersonInfoActivity.class);
        click(page, R.id.tv_reward_score);
        RewardScoreActivity reward = next(RewardScoreActivity.class);
        await("appraisal and order", () -> rows(reward, R.id.list_more).containsAll(List.of("搬得又快又好", "帮我搬家")));
        // Waits longer than other steps, so a reply loaded late would already be listed before the
        // absence check.
        Host.idle(1100);
        assertFalse("a reply before any", rows(reward, R.id.list_more).toString().contains("回复"));
    }

    /** My reply in my appraisals reads 我 there, while my nickname stays (saving the profile sends it). */
    @Test
    public void myReplyLeavesMyNickname() {
        MainActivity main = me("小红");
        String orderId = helped(user("小刚"), "帮我搬家", "5", "搬得又快又好");
        Fixtures.call(uid, "OrderInfo/applyOrderAppraise", "orderId", orderId, "applyContent", "谢谢");
        click(main, R.id.rt_my_info_left_menu);
        click(next(PersonInfoActivity.class), R.id.tv_reward_score);
        RewardScoreActivity reward = next(RewardScoreActivity.class);
        await("reply", () -> rows(reward, R.id.list_more).toString().contains("我回复小刚：谢谢"));
        // The list shows 我 for my own reply, while my nickname cached in UserInfoManager stays 小红.
        assertEquals("小红", com.zennetra.youwo.manager.UserInfoManager.instance.getMyUserInfo().nickname);
    }

    /** Stars on one's page: the appraisals' stars per trade, 5 and 2 giving 3. */
    @Test
    public void starsFromAppraisals() {
        int other = user("小刚");
        MainActivity main = me("小红");
        // Two appraised trades, with 5 and 2 stars. The page is expected to show a rating of
        // exactly 3.
        helped(other, "帮我搬家", "5", "很好");
        helped(other, "帮我买菜", "2", "太慢");
        click(main, R.id.rt_my_info_left_menu);
        PersonInfoActivity page = next(PersonInfoActivity.class);
        RatingBar stars = page.findViewById(R.id.ratingBar1);
        await("3 stars", () -> stars.getRating() == 3);
    }

    /** Our user (uid) helped with other's order (desc), which other appraised: stars and words. */
    private static String helped(int other, String desc, String stars, String content) {
        // The other user is credited before creating an order.
        Fixtures.credit(other, 0, 15);
        String orderId = ((com.alibaba.fastjson.JSONObject) Fixtures.call(other, "OrderInfo/createOrder", "orderTypeId", "1",
                "orderType", "搬家", "desc", desc, "money", "5", "moneyType", "2", "address", "深圳市福田区")).getString("orderId");
        Fixtures.call(uid, "OrderInfo/signUpOrder", "orderId", orderId, "desc", "我来");
        Fixtures.call(other, "OrderInfo/applyOrder", "orderId", orderId, "uid", "" + uid);
        Fixtures.call(other, "OrderInfo/orderComplete", "orderId", orderId);
        Fixtures.call(other, "OrderInfo/orderAppraise", "orderId", orderId, "appraise", stars, "content", content);
        return orderId;
    }

    /** People who like me (an H5 page's bridge opens the list): a liker, and his page. */
    @Test
    public void peopleWhoLikeMe() {
        int other = user("小刚");
        MainActivity main = me("小红");
        Fixtures.call(other, "UserAction/addUserPraise", "uid", "" + uid);
        // Opens the screen through the H5 bridge by class name with empty JSON parameters.
        SettingsTest.bridge(main).startActivity(PeopleLikeMeActivity.class.getName(), "{}");
        PeopleLikeMeActivity likes = next(PeopleLikeMeActivity.class);
        await("liker", () -> rows(likes, R.id.gv_list).contains("小刚"));
        tapRow(likes, R.id.gv_list, 0);
        // The liker's page is opened with their uid in showUID.
        assertEquals(other, next(PersonInfoActivity.class).getIntent().getIntExtra("showUID", 0));
    }

    /** The camera screen (an H5 page's bridge opens it): the front camera's picture saved to Pictures/youwo. */
    @Test
    public void cameraTakesAPicture() {
        MainActivity main = me("小红");
        // Storage is mounted and a front camera is registered before the screen opens, since the
        // screen looks for both when it starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, new Camera.CameraInfo());
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "youwo");
        SettingsTest.bridge(main).startActivity(CapturingActivity.class.getName(), "{}");
        CapturingActivity camera = next(CapturingActivity.class);
        click(camera, R.id.iv_capturing);
        // list returns null if the folder was never created. The check needs exactly one file, and
        // its name must start with IMG_.
        String[] saved = pictures.list();
        assertTrue(saved != null && saved.length == 1 && saved[0].startsWith("IMG_"));
    }

    /** The residence picker over the city list asset (an H5 page's bridge opens it). */
    @Test
    public void residenceFromTheCityList() {
        SettingsTest.bridge(me("小红")).startActivity(SelectResidenceActivity.class.getName(), "{}");
        SelectResidenceActivity residence = next(SelectResidenceActivity.class);
        // Confirming without moving the wheels returns the first province and district of the
        // list. The result code is 1, not RESULT_OK.
        click(residence, R.id.bt_confirm);
        assertEquals(1, shadowOf(residence).getResultCode());
        Intent picked = shadowOf(residence).getResultIntent();
        assertEquals("北京市", picked.getStringExtra("provice"));
        assertEquals("东城区", picked.getStringExtra("city"));
    }

    /** A screen nothing in the app starts, opened by its manifest entry with the extras it reads. */
    static Intent screen(Class<? extends Activity> c) {
        // An explicit intent built on the application context, used with Host.start for screens
        // that nothing else opens.
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /** The occupation picker (nothing starts it): the job picked goes back as its 1-based code. */
    @Test
    public void occupationPicked() {
        // Wheel index 2 is returned as 3 in the extra named date, with result code 1.
        ModifyPersonInfoWorkActivity work = (ModifyPersonInfoWorkActivity) Host.start(screen(ModifyPersonInfoWorkActivity.class));
        ((WheelView) work.findViewById(R.id.wl_work)).setCurrentItem(2);
        click(work, R.id.bt_confirm);
        assertEquals(1, shadowOf(work).getResultCode());
        assertEquals(3, shadowOf(work).getResultIntent().getIntExtra("date", 0));
    }

    /** The interests picker (nothing starts it): the caller's interests shown, one more picked, all returned. */
    @Test
    public void interestsPicked() {
        SelectEditInterestInfoActivity pick = (SelectEditInterestInfoActivity) Host.start(screen(SelectEditInterestInfoActivity.class)
                .putStringArrayListExtra("interests", new ArrayList<>(Arrays.asList("唱歌"))));
        assertTrue(shows(pick, "保存") && shows(pick, "新鲜") && shows(pick, "聚餐"));
        // The caller's 唱歌 is shown as picked. Tapping the first type adds 新鲜, and the returned
        // list puts it before 唱歌.
        click(pick, R.id.rl_type0);
        click(pick, R.id.tv_top_right);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(Arrays.asList("新鲜", "唱歌"), shadowOf(pick).getResultIntent().getStringArrayListExtra("interests"));
    }

    /** A person's interests shown (nothing starts the screen). */
    @Test
    public void interestsShown() {
        LookInterestActivity look = (LookInterestActivity) Host.start(screen(LookInterestActivity.class)
                .putStringArrayListExtra("interestNames", new ArrayList<>(Arrays.asList("唱歌", "旅游"))));
        // The interests are shown in the order given in the extra.
        assertEquals(Arrays.asList("唱歌", "旅游"), rows(look, R.id.gv_look_interest));
    }

    /** The photo wall's album (key PhotoWallActivity; nothing live starts it): a device picture added to the wall. */
    @Test
    public void photoWallAlbumAddsAPicture() throws Exception {
        me("小红");
        // Puts a picture on the device, so the album's grid has something to show.
        OrderTest.devicePicture();
        AlbumActivity album = (AlbumActivity) Host.start(screen(AlbumActivity.class)
                .putExtra("uid", (long) uid).putExtra("photoWallIDs", new long[0]));
        AbsListView pictures = (AbsListView) album.findViewById(R.id.myGrid);
        // getChildAt needs laid-out children, so the test waits for the grid to have at least one.
        await("pictures", () -> pictures.getChildCount() > 0);
        pictures.getChildAt(0).findViewById(R.id.toggle_button).performClick();
        // Selecting one picture shows the count out of a limit of 8 on the confirm button.
        assertEquals("完成(1/8)", text(album, R.id.ok_button));
        click(album, R.id.ok_button);
        await("on the wall", () -> ProfileData.field(uid, "image") != null && !ProfileData.field(uid, "image").isEmpty());
        await("closed", album::isFinishing);
    }

    /** The photo preview (nothing starts it): the wall's photos, opened at the one tapped; mine may be deleted. */
    @Test
    public void orderPhotoPreview() {
        me("小红");
        OrderPhotoPreviewActivity preview = (OrderPhotoPreviewActivity) Host.start(screen(OrderPhotoPreviewActivity.class)
                .putExtra("photoWallIDs", new long[]{11, 12, 13}).putExtra("position", 1).putExtra("uid", (long) uid));
        // Position 1 is shown counting from 1, giving 2 of the 3 ids.
        assertEquals("2/3", text(preview, R.id.tv_title));
        assertEquals(3, ((android.support.v4.view.ViewPager) preview.findViewById(R.id.viewpager_photo_preview)).getAdapter().getCount());
        // The delete control is visible because the uid passed is the logged-in user's own.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.rt_cancle_photo).getVisibility());
    }

    /** People I like (nothing starts it): the list screen opens under its title. */
    @Test
    public void peopleILike() {
        MyLikePeopleActivity likes = (MyLikePeopleActivity) Host.start(screen(MyLikePeopleActivity.class));
        // The title is expected to equal the black_list string resource, and the list starts
        // empty.
        assertEquals(likes.getString(R.string.black_list), text(likes, R.id.tv_top_title));
        assertEquals(0, ((AbsListView) likes.findViewById(R.id.list)).getAdapter().getCount());
    }
}
