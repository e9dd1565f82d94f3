/*
 * Drives the settings screen, the screens reached from the main screen's 'me' page, the square's
 * web pages and the reward dialogs under Robolectric, checking both what the views show and what
 * the fixture server records. Each test logs a user in through ProfileTest.me, then clicks views
 * and takes each newly opened screen with next, polling slow outcomes with await. Server state is
 * seeded with Fixtures.call and Fixtures.credit and read back through ProfileData, keyed by
 * ProfileTest.uid for the logged-in user. Shared helpers such as settings, square, bridge,
 * placePicker and contributionAlbumOpened build the screen chains several tests start from.
 */
package com.zennetra.youwo;

import android.widget.TextView;
import android.view.View;
import android.webkit.WebView;

import com.lorletec.ywtx.utils.PHPAgent;
import com.zennetra.youwo.activity.AlbumClassificationActivity;
import com.zennetra.youwo.activity.AlbumPreviewActivity;
import com.zennetra.youwo.activity.CertificationActivity;
import com.zennetra.youwo.activity.DailyQuestActivity;
import com.zennetra.youwo.activity.HelpActivity;
import com.zennetra.youwo.activity.MyLocationAcitivity;
import com.zennetra.youwo.activity.MyTestActivity;
import com.zennetra.youwo.activity.RegisterAgreeServiceActivity;
import com.zennetra.youwo.activity.SquareHtmlActivity;
import com.zennetra.youwo.activity.SquareSecondHtmlActivity;
import com.zennetra.youwo.activity.SubMissionActivity;
import com.zennetra.youwo.fragment.SquareFragment;
import com.zennetra.youwo.views.ExtendsWebView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import host.Host;
import zrc.widget.ZrcListView;

import com.zennetra.youwo.activity.AddReceivedAddressActivity;
import com.zennetra.youwo.activity.AddressListActivity;
import com.zennetra.youwo.activity.BlackListActivity;
import com.zennetra.youwo.activity.FixedPointAcitivity;
import com.zennetra.youwo.activity.GetRewardDialog;
import com.zennetra.youwo.dialog.MyAchieveDialogAct;
import com.zennetra.youwo.dialog.TaskCompleteDialog;
import com.zennetra.youwo.manager.CMDBean;
import com.zennetra.youwo.manager.CMDManager;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.ManageUserAddressActivity;
import com.zennetra.youwo.activity.MessageNoticeSettingActivity;
import com.zennetra.youwo.activity.MySettingActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.NewlyVisitActivity;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.im.controller.YouWoHXSDKHelper;
import com.zennetra.youwo.manager.UserInfoManager;

import org.junit.Test;
import android.support.v7.widget.RecyclerView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.Fixtures;
import server.ProfileData;

import static com.zennetra.youwo.ProfileTest.back;
import static com.zennetra.youwo.ProfileTest.rows;
import static com.zennetra.youwo.ProfileTest.tap;
import static com.zennetra.youwo.ProfileTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * click, next, type, text, await and user are called unqualified and are not imported, so they
 * come from UiTest; the row and navigation helpers are statically imported from ProfileTest, so
 * these tests share its login flow.
 */
public class SettingsTest extends UiTest {
    /** A new user logged in, on the settings screen from the 'me' tab. */
    static MySettingActivity settings() {
        // The settings entry sits on the main screen's 'me' page, so the login must happen first;
        // the click then opens the settings screen that next hands back.
        MainActivity main = ProfileTest.me("小红");
        click(main, R.id.rt_my_setting_left_menu);
        return next(MySettingActivity.class);
    }

    /**
     * Reads the text of a view on the settings screen; the cast throws ClassCastException if the
     * id names a view that is not a TextView.
     */
    static String shown(MySettingActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    /** The settings screen: password level, version and channel, cache size and clearing, update check. */
    @Test
    public void settingsScreenCacheAndUpdate() throws IOException {
        MainActivity main = ProfileTest.me("小红");
        // The disk cache directory is emptied and recreated before the settings screen opens, so
        // the size shown when it opens covers only the file written below.
        File cache = com.ta.util.cache.TAExternalOverFroyoUtils.getSystemDiskCacheDir(MyApplication.instance);
        com.zennetra.youwo.manager.DataCleanManager.deleteFolder(cache);
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "picture.cache"))) {
            // 2048 zero bytes, which the screen is expected to show as 2048 / 1024 = 2.00KB.
            out.write(new byte[2048]);
        }
        click(main, R.id.rt_my_setting_left_menu);
        MySettingActivity s = next(MySettingActivity.class);
        assertEquals("中", shown(s, R.id.tv_safe_level));
        // The version label must end with the channel in parentheses; the label itself is passed
        // as the failure message, so a mismatch prints what was shown.
        assertTrue(shown(s, R.id.tv_current_version), shown(s, R.id.tv_current_version).endsWith("(youwo)"));
        assertEquals("2.00KB", shown(s, R.id.tv_cache_size));
        click(s, R.id.rl_clean_cache);
        // The cleared size is polled with await rather than asserted straight after the click,
        // since the label may only change later.
        await("cleared", () -> shown(s, R.id.tv_cache_size).equals("0B"));
        click(s, R.id.rl_update_version);
        // The update check answers with a toast, and only the latest toast is compared, so an
        // earlier toast cannot satisfy it.
        await("no update", () -> "没有更新".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutGoesToLogin() {
        MySettingActivity s = settings();
        // Logging out must both open the login screen and clear the flag that
        // UserInfoManager.ifLogin reports.
        click(s, R.id.rl_exit_login);
        next(LoginActivity.class);
        assertFalse(UserInfoManager.ifLogin());
    }

    @Test
    public void messageNotices() {
        MySettingActivity s = settings();
        click(s, R.id.rl_message_notice);
        MessageNoticeSettingActivity notices = next(MessageNoticeSettingActivity.class);
        // The sound setting is read before toggling, so the check works whatever value was stored.
        boolean sound = YouWoHXSDKHelper.getInstance().getModel().getSettingMsgSound();
        // Row 1 of the notice list toggles message sound; the assertion only needs the value to
        // flip, not a fixed end state.
        tapRow(notices, R.id.list, 1);
        assertEquals(!sound, YouWoHXSDKHelper.getInstance().getModel().getSettingMsgSound());
        // Row 4 turns off being pulled into groups, which must reach both the server (a groupBlock
        // of 0) and the local config flag, whose default here is true, so an unset flag fails.
        tapRow(notices, R.id.list, 4);
        await("no group pulls", () -> ProfileData.groupBlock(ProfileTest.uid) == 0
                && !MyApplication.instance.getCurrentConfig().getBoolean(R.string.allow_pull_me_to_group, true));
    }

    @Test
    public void blacklistViewAndRemove() {
        // The second user is made before the login and the block is added through the fixture
        // server afterwards, so the list has to load an entry the app never added itself.
        int other = user("小黑");
        MySettingActivity s = settings();
        Fixtures.call(ProfileTest.uid, "UserAction/addUserblack", "uid", "" + other);
        click(s, R.id.rl_black_list);
        BlackListActivity black = next(BlackListActivity.class);
        await("listed", () -> rows(black, R.id.list_more).contains("小黑"));
        tapRow(black, R.id.list_more, 0);
        // Tapping a row opens a menu of actions that tap picks by label; the profile screen must
        // receive the blocked user's uid under showUID, where a missing extra would read as 0.
        tap(black, "查看个人资料");
        assertEquals(other, next(PersonInfoActivity.class).getIntent().getIntExtra("showUID", 0));
        tapRow(black, R.id.list_more, 0);
        tap(black, "移出黑名单");
        // Removal is checked twice: on the server through ProfileData.blacks, then in the visible
        // list.
        await("removed", () -> !ProfileData.blacks(ProfileTest.uid, other));
        await("off the list", () -> !rows(black, R.id.list_more).contains("小黑"));
    }

    /** Delivery addresses: two added, one made default, one edited, one deleted. */
    @Test
    public void deliveryAddresses() {
        MySettingActivity s = settings();
        click(s, R.id.rl_address);
        AddressListActivity list = next(AddressListActivity.class);
        // Two addresses are added through the same form so one can later be made default while the
        // other is edited and deleted.
        add(list, "张三", "13800000001", "518000", "深圳市福田区1号");
        add(list, "李四", "13800000002", "518001", "深圳市南山区2号");
        await("both listed", () -> rows(list, R.id.list).contains("李四") && rows(list, R.id.list).contains("张三"));

        // rows holds three texts per address row, so a name's position divided by three gives its
        // row: a name at position 3 is row 1.
        tapRow(list, R.id.list, rows(list, R.id.list).indexOf("李四") / 3);
        ManageUserAddressActivity manage = next(ManageUserAddressActivity.class);
        click(manage, R.id.tv_set_default_address);
        // Setting the default must close the manage screen, and the list then shows the bracketed
        // default marker in front of that entry's address.
        await("default", () -> rows(list, R.id.list).contains("[默认地址]深圳市南山区2号"));
        await("closed", manage::isFinishing);

        tapRow(list, R.id.list, rows(list, R.id.list).indexOf("张三") / 3);
        manage = next(ManageUserAddressActivity.class);
        type(manage, R.id.et_contact_people, "张三丰");
        click(manage, R.id.tv_top_right);
        await("edited", () -> rows(list, R.id.list).contains("张三丰"));
        // The old name is a prefix of the new one, yet this check still holds because contains on
        // the row list compares whole texts, not substrings.
        assertFalse(rows(list, R.id.list).contains("张三"));

        tapRow(list, R.id.list, rows(list, R.id.list).indexOf("张三丰") / 3);
        manage = next(ManageUserAddressActivity.class);
        click(manage, R.id.tv_delete);
        // Deleting one address must leave the other in place.
        await("deleted", () -> !rows(list, R.id.list).contains("张三丰") && rows(list, R.id.list).contains("李四"));
    }

    /**
     * Fills all four fields of the add-address form and saves through the title bar's right
     * action; it waits for the form to finish so callers check the list only after the save.
     */
    static void add(AddressListActivity list, String name, String phone, String zip, String address) {
        click(list, R.id.add_address_view_stub);
        AddReceivedAddressActivity add = next(AddReceivedAddressActivity.class);
        type(add, R.id.et_contact_people, name);
        type(add, R.id.et_contact_phone, phone);
        type(add, R.id.et_postcode, zip);
        type(add, R.id.et_detail_address, address);
        click(add, R.id.tv_top_right);
        await("added", add::isFinishing);
    }

    /** An address with an empty field cannot be saved: the save button stays off; tapped, it refuses. */
    @Test
    public void addressWithEmptyFieldRefused() {
        // The postcode is the one field left empty here, and the refusal toast names it.
        MySettingActivity s = settings();
        click(s, R.id.rl_address);
        AddressListActivity list = next(AddressListActivity.class);
        click(list, R.id.add_address_view_stub);
        AddReceivedAddressActivity add = next(AddReceivedAddressActivity.class);
        type(add, R.id.et_contact_people, "张三");
        type(add, R.id.et_contact_phone, "13800000001");
        type(add, R.id.et_detail_address, "深圳市福田区1号");
        // The save action is checked disabled before the click, and the click must still leave the
        // form open with the refusal toast shown.
        assertFalse(add.findViewById(R.id.tv_top_right).isEnabled());
        click(add, R.id.tv_top_right);
        assertEquals("邮编不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /** In a chat with a visitor of mine, "location" in the more panel opens the place picker. */
    static FixedPointAcitivity placePicker(ChatActivity[] chat, int[] peer) {
        // One-element arrays carry the peer's uid and the chat screen back to the caller, since
        // the return value is the place picker.
        peer[0] = user("小刚");
        MainActivity main = ProfileTest.me("小红");
        // The peer reading the logged-in user's account info is what makes the peer appear in that
        // user's recent visitors.
        Fixtures.call(peer[0], "AccountInfo/getAccountInfo", "uid", "" + ProfileTest.uid);
        click(main, R.id.rt_recent_visitors_left_menu);
        // Row 1 of the visitor list is expected to hold the peer; from the peer's profile the
        // special left action opens the chat.
        tapRow(next(NewlyVisitActivity.class), R.id.lv_group_list, 1);
        click(next(PersonInfoActivity.class), R.id.layout_left_special);
        chat[0] = next(ChatActivity.class);
        // The more panel's location entry starts the place picker.
        click(chat[0], R.id.btn_more);
        tap(chat[0], "位置");
        return next(FixedPointAcitivity.class);
    }

    /** Places: the map's points around my position; the one picked is sent as a location message. */
    @Test
    public void placeFromMapPoints() {
        // Holders filled by placePicker with the chat screen and the peer's uid.
        ChatActivity[] chat = new ChatActivity[1];
        int[] peer = new int[1];
        FixedPointAcitivity places = placePicker(chat, peer);
        // The nearby points arrive after the picker opens, so a known point is awaited before any
        // tap.
        await("points", () -> rows(places, R.id.lv_list).contains("莲花山公园"));
        // Each place row has two texts, so a name's position halved gives its row: position 4 is
        // row 2.
        tapRow(places, R.id.lv_list, rows(places, R.id.lv_list).indexOf("市民中心") / 2);
        // Going back from the picker to the chat sends the chosen place, and the peer's received
        // messages must then include its address.
        back(chat[0], places);
        ChatTest.peerMessages(peer[0], "深圳市福田区福中三路市民中心");
    }

    @Test
    public void placeBySearch() {
        ChatActivity[] chat = new ChatActivity[1];
        int[] peer = new int[1];
        FixedPointAcitivity places = placePicker(chat, peer);
        await("points", () -> rows(places, R.id.lv_list).contains("莲花山公园"));
        type(places, R.id.et_search, "购物");
        click(places, R.id.head_next);
        // The search must replace the nearby points with exactly these two matches in this order,
        // since equals on lists compares every element.
        await("found", () -> rows(places, R.id.lv_list).equals(java.util.Arrays.asList("中心城购物中心", "福田区中心城购物中心")));
        tapRow(places, R.id.lv_list, 0);
        back(chat[0], places);
        ChatTest.peerMessages(peer[0], "深圳市福田区中心城购物中心");
    }

    /** The square tab's page (its web view is the browser): its address and its JavaScript object. */
    static WebView square(MainActivity main) {
        // Switches to the square tab and finds its fragment's web view; the assert ties the loaded
        // page to the squareUrl config value, so every caller starts on that page.
        click(main, R.id.tv_main_square);
        WebView web = (WebView) MainTest.page(main.getSupportFragmentManager(), SquareFragment.class, null).getView()
                .findViewById(R.id.web_square);
        assertEquals(PHPAgent.getConfigParams("squareUrl"), shadowOf(web).getLastLoadedUrl());
        return web;
    }

    /**
     * The JavaScript object ("sendToApp") of the app's H5 screen, on the square's topic page: an H5
     * page opens any of the app's screens through its startActivity, the only way to the screens
     * nothing else starts.
     */
    static ExtendsWebView.JsSendToClient bridge(MainActivity main) {
        WebView web = square(main);
        // A topic link is handed straight to the web view client, as a tap on the page would, and
        // the square opens it in SquareHtmlActivity, whose web view carries the sendToApp object.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, getString(R.string.php_base_url) + "H5/topic");
        SquareHtmlActivity page = next(SquareHtmlActivity.class);
        return (ExtendsWebView.JsSendToClient) shadowOf((WebView) page.findViewById(R.id.web_wallet))
                .getJavascriptInterface("sendToApp");
    }

    /** What the page at url shows, fetched as the web view would. */
    static String fetch(String url) throws IOException {
        // Reads the whole response as UTF-8; a network or HTTP failure reaches the caller as
        // IOException.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The square page's "contribute" button opens the contribution screen; the text is posted to the square. */
    @Test
    public void contributionToTheSquare() throws IOException {
        MainActivity main = ProfileTest.me("小红");
        WebView web = square(main);
        ((SquareFragment.JsObject) shadowOf(web).getJavascriptInterface("squareData")).submitTalk();
        SubMissionActivity submit = next(SubMissionActivity.class);
        // An empty submission must be refused with a toast before any text is typed.
        click(submit, R.id.tv_submission);
        assertEquals("投稿内容不能为空", ShadowToast.getTextOfLatestToast());
        type(submit, R.id.et_say_what, "周末一起去爬山吧");
        click(submit, R.id.tv_submission);
        await("posted", () -> "投稿成功".equals(ShadowToast.getTextOfLatestToast()));
        // Fetching the square page again shows the post reached the server, beyond the success
        // toast.
        assertTrue(fetch(PHPAgent.getConfigParams("squareUrl")).contains("周末一起去爬山吧"));
    }

    /** A square link opens the topic page in the app's H5 screen; its bridge opens the app's screens. */
    @Test
    public void squarePageBridgeOpensScreens() throws IOException {
        int other = user("小刚");
        // The other user's post is seeded first so the square page has an entry linking to that
        // user.
        Fixtures.call(other, "Square/contributeWrite", "uid", "" + other, "userName", "小刚", "content", "谁会修自行车");
        MainActivity main = ProfileTest.me("小红");
        WebView web = square(main);
        String topic = getString(R.string.php_base_url) + "H5/topic";
        // The square page must contain the topic link, which is then followed through
        // shouldOverrideUrlLoading.
        assertTrue(fetch(PHPAgent.getConfigParams("squareUrl")).contains(topic));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, topic);
        SquareHtmlActivity page = next(SquareHtmlActivity.class);
        WebView pageWeb = (WebView) page.findViewById(R.id.web_wallet);
        assertEquals(topic, shadowOf(pageWeb).getLastLoadedUrl());
        // The topic page's markup must call enterPersonInfo with the other user's uid; the bridge
        // methods are then invoked directly, as that markup would.
        assertTrue(fetch(topic).contains("sendToApp.enterPersonInfo(" + other + ")"));
        ExtendsWebView.JsSendToClient bridge = (ExtendsWebView.JsSendToClient) shadowOf(pageWeb).getJavascriptInterface("sendToApp");
        bridge.enterPersonInfo(other);
        assertEquals(other, next(PersonInfoActivity.class).getIntent().getIntExtra("showUID", 0));
        bridge.toChat(other);
        // toChat hands the uid to ChatActivity under chatUid.
        assertEquals(other, next(ChatActivity.class).getIntent().getIntExtra("chatUid", 0));
        // startActivity takes a screen's class name and a JSON object of parameters, empty here;
        // the opened screen's list is expected to hold 20 rows.
        bridge.startActivity(MyTestActivity.class.getName(), "{}");
        MyTestActivity test = next(MyTestActivity.class);
        assertEquals(20, ((android.widget.ListView) test.findViewById(R.id.list)).getAdapter().getCount());
    }

    /** A square buy: the page's goods entry calls the app's pay bridge, which has the goods' diamonds taken. */
    @Test
    public void squareBuyTakesTheDiamonds() throws IOException {
        MainActivity main = ProfileTest.me("小红");
        // The 300 credited matches the price of the goods bought below.
        Fixtures.credit(ProfileTest.uid, 0, 300);
        WebView web = square(main);
        String page = fetch(PHPAgent.getConfigParams("squareUrl"));
        // The page must list goods 2 at 300 and contain the toAndroidPay call, which is then made
        // by hand with the goods id 2.
        assertTrue(page.contains("电影票 300钻石 <button onclick='buy(2)'>") && page.contains("jsAndroid.toAndroidPay("));
        // The balance is read after crediting, so only the payment is subtracted: a balance of 350
        // read here must end at 50.
        int diamonds = ProfileData.diamond(ProfileTest.uid);
        ((SquareFragment.JsObject2) shadowOf(web).getJavascriptInterface("jsAndroid")).toAndroidPay(ProfileTest.uid + "-1", "", 2);
        await("paid", () -> "扣款成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(diamonds - 300, ProfileData.diamond(ProfileTest.uid));
    }

    /** Help, reached from an H5 page's bridge: the agreement and the update check. */
    @Test
    public void helpAgreementAndUpdate() {
        // The help rows are expected in order: the version row carrying the channel, the agreement
        // at row 1 and the update check at row 2.
        bridge(ProfileTest.me("小红")).startActivity(HelpActivity.class.getName(), "{}");
        HelpActivity help = next(HelpActivity.class);
        assertTrue(rows(help, R.id.list).toString(), rows(help, R.id.list).toString().contains("(youwo)"));
        tapRow(help, R.id.list, 2);
        await("no update", () -> "没有更新".equals(ShadowToast.getTextOfLatestToast()));
        tapRow(help, R.id.list, 1);
        RegisterAgreeServiceActivity agreement = next(RegisterAgreeServiceActivity.class);
        // The agreement screen must show the whole agreement string resource unchanged.
        assertEquals(getString(R.string.agreement_content), text(agreement, R.id.tv_agreement_content));
    }

    /** Real-name certification: the verification page of the replacement, with the uid the app gives it. */
    @Test
    public void certificationPage() throws IOException {
        MainActivity main = ProfileTest.me("小红");
        click(main, R.id.rt_real_name_authentication_left_menu);
        CertificationActivity cert = next(CertificationActivity.class);
        WebView web = (WebView) cert.findViewById(R.id.web_wallet);
        String url = getString(R.string.php_base_url) + "RealName/verify?uid=" + ProfileTest.uid;
        // The verify page is loaded with the uid in its query, and the page's 'certificate' object
        // must give the same uid back as a string.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(url).contains("身份证号"));
        assertEquals("" + ProfileTest.uid, ((CertificationActivity.JsObject) shadowOf(web).getJavascriptInterface("certificate")).getUid());
    }

    /**
     * Resolves a string resource through the application instance, so no activity is needed.
     */
    static String getString(int id) {
        return MyApplication.instance.getString(id);
    }

    /** Daily quests: the registration task's reward claimed; a task not done cannot be claimed. */
    @Test
    public void dailyQuestReward() {
        MainActivity main = ProfileTest.me("小红");
        int diamonds = ProfileData.diamond(ProfileTest.uid);
        click(main, R.id.rt_my_Task);
        DailyQuestActivity quests = next(DailyQuestActivity.class);
        await("tasks", () -> rows(quests, R.id.list).contains("注册账号"));
        ZrcListView list = (ZrcListView) quests.findViewById(R.id.list);
        // Rows are built through the adapter, not read from the list, so positions past the
        // visible ones can be checked; position 6 is the unfinished task whose claim button must
        // be disabled.
        View undone = list.getAdapter().getView(6, null, list);
        assertEquals("[给应用评分, 50, 未完成]", Host.texts(undone).toString());
        assertFalse(undone.findViewById(R.id.tv_get_award).isEnabled());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("[注册账号, 50, 领取]", Host.texts(first).toString());
        // Claiming the finished registration task should add its 50 to the balance read before the
        // screen opened.
        first.findViewById(R.id.tv_get_award).performClick();
        await("claimed", () -> ProfileData.diamond(ProfileTest.uid) == diamonds + 50);
        // A new row is built for position 0 so its texts reflect the adapter's current data after
        // the claim.
        await("shown", () -> Host.texts(list.getAdapter().getView(0, null, list)).contains("已领取"));
    }

    /** My location on the map (an H5 page's bridge opens it): the device's fix is kept and centred on. */
    @Test
    public void myLocationOnTheMap() {
        // The location screen must store the fix it gets in the config, so the stored latitude is
        // polled for the expected coordinate.
        bridge(ProfileTest.me("小红")).startActivity(MyLocationAcitivity.class.getName(), "{\"latitude\":0,\"longitude\":0}");
        MyLocationAcitivity location = next(MyLocationAcitivity.class);
        await("located", () -> MyApplication.instance.getCurrentConfig().getDouble(R.string.latitude, 0.0) == 22.543);
        // The locate button recentres the map, whose target must match the fix to within 1e-9 in
        // both coordinates.
        click(location, R.id.iv_location);
        LatLng centre = ((MapView) location.findViewById(R.id.mv_map)).getMap().getMapStatus().target;
        assertEquals(22.543, centre.latitude, 1e-9);
        assertEquals(114.058, centre.longitude, 1e-9);
    }

    /** With a picture on the device, the square page's bridge opens the contribution screen, whose add tile opens its album. */
    static RecyclerView contributionAlbumOpened(MainActivity main) throws Exception {
        // devicePicture puts a picture on the device so the album has one to offer; the picture
        // strip starts with only the add tile.
        OrderTest.devicePicture();
        ((SquareFragment.JsObject) shadowOf(square(main)).getJavascriptInterface("squareData")).submitTalk();
        SubMissionActivity submit = next(SubMissionActivity.class);
        RecyclerView pictures = (RecyclerView) submit.findViewById(R.id.recycler_view);
        await("add tile", () -> pictures.getChildCount() == 1);
        // Clicking the add tile opens the album, which the caller takes with next.
        pictures.getChildAt(0).findViewById(R.id.ll_item).performClick();
        return pictures;
    }

    /** A contribution's picture, picked from the device's album, previewed and deleted before posting. */
    @Test
    public void contributionPicturePreviewedAndDeleted() throws Exception {
        RecyclerView pictures = contributionAlbumOpened(ProfileTest.me("小红"));
        // Grid child 1 is the picture picked, and after OK the strip holds two children, the add
        // tile and that pick.
        com.zennetra.youwo.photowall.activity.SendHelpAlbumActivity album = next(com.zennetra.youwo.photowall.activity.SendHelpAlbumActivity.class);
        ((android.widget.GridView) album.findViewById(R.id.myGrid)).getChildAt(1).findViewById(R.id.toggle_button).performClick();
        click(album, R.id.ok_button);
        await("picked", () -> pictures.getChildCount() == 2);
        pictures.getChildAt(1).findViewById(R.id.ll_item).performClick();
        AlbumPreviewActivity preview = next(AlbumPreviewActivity.class);
        // The preview titles the shown picture by position over total, so a single pick reads 1/1.
        assertEquals("1/1", text(preview, R.id.tv_title));
        // Deleting asks for confirmation through a menu entry; confirming must close the preview
        // and leave the add tile alone in the strip.
        click(preview, R.id.rt_cancle_photo);
        tap(preview, "删除");
        assertTrue(preview.isFinishing());
        await("removed", () -> pictures.getChildCount() == 1);
    }

    /** The contribution album narrowed to the picture's folder, a pick there, then back to all pictures, where it is unpicked. */
    @Test
    public void contributionAlbumBackToAllPictures() throws Exception {
        contributionAlbumOpened(ProfileTest.me("小红"));
        com.zennetra.youwo.photowall.activity.SendHelpAlbumActivity album = next(com.zennetra.youwo.photowall.activity.SendHelpAlbumActivity.class);
        android.widget.GridView grid = (android.widget.GridView) album.findViewById(R.id.myGrid);
        // The folder list is visited twice, row 1 then row 0, and the order matters: the pick is
        // made only while narrowed to the picture's folder.
        for (int row : new int[]{1, 0}) {
            click(album, R.id.my_picture_classification);
            AlbumClassificationActivity folders = next(AlbumClassificationActivity.class);
            ProfileTest.tapRow(folders, R.id.list_album_classify, row);
            ProfileTest.back(album, folders);
            // Only on the narrowed pass is the first grid cell toggled, which picks the picture.
            if (row == 1) grid.getChildAt(0).findViewById(R.id.toggle_button).performClick();
        }
        // In the full view the adapter holds two cells and child 1 is the same picture, so it can
        // be toggled there.
        await("all pictures", () -> grid.getAdapter().getCount() == 2 && grid.getChildAt(1) != null);
        grid.getChildAt(1).findViewById(R.id.toggle_button).performClick();
        // Toggling it again unpicks it; after idling, the OK button must read exactly the bare
        // label.
        Host.idle(50);
        assertEquals("完成", text(album, R.id.ok_button));
    }

    /** The square's second-level H5 screen, opened by an H5 page's bridge with the square page's url: its button opens the contribution screen. */
    @Test
    public void squareSecondPageOpensContribution() throws IOException {
        MainActivity main = ProfileTest.me("小红");
        String url = PHPAgent.getConfigParams("squareUrl");
        // The page url travels as a JSON parameter; the second-level screen must load it exactly,
        // and that page must call squareData.submitTalk.
        bridge(main).startActivity(SquareSecondHtmlActivity.class.getName(), "{\"url\":\"" + url + "\"}");
        SquareSecondHtmlActivity page = next(SquareSecondHtmlActivity.class);
        WebView web = (WebView) page.findViewById(R.id.web_wallet);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(url).contains("squareData.submitTalk()"));
        ((SquareSecondHtmlActivity.JsObject) shadowOf(web).getJavascriptInterface("squareData")).submitTalk();
        next(SubMissionActivity.class);
    }

    /**
     * A link to another site: from the square it opens a screen whose page gets no "sendToApp", and
     * from the second-level screen it goes to the system's browser, away from that page's objects.
     */
    @Test
    public void linksToOtherSitesLeaveThePageBridges() {
        MainActivity main = ProfileTest.me("小红");
        String other = "http://www.elsewhere.example/page.html";
        WebView web = square(main);
        // An outside link from the square still opens SquareHtmlActivity and loads there, but
        // without the sendToApp object the topic page gets.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other);
        WebView page = (WebView) next(SquareHtmlActivity.class).findViewById(R.id.web_wallet);
        assertEquals(other, shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("sendToApp") == null);

        String url = PHPAgent.getConfigParams("squareUrl");
        bridge(main).startActivity(SquareSecondHtmlActivity.class.getName(), "{\"url\":\"" + url + "\"}");
        SquareSecondHtmlActivity second = next(SquareSecondHtmlActivity.class);
        WebView secondWeb = (WebView) second.findViewById(R.id.web_wallet);
        // From the second-level screen the same link starts an ACTION_VIEW intent with the url as
        // its data, while that screen's web view keeps its own page.
        shadowOf(secondWeb).getWebViewClient().shouldOverrideUrlLoading(secondWeb, other);
        android.content.Intent browser = shadowOf(second).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW + " " + other, browser.getAction() + " " + browser.getDataString());
        assertEquals(url, shadowOf(secondWeb).getLastLoadedUrl());
    }

    /** The task or achievement message (a command message of the action) the app has received. */
    static CMDBean taskMessage(String action) {
        // Polls CMDManager until a command message for the action has arrived, then takes the
        // first; the action string also labels the wait.
        await(action, () -> !CMDManager.instance.getTargetCMDMessage(action).isEmpty());
        return CMDManager.instance.getTargetCMDMessage(action).get(0);
    }

    /** A daily task completed (a first follow): its message reaches the main screen, which shows the reward dialog; the reward claimed. */
    @Test
    public void taskRewardDialog() {
        int other = user("小刚");
        ProfileTest.me("小红");
        int diamonds = ProfileData.diamond(ProfileTest.uid);
        // Following another user completes the daily task; the reward dialog must open from the
        // message this triggers and show the task with its 20.
        Fixtures.call(ProfileTest.uid, "UserAction/addUserCare", "uid", "" + other);
        GetRewardDialog reward = next(GetRewardDialog.class);
        assertTrue(Host.texts(reward).toString(), Host.texts(reward).containsAll(java.util.Arrays.asList("关注1-5人", "20")));
        click(reward, R.id.tv_obtain_award);
        // Claiming adds those 20 to the balance read before the follow, and the dialog must then
        // close.
        await("claimed", () -> ProfileData.diamond(ProfileTest.uid) == diamonds + 20);
        await("closed", reward::isFinishing);
    }

    /** The task-complete dialog for a completed task's message: the reward shown, closed by its button. */
    @Test
    public void taskCompleteDialog() {
        int other = user("小刚");
        MainActivity main = ProfileTest.me("小红");
        Fixtures.call(ProfileTest.uid, "UserAction/addUserCare", "uid", "" + other);
        CMDBean task = taskMessage("cmd_every_day_task");
        // The dialog is built by hand from the received message's money type and amount, then
        // shown; its text must show the reward as +20.
        TaskCompleteDialog dialog = new TaskCompleteDialog(main, task.moneyType, task.money);
        dialog.show();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("任务完成", "+20")));
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    /** An achievement reached (a first sign-up): its message reaches the main screen, which shows the achievement dialog; claimed. */
    @Test
    public void achievementDialog() {
        int other = user("小刚");
        // The other user is credited 15 so they can afford the 5 offered on the order created
        // next.
        Fixtures.credit(other, 0, 15);
        ProfileTest.me("小红");
        String orderId = ((com.alibaba.fastjson.JSONObject) Fixtures.call(other, "OrderInfo/createOrder", "orderTypeId", "1",
                "orderType", "搬家", "desc", "帮我搬家", "money", "5", "moneyType", "2", "address", "深圳市福田区")).getString("orderId");
        int diamonds = ProfileData.diamond(ProfileTest.uid);
        // Signing up for that order triggers the achievement; the dialog shows +20 and +10, but
        // the claim is checked only against the 20 diamonds added.
        Fixtures.call(ProfileTest.uid, "OrderInfo/signUpOrder", "orderId", orderId, "desc", "我来");
        MyAchieveDialogAct dialog = next(MyAchieveDialogAct.class);
        assertTrue(Host.texts(dialog).toString(), Host.texts(dialog).containsAll(java.util.Arrays.asList("热心助人", "+20", "+10")));
        click(dialog, R.id.tv_achievement_status);
        await("claimed", () -> ProfileData.diamond(ProfileTest.uid) == diamonds + 20);
        await("closed", dialog::isFinishing);
    }
}
