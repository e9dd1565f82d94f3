/*
 * Drives the order screens end to end against a fake server. Static helpers build the steps:
 * opening the publish screen and picking a label; putting a picture into the media store and
 * adding it through the album; holding the record tile; seeding an order through Fixtures; and
 * finding, tapping and following list rows from the home list or the square's web page. The tests
 * publish orders through the UI and then read what the server stored through TradeData,
 * ProfileData and Fixtures calls. They also walk an order through sign-up, choosing a helper,
 * finishing, appraising, replying, complaining, reporting and shutting down, in the new and old
 * detail screens. Several helpers are used by other test classes, so their waits and side effects
 * are shared behaviour.
 */
package com.zennetra.youwo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.zennetra.youwo.activity.ApplyDeclarationActivity;
import com.zennetra.youwo.activity.ApplyListActivity;
import com.zennetra.youwo.activity.AppraiseActivity;
import com.zennetra.youwo.activity.AppraiseManagerActivity;
import com.zennetra.youwo.activity.ComplaintActivity;
import com.zennetra.youwo.activity.InputPayPasswordActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.MyOrderActivity;
import com.zennetra.youwo.activity.NewerComingOrderActivity;
import com.zennetra.youwo.activity.OrderBroadcastActivity;
import com.zennetra.youwo.activity.OrderConfirmFinishActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.activity.ReplyToAppraiseActivity;
import com.zennetra.youwo.activity.ReportPersonActivity;
import com.zennetra.youwo.activity.ReportPersonFinishActivity;
import com.zennetra.youwo.activity.SelectOrderTypeActivity;
import com.zennetra.youwo.activity.SendHelpActivity;
import com.zennetra.youwo.activity.SendHelpAlbumActivity;
import com.zennetra.youwo.activity.YouwoOrderDetialActivity;
import com.zennetra.youwo.fragment.SquareFragment;
import com.zennetra.youwo.fragments.ChildOrderListFragment;
import com.zennetra.youwo.fragments.MyEnrollmentFragment;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.im.activity.ChatMapActivity;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.utils.FileUtils;
import com.zennetra.youwo.utils.UpLoadingUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import host.Host;
import server.Fixtures;
import server.ProfileData;
import server.TradeData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Text is measured as a phone draws it (native graphics), so a dialog's long title wraps as there. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderTest extends UiTest {
    /** Opens the "I want" publish screen from the main screen's publish button. */
    static SendHelpActivity openSendHelp(MainActivity main) {
        // The publish button first leads to a type chooser; iv_i_need there starts
        // SendHelpActivity.
        click(main, R.id.tv_main_publish);
        SelectOrderTypeActivity select = next(SelectOrderTypeActivity.class);
        click(select, R.id.iv_i_need);
        return next(SendHelpActivity.class);
    }

    /** Picks the first label type from the label popup. */
    static void pickLabel(Activity a) {
        click(a, R.id.rl_label);
        // The label picker is a PopupWindow, not a dialog, so it is reached through the
        // application shadow's latest popup rather than through the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView types = (GridView) popup.getContentView().findViewById(R.id.gv_order_type);
        // The item is built straight from the adapter at position 0 rather than taken from
        // laid-out children, and the click goes to its tv_type child rather than to the item
        // itself.
        View item = types.getAdapter().getView(0, null, types);
        item.findViewById(R.id.tv_type).performClick();
        // Gives the popup's click 50 ms of idle time before the caller goes on.
        Host.idle(50);
    }

    /** A picture taken on the device: a row and its file in the media store the album screen lists. */
    static void devicePicture() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A blank 20×20 ARGB bitmap compressed as PNG at quality 100 gives real PNG bytes;
        // failedPictureUploadPublishesNothing calls the overload below with text bytes instead.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        devicePicture(png.toByteArray());
    }

    /**
     * Inserts a media store row named photo.png of type image/png, reads back the DATA path the
     * store assigned to it, and writes the bytes to that path, so the row and a file behind it
     * both exist. The parent folders are created first because the path may point into a directory
     * that is not there yet.
     */
    static void devicePicture(byte[] bytes) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // Only the DATA column is queried; the cursor holds the single row just inserted, so its
        // first column is the path.
        android.database.Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** Adds the device's first picture through the album screen the grid's add tile opens. */
    static void addPicture(Activity a, int gridId) {
        GridView grid = (GridView) a.findViewById(gridId);
        // The add tile is the grid's last adapter item, so its position is count − 1; for example,
        // with three items the click goes to position 2 with id 2.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        SendHelpAlbumActivity album = next(SendHelpAlbumActivity.class);
        GridView pictures = (GridView) album.findViewById(R.id.myGrid);
        // The album grid's child at index 1 is the one toggled, so the device picture must sit
        // there; ok_button then confirms the choice.
        pictures.getChildAt(1).findViewById(R.id.toggle_button).performClick();
        click(album, R.id.ok_button);
        // Robolectric does not deliver activity results by itself. The intent that started the
        // album is taken from the publish screen's shadow and replayed with RESULT_OK and the
        // album's result intent, so the publish screen receives the chosen picture.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(album).getResultIntent());
        Host.idle(50);
    }

    /** Holds the record tile about two seconds while the microphone fills the record file. */
    static void recordVoice(Activity a, int gridId) throws Exception {
        // The record tile is the iv_picture view inside the grid's first child, while addPicture
        // uses the grid's last item.
        View tile = ((GridView) a.findViewById(gridId)).getChildAt(0).findViewById(R.id.iv_picture);
        long t = SystemClock.uptimeMillis();
        // The press is a raw ACTION_DOWN touch at (10,10), not a click, because the tile is held
        // rather than tapped.
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // While the tile is held, the test writes a short file starting with the RIFF tag to the
        // path FileUtils gives for audio_record.wav, so the recording has content to upload.
        try (FileOutputStream out = new FileOutputStream(FileUtils.getRecordFileName(a, "audio_record.wav"))) {
            out.write(new byte[]{'R', 'I', 'F', 'F', 0, 0, 0, 0});
        }
        // 2100 ms of idle time keeps the press past two seconds; publishHelpOrder then expects an
        // audioLen of at least 1.
        Host.idle(2100);
        t = SystemClock.uptimeMillis();
        // The release is sent with a fresh uptime, and the following 100 ms of idle time lets the
        // app act on it.
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.idle(100);
    }

    /** An open order of the user's, published as the app publishes one; its id. */
    static long order(int uid, String desc) {
        // The user is credited before the order is created. The order offers 20 with moneyType 2,
        // and ownerShutsDownAnOpenOrder later finds those 20 returned to the diamond balance.
        Fixtures.credit(uid, 0, 30);
        // The call's result is cast to a fastjson JSONObject and its orderId read as a long;
        // callers pass this id on to TradeData and further Fixtures calls.
        return ((JSONObject) Fixtures.call(uid, "OrderInfo/createOrder", "orderTypeId", "1", "orderType", "唱歌",
                "desc", desc, "money", "20", "moneyType", "2", "position", MainTest.HERE, "address", "深圳市福田区"))
                .getLongValue("orderId");
    }

    /** The row of a list showing the text, or -1. */
    static int row(AdapterView<?> list, String text) {
        // Each row is rendered afresh from the adapter with no convert view, so rows not laid out
        // on screen are searched too. The first match wins, so a text shown on several rows gives
        // the lowest position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Host.texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    /** Taps the list's row showing the text, once it is there. */
    static void tapRow(AdapterView<?> list, String text) {
        // The await only yields true or false, so once the row is there its position is searched
        // for a second time.
        await("row " + text, () -> row(list, text) >= 0);
        int i = row(list, text);
        // The rendered view is passed with an id equal to the position, and performItemClick runs
        // the list's item click listener.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Host.idle(50);
    }

    /** Opens an order of the home "I want" list (its newest tab) in the detail screen. */
    static OrderDetialActivity openFromHome(MainActivity main, String desc) {
        // MainTest.page finds the ChildOrderListFragment of the tab titled 新鲜; its lv_msgs list
        // holds the orders.
        ChildOrderListFragment fresh = MainTest.page(main.getSupportFragmentManager(), ChildOrderListFragment.class, "新鲜");
        return openRow((AdapterView<?>) fresh.getView().findViewById(R.id.lv_msgs), desc, OrderDetialActivity.class);
    }

    /** Taps the list's row showing the text; the detail screen it opens, once that shows the text too. */
    static <T extends Activity> T openRow(AdapterView<?> list, String text, Class<T> screen) {
        tapRow(list, text);
        T detail = next(screen);
        // Waiting for the detail screen to show the text, rather than only for it to start, covers
        // the time the screen takes to load the order.
        await("shown: " + text, () -> Host.texts(detail).contains(text));
        return detail;
    }

    /** The square page's entry of the order, tapped: the old detail screen it opens, once that shows the order. */
    static YouwoOrderDetialActivity fromSquare(MainActivity main, long id, int creator, String desc) throws Exception {
        android.webkit.WebView web = SettingsTest.square(main);
        // The square is a WebView page. Its last loaded URL is fetched again and must contain the
        // enterOrder(id,creator) call for this order.
        assertTrue(SettingsTest.fetch(shadowOf(web).getLastLoadedUrl()).contains("squareData.enterOrder(" + id + "," + creator + ")"));
        ((SquareFragment.JsObject) shadowOf(web).getJavascriptInterface("squareData")).enterOrder(id, creator);
        YouwoOrderDetialActivity detail = next(YouwoOrderDetialActivity.class);
        await("shown: " + desc, () -> Host.texts(detail).contains(desc));
        return detail;
    }

    @Test
    public void publishHelpOrder() throws Exception {
        int uid = account("小红");
        Fixtures.credit(uid, 0, 40);
        // The picture is stored before login so the album screen that addPicture opens can list
        // it.
        devicePicture();
        MainActivity main = logIn();
        SendHelpActivity send = openSendHelp(main);
        pickLabel(send);
        type(send, R.id.et_content, "帮我取个快递");
        // The voice is recorded before the picture is added; both use the same grid, with the
        // record tile at its first child and the add tile at its last item.
        recordVoice(send, R.id.grid_view);
        addPicture(send, R.id.grid_view);
        click(send, R.id.tv_broadcast_fee);
        // The broadcast fee dialog must name the per-push cost read from PhpParamsManager's
        // promotions setting; the dialog texts serve as the failure message.
        assertTrue(AccountTest.dialogTexts(), AccountTest.dialogTexts().contains(
                "每次推送需要消耗" + PhpParamsManager.instance.getPromotions() + "钻石"));
        // The latest dialog's tv_broadcast_sufficient button is tapped to accept the broadcast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_broadcast_sufficient).performClick();
        click(send, R.id.ll_money_count);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_amount)).setText("30");
        input.findViewById(R.id.tv_input_confirm).performClick();
        // Entering 30 in the amount dialog and confirming must show the reward on the screen as
        // 悬赏的钻石：30.
        assertEquals("悬赏的钻石：30", text(send, R.id.tv_money_amount));
        click(send, R.id.bt_confirm);
        // After publishing, the app opens OrderBroadcastActivity; its WebView page, fetched again,
        // must carry the order's text.
        android.webkit.WebView broadcast = next(OrderBroadcastActivity.class).findViewById(R.id.webview);
        assertTrue(SettingsTest.fetch(shadowOf(broadcast).getLastLoadedUrl()).contains("帮我取个快递"));
        JSONObject order = TradeData.lastOrder(uid);
        assertEquals("帮我取个快递", order.getString("desc"));
        // The stored orderType comes from the first type in the label popup, not from anything the
        // test typed.
        assertEquals("土豪", order.getString("orderType"));
        assertEquals(30, order.getIntValue("money"));
        // Picture ids come back as a long array. The one uploaded file must exist under
        // RELEASE/uid/orderImgs/<id>.png, and the voice under RELEASE/uid/record/<audio>.wav.
        long[] pictures = order.getObject("picture", long[].class);
        assertEquals(1, pictures.length);
        assertTrue(Fixtures.file("RELEASE/" + uid + "/orderImgs/" + pictures[0] + ".png") != null);
        assertTrue(order.getIntValue("audioLen") >= 1);
        assertTrue(Fixtures.file("RELEASE/" + uid + "/record/" + order.getLongValue("audio") + ".wav") != null);
    }

    /** A picture whose upload fails (its file is no picture): nothing is published, and the button works again. */
    @Test
    public void failedPictureUploadPublishesNothing() throws Exception {
        int uid = account("小红");
        Fixtures.credit(uid, 0, 40);
        // The file gets the UTF-8 bytes of a text rather than a PNG, so it is no picture.
        devicePicture("不是图片".getBytes("UTF-8"));
        SendHelpActivity send = openSendHelp(logIn());
        pickLabel(send);
        type(send, R.id.et_content, "帮我取个快递");
        addPicture(send, R.id.grid_view);
        click(send, R.id.bt_confirm);
        // The test waits until the confirm button is enabled again, then checks that the button
        // shows its label and that no order was stored.
        await("upload failed", () -> send.findViewById(R.id.bt_confirm).isEnabled());
        assertEquals("确定发布", text(send, R.id.bt_confirm));
        assertTrue(TradeData.lastOrder(uid) == null);
    }

    @Test
    public void cashRewardIsPaidWithThePayPassword() {
        int uid = account("小红");
        // The pay key 123456 is stored so the password screen accepts the same digits entered
        // below.
        Fixtures.setPayKey(uid, "123456");
        Fixtures.credit(uid, 1000, 10);
        SendHelpActivity send = openSendHelp(logIn());
        pickLabel(send);
        type(send, R.id.et_content, "帮我修自行车");
        // tv_cash switches the reward to cash before the amount is typed.
        click(send, R.id.tv_cash);
        click(send, R.id.ll_money_count);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_amount)).setText("10");
        input.findViewById(R.id.tv_input_confirm).performClick();
        click(send, R.id.bt_confirm);
        InputPayPasswordActivity pay = next(InputPayPasswordActivity.class);
        WalletTest.enterPayPassword(pay, "123456");
        await("paid", pay::isFinishing);
        // The pay screen finishes itself once the payment is made. Its result is handed to the
        // publish screen by hand, after which the publish screen goes on to the broadcast screen.
        shadowOf(send).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        next(OrderBroadcastActivity.class);
        JSONObject order = TradeData.lastOrder(uid);
        // Worked amounts: the credit gives 1000 in cash, the 10 typed is stored as money 1000, and
        // the cash read back afterwards is 0, so the typed amount is counted in hundreds and takes
        // the whole balance.
        assertEquals(1000, order.getIntValue("money"));
        assertEquals(1, order.getIntValue("moneyType"));
        // The balance is read back through the server API, not through the app.
        JSONObject me = ((JSONObject) Fixtures.call(uid, "AccountInfo/getAccountInfo", "uid", "" + uid)).getJSONObject("userInfo");
        assertEquals(0, me.getIntValue("cash"));
    }

    @Test
    public void emptyTextSensitiveWordsAndRewardOutsideTheLimitsAreRefused() {
        int uid = account("小红");
        SendHelpActivity send = openSendHelp(logIn());
        pickLabel(send);
        click(send, R.id.bt_confirm);
        // Publishing with no text opens a dialog asking for content; its tv_input button closes
        // it.
        assertTrue(AccountTest.dialogTexts(), AccountTest.dialogTexts().contains("请填写求助内容"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_input).performClick();
        Host.idle(500); // the app takes no second tap on publish within 0.5 s
        type(send, R.id.et_content, "一起去赌博吧");
        click(send, R.id.bt_confirm);
        // A sensitive word is refused with a toast and masked in place, one * for each character:
        // the two-character word in the text becomes **.
        assertEquals("内容包含敏感字", ShadowToast.getTextOfLatestToast());
        assertEquals("一起去**吧", text(send, R.id.et_content));

        click(send, R.id.ll_money_count);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_amount)).setText("1");
        input.findViewById(R.id.tv_input_confirm).performClick();
        // An amount of 1 is refused with a toast naming PhpParamsManager's least reward, so 1 must
        // be below that setting.
        assertEquals("悬赏钻石不能少于" + PhpParamsManager.instance.getLeastDiamond(), ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_input_amount)).setText("99999");
        input.findViewById(R.id.tv_input_confirm).performClick();
        Host.idle(50);
        // 99999 passes the lower limit but this account was given no credit, so the refusal is a
        // dialog asking to recharge rather than a toast.
        assertTrue(AccountTest.dialogTexts(), AccountTest.dialogTexts().contains("您的钻石不足，请先充值"));
        Host.idle(300);
        // After 300 ms more, still nothing has been stored for the user.
        assertEquals(null, TradeData.lastOrder(uid));
    }

    @Test
    public void detailShowsTheOrderAndTakesComments() throws Exception {
        int other = user("小红");
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // A short byte array is stored as picture 77 on the fake server, and the order lists [77],
        // so the detail screen should fetch those same bytes.
        Fixtures.store("RELEASE/" + other + "/orderImgs/77.png", picture);
        Fixtures.credit(other, 0, 30);
        long id = ((JSONObject) Fixtures.call(other, "OrderInfo/createOrder", "orderTypeId", "1", "orderType", "唱歌",
                "desc", "谁陪我去看电影", "money", "20", "moneyType", "2", "position", MainTest.HERE,
                "address", "深圳市福田区", "picture", "[77]")).getLongValue("orderId");
        // The viewer is a second account, so the detail is shown to someone who is not the owner.
        account("小明");
        OrderDetialActivity detail = openFromHome(logIn(), "谁陪我去看电影");
        await("publisher shown", () -> Host.texts(detail).contains("小红"));
        // The picture list holds exactly the one picture.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        String url = UpLoadingUtils.getSmallPicUrlFromType(other, 77, UpLoadingUtils.DETALPHOTO);
        // The small-picture URL built by UpLoadingUtils for this user and id is fetched over
        // OkHttp and must return the stored bytes unchanged.
        assertArrayEquals(picture, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
        click(detail, R.id.ll_comment);
        type(detail, R.id.et_recomment, "我有空");
        click(detail, R.id.btn_send);
        await("comment shown", () -> Host.texts(detail).contains("我有空"));
        // The comment must appear on screen and also be stored, polled through the server until
        // totalNum reaches 1.
        await("comment stored", () -> ((JSONObject) Fixtures.call(other, "Comment/getOrderComment", "orderId", "" + id))
                .getIntValue("totalNum") == 1);
        JSONObject comments = (JSONObject) Fixtures.call(other, "Comment/getOrderComment", "orderId", "" + id);
        assertEquals("我有空", comments.getJSONArray("data").getJSONObject(0).getString("content"));
        // Tapping the address opens a map screen that shows the order's address.
        click(detail, R.id.tv_address);
        ChatMapActivity map = next(ChatMapActivity.class);
        assertEquals("深圳市福田区", text(map, R.id.tv_address));
    }

    @Test
    public void signUpToAnOrder() {
        int other = user("小红");
        long id = order(other, "帮我搬家");
        int me = account("小明");
        OrderDetialActivity detail = openFromHome(logIn(), "帮我搬家");
        // A user who is not the owner of an open order sees 我要报名 on the action button.
        assertEquals("我要报名", text(detail, R.id.tv_order_deatil_apply));
        click(detail, R.id.tv_order_deatil_apply);
        ApplyDeclarationActivity apply = next(ApplyDeclarationActivity.class);
        type(apply, R.id.et_content, "我力气大");
        click(apply, R.id.bt_confirm);
        // The sign-up list stored with the order must grow to one entry, holding this user's uid
        // and declaration.
        await("signed up", () -> TradeData.order(id).getJSONArray("signUp").size() == 1);
        JSONObject signUp = TradeData.order(id).getJSONArray("signUp").getJSONObject(0);
        assertEquals(me, signUp.getIntValue("uid"));
        assertEquals("我力气大", signUp.getString("desc"));
    }

    @Test
    public void ownerChoosesTheHelper() {
        int me = account("小红");
        long id = order(me, "帮我修电脑");
        int helper = user("小明");
        Fixtures.call(helper, "OrderInfo/signUpOrder", "orderId", "" + id, "desc", "我会修");
        int expert = user("阿杰");
        // The expert gets 10 trades and an honest value of 47, which shows below as 4.7分; the
        // helper, with no trades, shows 5.0分.
        ProfileData.set(expert, "tradeNum", 10);
        ProfileData.set(expert, "honest", 47);
        Fixtures.call(expert, "OrderInfo/signUpOrder", "orderId", "" + id, "desc", "我修过很多");
        OrderDetialActivity detail = openFromHome(logIn(), "帮我修电脑");
        click(detail, R.id.cv_visitors_apply);
        ApplyListActivity list = next(ApplyListActivity.class);
        ListView applicants = (ListView) list.findViewById(R.id.lv_msgs);
        await("sign-up shown", () -> row(applicants, "我会修") >= 0);
        await("names in the shown rows", () -> Host.texts(applicants).containsAll(Arrays.asList("小明", "阿杰")));
        // a row of ten trades, reused for one of none, shows the full score
        View used = applicants.getAdapter().getView(row(applicants, "我修过很多"), null, applicants);
        assertTrue(Host.texts(used).toString(), Host.texts(used).contains("4.7分"));
        assertTrue(Host.texts(applicants.getAdapter().getView(row(applicants, "我会修"), used, applicants)).contains("5.0分"));
        View item = applicants.getAdapter().getView(row(applicants, "我会修"), null, applicants);
        // The pass button is found by its string resource text in a fresh row of the helper, and
        // the choice is then confirmed in the dialog.
        find(item, list.getString(R.string.pass)).performClick();
        Host.idle(50);
        AccountTest.dialogClick("确定");
        await("helper chosen", () -> TradeData.order(id).getIntValue("selectuid") == helper);
        // After the choice the stored status is 7, checked with no further wait.
        assertEquals(7, TradeData.order(id).getIntValue("status"));
    }

    @Test
    public void ownerConfirmsTheFinishAndAppraises() {
        int me = account("小红");
        long id = order(me, "帮我取快递");
        int helper = user("小明");
        Fixtures.call(helper, "OrderInfo/signUpOrder", "orderId", "" + id);
        Fixtures.call(me, "OrderInfo/applyOrder", "orderId", "" + id, "uid", "" + helper);
        // Sign-up, choice and the helper's completion all happen on the server, so the owner's
        // detail screen offers 确认完成.
        Fixtures.call(helper, "OrderInfo/orderComplete", "orderId", "" + id);
        OrderDetialActivity detail = openFromHome(logIn(), "帮我取快递");
        assertEquals("确认完成", text(detail, R.id.tv_order_deatil_apply));
        click(detail, R.id.tv_order_deatil_apply);
        // Confirming sets status 2, after which the same button changes to 评价.
        await("finished", () -> TradeData.order(id).getIntValue("status") == 2);
        await("appraise offered", () -> text(detail, R.id.tv_order_deatil_apply).equals("评价"));
        click(detail, R.id.tv_order_deatil_apply);
        AppraiseActivity appraise = next(AppraiseActivity.class);
        ((RatingBar) appraise.findViewById(R.id.ratingBar)).setRating(4);
        type(appraise, R.id.et_content, "很快很好");
        click(appraise, R.id.bt_confirm);
        // Sending the appraisal moves the status to 3.
        await("appraised", () -> TradeData.order(id).getIntValue("status") == 3);
        JSONObject appraisal = (JSONObject) Fixtures.call(me, "OrderInfo/getOrderAppraise", "orderId", "" + id);
        assertEquals(4, appraisal.getIntValue("appraise"));
        assertEquals("很快很好", appraisal.getString("content"));
        // Profile fields come back as strings. The owner's trade count stays 0, the helper's
        // becomes 1, and the rating of 4 becomes the helper's honest value.
        assertEquals("0", ProfileData.field(me, "tradeNum"));
        assertEquals("1", ProfileData.field(helper, "tradeNum"));
        assertEquals("4", ProfileData.field(helper, "honest"));
    }

    /** The square's order entry opens the old detail with the order's applicant, whom the owner chooses there. */
    @Config(qualifiers = "w480dp-h800dp")
    @Test
    public void ownerChoosesTheHelperInTheOldDetailFromTheSquare() throws Exception {
        int me = account("小红");
        long id = order(me, "帮我贴瓷砖");
        int helper = user("小明");
        // A birthday in 2000 makes the age shown equal to the current year minus 2000.
        ProfileData.set(me, "birthday", "2000-01-01");
        Fixtures.call(helper, "OrderInfo/signUpOrder", "orderId", "" + id);
        YouwoOrderDetialActivity detail = fromSquare(logIn(), id, me, "帮我贴瓷砖");
        assertEquals("" + (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 2000), text(detail, R.id.tv_age));
        await("applicant shown", () -> Host.texts(detail).contains("小明"));
        // Before a helper is chosen, the operation button offers 关闭订单.
        assertEquals("关闭订单", text(detail, R.id.tv_operation));
        click(detail, R.id.bt_pass);
        // bt_pass asks for confirmation with the pass_enroll_msg text before anything is stored.
        assertTrue(AccountTest.dialogTexts(), AccountTest.dialogTexts().contains(detail.getString(R.string.pass_enroll_msg)));
        AccountTest.dialogTouch("确定");
        await("helper chosen", () -> TradeData.order(id).getIntValue("selectuid") == helper);
        await("chosen shown", () -> Host.texts(detail).contains("已通过"));
        // Once chosen, the applicant shows as 已通过 and the operation turns into 投诉, which leads to
        // the shared complain step against the helper.
        await("complaint offered", () -> text(detail, R.id.tv_operation).equals("投诉"));
        click(detail, R.id.tv_operation);
        complain(next(ComplaintActivity.class), id, helper);
    }

    /** In the old detail's sign-up list 添加 asks an applicant to be a friend, 聊天 opens the chat with a friend. */
    @Test
    public void ownerAddsOrChatsWithApplicantsInTheOldDetail() throws Exception {
        int me = account("小红");
        long id = order(me, "帮我修空调");
        int stranger = user("小刚");
        int friend = user("小明");
        // Only the second applicant is a friend, so the same bt_add_or_chat button acts
        // differently on the two rows.
        Fixtures.befriend("" + me, "" + friend);
        Fixtures.call(stranger, "OrderInfo/signUpOrder", "orderId", "" + id);
        Fixtures.call(friend, "OrderInfo/signUpOrder", "orderId", "" + id);
        YouwoOrderDetialActivity detail = fromSquare(logIn(), id, me, "帮我修空调");
        ListView applicants = (ListView) detail.findViewById(R.id.lv_applys);
        int at = ChatTest.position(applicants, "小刚");
        applicants.getAdapter().getView(at, null, applicants).findViewById(R.id.bt_add_or_chat).performClick();
        // For the stranger the button sends a friend request, seen as an invitation on the fake
        // server.
        await("friend request sent", () -> Fixtures.invited("" + stranger, "" + me));
        at = ChatTest.position(applicants, "小明");
        applicants.getAdapter().getView(at, null, applicants).findViewById(R.id.bt_add_or_chat).performClick();
        // For the friend the button opens ChatActivity with the friend's uid as chatUid.
        assertEquals(friend, next(ChatActivity.class).getIntent().getIntExtra("chatUid", 0));
    }

    /** In the old detail the owner confirms the helper's finish: the helper is paid, the appraisal screen opens. */
    @Test
    public void ownerConfirmsTheFinishInTheOldDetail() throws Exception {
        int me = account("小红");
        long id = order(me, "帮我装空调");
        int helper = user("小明");
        Fixtures.call(helper, "OrderInfo/signUpOrder", "orderId", "" + id);
        Fixtures.call(me, "OrderInfo/applyOrder", "orderId", "" + id, "uid", "" + helper);
        Fixtures.call(helper, "OrderInfo/orderComplete", "orderId", "" + id);
        // The helper's diamonds are read before confirming, and the confirmation must add the
        // order's reward of 20.
        int diamonds = ProfileData.diamond(helper);
        YouwoOrderDetialActivity detail = fromSquare(logIn(), id, me, "帮我装空调");
        // In the old detail screen the confirm action sits on tv_status rather than tv_operation.
        assertEquals("确认完成", text(detail, R.id.tv_status));
        click(detail, R.id.tv_status);
        OrderConfirmFinishActivity appraise = next(OrderConfirmFinishActivity.class);
        assertTrue(Host.texts(appraise).contains("帮我装空调"));
        // Status 2 and the added 20 are checked right after the appraisal screen opens, with no
        // await, so payment must be done by then.
        assertEquals(2, TradeData.order(id).getIntValue("status"));
        assertEquals(diamonds + 20, ProfileData.diamond(helper));
        assertEquals("0", ProfileData.field(me, "tradeNum"));
        assertEquals("1", ProfileData.field(helper, "tradeNum"));
        // The appraisal screen also offers a complaint, which is filed against the helper.
        click(appraise, R.id.btn_complaint);
        complain(next(ComplaintActivity.class), id, helper);
    }

    /** In the old detail the chosen helper confirms the finish: the tip shows the order's reward. */
    @Test
    public void helperConfirmsTheFinishInTheOldDetail() throws Exception {
        int me = account("小明");
        int owner = user("小红");
        long id = order(owner, "帮我修水管");
        Fixtures.call(me, "OrderInfo/signUpOrder", "orderId", "" + id);
        Fixtures.call(owner, "OrderInfo/applyOrder", "orderId", "" + id, "uid", "" + me);
        YouwoOrderDetialActivity detail = fromSquare(logIn(), id, owner, "帮我修水管");
        // The chosen helper's old detail screen offers 确认完成 once it has loaded; tapping it must
        // show a tip containing the reward of 20.
        await("finish offered", () -> text(detail, R.id.tv_status).equals("确认完成"));
        click(detail, R.id.tv_status);
        await("reward tip", () -> AccountTest.dialogTexts().contains("20"));
    }

    /** Files a complaint about the order against its other party, with a reason long enough. */
    static void complain(ComplaintActivity complaint, long id, int target) {
        // The reason is long enough to pass the check that complainAboutAnOrder trips with a short
        // one.
        type(complaint, R.id.et_reason, "说好的今天上午来，结果一直没有出现，电话也不接，也不回消息");
        click(complaint, R.id.toolbar_right_text);
        // After sending, the order's status must reach 6, and the stored complaint target must be
        // the other party's uid, compared as a string.
        await("complained", () -> TradeData.order(id).getIntValue("status") == 6);
        assertEquals("" + target, TradeData.lastComplaintTarget());
    }

    /** A reason too short is refused first: the refusal's long title, measured as drawn, shows whole. */
    @Test
    public void complainAboutAnOrder() {
        int me = account("小红");
        long id = order(me, "帮我排队");
        int helper = user("小明");
        Fixtures.call(helper, "OrderInfo/signUpOrder", "orderId", "" + id);
        Fixtures.call(me, "OrderInfo/applyOrder", "orderId", "" + id, "uid", "" + helper);
        OrderDetialActivity detail = openFromHome(logIn(), "帮我排队");
        click(detail, R.id.iv_top_right_1);
        // The top-right menu offers 投诉 among its dialog choices.
        AccountTest.dialogClick("投诉");
        ComplaintActivity complaint = next(ComplaintActivity.class);
        // A three-character reason is refused with a dialog whose title asks for at least 20
        // characters.
        type(complaint, R.id.et_reason, "太慢了");
        click(complaint, R.id.toolbar_right_text);
        Dialog refusal = ShadowDialog.getLatestDialog();
        TextView title = (TextView) find(refusal.getWindow().getDecorView(), "投诉描述不能少于20个字");
        // The title's laid-out text height must fit within the view's height. With native graphics
        // the wrapping is measured as drawn, so a clipped second line would fail the assertion.
        assertTrue("the long title shows whole", title.getLayout().getHeight() <= title.getHeight());
        // The refusal closes without being tapped, and the same screen then takes the long reason.
        await("refusal closed", () -> !refusal.isShowing());
        complain(complaint, id, helper);
    }

    @Test
    public void reportAnOrder() {
        int other = user("小红");
        order(other, "高价收购");
        account("小明");
        OrderDetialActivity detail = openFromHome(logIn(), "高价收购");
        click(detail, R.id.iv_top_right_1);
        AccountTest.dialogClick("举报");
        ReportPersonActivity report = next(ReportPersonActivity.class);
        ListView reasons = (ListView) report.findViewById(R.id.list);
        // The first reason in the list is chosen before sending with the top-right button, and the
        // finish screen must open.
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);

        click(report, R.id.tv_top_right);

        next(ReportPersonFinishActivity.class);
    }

    @Test
    public void newcomerOrdersOpenFromTheHomeList() {
        int other = user("小红");
        Fixtures.credit(other, 0, 15);
        // The newcomer order uses type id 100 and a reward of 5, with its own credit of 15.
        Fixtures.call(other, "OrderInfo/createOrder", "orderTypeId", "100", "orderType", "新人报到",
                "desc", "我是新来的", "money", "5", "moneyType", "2", "position", MainTest.HERE, "address", "深圳市福田区");
        account("小明");
        MainActivity main = logIn();
        ChildOrderListFragment fresh = MainTest.page(main.getSupportFragmentManager(), ChildOrderListFragment.class, "新鲜");
        ListView home = (ListView) fresh.getView().findViewById(R.id.lv_msgs);
        await("newcomer order", () -> row(home, "我是新来的") >= 0);
        // The row's tv_more_newer view leads to the newcomer list, from which the order opens in
        // the detail screen.
        home.getAdapter().getView(row(home, "我是新来的"), null, home).findViewById(R.id.tv_more_newer).performClick();
        NewerComingOrderActivity newcomers = next(NewerComingOrderActivity.class);
        openRow((AdapterView<?>) newcomers.findViewById(R.id.listView), "我是新来的", OrderDetialActivity.class);
    }

    @Test
    public void helperRepliesToTheAppraisal() {
        int owner = user("小红");
        long id = order(owner, "帮我遛狗");
        int me = account("小明");
        Fixtures.call(me, "OrderInfo/signUpOrder", "orderId", "" + id);
        Fixtures.call(owner, "OrderInfo/applyOrder", "orderId", "" + id, "uid", "" + me);
        Fixtures.call(me, "OrderInfo/orderComplete", "orderId", "" + id);
        Fixtures.call(owner, "OrderInfo/orderComplete", "orderId", "" + id);
        // Both parties complete and the owner appraises with 5 on the server, so the helper's
        // enrolled list offers 待回复.
        Fixtures.call(owner, "OrderInfo/orderAppraise", "orderId", "" + id, "appraise", "5", "content", "狗很开心");
        MainActivity main = logIn();
        click(main, R.id.tv_main_me);
        click(main, R.id.rt_my_order);
        MyOrderActivity mine = next(MyOrderActivity.class);
        // The enrollment page is found by its fragment class alone, with a null tab title.
        MyEnrollmentFragment enrolled = MainTest.page(mine.getSupportFragmentManager(), MyEnrollmentFragment.class, null);
        ListView list = (ListView) enrolled.getView().findViewById(R.id.lv_msgs);
        await("enrolled order", () -> row(list, "帮我遛狗") >= 0);
        find(list.getAdapter().getView(row(list, "帮我遛狗"), null, list), "待回复").performClick();
        ReplyToAppraiseActivity reply = next(ReplyToAppraiseActivity.class);
        await("appraisal shown", () -> Host.texts(reply).contains("狗很开心"));
        type(reply, R.id.et_content, "谢谢夸奖");
        // refused while the order does not wait for a reply: send is offered again
        TradeData.setStatus(id, 2);
        click(reply, R.id.send);
        await("send offered again", () -> reply.findViewById(R.id.send).isEnabled());
        TradeData.setStatus(id, 3);
        click(reply, R.id.send);
        await("replied", () -> TradeData.order(id).getIntValue("status") == 4);
        // The list kept from before is tapped again to open the order's detail, which now offers
        // 查看评价.
        tapRow(list, "帮我遛狗");
        OrderDetialActivity detail = next(OrderDetialActivity.class);
        await("view offered", () -> text(detail, R.id.tv_order_deatil_apply).equals("查看评价"));
        click(detail, R.id.tv_order_deatil_apply);
        AppraiseManagerActivity appraisal = next(AppraiseManagerActivity.class);
        // The appraisal screen must show both the owner's text and the reply, prefixed with 我回复
        // and the owner's name.
        await("appraisal and reply shown", () -> Host.texts(appraisal).contains("狗很开心")
                && Host.texts(appraisal).toString().contains("我回复小红：谢谢夸奖"));
    }

    @Test
    public void ownerShutsDownAnOpenOrder() {
        int me = account("小红");
        long id = order(me, "帮我买早餐");
        // The balance is read after order() has taken the reward, so shutting the order down must
        // give back exactly 20.
        int diamonds = ((JSONObject) Fixtures.call(me, "AccountInfo/getAccountInfo", "uid", "" + me)).getJSONObject("userInfo").getIntValue("diamond");
        OrderDetialActivity detail = openFromHome(logIn(), "帮我买早餐");
        click(detail, R.id.iv_top_right_1);
        // Deleting from the top-right menu and confirming must set the status to 5.
        AccountTest.dialogClick("删除");
        AccountTest.dialogClick("确定");
        await("shut down", () -> TradeData.order(id).getIntValue("status") == 5);
        int after = ((JSONObject) Fixtures.call(me, "AccountInfo/getAccountInfo", "uid", "" + me)).getJSONObject("userInfo").getIntValue("diamond");
        assertEquals(diamonds + 20, after);
    }
}
