package com.zennetra.youwo;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zennetra.youwo.activity.AppointListActivity;
import com.zennetra.youwo.activity.FixedPointAcitivity;
import com.zennetra.youwo.activity.ICanActivity;
import com.zennetra.youwo.activity.ICanOrderDetialActivity;
import com.zennetra.youwo.activity.ISendICanOrder;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.MyCollectionActivity;
import com.zennetra.youwo.activity.SelectOrderTypeActivity;
import com.zennetra.youwo.activity.SendICanFinishActivity;
import com.zennetra.youwo.fragments.ChildCanListFragment;
import com.zennetra.youwo.fragments.CollectCanOrderFragment;
import com.zennetra.youwo.fragments.CollectOrderFragment;
import com.zennetra.youwo.im.activity.ChatActivity;

import org.junit.Test;

import java.util.Arrays;

import host.Host;
import server.Fixtures;
import server.TradeData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CanTest extends UiTest {
    /** An "I can" offer of the user's, published as the app publishes one; its id. */
    static long can(int uid, String title) {
        Fixtures.credit(uid, 0, 400);
        return ((JSONObject) Fixtures.call(uid, "CanInfo/createCan", "canTypeId", "0", "canType", "唱歌",
                "title", title, "desc", "陪你唱到天亮", "money", "10", "moneyType", "2", "unit", "小时",
                "position", MainTest.HERE, "address", "深圳市福田区")).getLongValue("canId");
    }

    static ICanActivity openICan(MainActivity main) {
        click(main, R.id.tv_main_publish);
        SelectOrderTypeActivity select = next(SelectOrderTypeActivity.class);
        click(select, R.id.iv_i_can);
        return next(ICanActivity.class);
    }

    static void fill(ICanActivity a, String title, String price) {
        OrderTest.pickLabel(a);
        type(a, R.id.et_i_can_theme, title);
        type(a, R.id.et_content, "周末可以陪你打球");
        type(a, R.id.et_money_mount, price);
        type(a, R.id.et_money_unit, "小时");
    }

    /** Opens an offer of the home "I can" list in the detail screen. */
    static ICanOrderDetialActivity openFromHome(MainActivity main, String title) {
        click(main, R.id.tv_main_top_can);
        ChildCanListFragment fresh = MainTest.page(main.getSupportFragmentManager(), ChildCanListFragment.class, "新鲜");
        return OrderTest.openRow((AdapterView<?>) fresh.getView().findViewById(R.id.lv_msgs), title, ICanOrderDetialActivity.class);
    }

    @Test
    public void publishAnOffer() throws Exception {
        int uid = account("小红");
        Fixtures.credit(uid, 0, 400);
        OrderTest.devicePicture();
        ICanActivity send = openICan(logIn());
        fill(send, "陪打羽毛球", "30");
        OrderTest.addPicture(send, R.id.grid_view);
        click(send, R.id.rl_address);
        FixedPointAcitivity map = next(FixedPointAcitivity.class);
        OrderTest.tapRow((AdapterView<?>) map.findViewById(R.id.lv_list), "市民中心");
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, -1,
                shadowOf(map).getResultIntent());
        click(send, R.id.bt_confirm);
        next(SendICanFinishActivity.class);
        JSONObject can = TradeData.lastCan(uid);
        assertEquals("陪打羽毛球", can.getString("title"));
        assertEquals(30, can.getIntValue("money"));
        assertEquals("小时", can.getString("unit"));
        assertEquals("深圳市福田区福中三路市民中心", can.getString("address"));
        assertEquals(1, can.getObject("picture", long[].class).length);
    }

    @Test
    public void missingTitleOrPriceIsRefused() {
        int uid = account("小红");
        ICanActivity send = openICan(logIn());
        fill(send, "", "30");
        click(send, R.id.bt_confirm);
        assertTrue(AccountTest.dialogTexts(), AccountTest.dialogTexts().contains(send.getString(R.string.uninput_title_warning)));
        AccountTest.dialogClick("确定");
        Host.idle(500); // the app takes no second tap on publish within 0.5 s
        type(send, R.id.et_i_can_theme, "陪打羽毛球");
        type(send, R.id.et_money_mount, "");
        click(send, R.id.bt_confirm);
        assertTrue(AccountTest.dialogTexts(), AccountTest.dialogTexts().contains(send.getString(R.string.uninput_money_warning)));
        Host.idle(300);
        assertEquals(null, TradeData.lastCan(uid));

        // the record permission is off in the phone's settings (the host grants the app all it asks
        // for, so it asks for it no more): the voice tile asks for it
        PackageInfo app = shadowOf(send.getPackageManager()).getInternalMutablePackageInfo(send.getPackageName());
        app.requestedPermissions = Arrays.stream(app.requestedPermissions)
                .filter(p -> !Manifest.permission.RECORD_AUDIO.equals(p)).toArray(String[]::new);
        long t = SystemClock.uptimeMillis();
        ((GridView) send.findViewById(R.id.grid_view)).getChildAt(0).findViewById(R.id.iv_picture)
                .dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Host.idle(100);
        assertTrue(AccountTest.dialogTexts(), AccountTest.dialogTexts().contains("没有录音权限，\n是否进入到权限设置界面"));
        AccountTest.dialogClick("确定");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(send.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void detailTakesPraiseAndComments() {
        int other = user("小红");
        long id = can(other, "教你弹吉他");
        account("小明");
        ICanOrderDetialActivity detail = openFromHome(logIn(), "教你弹吉他");
        click(detail, R.id.tv_heart_num);
        await("praised", () -> TradeData.can(id).getIntValue("praise") == 1);
        click(detail, R.id.tv_comment);
        type(detail, R.id.et_recomment, "什么时候有空");
        click(detail, R.id.btn_send);
        await("comment shown", () -> Host.texts(detail).contains("什么时候有空"));
        JSONObject comments = (JSONObject) Fixtures.call(other, "Comment/getOrderComment", "orderId", "" + id);
        assertEquals("什么时候有空", comments.getJSONArray("data").getJSONObject(0).getString("content"));
    }

    @Test
    public void appointAnOffer() {
        int other = user("小红");
        long id = can(other, "陪你练口语");
        int me = account("小明");
        ICanOrderDetialActivity detail = openFromHome(logIn(), "陪你练口语");
        click(detail, R.id.iv_top_right_1);
        assertEquals(ChatActivity.class.getName(), Host.nextStarted(8000).getComponent().getClassName());
        assertEquals(me, TradeData.can(id).getJSONArray("signUp").getJSONObject(0).getIntValue("uid"));
    }

    @Test
    public void ownerSeesAppointmentsAndChats() {
        int me = account("小红");
        long id = can(me, "帮你拍照");
        int other = user("小明");
        Fixtures.call(other, "CanInfo/signUpCan", "canId", "" + id);
        ICanOrderDetialActivity detail = openFromHome(logIn(), "帮你拍照");
        click(detail, R.id.tv_order_deatil_apply);
        AppointListActivity list = next(AppointListActivity.class);
        OrderTest.tapRow((ListView) list.findViewById(R.id.lv_msgs), "小明");
        assertEquals(ChatActivity.class.getName(), Host.nextStarted(8000).getComponent().getClassName());
    }

    @Test
    public void myOffersAreListedAndEdited() {
        int me = account("小红");
        long id = can(me, "教你做饭");
        Fixtures.credit(me, 0, 400);
        MainActivity main = logIn();
        click(main, R.id.tv_main_me);
        click(main, R.id.rt_my_info_left_menu);
        PersonInfoActivity page = next(PersonInfoActivity.class);
        click(page, R.id.tv_i_can_more);
        ISendICanOrder mine = next(ISendICanOrder.class);
        ListView list = (ListView) mine.findViewById(R.id.list_more);
        await("my offer listed", () -> OrderTest.row(list, "教你做饭") >= 0);
        list.getAdapter().getView(OrderTest.row(list, "教你做饭"), null, list).findViewById(R.id.tv_order_status).performClick();
        ICanActivity edit = next(ICanActivity.class);
        assertEquals("教你做饭", text(edit, R.id.et_i_can_theme));
        type(edit, R.id.et_i_can_theme, "教你做川菜");
        click(edit, R.id.bt_confirm);
        next(SendICanFinishActivity.class);
        assertEquals("教你做川菜", TradeData.can(id).getString("title"));
        assertEquals(1, ((JSONObject) Fixtures.call(me, "CanInfo/getMyCan", "uid", "" + me)).getJSONArray("canInfos").size());
    }

    static int collected(int uid, int type) {
        return ((JSONObject) Fixtures.call(uid, "UserAction/getMyCollect", "type", "" + type)).getJSONArray("userCollect").size();
    }

    @Test
    public void collectionsAreListedDeletedAndCleaned() {
        int other = user("小红");
        can(other, "教你下棋");
        OrderTest.order(other, "帮我占座");
        int me = account("小明");
        MainActivity main = logIn();
        click(OrderTest.openFromHome(main, "帮我占座"), R.id.iv_top_right_2);
        await("order collected", () -> collected(me, 2) == 1);
        ICanOrderDetialActivity detail = openFromHome(main, "教你下棋");
        Host.idle(1100); // the app ignores a second guarded tap within a second
        click(detail, R.id.iv_top_right_2);
        await("offer collected", () -> collected(me, 5) == 1);
        click(detail, R.id.iv_top_right_1);
        ChatTest.more(next(ChatActivity.class), "收藏");
        MyCollectionActivity collections = next(MyCollectionActivity.class);
        ListView orders = (ListView) MainTest.page(collections.getSupportFragmentManager(), CollectOrderFragment.class, null)
                .getView().findViewById(R.id.lv_msgs);
        ListView offers = (ListView) MainTest.page(collections.getSupportFragmentManager(), CollectCanOrderFragment.class, null)
                .getView().findViewById(R.id.lv_msgs);
        await("both listed", () -> OrderTest.row(orders, "帮我占座") >= 0 && OrderTest.row(offers, "陪你唱到天亮") >= 0);
        int row = OrderTest.row(offers, "陪你唱到天亮");
        offers.getOnItemLongClickListener().onItemLongClick(offers, offers.getAdapter().getView(row, null, offers), row, row);
        AccountTest.dialogClick("删除");
        AccountTest.dialogClick("确定");
        await("offer deleted", () -> collected(me, 5) == 0);
        Host.idle(1500); // the app takes no second confirming tap within 1.5 s
        click(collections, R.id.toolbar_right_text);
        AccountTest.dialogClick("确定");
        AccountTest.dialogClick("确定");
        await("orders cleaned", () -> collected(me, 2) == 0);
    }
}
