package com.zennetra.youwo;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.fragments.MessageFragment;
import com.zennetra.youwo.im.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import server.ChatModule;
import server.PhpModule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends UiTest {
    /** The messages page's conversation list. */
    static ListView conversations(MainActivity main) {
        click(main, R.id.tv_main_message);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) return (ListView) f.getView().findViewById(R.id.lv_msgs);
        }
        throw new AssertionError("no messages page");
    }

    /** The texts of each row of a list, as its adapter shows them. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(Host.texts(list.getAdapter().getView(i, null, list)).toString());
        }
        return out;
    }

    /** The row that shows text, once there is one. */
    static String row(ListView list, String text) {
        await("a row with " + text, () -> rows(list).toString().contains(text));
        for (String row : rows(list)) {
            if (row.contains(text)) return row;
        }
        throw new AssertionError();
    }

    /** Taps the row that shows text and answers the row's position. */
    static int tapRow(ListView list, String text) {
        await("a row with " + text, () -> rows(list).toString().contains(text));
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return i;
            }
        }
        throw new AssertionError();
    }

    static String peerMessages(int peer, String what) {
        List<String> got = new ArrayList<>();
        await(what, () -> {
            got.addAll(ChatModule.takeMessages(String.valueOf(peer)));
            return got.toString().contains(what);
        });
        return got.toString();
    }

    @Test
    public void textWithEmojiGoesBothWays() {
        String phone = newPhone();
        int me = PhpModule.createUser(phone, "secret1", "小明");
        int peer = PhpModule.createUser(newPhone(), "secret1", "小红");
        PhpModule.follow(me, peer);
        MainActivity main = AccountTest.login(phone, "secret1");
        ListView list = conversations(main);
        ChatModule.sendAs(String.valueOf(peer), String.valueOf(me), "Chat", "TXT", "{\"text\":\"你好[smiley_1]\"}", "{}");
        String row = row(list, "小红");
        assertTrue(row, row.startsWith("[小红, 你好[smiley_1], ") && row.endsWith(", 1]"));

        tapRow(list, "小红");
        ChatActivity chat = next(ChatActivity.class);
        ListView msgs = (ListView) chat.findViewById(R.id.list);
        TextView bubble = (TextView) msgs.getChildAt(0).findViewById(R.id.tv_chatcontent);
        assertTrue(((Spanned) bubble.getText()).getSpans(0, bubble.length(), ImageSpan.class).length == 1);

        type(chat, R.id.et_sendmessagetemp, "收到");
        click(chat, R.id.iv_emoticons_checked);
        ViewPager pager = (ViewPager) chat.findViewById(R.id.vPager);
        GridView faces = (GridView) pager.getChildAt(0).findViewById(R.id.gridview);
        faces.performItemClick(faces.getChildAt(2), 2, 2);
        click(chat, R.id.btn_send);
        assertTrue(peerMessages(peer, "收到[smiley_2]").contains("\"from\":\"" + me + "\""));
        assertTrue(Host.texts(msgs).toString(), Host.texts(msgs).toString().contains("收到[smiley_2]"));
    }
}
