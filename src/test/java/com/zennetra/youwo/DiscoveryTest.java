/*
 * Drives the add-friends screen's three discovery entries (nearby people as a list and a map,
 * shake, and search) through the app's own screens. Each test first seeds the test server through
 * Fixtures, GeoModule and ProfileData, then logs a fresh user in with addFriends, taps an entry
 * and polls with await until the next screen shows the seeded people. The tests share one server,
 * so each seeded nickname or search word carries digits from newPhone, and every check is for a
 * specific user's row or marker rather than for a count.
 */
package com.zennetra.youwo;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;

import com.baidu.mapapi.map.Marker;
import com.zennetra.youwo.activity.AddFriendsActivity;
import com.zennetra.youwo.activity.DetailSearchActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.NearbyPeopleActivity;
import com.zennetra.youwo.activity.SearchActivity;
import com.zennetra.youwo.activity.ShakePeopleActivity;
import com.zennetra.youwo.activity.SharkeActivity;
import com.zennetra.youwo.fragments.NearbyMapFragment;
import com.zennetra.youwo.php.bean.SearchItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.util.List;

import host.Host;
import server.Fixtures;
import server.GeoModule;
import server.ProfileData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Nearby people, shake and search: AddFriendsActivity's entries, opened from the contacts page.
 * Pictures decode as on the phone (native graphics), so the map can mark people by their heads.
 */
@Config(qualifiers = "w360dp-h760dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoveryTest extends UiTest {
    /** Logs a new user in and opens the add-friends screen from the main screen's contacts page. */
    private static AddFriendsActivity addFriends() {
        // The nickname takes the tail of a fresh phone number from index 7 on, so each call
        // registers a separate account whose name does not clash with earlier tests.
        account("找人的" + newPhone().substring(7));
        MainActivity main = logIn();
        // contactList switches to the contacts page before contactsMenu opens that page's popup
        // and taps the add-friends item.
        MainTest.contactList(main);
        MainTest.contactsMenu(main, R.id.ll_add_friends);
        return next(AddFriendsActivity.class);
    }

    /**
     * Creates a user and reports a position for them, returning the uid so a test can later match
     * rows or map markers to that user.
     */
    private static int userNear(String nickname, double longitude, double latitude) {
        int uid = user(nickname);
        Fixtures.reportPosition(uid, longitude, latitude);
        return uid;
    }

    /** Listed, and on the map tab each one marked by their head picture. */
    @Test
    public void nearbyPeopleAreListedAndMarkedOnTheMap() throws Exception {
        // 0.00123 degrees north of the device (Host): 137 m; Beijing: 1943 km
        int[] near = {userNear("邻居", 114.058, 22.54423), userNear("邻居乙", 114.059, 22.544)};
        // Gives each near user an icon id of 5 and stores ChatTest.PNG under the head-picture path
        // built from their uid and that id, so each marker has a real picture to decode.
        for (int uid : near) {
            ProfileData.set(uid, "icon", 5L);
            Fixtures.store("RELEASE/" + uid + "/head/5.png", ChatTest.PNG);
        }
        // A far user whose distance must never appear in the list.
        userNear("远方的人", 116.397, 39.909);
        AddFriendsActivity add = addFriends();
        click(add, R.id.ll_nearby_people);
        NearbyPeopleActivity nearby = next(NearbyPeopleActivity.class);
        // The near distance is awaited first, so that the later assertFalse runs on a loaded list
        // and cannot pass just because the list is still empty.
        await("nearby list", () -> ProfileTest.rows(nearby, R.id.lv_nearby_list).contains("137m"));
        assertFalse(ProfileTest.rows(nearby, R.id.lv_nearby_list).contains("1943km"));
        click(nearby, R.id.iv_list_or_map);
        NearbyMapFragment map = MainTest.page(nearby.getSupportFragmentManager(), NearbyMapFragment.class, null);
        // The markers are held in a private field and read by reflection; the list object is read
        // once and polled afterwards, so the check depends on the fragment adding to that same
        // list.
        Field overlays = NearbyMapFragment.class.getDeclaredField("tempOverlay");
        overlays.setAccessible(true);
        List<?> markers = (List<?>) overlays.get(map);
        // others near from earlier tests may be marked too; the markers are added on the pictures' threads
        await("a marker each", () -> {
            List<Integer> marked = new java.util.ArrayList<>();
            // Each marker carries its uid in its extra-info bundle, and this is how markers are
            // matched to the two seeded users.
            for (int i = 0; i < markers.size(); i++) marked.add(((Marker) markers.get(i)).getExtraInfo().getInt("uid"));
            return marked.contains(near[0]) && marked.contains(near[1]);
        });
    }

    /**
     * An accelerometer is registered with the shadow sensor manager before the shake screen opens,
     * and the media info provider gives any sound played a 1000 ms length with no preparation
     * delay.
     */
    @Test
    public void shakeFindsThoseShakingNow() {
        String a = "摇友甲" + newPhone().substring(7), b = "摇友乙" + newPhone().substring(7);
        int ua = user(a), ub = user(b);
        AddFriendsActivity add = addFriends();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(add, R.id.ll_shark_off);
        next(SharkeActivity.class);
        // the other two shake now (their phones store their fix under the tag, as BDUtil does)
        GeoModule.report(ua, 114.06, 22.54, "shake");
        GeoModule.report(ub, 114.07, 22.55, "shake");
        ShadowSensorManager phone = shadowOf(sensors);
        // A resting reading (gravity on z only) and, 100 ms later, a much larger reading on all
        // three axes give the screen's listener a sudden change between two successive events.
        phone.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        Host.idle(100);
        phone.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{25, 25, 30}).build());
        // The result screen must list both users who reported under the shake tag.
        ShakePeopleActivity found = next(ShakePeopleActivity.class);
        await("shaken people", () -> Host.texts(found).contains(a) && Host.texts(found).contains(b));
    }

    @Test
    public void searchShowsTopHitsThenAllInDetail() throws Exception {
        // The search word keeps more digits of a fresh phone number (from index 5), so it matches
        // only the data seeded here.
        String word = "搜" + newPhone().substring(5);
        String phone1 = newPhone();
        // Four users are named word plus 0 to 3, and only index 1 gets phone1, so the later search
        // by that number has exactly one account to find.
        for (int i = 0; i < 4; i++) Fixtures.createUser(i == 1 ? phone1 : newPhone(), "secret1", word + i);
        Fixtures.createOrder(0, user("小红"), "帮我搬" + word, 0);
        Fixtures.chatGroup(user("小刚"), "雾岛潜水社", "清晨出发" + word, false);
        AddFriendsActivity add = addFriends();
        click(add, R.id.ll_search_friends);
        SearchActivity search = next(SearchActivity.class);
        type(search, R.id.et_search, word);
        pressKeyboardKey(search, R.id.et_search);
        // The first screen is expected to show word+2 and the order, but neither word+3 nor the
        // group; word+3 appears only on the detail screen.
        await("top hits", () -> Host.texts(search).contains(word + "2") && Host.texts(search).contains("帮我搬" + word));
        assertFalse(Host.texts(search).contains(word + "3"));
        assertFalse(Host.texts(search).toString().contains("雾岛潜水社"));
        clickMore(search);
        DetailSearchActivity detail = next(DetailSearchActivity.class);
        await("all hits", () -> Host.texts(detail).contains(word + "3"));
        type(detail, R.id.et_search, phone1);
        pressKeyboardKey(detail, R.id.et_search);
        await("the number's hit alone", () -> Host.texts(detail).contains(word + "1") && !Host.texts(detail).contains(word + "3"));
        // The typed number must still be in the search field after the search runs.
        assertEquals(phone1, text(detail, R.id.et_search));
    }

    /**
     * With nothing typed, the keyboard action must show the not-found view, and Host.follow(500)
     * must give null, meaning no next screen is started.
     */
    @Test
    public void emptyQueryIsRefused() {
        AddFriendsActivity add = addFriends();
        click(add, R.id.ll_search_friends);
        SearchActivity search = next(SearchActivity.class);
        pressKeyboardKey(search, R.id.et_search);
        await("refusal", () -> search.findViewById(R.id.tv_not_found).isShown());
        assertTrue(Host.follow(500) == null);
    }

    /** Taps the "more" row that closes a kind's top hits. */
    private static void clickMore(Activity a) {
        // Scans the adapter for the first SearchItem whose search_type equals SEARCH_MORE as a
        // string, then clicks it by position; the view argument is null because only the position
        // is needed.
        ListView list = (ListView) a.findViewById(R.id.lv_msgs);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SearchItem && String.valueOf(SearchActivity.SEARCH_MORE).equals(((SearchItem) item).search_type)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // If no more row exists, the test fails here instead of the helper returning quietly.
        throw new AssertionError("no more row");
    }
}
