/*
 * Runs BrickGameApi.fetchUserData against the data GameServer serves and checks how AppDataStore
 * is filled. The fetch helper records each value passed to the callback, lets the host run until
 * idle, then returns the store. The second test fetches once, edits or removes server sections,
 * and fetches again to see which fields change and which keep their earlier values.
 */
package com.minovan.square2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.brick.api.BrickGameApi;
import app.data.AppDataStore;
import stubserver.GameServer;

public class FetchUserDataTest extends AppTestBase {

    private final List<Integer> results = new ArrayList<>();

    private AppDataStore fetch() {
        // results::add records every int the callback receives; the first test expects exactly one
        // call, with 0.
        BrickGameApi.fetchUserData(host.app, results::add);
        host.settle();
        return AppDataStore.getInstance();
    }

    @Test
    public void fillsEverySectionUnderTheNamesThePagesRead() {
        AppDataStore store = fetch();
        assertEquals(List.of(0), results);
        assertEquals(3, store.lottery.remaining);
        assertEquals(2, store.lottery.prizeLevel);
        assertEquals(5, store.videosLeftToday);
        assertEquals(12.5, store.dailyCashAmount, 0);
        assertEquals("100%", store.dayAmounts.get(0).ratio);
        assertEquals(2000, store.withdrawList.get(0).redPacket);
        assertEquals("1", store.withdrawList.get(0).tradeNo);
        assertTrue(store.dayTask.dayLogin && store.dayTask.levelRewardReady && store.dayTask.videoRewardReady);
        assertEquals(5, store.dayTask.playgameCustomspassTotal);
        AppDataStore.UserData user = store.userData;
        assertEquals(2600, user.redPacket);
        assertEquals(880, user.savingPot);
        assertEquals(600, user.dayRedPacket);
        assertEquals("Player 10001", user.nickname);
        assertTrue(user.avatarUrl.startsWith("http"));
        assertTrue(user.inviterUrl.contains("A1B2C3"));
        assertEquals("6.8", user.cashOutTotal);
        assertEquals("Friend A", user.inviterList.get(0).name);
    }

    @Test
    public void aBadSectionStopsOnlyItselfAndAbsentOnesKeepTheirValues() {
        // The store from the first fetch is kept, and the assertions below read that same object
        // after the second fetch.
        AppDataStore store = fetch();
        JSONObject data = GameServer.data();
        data.remove("choujiang_cishu");
        data.put("day_get_amount", "not a list");
        data.put("dw_data", new JSONArray());
        data.getJSONObject("day_task_data").remove("day_login");
        data.getJSONObject("user_data").put("red_arch", 100);
        data.getJSONObject("user_data").remove("inviter_childs");
        fetch();
        // choujiang_cishu was removed, so the lottery keeps its earlier value of 3.
        assertEquals(3, store.lottery.remaining);
        // day_get_amount is no longer a list, so the two earlier entries stay.
        assertEquals(2, store.dayAmounts.size());
        // An empty dw_data replaces the withdraw list with nothing, unlike a missing or malformed
        // section.
        assertTrue(store.withdrawList.isEmpty());
        assertFalse(store.dayTask.dayLogin);
        // red_arch feeds redPacket, so 2600 becomes 100; the removed inviter_childs leaves the two
        // earlier inviters.
        assertEquals(100, store.userData.redPacket);
        assertEquals(2, store.userData.inviterList.size());
    }
}
