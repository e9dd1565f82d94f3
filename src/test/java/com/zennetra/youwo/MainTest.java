/*
 * Holds the main screen's UI tests and the helpers that other test classes reuse. page searches
 * nested fragment managers for a fragment, contactList and contactsMenu reach the contacts page
 * and its popup, rows and tabs read a fragment's list and tab texts, order publishes an order
 * through the server call, result hands a finished screen's result back to its starter, and
 * pullDown drags a list. Each test seeds the server through Fixtures or ChatModule, logs in, then
 * taps through tabs, lists, dialogs and web views, using await wherever the screen fills in later.
 */
package com.zennetra.youwo;

import android.app.Activity;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorletec.ywtx.utils.PHPAgent;
import com.lorletec.ywtx.hx.chat.db.InviteMessgeDao;
import com.lorletec.ywtx.hx.chat.ui.GroupsActivity;
import com.lorletec.ywtx.hx.chat.ui.SendGroupChatActivity;
import com.zennetra.youwo.activity.AddFriendsActivity;
import com.zennetra.youwo.activity.GuideActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.MipcaActivityCapture;
import com.zennetra.youwo.activity.MySettingActivity;
import com.zennetra.youwo.activity.NewFriendsActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.SearchFriendsActivity;
import com.zennetra.youwo.activity.SelectLabelTypeNewActivity;
import com.zennetra.youwo.activity.SelectOrderConditionActivity;
import com.zennetra.youwo.activity.SelectOrderTypeActivity;
import com.zennetra.youwo.activity.SquareHtmlActivity;
import com.zennetra.youwo.activity.YouwoMallHtmlActivity;
import com.zennetra.youwo.bean.OrderTypeBean;
import com.zennetra.youwo.fragment.ContactFragment;
import com.zennetra.youwo.fragment.SquareFragment;
import com.zennetra.youwo.fragments.ChildCanListFragment;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.fragments.ChildOrderListFragment;
import com.zennetra.youwo.fragments.IWantHomeFragment;
import com.zennetra.youwo.fragments.MessageFragment;
import com.zennetra.youwo.fragments.OrderListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.Host;
import server.ChatModule;
import server.Fixtures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends UiTest {
    /**
     * A position in the [longitude,latitude] text form that createOrder takes; it is the point
     * that the nearby-people test measures its distances from.
     */
    static final String HERE = "[114.058,22.543]";

    /** The fragment of the class (and tab title, when given) that the screen holds, however deep. */
    static <T extends Fragment> T page(FragmentManager fm, Class<T> c, String title) {
        // Depth-first: each fragment is tested before its children, and a child manager is
        // searched only for an added fragment. With a title, only a fragment whose arguments'
        // title equals it matches, which tells apart one list class used on several tabs, such as
        // the list on the 新鲜 tab. Gives null when nothing matches.
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f) && (title == null || title.equals(f.getArguments().getString("title")))) {
                return c.cast(f);
            }
            T inner = f.isAdded() ? page(f.getChildFragmentManager(), c, title) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The main screen's contacts page, shown: its list of contacts. */
    static ListView contactList(MainActivity main) {
        // Tapping the contacts tab comes first, so the ContactFragment has a view whose list can
        // be returned.
        click(main, R.id.tv_main_contact);
        return (ListView) page(main.getSupportFragmentManager(), ContactFragment.class, null).getView()
                .findViewById(R.id.list);
    }

    /** Taps the item of the contacts page's "more" popup. */
    static void contactsMenu(MainActivity main, int item) {
        click(main, R.id.iv_more);
        // The popup is taken as the application's latest popup window, so the more icon must be
        // clicked just before it is read; the item is then clicked inside that popup's content.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /** The texts of a home list's rows. */
    static List<String> rows(Fragment f) {
        // Each row's view is built fresh from the adapter instead of being read from the list's
        // children, so rows scrolled out of view count too; the texts of all rows are flattened
        // into one list.
        ListView list = (ListView) f.getView().findViewById(R.id.lv_msgs);
        ListAdapter a = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) out.addAll(Host.texts(a.getView(i, null, list)));
        return out;
    }

    static List<String> tabs(Fragment home) {
        TabLayout t = (TabLayout) home.getView().findViewById(R.id.tabs);
        List<String> out = new ArrayList<>();
        // Tab titles are read in tab order; a tab with no text comes out as the string null
        // through String.valueOf.
        for (int i = 0; i < t.getTabCount(); i++) out.add(String.valueOf(t.getTabAt(i).getText()));
        return out;
    }

    /** An open "I want" order of another user's, published as the app publishes one. */
    static void order(int uid, String desc, String position) {
        // Credits the user through Fixtures first, then calls the createOrder endpoint with the
        // same field names the app sends; only desc and position change between calls.
        Fixtures.credit(uid, 0, 15);
        Fixtures.call(uid, "OrderInfo/createOrder", "orderTypeId", "1", "orderType", "唱歌", "desc", desc,
                "money", "5", "moneyType", "2", "position", position, "address", "深圳市福田区");
    }

    /** Hands a finished screen's result back to the screen that started it, as the phone does. */
    static void result(Activity finished, Activity starter) {
        // Waits until the finished screen is finishing, then replays its result code and result
        // intent on the starter with Robolectric's receiveResult, keyed by the finished screen's
        // intent, and idles so the starter can react.
        await("screen finished", finished::isFinishing);
        ShadowActivity s = shadowOf(finished);
        shadowOf(starter).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
        Host.idle(50);
    }

    static void pullDown(View list) {
        // Down at y 10, a move to y 400 (390 px lower) 50 ms later, and up 50 ms after that, all
        // sharing one down time, form a downward drag across the list.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /**
     * A fresh launch shows the guide; skipping it leads to main with the order list visible.
     * Tapping the top can tab moves the home pager to page 1, the message page starts empty with
     * no unread badge, and publish starts the order type picker.
     */
    @Test
    public void guideSkipOpensMainWithHomeAndMessages() {
        Host.launch();
        GuideActivity guide = next(GuideActivity.class);
        click(guide, R.id.tv_skip);
        MainActivity main = next(MainActivity.class);
        FragmentManager fm = main.getSupportFragmentManager();
        OrderListFragment home = page(fm, OrderListFragment.class, null);
        assertTrue(home.isVisible());
        assertTrue(tabs(page(fm, IWantHomeFragment.class, null)).contains("土豪"));
        click(main, R.id.tv_main_top_can);
        assertEquals(1, ((ViewPager) home.getView().findViewById(R.id.order_home_viewPager)).getCurrentItem());
        assertTrue(main.findViewById(R.id.tv_main_top_can).isSelected());
        click(main, R.id.tv_main_message);
        MessageFragment messages = page(fm, MessageFragment.class, null);
        assertTrue(messages.isVisible() && !home.isVisible());
        assertEquals(0, ((ListView) messages.getView().findViewById(R.id.lv_msgs)).getAdapter().getCount());
        assertTrue(main.findViewById(R.id.tv_main_unread).getVisibility() != View.VISIBLE);
        click(main, R.id.tv_main_publish);
        // Only the started intent's class is checked, so the picker screen does not have to be
        // driven.
        assertEquals(SelectOrderTypeActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void homeListsLoadRefreshAndPage() {
        int other = user("小红");
        // Eleven orders, numbered 0 to 10, are published. The test expects 第10单 on the first page
        // and 第0单 to appear only once more rows have loaded.
        for (int i = 0; i <= 10; i++) order(other, "第" + i + "单", HERE);
        Fixtures.credit(other, 0, 400);
        Fixtures.call(other, "CanInfo/createCan", "canTypeId", "0", "canType", "唱歌", "title", "我会唱歌",
                "desc", "陪你唱歌", "money", "10", "moneyType", "2", "unit", "小时", "position", HERE,
                "address", "深圳市福田区");
        account("小明");
        MainActivity main = logIn();
        FragmentManager fm = main.getSupportFragmentManager();
        ChildOrderListFragment fresh = page(fm, ChildOrderListFragment.class, "新鲜");
        await("first page", () -> rows(fresh).contains("第10单"));
        ListView list = (ListView) fresh.getView().findViewById(R.id.lv_msgs);
        // Selecting the last row scrolls to the list's end, where the test expects the next page
        // to load.
        list.setSelection(list.getCount() - 1);
        await("second page", () -> rows(fresh).contains("第0单"));
        order(other, "新来的单", HERE);
        // Scrolls back to the top and idles before the pull, so the drag begins from the list's
        // top.
        list.setSelection(0);
        Host.idle(100);
        pullDown(list);
        await("refreshed", () -> rows(fresh).contains("新来的单"));
        click(main, R.id.tv_main_top_can);
        // The can list is its own ChildCanListFragment on the same tab title, found through page
        // once the top can tab is tapped.
        await("I can list", () -> rows(page(fm, ChildCanListFragment.class, "新鲜")).contains("陪你唱歌"));
    }

    @Test
    public void chosenLabelsAreTheTabs() {
        account("小明");
        MainActivity main = logIn();
        IWantHomeFragment home = page(main.getSupportFragmentManager(), IWantHomeFragment.class, null);
        assertTrue(tabs(home).contains("唱歌"));
        home.getView().findViewById(R.id.orderlist_add).performClick();
        SelectLabelTypeNewActivity labels = next(SelectLabelTypeNewActivity.class);
        AdapterView<?> grid = (AdapterView<?>) labels.findViewById(R.id.gv_order_type);
        // Clicks every grid item whose type name is the label shown as a tab, building that item's
        // view so the click has one to pass.
        for (int i = 0; i < grid.getCount(); i++) {
            if (((OrderTypeBean) grid.getAdapter().getItem(i)).orderTypeName.equals("唱歌")) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        click(labels, R.id.tv_top_right);
        // After confirming, the label must be gone from the home tabs while 土豪 remains, so the
        // result has reached main.
        result(labels, main);
        assertFalse(tabs(home).contains("唱歌"));
        assertTrue(tabs(home).contains("土豪"));
    }

    @Test
    public void filterByDistanceChangesTheList() {
        int other = user("小红");
        order(other, "近处的单", HERE);
        // The second order has the same latitude as HERE but a different longitude, so it lies
        // outside the 1 km choice.
        order(other, "五公里外的单", "[114.106,22.543]");
        account("小明");
        MainActivity main = logIn();
        ChildOrderListFragment fresh = page(main.getSupportFragmentManager(), ChildOrderListFragment.class, "新鲜");
        await("both orders", () -> rows(fresh).containsAll(List.of("近处的单", "五公里外的单")));
        fresh.getView().findViewById(R.id.rl_select).performClick();
        SelectOrderConditionActivity condition = next(SelectOrderConditionActivity.class);
        click(condition, R.id.rl_distance);
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Index 1 is the second choice in the dialog's list, whose label is then checked as 1Km以内.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        assertEquals("1Km以内", text(condition, R.id.tv_distance));
        click(condition, R.id.tv_top_right);
        result(condition, main);
        await("filtered", () -> !rows(fresh).contains("五公里外的单"));
        assertTrue(rows(fresh).contains("近处的单"));
    }

    @Test
    public void friendRequestIsAcceptedInNewFriends() {
        int me = account("小明");
        int friend = user("小红");
        MainActivity main = logIn();
        // The request goes from the friend to me, and the test waits for it in the local invite
        // store before opening the contacts page.
        ChatModule.invite(String.valueOf(friend), String.valueOf(me), "我是小红");
        await("request kept", () -> !new InviteMessgeDao(main).getAddMessagesList().isEmpty());
        ListView list = contactList(main);
        ChatTest.tapRow(list, "新的朋友");
        ListView requests = (ListView) next(NewFriendsActivity.class).findViewById(R.id.list);
        // Finds the row holding the accept text and clicks the button view built for that
        // position.
        View row = requests.getAdapter().getView(ChatTest.position(requests, "接受"), null, requests);
        row.findViewById(R.id.tv_new_contact).performClick();
        await("contacts", () -> Fixtures.contactsOf(String.valueOf(me)).contains(String.valueOf(friend)));
        ChatTest.row(list, "小红");
    }

    @Test
    public void contactsPageListsFriendsAndOpensItsEntries() {
        int me = account("小明");
        int friend = user("小红");
        Fixtures.befriend(String.valueOf(me), String.valueOf(friend));
        Fixtures.befriend(String.valueOf(me), String.valueOf(user("岚岚")));
        MainActivity main = logIn();
        ListView list = contactList(main);
        ChatTest.tapRow(list, "小红");
        assertEquals(friend, next(PersonInfoActivity.class).getIntent().getIntExtra("showUID", 0));
        ChatTest.tapRow(list, "新的朋友");
        next(NewFriendsActivity.class);
        ChatTest.tapRow(list, "群聊");
        next(GroupsActivity.class);
        page(main.getSupportFragmentManager(), ContactFragment.class, null).getView().findViewById(R.id.query).performClick();
        SearchFriendsActivity search = next(SearchFriendsActivity.class);
        ListView found = (ListView) search.findViewById(R.id.list);
        // Both the initials and the full letter spelling of the friend's name must each find
        // exactly one row, the friend's.
        for (String letters : new String[]{"XH", "XIAOHONG"}) {
            type(search, R.id.et_search_friends, letters);
            await("found by " + letters, () -> ChatTest.rows(found).size() == 1 && ChatTest.rows(found).get(0).contains("小红"));
        }
        type(search, R.id.et_search_friends, "红");
        ChatTest.tapRow(found, "小红");
        next(ChatActivity.class);
        // The popup items are opened one after another from the main screen; the group-chat picker
        // started here is used again after the scanner has started.
        contactsMenu(main, R.id.ll_add_friends);
        next(AddFriendsActivity.class);
        contactsMenu(main, R.id.ll_send_group_chat);
        SendGroupChatActivity pick = next(SendGroupChatActivity.class);
        contactsMenu(main, R.id.ll_qr_scan);
        next(MipcaActivityCapture.class);
        // Picking the friend and confirming opens a group chat, and the server must list the
        // friend as a member of that groupId.
        ChatTest.tapRow((ListView) pick.findViewById(R.id.list), "小红");
        click(pick, R.id.tv_new_contact);
        ChatActivity group = next(ChatActivity.class);
        assertTrue(Fixtures.inGroup(group.getIntent().getStringExtra("groupId"), String.valueOf(friend)));
        ChatTest.tapRow(list, "群聊");
        ChatTest.tapRow((ListView) next(GroupsActivity.class).findViewById(R.id.list), "小红");
        ChatActivity listed = next(ChatActivity.class);
        type(listed, R.id.et_sendmessagetemp, "大家好");
        click(listed, R.id.btn_send);
        // The message as the friend receives it must be marked as a group chat.
        assertTrue(ChatTest.peerMessages(friend, "大家好").contains("\"chatType\":\"GroupChat\""));
        int at = ChatTest.position(list, "小红");
        // The long press is sent through the list's listener directly, with a freshly built view
        // for the friend's row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(at, null, list), at, at);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        await("deleted", () -> !Fixtures.contactsOf(String.valueOf(me)).contains(String.valueOf(friend)));
        await("row gone", () -> !ChatTest.rows(list).toString().contains("小红"));
        // After the friend is deleted, the group's conversation row must still be listed once 1.5
        // s of idle time has passed.
        ListView messages = ChatTest.conversations(main);
        ChatTest.row(messages, "小明、小红");
        Host.idle(1500);
        assertTrue("the group's row stays", ChatTest.rows(messages).toString().contains("小明、小红"));
    }

    @Test
    public void longPressOnAFriendNeverOpenedNamesThem() {
        int me = account("小明");
        Fixtures.befriend(String.valueOf(me), String.valueOf(user("小红")));
        ListView list = contactList(logIn());
        int at = ChatTest.position(list, "小红");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(at, null, list), at, at);
        // The dialog is polled until its nickname view shows the friend's name, even though their
        // chat was never opened.
        await("named", () -> "小红".equals(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_nick_name)).getText().toString()));
    }

    @Test
    public void menuAndSquareEntriesOpenTheirScreens() {
        account("小明");
        MainActivity main = logIn();
        click(main, R.id.tv_main_me);
        await("menu", () -> Host.texts(main).contains("小明"));
        click(main, R.id.rt_my_setting_left_menu);
        assertEquals(MySettingActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
        click(main, R.id.tv_main_square);
        WebView web = (WebView) page(main.getSupportFragmentManager(), SquareFragment.class, null).getView()
                .findViewById(R.id.web_square);
        // The square page must have loaded exactly the squareUrl value from the config parameters.
        assertEquals(PHPAgent.getConfigParams("squareUrl"), shadowOf(web).getLastLoadedUrl());
        // its key HotPointActivity names no screen: the hot-spot entry opens none
        ((SquareFragment.JsObject) shadowOf(web).getJavascriptInterface("squareData")).enterHotspot();
        assertEquals(null, Host.nextStarted(300));
        // A link under squareUrl followed by /topic must open the square HTML screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PHPAgent.getConfigParams("squareUrl") + "/topic");
        assertEquals(SquareHtmlActivity.class.getName(), Host.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void squaresMallLinkOpensTheMall() throws Exception {
        account("小明");
        MainActivity main = logIn();
        click(main, R.id.tv_main_square);
        WebView web = (WebView) page(main.getSupportFragmentManager(), SquareFragment.class, null).getView()
                .findViewById(R.id.web_square);
        String square = WalletTest.fetch(new URL(shadowOf(web).getLastLoadedUrl()));
        // Takes the first single-quoted href whose path contains /mall/ from the fetched square
        // page; the page text is the assertion message, so a failure shows what was served.
        Matcher link = Pattern.compile("href='([^']*/mall/[^']*)'").matcher(square);
        assertTrue(square, link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        YouwoMallHtmlActivity mall = next(YouwoMallHtmlActivity.class);
        String url = shadowOf((WebView) mall.findViewById(R.id.web_wallet)).getLastLoadedUrl();
        // The mall screen's loaded URL is fetched again, and the page served there must call
        // sendToApp.openExchangePayPanel.
        assertTrue(url, WalletTest.fetch(new URL(url)).contains("sendToApp.openExchangePayPanel("));
    }
}
