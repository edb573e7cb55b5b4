/*
 * Drives LiveRoomActivity under Robolectric with a room id and user extras, then waits until the
 * SDK session has its server lists before checking what the room filled in. The first test reads
 * the connect and user singletons and the session's send server. The second test marks each TCP
 * server's link as up, registers a listener and disconnects, expecting the listener to hear of it.
 */
package com.up366.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.up366.mobile.AppWait;
import com.up366.mobile.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tv.buka.sdk.config.Server;
import tv.buka.sdk.listener.ConnectListener;
import tv.buka.sdk.manager.ConnectManager;
import tv.buka.sdk.manager.UserManager;

/**
 * The live SDK's room: entering a class's room checks the account with the SDK's web API
 * (the stand-in's live-sdk.example, reached through Config's API address) and fetches the server
 * lists; the signalling that follows is the native engine's (a plain stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void enteringTheRoomChecksTheAccountAndGetsTheServers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra(LiveRoomActivity.I_ROOMID, "r501-4");
        intent.putExtra(LiveRoomActivity.I_USERNAME, "student01");
        intent.putExtra(LiveRoomActivity.I_NICKNAME, "小明");
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        // Polls for up to 10000 ms, because the server lists arrive asynchronously after setup.
        // Assertions made before they arrive would read unset values.
        AppWait.until("the server lists", Server.SESSION::isServer, 10000);
        assertEquals("r501-4", ConnectManager.getInstance().getRoomId());
        // The username extra is student01, yet the expected id is 10001, so the id comes from the
        // account check and not from the intent.
        assertEquals("10001", UserManager.getInstance().getUserId());
        assertEquals("小明", UserManager.getInstance().getUserNickname());
        assertEquals(2, UserManager.getInstance().getRole()); // a member, not the presenter
        assertEquals("http://live-sdk.example:80/", Server.SEND_SESSION.currentServer());
        // Runs the remaining lifecycle steps so this room is torn down before the next test builds
        // one.
        room.pause().stop().destroy();
    }

    @Test
    public void closingTheConnectionTellsItsListenersWhenItsLinksWereUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra(LiveRoomActivity.I_ROOMID, "r501-4");
        intent.putExtra(LiveRoomActivity.I_USERNAME, "student01");
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        AppWait.until("the server lists", Server.SESSION::isServer, 10000);
        ConnectManager connect = ConnectManager.getInstance();
        // Only TCP servers get a status change, so only their links count as up when the
        // disconnect runs.
        for (Server server : Server.values()) {
            if (server.isTcpServer()) {
                connect.onConnectStatusChange(server.getId(), 0, "127.0.0.1", 0); // the signalling's link is up
            }
        }
        // A one-element array lets the anonymous listener set a flag the test can read, since a
        // captured local must be effectively final.
        boolean[] disconnected = {false};
        // Added after the links are marked up, so the listener is registered only for the
        // disconnect.
        connect.addListener(new ConnectListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected() {
                disconnected[0] = true;
            }
        });
        connect.disconnect();
        // Checked with no wait, so the test requires disconnect() to call its listeners before it
        // returns.
        assertTrue(disconnected[0]);
        room.pause().stop().destroy();
    }
}
