package com.zennetra.youwo;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.zennetra.youwo.activity.ContactActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.SearchContactPersonActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import host.Host;
import server.PhpModule;

import static com.zennetra.youwo.ChatTest.position;
import static com.zennetra.youwo.ChatTest.rows;
import static com.zennetra.youwo.ChatTest.tapText;
import static org.junit.Assert.assertTrue;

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
}
