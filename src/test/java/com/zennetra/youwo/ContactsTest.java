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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;

import com.zennetra.youwo.activity.AddFriendsActivity;
import com.zennetra.youwo.activity.ContactActivity;
import com.zennetra.youwo.activity.ContactPersonsActivity;
import com.zennetra.youwo.activity.CreateGroupActivity;
import com.zennetra.youwo.activity.GroupListActivity;
import com.zennetra.youwo.activity.SelectGroupMemberActivity;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.MipcaActivityCapture;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.SearchContactPersonActivity;
import com.zennetra.youwo.manager.FollowerManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import server.PhpModule;

import static com.zennetra.youwo.ChatTest.position;
import static com.zennetra.youwo.ChatTest.rows;
import static com.zennetra.youwo.ChatTest.tapText;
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
        main.doActivity(R.string.ContactActivity);
        return next(ContactActivity.class);
    }

    /** The list of the page the contacts pager shows at index. */
    static ListView page(ContactActivity contacts, int index) {
        ViewPager pager = (ViewPager) contacts.findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        Host.idle(100);
        android.support.v4.app.Fragment f = contacts.getSupportFragmentManager().getFragments().get(index);
        return (ListView) f.getView().findViewById(R.id.list);
    }

    @Test
    public void followingAndFollowersAndUnfollow() {
        String phone = newPhone();
        int me = PhpModule.createUser(phone, "secret1", "小明");
        int followed = PhpModule.createUser(newPhone(), "secret1", "小红");
        int fan = PhpModule.createUser(newPhone(), "secret1", "小刚");
        PhpModule.follow(me, followed);
        PhpModule.follow(fan, me);
        MainActivity main = AccountTest.login(phone, "secret1");
        ContactActivity contacts = contacts(main);
        System.out.println("CONTACTS " + Host.texts(contacts));
        ListView following = page(contacts, 0);
        position(following, "小红");
        ListView fans = page(contacts, 1);
        position(fans, "小刚");
        following = page(contacts, 0);
        int at = position(following, "小红");
        following.getOnItemLongClickListener().onItemLongClick(following, following.getAdapter().getView(at, null, following), at, at);
        Dialog menu = ShadowDialog.getLatestDialog();
        tapText(menu.getWindow().getDecorView(), "取消关注");
        ListView list = following;
        await("unfollowed", () -> !rows(list).toString().contains("小红"));
    }

    @Test
    public void searchFindsPeopleByNumberOrNickname() {
        String phone = newPhone();
        PhpModule.createUser(phone, "secret1", "小明");
        int other = PhpModule.createUser(newPhone(), "secret1", "张小红");
        MainActivity main = AccountTest.login(phone, "secret1");
        ContactActivity contacts = contacts(main);
        page(contacts, 0);
        tapText(contacts.getWindow().getDecorView(), "搜索");
        Activity search = next(SearchContactPersonActivity.class);
        ListView found = (ListView) search.findViewById(R.id.list);

        click(search, R.id.toolbar_search_back);
        Host.idle(1000);
        assertTrue(rows(found).toString(), found.getAdapter().getCount() == 0);

        type(search, R.id.et_search_friends, "小红");
        click(search, R.id.toolbar_search_back);
        position(found, "张小红");
        type(search, R.id.et_search_friends, String.valueOf(other));
        ChatTest.tapRow(found, "张小红");
        Activity person = next(PersonInfoActivity.class);
        assertTrue(person.getIntent().getIntExtra("showUID", 0) == other);
    }

    /** The phone's address book, as its contacts app would hold it: names and numbers. */
    public static class AddressBook extends ContentProvider {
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
        String phone = newPhone();
        int me = PhpModule.createUser(phone, "secret1", "小明");
        String friendPhone = newPhone();
        int friend = PhpModule.createUser(friendPhone, "secret1", "王五的号");
        AddressBook.people.clear();
        AddressBook.people.add(new String[]{"王五", friendPhone});
        AddressBook.people.add(new String[]{"赵六", "13800000000"});
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        MainActivity main = AccountTest.login(phone, "secret1");
        ContactActivity contacts = contacts(main);
        click(contacts, R.id.iv_top_right_1);
        tapText(shadowOf(contacts.getApplication()).getLatestPopupWindow().getContentView(), "添加关注");
        Activity add = next(AddFriendsActivity.class);
        click(add, R.id.ll_contact_friends);
        Activity book = next(ContactPersonsActivity.class);
        ListView people = (ListView) book.findViewById(R.id.lv_contact_friends);
        await("friend's account", () -> Host.texts(people).toString().contains("有我昵称：王五的号"));
        View row = people.getChildAt(position(people, "王五"));
        row.findViewById(R.id.iv_new_contact).performClick();
        await("followed", () -> FollowerManager.instance.isFollow(friend));

        View stranger = people.getChildAt(position(people, "赵六"));
        tapText(stranger, "邀请");
        Intent sms = shadowOf(book).getNextStartedActivity();
        assertTrue(sms.getData().toString(), sms.getData().toString().equals("smsto:13800000000")
                && sms.getStringExtra("sms_body").contains(String.valueOf(me)));
    }

    @Test
    public void myQrCodeScannedFromTheAlbumOpensMyPage() throws Exception {
        String phone = newPhone();
        int me = PhpModule.createUser(phone, "secret1", "小明");
        MainActivity main = AccountTest.login(phone, "secret1");
        ContactActivity contacts = contacts(main);
        click(contacts, R.id.iv_top_right_1);
        tapText(shadowOf(contacts.getApplication()).getLatestPopupWindow().getContentView(), "扫一扫");
        Activity scan = next(MipcaActivityCapture.class);
        assertTrue(Host.texts(scan).contains("摄像头不可用，无法扫描二维码"));

        click(scan, R.id.btn_my_qr);
        Dialog card = ShadowDialog.getLatestDialog();
        ImageView qr = (ImageView) card.findViewById(R.id.iv_qr);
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

    /** My friends' menu: 创建群组 lists my groups with "create a new group" on top. */
    static Activity groupList(MainActivity main) {
        ContactActivity contacts = contacts(main);
        click(contacts, R.id.iv_top_right_1);
        tapText(shadowOf(contacts.getApplication()).getLatestPopupWindow().getContentView(), "创建群组");
        return next(GroupListActivity.class);
    }

    @Test
    public void groupIsCreatedWithPickedMembersButNotWithoutName() {
        String phone = newPhone();
        int me = PhpModule.createUser(phone, "secret1", "小明");
        int a = PhpModule.createUser(newPhone(), "secret1", "小红");
        int b = PhpModule.createUser(newPhone(), "secret1", "小刚");
        PhpModule.follow(me, a);
        PhpModule.follow(me, b);
        MainActivity main = AccountTest.login(phone, "secret1");
        Activity groups = groupList(main);
        click(groups, R.id.ll_create_group);
        Activity pick = next(SelectGroupMemberActivity.class);
        await("members checked", () -> ((TextView) pick.findViewById(R.id.btn_invite)).getText().toString().equals("邀请"));
        click(pick, R.id.btn_invite);
        Activity create = next(CreateGroupActivity.class);

        click(create, R.id.btn_send);
        assertTrue(AccountTest.dialogTexts(), AccountTest.dialogTexts().contains("请输入群名称"));

        type(create, R.id.et_group_name, "周末爬山");
        click(create, R.id.rl_group_header);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AccountTest.answer(create, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        AccountTest.answer(create, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        Host.idle(1000);
        click(create, R.id.btn_send);
        await("created", create::isFinishing);
        AccountTest.returnResult(create, pick);
        AccountTest.returnResult(pick, groups);
        ChatActivity chat = next(ChatActivity.class);
        String group = chat.getIntent().getStringExtra("groupId");
        assertTrue(Host.texts(chat).toString(), Host.texts(chat).contains("周末爬山"));
        type(chat, R.id.et_sendmessagetemp, "欢迎");
        click(chat, R.id.btn_send);
        assertTrue(ChatTest.peerMessages(a, "欢迎").contains(group));
        assertTrue(ChatTest.peerMessages(b, "欢迎").contains(group));
    }
}
