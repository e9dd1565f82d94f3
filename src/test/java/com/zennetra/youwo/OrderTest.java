package com.zennetra.youwo;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.view.ViewGroup;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.zennetra.youwo.activity.ApplyDeclarationActivity;
import com.zennetra.youwo.activity.ApplyListActivity;
import com.zennetra.youwo.activity.AppraiseActivity;
import com.zennetra.youwo.activity.ComplaintActivity;
import com.zennetra.youwo.activity.AppraiseManagerActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.MyOrderActivity;
import com.zennetra.youwo.activity.NewerComingOrderActivity;
import com.zennetra.youwo.activity.ReplyToAppraiseActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.activity.ReportPersonActivity;
import com.zennetra.youwo.activity.ReportPersonFinishActivity;
import com.zennetra.youwo.activity.OrderBroadcastActivity;
import com.zennetra.youwo.activity.SelectOrderTypeActivity;
import com.zennetra.youwo.activity.SendHelpActivity;
import com.zennetra.youwo.activity.SendHelpAlbumActivity;
import com.zennetra.youwo.fragments.ChildOrderListFragment;
import com.zennetra.youwo.fragments.MyEnrollmentFragment;
import com.zennetra.youwo.utils.FileUtils;

import com.alibaba.fastjson.JSONObject;
import com.zennetra.youwo.manager.PhpParamsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import host.Host;
import server.FileModule;
import server.PhpModule;
import server.TradeData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends UiTest {
    /** Opens the "I want" publish screen from the main screen's publish button. */
    static SendHelpActivity openSendHelp(MainActivity main) {
        click(main, R.id.tv_main_publish);
        SelectOrderTypeActivity select = next(SelectOrderTypeActivity.class);
        click(select, R.id.iv_i_need);
        return next(SendHelpActivity.class);
    }

    /** Picks the first label type from the label popup. */
    static void pickLabel(Activity a) {
        click(a, R.id.rl_label);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView types = (GridView) popup.getContentView().findViewById(R.id.gv_order_type);
        View item = types.getAdapter().getView(0, null, types);
        item.findViewById(R.id.tv_type).performClick();
        Host.idle(50);
    }

    /** A picture taken on the device: a row and its file in the media store the album screen lists. */
    static void devicePicture() throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        android.database.Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Adds the device's first picture through the album screen the grid's add tile opens. */
    static void addPicture(Activity a, int gridId) {
        GridView grid = (GridView) a.findViewById(gridId);
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        SendHelpAlbumActivity album = next(SendHelpAlbumActivity.class);
        GridView pictures = (GridView) album.findViewById(R.id.myGrid);
        pictures.getChildAt(1).findViewById(R.id.toggle_button).performClick();
        click(album, R.id.ok_button);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(album).getResultIntent());
        Host.idle(50);
    }

    /** Holds the record tile about two seconds while the microphone fills the record file. */
    static void recordVoice(Activity a, int gridId) throws Exception {
        View tile = ((GridView) a.findViewById(gridId)).getChildAt(0).findViewById(R.id.iv_picture);
        long t = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        try (FileOutputStream out = new FileOutputStream(FileUtils.getRecordFileName(a, "audio_record.wav"))) {
            out.write(new byte[]{'R', 'I', 'F', 'F', 0, 0, 0, 0});
        }
        Host.idle(2100);
        t = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.idle(100);
    }

    /** An open order of the user's, published as the app publishes one; its id. */
    static long order(int uid, String desc) {
        return ((JSONObject) PhpModule.call(uid, "OrderInfo/createOrder", "orderTypeId", "1", "orderType", "唱歌",
                "desc", desc, "money", "20", "moneyType", "2", "position", MainTest.HERE, "address", "深圳市福田区"))
                .getLongValue("orderId");
    }

    /** The row of a list showing the text, or -1. */
    static int row(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Host.texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    /** Taps the list's row showing the text, once it is there. */
    static void tapRow(AdapterView<?> list, String text) {
        await("row " + text, () -> row(list, text) >= 0);
        int i = row(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Host.idle(50);
    }

    /** Opens an order of the home "I want" list (its newest tab) in the detail screen. */
    static OrderDetialActivity openFromHome(MainActivity main, String desc) {
        ChildOrderListFragment fresh = MainTest.page(main.getSupportFragmentManager(), ChildOrderListFragment.class, "新鲜");
        tapRow((AdapterView<?>) fresh.getView().findViewById(R.id.lv_msgs), desc);
        OrderDetialActivity detail = next(OrderDetialActivity.class);
        await("order shown", () -> Host.texts(detail).contains(desc));
        return detail;
    }

    /** Taps the view showing the text on the latest dialog (a sheet item, a dialog button). */
    static void tapDialogText(String text) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue("no " + text + " in " + AccountTest.dialogTexts(), v != null);
        v.performClick();
        Host.idle(50);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void publishHelpOrder() throws Exception {
        String phone = newPhone();
        int uid = PhpModule.createUser(phone, "secret1", "小红");
        devicePicture();
        MainActivity main = AccountTest.login(phone, "secret1");
        SendHelpActivity send = openSendHelp(main);
        pickLabel(send);
        type(send, R.id.et_content, "帮我取个快递");
        recordVoice(send, R.id.grid_view);
        addPicture(send, R.id.grid_view);
        click(send, R.id.bt_confirm);
        next(OrderBroadcastActivity.class);
        JSONObject order = TradeData.lastOrder(uid);
        assertEquals("帮我取个快递", order.getString("desc"));
        assertEquals("土豪", order.getString("orderType"));
        assertEquals(PhpParamsManager.instance.getLeastDiamond(), order.getIntValue("money"));
        long[] pictures = order.getObject("picture", long[].class);
        assertEquals(1, pictures.length);
        assertTrue(FileModule.file("RELEASE/" + uid + "/orderImgs/" + pictures[0] + ".png") != null);
        assertTrue(order.getIntValue("audioLen") >= 1);
        assertTrue(FileModule.file("RELEASE/" + uid + "/record/" + order.getLongValue("audio") + ".wav") != null);
    }

    @Test
    public void emptyDescriptionIsRefused() {
        String phone = newPhone();
        int uid = PhpModule.createUser(phone, "secret1", "小红");
        SendHelpActivity send = openSendHelp(AccountTest.login(phone, "secret1"));
        pickLabel(send);
        click(send, R.id.bt_confirm);
        assertTrue(AccountTest.dialogTexts(), AccountTest.dialogTexts().contains("请填写求助内容"));
        Host.idle(500);
        assertEquals(null, TradeData.lastOrder(uid));
    }

    @Test
    public void rewardOutsideTheLimitsIsRefused() {
        String phone = newPhone();
        PhpModule.createUser(phone, "secret1", "小红");
        SendHelpActivity send = openSendHelp(AccountTest.login(phone, "secret1"));
        click(send, R.id.ll_money_count);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_amount)).setText("1");
        input.findViewById(R.id.tv_input_confirm).performClick();
        assertEquals("悬赏钻石不能少于" + PhpParamsManager.instance.getLeastDiamond(), ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_input_amount)).setText("99999");
        input.findViewById(R.id.tv_input_confirm).performClick();
        Host.idle(50);
        assertTrue(AccountTest.dialogTexts(), AccountTest.dialogTexts().contains("您的钻石不足，请先充值"));
    }

    @Test
    public void sensitiveWordsAreCaught() {
        String phone = newPhone();
        int uid = PhpModule.createUser(phone, "secret1", "小红");
        SendHelpActivity send = openSendHelp(AccountTest.login(phone, "secret1"));
        pickLabel(send);
        type(send, R.id.et_content, "一起去赌博吧");
        click(send, R.id.bt_confirm);
        assertEquals("内容包含敏感字", ShadowToast.getTextOfLatestToast());
        assertEquals("一起去**吧", text(send, R.id.et_content));
        Host.idle(500);
        assertEquals(null, TradeData.lastOrder(uid));
    }

    @Test
    public void detailShowsTheOrderAndTakesComments() {
        int other = PhpModule.createUser(newPhone(), "secret1", "小红");
        long id = order(other, "谁陪我去看电影");
        String phone = newPhone();
        PhpModule.createUser(phone, "secret1", "小明");
        OrderDetialActivity detail = openFromHome(AccountTest.login(phone, "secret1"), "谁陪我去看电影");
        await("publisher shown", () -> Host.texts(detail).contains("小红"));
        click(detail, R.id.ll_comment);
        type(detail, R.id.et_recomment, "我有空");
        click(detail, R.id.btn_send);
        await("comment shown", () -> Host.texts(detail).contains("我有空"));
        JSONObject comments = (JSONObject) PhpModule.call(other, "Comment/getOrderComment", "orderId", "" + id);
        assertEquals("我有空", comments.getJSONArray("data").getJSONObject(0).getString("content"));
    }

    @Test
    public void signUpToAnOrder() {
        int other = PhpModule.createUser(newPhone(), "secret1", "小红");
        long id = order(other, "帮我搬家");
        String phone = newPhone();
        int me = PhpModule.createUser(phone, "secret1", "小明");
        OrderDetialActivity detail = openFromHome(AccountTest.login(phone, "secret1"), "帮我搬家");
        assertEquals("我要报名", text(detail, R.id.tv_order_deatil_apply));
        click(detail, R.id.tv_order_deatil_apply);
        ApplyDeclarationActivity apply = next(ApplyDeclarationActivity.class);
        type(apply, R.id.et_content, "我力气大");
        click(apply, R.id.bt_confirm);
        await("signed up", () -> TradeData.order(id).getJSONArray("signUp").size() == 1);
        JSONObject signUp = TradeData.order(id).getJSONArray("signUp").getJSONObject(0);
        assertEquals(me, signUp.getIntValue("uid"));
        assertEquals("我力气大", signUp.getString("desc"));
    }

    @Test
    public void ownerChoosesTheHelper() {
        String phone = newPhone();
        int me = PhpModule.createUser(phone, "secret1", "小红");
        long id = order(me, "帮我修电脑");
        int helper = PhpModule.createUser(newPhone(), "secret1", "小明");
        PhpModule.call(helper, "OrderInfo/signUpOrder", "orderId", "" + id, "desc", "我会修");
        OrderDetialActivity detail = openFromHome(AccountTest.login(phone, "secret1"), "帮我修电脑");
        click(detail, R.id.cv_visitors_apply);
        ApplyListActivity list = next(ApplyListActivity.class);
        ListView applicants = (ListView) list.findViewById(R.id.lv_msgs);
        await("sign-up shown", () -> row(applicants, "我会修") >= 0);
        View item = applicants.getAdapter().getView(row(applicants, "我会修"), null, applicants);
        find(item, list.getString(R.string.pass)).performClick();
        Host.idle(50);
        tapDialogText("确定");
        await("helper chosen", () -> TradeData.order(id).getIntValue("selectuid") == helper);
        assertEquals(7, TradeData.order(id).getIntValue("status"));
    }

    @Test
    public void ownerConfirmsTheFinishAndAppraises() {
        String phone = newPhone();
        int me = PhpModule.createUser(phone, "secret1", "小红");
        long id = order(me, "帮我取快递");
        int helper = PhpModule.createUser(newPhone(), "secret1", "小明");
        PhpModule.call(helper, "OrderInfo/signUpOrder", "orderId", "" + id);
        PhpModule.call(me, "OrderInfo/applyOrder", "orderId", "" + id, "uid", "" + helper);
        PhpModule.call(helper, "OrderInfo/orderComplete", "orderId", "" + id);
        OrderDetialActivity detail = openFromHome(AccountTest.login(phone, "secret1"), "帮我取快递");
        assertEquals("确认完成", text(detail, R.id.tv_order_deatil_apply));
        click(detail, R.id.tv_order_deatil_apply);
        await("finished", () -> TradeData.order(id).getIntValue("status") == 2);
        await("appraise offered", () -> text(detail, R.id.tv_order_deatil_apply).equals("评价"));
        click(detail, R.id.tv_order_deatil_apply);
        AppraiseActivity appraise = next(AppraiseActivity.class);
        ((RatingBar) appraise.findViewById(R.id.ratingBar)).setRating(4);
        type(appraise, R.id.et_content, "很快很好");
        click(appraise, R.id.bt_confirm);
        await("appraised", () -> TradeData.order(id).getIntValue("status") == 3);
        JSONObject appraisal = (JSONObject) PhpModule.call(me, "OrderInfo/getOrderAppraise", "orderId", "" + id);
        assertEquals(4, appraisal.getIntValue("appraise"));
        assertEquals("很快很好", appraisal.getString("content"));
    }

    @Test
    public void complainAboutAnOrder() {
        String phone = newPhone();
        int me = PhpModule.createUser(phone, "secret1", "小红");
        long id = order(me, "帮我排队");
        int helper = PhpModule.createUser(newPhone(), "secret1", "小明");
        PhpModule.call(helper, "OrderInfo/signUpOrder", "orderId", "" + id);
        PhpModule.call(me, "OrderInfo/applyOrder", "orderId", "" + id, "uid", "" + helper);
        OrderDetialActivity detail = openFromHome(AccountTest.login(phone, "secret1"), "帮我排队");
        click(detail, R.id.iv_top_right_1);
        tapDialogText("投诉");
        ComplaintActivity complaint = next(ComplaintActivity.class);
        type(complaint, R.id.et_reason, "说好的今天上午来排队，结果一直没有出现，电话也不接");
        click(complaint, R.id.toolbar_right_text);
        await("complained", () -> TradeData.order(id).getIntValue("status") == 6);
    }

    @Test
    public void reportAnOrder() {
        int other = PhpModule.createUser(newPhone(), "secret1", "小红");
        order(other, "高价收购");
        String phone = newPhone();
        PhpModule.createUser(phone, "secret1", "小明");
        OrderDetialActivity detail = openFromHome(AccountTest.login(phone, "secret1"), "高价收购");
        click(detail, R.id.iv_top_right_1);
        tapDialogText("举报");
        ReportPersonActivity report = next(ReportPersonActivity.class);
        ListView reasons = (ListView) report.findViewById(R.id.list);
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);

        click(report, R.id.tv_top_right);

        next(ReportPersonFinishActivity.class);
    }

    @Test
    public void newcomerOrdersOpenFromTheHomeList() {
        int other = PhpModule.createUser(newPhone(), "secret1", "小红");
        PhpModule.call(other, "OrderInfo/createOrder", "orderTypeId", "100", "orderType", "新人报到",
                "desc", "我是新来的", "money", "5", "moneyType", "2", "position", MainTest.HERE, "address", "深圳市福田区");
        String phone = newPhone();
        PhpModule.createUser(phone, "secret1", "小明");
        MainActivity main = AccountTest.login(phone, "secret1");
        ChildOrderListFragment fresh = MainTest.page(main.getSupportFragmentManager(), ChildOrderListFragment.class, "新鲜");
        ListView home = (ListView) fresh.getView().findViewById(R.id.lv_msgs);
        await("newcomer order", () -> row(home, "我是新来的") >= 0);
        home.getAdapter().getView(row(home, "我是新来的"), null, home).findViewById(R.id.tv_more_newer).performClick();
        NewerComingOrderActivity newcomers = next(NewerComingOrderActivity.class);
        tapRow((AdapterView<?>) newcomers.findViewById(R.id.listView), "我是新来的");
        OrderDetialActivity detail = next(OrderDetialActivity.class);
        await("order shown", () -> Host.texts(detail).contains("我是新来的"));
    }

    @Test
    public void helperRepliesToTheAppraisal() {
        int owner = PhpModule.createUser(newPhone(), "secret1", "小红");
        long id = order(owner, "帮我遛狗");
        String phone = newPhone();
        int me = PhpModule.createUser(phone, "secret1", "小明");
        PhpModule.call(me, "OrderInfo/signUpOrder", "orderId", "" + id);
        PhpModule.call(owner, "OrderInfo/applyOrder", "orderId", "" + id, "uid", "" + me);
        PhpModule.call(me, "OrderInfo/orderComplete", "orderId", "" + id);
        PhpModule.call(owner, "OrderInfo/orderComplete", "orderId", "" + id);
        PhpModule.call(owner, "OrderInfo/orderAppraise", "orderId", "" + id, "appraise", "5", "content", "狗很开心");
        MainActivity main = AccountTest.login(phone, "secret1");
        click(main, R.id.tv_main_me);
        click(main, R.id.rt_my_order);
        MyOrderActivity mine = next(MyOrderActivity.class);
        MyEnrollmentFragment enrolled = MainTest.page(mine.getSupportFragmentManager(), MyEnrollmentFragment.class, null);
        ListView list = (ListView) enrolled.getView().findViewById(R.id.lv_msgs);
        await("enrolled order", () -> row(list, "帮我遛狗") >= 0);
        find(list.getAdapter().getView(row(list, "帮我遛狗"), null, list), "待回复").performClick();
        ReplyToAppraiseActivity reply = next(ReplyToAppraiseActivity.class);
        await("appraisal shown", () -> Host.texts(reply).contains("狗很开心"));
        type(reply, R.id.et_content, "谢谢夸奖");
        click(reply, R.id.send);
        await("replied", () -> TradeData.order(id).getIntValue("status") == 4);
        tapRow(list, "帮我遛狗");
        OrderDetialActivity detail = next(OrderDetialActivity.class);
        await("view offered", () -> text(detail, R.id.tv_order_deatil_apply).equals("查看评价"));
        click(detail, R.id.tv_order_deatil_apply);
        AppraiseManagerActivity appraisal = next(AppraiseManagerActivity.class);
        await("appraisal and reply shown", () -> Host.texts(appraisal).contains("狗很开心")
                && Host.texts(appraisal).toString().contains("我回复小红：谢谢夸奖"));
    }

    @Test
    public void ownerShutsDownAnOpenOrder() {
        String phone = newPhone();
        int me = PhpModule.createUser(phone, "secret1", "小红");
        long id = order(me, "帮我买早餐");
        int diamonds = ((JSONObject) PhpModule.call(me, "AccountInfo/getAccountInfo", "uid", "" + me)).getJSONObject("userInfo").getIntValue("diamond");
        OrderDetialActivity detail = openFromHome(AccountTest.login(phone, "secret1"), "帮我买早餐");
        click(detail, R.id.iv_top_right_1);
        tapDialogText("删除");
        tapDialogText("确定");
        await("shut down", () -> TradeData.order(id).getIntValue("status") == 5);
        int after = ((JSONObject) PhpModule.call(me, "AccountInfo/getAccountInfo", "uid", "" + me)).getJSONObject("userInfo").getIntValue("diamond");
        assertEquals(diamonds + 20, after);
    }
}
