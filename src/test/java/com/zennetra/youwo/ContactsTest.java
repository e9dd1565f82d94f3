/*
 * Tests contacts and groups under Robolectric against the same fixture server as ChatTest:
 * following and fans, search, the address book, the QR card, and a group's life from creation,
 * invitation, application and approval to blocking, clearing, sharing, removing and quitting.
 * Accounts, follows, groups and orders are set up on the server through Fixtures before login, and
 * the results are checked there or through messages taken with ChatTest.peerMessages. Navigation
 * goes through small helpers (contacts, page, menu, groupList, groupInfo, more) that each wait for
 * the next activity. The static AddressBook list lives for the whole JVM and is cleared by the
 * test that fills it. Several screens are started directly with Host.start and the extras their
 * callers would pass.
 */
package com.zennetra.youwo;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.zennetra.youwo.activity.AddFriendsActivity;
import com.zennetra.youwo.activity.AllGroupMemebersActivity;
import com.zennetra.youwo.activity.ContactActivity;
import com.zennetra.youwo.activity.ContactPersonsActivity;
import com.zennetra.youwo.activity.CreateGroupActivity;
import com.zennetra.youwo.activity.FromOrderSelectGroupMemberActivity;
import com.zennetra.youwo.activity.ApplyJoinGroupActivity;
import com.zennetra.youwo.activity.GroupApplyListActivity;
import com.zennetra.youwo.activity.GroupInfoActivity;
import com.zennetra.youwo.activity.GroupListActivity;
import com.zennetra.youwo.activity.GroupMemberListActivity;
import com.zennetra.youwo.activity.GroupSettingActivity;
import com.zennetra.youwo.activity.NearbyGroupActivity;
import com.zennetra.youwo.activity.NearbyPeopleActivity;
import com.zennetra.youwo.activity.SelectGroupMemberActivity;
import com.zennetra.youwo.activity.ShowAddFriendWarningDialog;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.MipcaActivityCapture;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.SearchContactPersonActivity;
import com.zennetra.youwo.activity.ShareActivity;
import com.zennetra.youwo.fragments.GroupListFragment;
import com.zennetra.youwo.manager.FollowerManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import server.ChatModule;
import server.Fixtures;
import server.ProfileData;

import static com.zennetra.youwo.ChatTest.position;
import static com.zennetra.youwo.ChatTest.rows;
import static com.zennetra.youwo.ChatTest.tapText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsTest extends UiTest {
    /** See ChatTest.letPendingBatchesGo. */
    @After
    public void letPendingBatchesGo() {
        Host.idle(1100);
    }

    /** My friends: the contacts page the program names by its key. */
    static ContactActivity contacts(MainActivity main) {
        // The page is opened through doActivity with the string resource key, and next then waits
        // for the ContactActivity it starts.
        main.doActivity(R.string.ContactActivity);
        return next(ContactActivity.class);
    }

    /** The list of the page the contacts pager shows at index. */
    static ListView page(ContactActivity contacts, int index) {
        ViewPager pager = (ViewPager) contacts.findViewById(R.id.viewPager);
        // The page is selected and given 100 ms to build; its fragment is taken at the same index
        // of the manager's list, so that list must follow the pager's order.
        pager.setCurrentItem(index);
        Host.idle(100);
        android.support.v4.app.Fragment f = contacts.getSupportFragmentManager().getFragments().get(index);
        return (ListView) f.getView().findViewById(R.id.list);
    }

    @Test
    public void followingAndFollowersAndUnfollow() {
        int me = account("小明");
        int followed = user("小红");
        int fan = user("小刚");
        Fixtures.follow(me, followed);
        Fixtures.follow(fan, me);
        MainActivity main = logIn();
        ContactActivity contacts = contacts(main);
        ListView following = page(contacts, 0);
        position(following, "小红");
        ListView fans = page(contacts, 1);
        position(fans, "小刚");
        // The list is fetched again after switching back rather than reused.
        following = page(contacts, 0);
        int at = position(following, "小红");
        following.getOnItemLongClickListener().onItemLongClick(following, following.getAdapter().getView(at, null, following), at, at);
        Dialog menu = ShadowDialog.getLatestDialog();
        tapText(menu.getWindow().getDecorView(), "取消关注");
        // Copied because following is reassigned, and a lambda needs an effectively final
        // variable.
        ListView list = following;
        await("unfollowed", () -> !rows(list).toString().contains("小红"));
    }

    @Test
    public void searchFindsPeopleByNumberOrNickname() {
        account("小明");
        int other = user("张小红");
        MainActivity main = logIn();
        ContactActivity contacts = contacts(main);
        page(contacts, 0);
        tapText(contacts.getWindow().getDecorView(), "搜索");
        Activity search = next(SearchContactPersonActivity.class);
        ListView found = (ListView) search.findViewById(R.id.list);

        click(search, R.id.toolbar_search_back);
        // The toolbar's back button also runs the search; with an empty field it must find no one
        // after a second.
        Host.idle(1000);
        assertTrue(rows(found).toString(), found.getAdapter().getCount() == 0);

        type(search, R.id.et_search_friends, "小红");
        click(search, R.id.toolbar_search_back);
        // Part of the nickname is enough to find 张小红.
        position(found, "张小红");
        type(search, R.id.et_search_friends, String.valueOf(other));
        // The number is typed without another search tap; the row found by nickname is then tapped
        // and must open her page with showUID set to her uid.
        ChatTest.tapRow(found, "张小红");
        Activity person = next(PersonInfoActivity.class);
        assertTrue(person.getIntent().getIntExtra("showUID", 0) == other);
    }

    /** The phone's address book, as its contacts app would hold it: names and numbers. */
    public static class AddressBook extends ContentProvider {
        /**
         * Shared by every query and kept across tests, so a test clears it before adding people;
         * each entry is {name, number}.
         */
        static final List<String[]> people = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] p : people) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // The NUMBER column gets the number and any other asked-for column the name:
                    // projection {display_name, data1} with {王五, n} gives the row {王五, n}.
                    row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? p[1] : p[0];
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void addressBookFollowsOrInvites() {
        int me = account("小明");
        String friendPhone = newPhone();
        // Her account uses the number in the address book, so her row can show her nickname 王五的号.
        int friend = Fixtures.createUser(friendPhone, "secret1", "王五的号");
        AddressBook.people.clear();
        AddressBook.people.add(new String[]{"王五", friendPhone});
        // 赵六's number belongs to no account created here, so his row offers 邀请 instead.
        AddressBook.people.add(new String[]{"赵六", "13800000000"});
        // Registered under ContactsContract.AUTHORITY so the app's address-book queries reach
        // AddressBook.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        menu(logIn(), "添加关注");
        Activity add = next(AddFriendsActivity.class);
        click(add, R.id.ll_contact_friends);
        Activity book = next(ContactPersonsActivity.class);
        ListView people = (ListView) book.findViewById(R.id.lv_contact_friends);
        await("friend's account", () -> Host.texts(people).toString().contains("有我昵称：王五的号"));
        int at = position(people, "王五");
        View row = people.getAdapter().getView(at, null, people);
        // The follow button is tapped on a row built by the adapter; the wait then checks
        // FollowerManager.
        row.findViewById(R.id.iv_new_contact).performClick();
        await("followed", () -> FollowerManager.instance.isFollow(friend));

        int other = position(people, "赵六");
        View stranger = people.getAdapter().getView(other, null, people);
        tapText(stranger, "邀请");
        Intent sms = shadowOf(book).getNextStartedActivity();
        while (sms.getData() == null) sms = shadowOf(book).getNextStartedActivity(); // the follow task's reward screen may come first
        // The SMS must go to 赵六's number, and its body must carry my uid.
        assertTrue(sms.getData().toString(), sms.getData().toString().equals("smsto:13800000000")
                && sms.getStringExtra("sms_body").contains(String.valueOf(me)));
    }

    @Test
    public void myQrCodeScannedFromTheAlbumOpensMyPage() throws Exception {
        int me = account("小明");
        menu(logIn(), "扫一扫");
        Activity scan = next(MipcaActivityCapture.class);
        // Without a camera the scanner page shows its notice, but the buttons below still work.
        assertTrue(Host.texts(scan).contains("摄像头不可用，无法扫描二维码"));

        click(scan, R.id.btn_my_qr);
        Dialog card = ShadowDialog.getLatestDialog();
        ImageView qr = (ImageView) card.findViewById(R.id.iv_qr);
        // The bitmap of my own QR card is saved as a PNG in the cache, then picked back from the
        // album; decoding it must open my own page.
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        File saved = new File(scan.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        card.dismiss();

        click(scan, R.id.btn_album);
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(pick, -1, new Intent().setData(Uri.fromFile(saved)));
        Activity person = next(PersonInfoActivity.class);
        assertTrue(person.getIntent().getIntExtra("showUID", 0) == me);
    }

    /** Taps an item of the top-right menu of my friends' page. */
    static void menu(MainActivity main, String item) {
        ContactActivity contacts = contacts(main);
        click(contacts, R.id.iv_top_right_1);
        // The menu is the application's latest popup window, and its item is found by label.
        tapText(shadowOf(contacts.getApplication()).getLatestPopupWindow().getContentView(), item);
    }

    /** My friends' menu: 创建群组 lists my groups with "create a new group" on top. */
    static Activity groupList(MainActivity main) {
        menu(main, "创建群组");
        return next(GroupListActivity.class);
    }

    @Test
    public void groupIsCreatedWithPickedMembersButNotWithoutName() {
        int me = account("小明");
        Fixtures.credit(me, 0, 20);
        int a = user("小红");
        int b = user("小刚");
        Fixtures.follow(me, a);
        Fixtures.follow(me, b);
        MainActivity main = logIn();
        Activity groups = groupList(main);
        click(groups, R.id.ll_create_group);
        Activity pick = next(SelectGroupMemberActivity.class);
        // Waiting until the button reads 邀请 lets the followed friends be checked first.
        await("members checked", () -> ((TextView) pick.findViewById(R.id.btn_invite)).getText().toString().equals("邀请"));
        click(pick, R.id.btn_invite);
        Activity create = next(CreateGroupActivity.class);

        click(create, R.id.btn_send);
        // Sending without a name must be refused with 请输入群名称.
        assertTrue(AccountTest.dialogTexts(), AccountTest.dialogTexts().contains("请输入群名称"));

        type(create, R.id.et_group_name, "周末爬山");
        click(create, R.id.rl_group_header);
        // Item 1 of the header's chooser, then two answers: a picked image's content URI, then a
        // 40×40 bitmap under data.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AccountTest.answer(create, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        AccountTest.answer(create, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        // One second for the header to be handled before sending.
        Host.idle(1000);
        click(create, R.id.btn_send);
        await("created", create::isFinishing);
        // Results are handed back by hand, from create to pick and from pick to groups, after
        // which the new group's chat opens.
        AccountTest.returnResult(create, pick);
        AccountTest.returnResult(pick, groups);
        ChatActivity chat = next(ChatActivity.class);
        String group = chat.getIntent().getStringExtra("groupId");
        assertTrue(Host.texts(chat).toString(), Host.texts(chat).contains("周末爬山"));
        type(chat, R.id.et_sendmessagetemp, "欢迎");
        click(chat, R.id.btn_send);
        // Both picked friends must get 欢迎 addressed with the group id.
        assertTrue(ChatTest.peerMessages(a, "欢迎").contains(group));
        assertTrue(ChatTest.peerMessages(b, "欢迎").contains(group));
    }

    /** A group of mine that the server holds and the app has not cached yet: a friend is invited into it. */
    @Test
    public void ownerInvitesAFriendIntoAGroupNotYetCached() {
        int me = account("小明");
        Fixtures.credit(me, 0, 20);
        int friend = user("小刚");
        // The group is created on the server with 小红 as its only other member; 小刚 is followed but
        // not in it.
        String group = Fixtures.createGroup(me, "羽毛球队", user("小红"));
        Fixtures.follow(me, friend);
        MainActivity main = logIn();
        Activity groups = groupList(main);
        ChatTest.tapRow((ListView) groups.findViewById(R.id.list), "羽毛球队");
        Activity pick = next(SelectGroupMemberActivity.class);
        await("members checked", () -> text(pick, R.id.btn_invite).equals("邀请"));
        click(pick, R.id.btn_invite);
        Activity create = next(CreateGroupActivity.class);
        click(create, R.id.btn_send);
        // The invitation counts once the server lists him in the group; the page must then close.
        await("invited", () -> Fixtures.inGroup(group, "" + friend));
        await("closed", create::isFinishing);
    }

    @Test
    public void applyingToANearbyGroupReachesItsOwner() throws Exception {
        int me = account("小明");
        int owner = user("小红");
        int other = user("小刚");
        String group = Fixtures.createGroup(owner, "周末爬山", other);
        Fixtures.chatGroup(owner, "私密读书会", "", false, other);
        // Two more groups of 小红's, made with the same "" and false arguments: one with me in it
        // and one without.
        Fixtures.chatGroup(owner, "我们的读书会", "", false, me);
        menu(logIn(), "添加关注");
        click(next(AddFriendsActivity.class), R.id.ll_nearby_people);
        Activity nearby = next(NearbyPeopleActivity.class);
        click(nearby, R.id.rt_nearby_group);
        Activity groups = next(NearbyGroupActivity.class);
        ChatTest.row((ListView) groups.findViewById(R.id.list), "我们的读书会");
        // The group with me in it must be listed, and 私密读书会 must not be.
        assertFalse(rows((ListView) groups.findViewById(R.id.list)).toString().contains("私密读书会"));
        ChatTest.tapRow((ListView) groups.findViewById(R.id.list), "周末爬山");
        Activity info = next(GroupInfoActivity.class);
        tapText(info.getWindow().getDecorView(), "申请加入");
        Activity apply = next(ApplyJoinGroupActivity.class);
        type(apply, R.id.et_join_reason, "我也爱爬山");
        // btn_start_video is the send button on this page.
        click(apply, R.id.btn_start_video);
        // The owner must get a cmd_send_group_apply carrying the group id and my reason.
        String request = ChatTest.peerMessages(owner, "cmd_send_group_apply");
        assertTrue(request, request.contains("我也爱爬山") && request.contains(group));
    }

    @Test
    public void ownerLetsAnApplicantIn() {
        int me = account("小明");
        int member = user("小刚");
        int applicant = user("小红");
        String group = Fixtures.createGroup(me, "周末爬山", member);
        Fixtures.follow(me, member);
        MainActivity main = logIn();
        ListView conversations = ChatTest.conversations(main);
        // The application arrives as a CMD and shows as a 入群申请 conversation.
        ChatModule.sendAs(String.valueOf(applicant), String.valueOf(me), "Chat", "CMD", "{\"action\":\"cmd_send_group_apply\"}",
                "{\"fromUid\":" + applicant + ",\"reason\":\"我也爱爬山\",\"groupId\":\"" + group + "\"}");
        // deleting another chat keeps the applications
        ChatTest.row(conversations, "入群申请");
        // A separate chat from 小刚 is then deleted, and the application row must survive it.
        ChatModule.sendAs(String.valueOf(member), String.valueOf(me), "Chat", "TXT", "{\"text\":\"在吗\"}", "{}");
        int chat = position(conversations, "在吗");
        conversations.getOnItemLongClickListener().onItemLongClick(conversations, conversations.getAdapter().getView(chat, null, conversations), chat, chat);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除该聊天");
        await("chat gone", () -> !rows(conversations).toString().contains("在吗"));
        ChatTest.tapRow(conversations, "入群申请");
        Activity requests = next(GroupApplyListActivity.class);
        ListView list = (ListView) requests.findViewById(R.id.list);
        // The row reads the applicant, then something ending in the group name, then the reason.
        await("the applicant's row", () -> rows(list).toString().matches(".*\\[小红, .*周末爬山, 我也爱爬山.*"));
        int at = position(list, "我也爱爬山");
        tapText(list.getAdapter().getView(at, null, list), "同意");
        // 同意 lets her in, and she must get a 新人入群 message carrying the group id.
        assertTrue(ChatTest.peerMessages(applicant, "新人入群").contains(group));
    }

    /** The group's page, from its chat after a member's message. */
    static Activity groupInfo(MainActivity main, int member, String group, String name) {
        ListView conversations = ChatTest.conversations(main);
        // The member's message makes the group's conversation appear, so its row can be tapped.
        ChatModule.sendAs(String.valueOf(member), group, "GroupChat", "TXT", "{\"text\":\"大家好\"}", "{}");
        ChatTest.tapRow(conversations, name);
        ChatActivity chat = next(ChatActivity.class);
        click(chat, R.id.rl_chat_more);
        return next(GroupInfoActivity.class);
    }

    @Test
    public void ownerBlocksAMember() {
        int me = account("小明");
        int member = user("小红");
        String group = Fixtures.createGroup(me, "周末爬山", member, user("阿杰"));
        MainActivity main = logIn();
        Activity info = groupInfo(main, member, group, "周末爬山");
        GridView members = (GridView) info.findViewById(R.id.gridView);
        await("members", () -> members.getChildCount() >= 2);
        // The avatar in the second cell opens the member list.
        members.getChildAt(1).findViewById(R.id.iv_group_member).performClick();
        Activity list = next(GroupMemberListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.list);
        // 阿杰's row must be led by the letter A.
        assertTrue(ChatTest.row(rows, "阿杰"), ChatTest.row(rows, "阿杰").startsWith("[A, 阿杰"));
        int at = position(rows, "小红");
        tapText(rows.getAdapter().getView(at, null, rows), "拉黑");
        // at is taken before blocking, and the same row must then show 解除.
        await("blocked", () -> rows(rows).get(at).contains("解除"));
    }

    /** Taps an item of the group page's "more" sheet. */
    static void more(Activity info, String item) {
        click(info, R.id.iv_top_right_1);
        // The sheet is the latest dialog, and its item is found by label.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    @Test
    public void memberClearsTheGroupChatAndQuits() {
        int me = account("小明");
        int owner = user("小红");
        String group = Fixtures.createGroup(owner, "周末爬山", me);
        MainActivity main = logIn();
        Activity info = groupInfo(main, owner, group, "周末爬山");
        more(info, "设置");
        Activity settings = next(GroupSettingActivity.class);
        ChatTest.tapRow((ListView) settings.findViewById(R.id.list), "清空聊天记录");
        // Clearing must empty the stored group conversation; settings is then finished to get back
        // to the group page.
        await("cleared", () -> EMChatManager.getInstance().getConversation(group).getAllMsgCount() == 0);
        settings.finish();

        more(info, "退出群组");
        // Quitting must remove me from the group on the server.
        await("out of the group", () -> !Fixtures.inGroup(group, String.valueOf(me)));
    }

    @Test
    public void groupCardIsSharedToAnotherGroup() {
        int me = account("小明");
        int owner = user("小红");
        int reader = user("小刚");
        String hiking = Fixtures.createGroup(owner, "周末爬山", me);
        String books = Fixtures.createGroup(me, "读书会", reader);
        MainActivity main = logIn();
        Activity info = groupInfo(main, owner, hiking, "周末爬山");
        more(info, "分享");
        Activity share = next(ShareActivity.class);
        ((ViewPager) share.findViewById(R.id.viewPager)).setCurrentItem(2);
        Host.idle(100);
        ListView groups = null;
        for (android.support.v4.app.Fragment f : ((ShareActivity) share).getSupportFragmentManager().getFragments()) {
            // If more than one GroupListFragment is found, the last one gives the list.
            if (f instanceof GroupListFragment) groups = (ListView) f.getView().findViewById(R.id.list);
        }
        ChatTest.tapRow(groups, "读书会");
        // 好的 confirms sending the card.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "好的");
        ChatActivity chat = next(ChatActivity.class);
        assertTrue(chat.getIntent().getStringExtra("groupId").equals(books));
        String card = ChatTest.peerMessages(reader, "is_card");
        // The card must carry the hiking group's id and be addressed to the book group.
        assertTrue(card, card.contains("\"id\":\"" + hiking + "\"") && card.contains("\"to\":\"" + books + "\""));
    }

    /** Nothing in the built app starts it (its caller, the old messages page, is not built): the host does. */
    @Test
    public void orderApplicantsArePickedForANewGroupButNotFewerThanTwo() {
        int me = account("小明");
        int a = user("小红");
        int b = user("小刚");
        long order = Fixtures.createOrder(0, me, "搬家", 0);
        // Both users sign up for the order through the server, so both appear as applicants.
        Fixtures.call(a, "OrderInfo/signUpOrder", "orderId", "" + order);
        Fixtures.call(b, "OrderInfo/signUpOrder", "orderId", "" + order);
        MainActivity main = logIn();
        // type is passed as the ordinal of FROM_ORDER_CREATE, and the order id as a long.
        Activity pick = Host.start(new Intent(main, FromOrderSelectGroupMemberActivity.class)
                .putExtra("type", GroupListActivity.FromType.FROM_ORDER_CREATE.ordinal()).putExtra("orderId", order));
        ListView list = (ListView) pick.findViewById(R.id.list);
        position(list, "小红");
        position(list, "小刚");
        click(pick, R.id.tv_top_right);
        click(pick, R.id.btn_invite);
        // After the first tap on tv_top_right fewer than two are picked, so inviting is refused
        // with 建群至少需要2人.
        assertTrue(AccountTest.dialogTexts(), AccountTest.dialogTexts().contains("建群至少需要2人"));

        click(pick, R.id.tv_top_right);
        // After the second tap both applicants are picked, and inviting opens CreateGroupActivity.
        click(pick, R.id.btn_invite);
        CreateGroupActivity create = next(CreateGroupActivity.class);
        List<Integer> uids = create.getIntent().getIntegerArrayListExtra("uids");
        // The picked uids reach CreateGroupActivity as an extra: exactly the two applicants.
        assertTrue(String.valueOf(uids), uids.size() == 2 && uids.contains(a) && uids.contains(b));
    }

    /** Nothing in the built app starts it: the host does, once the group is known, as the group's page leaves it. */
    @Test
    public void ownerRemovesAMemberButKeepsThree() {
        int me = account("小明");
        int a = user("小红");
        int b = user("小刚");
        int c = user("小丽");
        String group = Fixtures.createGroup(me, "羽毛球队", a, b, c);
        MainActivity main = logIn();
        // Started only once GroupInfoManager knows the group, since the page is given nothing but
        // its groupId.
        await("group known", () -> GroupInfoManager.instance.getGroupInfoById(group) != null);
        Activity all = Host.start(new Intent(main, AllGroupMemebersActivity.class).putExtra("groupId", group));
        GridView grid = (GridView) all.findViewById(R.id.gridView);
        await("members named", () -> cells(grid).contains("[小红]"));
        // Tapping the last cell first and then 小红's cell removes her.
        tap(grid, grid.getAdapter().getCount() - 1);
        tap(grid, cells(grid).indexOf("[小红]"));
        // Afterwards the grid has five cells for the three remaining members.
        await("removed", () -> !Fixtures.inGroup(group, String.valueOf(a)) && grid.getAdapter().getCount() == 5);
        tap(grid, 1);
        // With three members left, tapping another cell only shows 不能再删除成员了, and both stay in the
        // group.
        assertTrue(ShadowToast.getTextOfLatestToast(), "不能再删除成员了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Fixtures.inGroup(group, String.valueOf(b)) && Fixtures.inGroup(group, String.valueOf(c)));
    }

    /** The names the grid's cells show. */
    static List<String> cells(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // Each cell is rebuilt by the adapter, and only its tv_member_name texts are kept,
            // such as [小红].
            out.add(Host.texts(cell.findViewById(R.id.tv_member_name)).toString());
        }
        return out;
    }

    static void tap(GridView grid, int at) {
        // Position and id are both at; 50 ms lets the click's work run.
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        Host.idle(50);
    }

    /** Its caller, the old messages page, is not built: the host starts it with the extras that page gave. */
    @Test
    public void acceptingAFriendRequestMakesUsContacts() {
        int me = account("小明");
        int other = user("小红");
        // The requester's profile gets a birthday before the dialog loads it.
        ProfileData.set(other, "birthday", "1995-05-01");
        MainActivity main = logIn();
        // The requester's uid goes as a string, along with her reason, isGroup false and msgId 0.
        Activity request = Host.start(new Intent(main, ShowAddFriendWarningDialog.class).putExtra("from", "" + other)
                .putExtra("reason", "我是小红").putExtra("isGroup", false).putExtra("msgId", 0));
        await("requester shown", () -> text(request, R.id.tv_nickname).equals("小红"));
        click(request, R.id.tv_pass);
        Host.idle(500);
        // Passing before she has sent any request must not make us contacts.
        assertFalse("accepted before she asked", Fixtures.contactsOf("" + other).contains("" + me));
        // She now sends the request herself, so the second pass accepts it.
        ChatModule.invite("" + other, "" + me, "我是小红");
        click(request, R.id.tv_pass);
        await("contacts", () -> MyApplication.instance.getContactList().contains("" + other));
        // We must be contacts on both sides, and she must get the acceptance text.
        assertTrue(Fixtures.contactsOf("" + other).contains("" + me));
        ChatTest.peerMessages(other, "我通过了你的好友验证");
        await("closed", request::isFinishing);
    }
}
