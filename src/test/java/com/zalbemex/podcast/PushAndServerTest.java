package com.zalbemex.podcast;

import static com.zalbemex.podcast.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalbemex.podcast.acync.DownloadTaskData;
import com.zalbemex.podcast.acync.MusicAdminCheckTask;
import com.zalbemex.podcast.c2dm.C2DMBackgrounder;
import com.zalbemex.podcast.db.DataSynch;
import com.zalbemex.podcast.db.GetJSON;
import com.zalbemex.podcast.db.PodcastDao;
import com.zalbemex.podcast.utils.Setting;

import java.io.File;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import podcastserver.PodcastServer;

/** C2DM replies, pushes and requests, the server calls, and the download status check. */
@RunWith(RobolectricTestRunner.class)
public class PushAndServerTest {
    private PodcastServer server;

    @Before
    public void startServer() throws Exception {
        server = server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void broadcast(String action, String... extras) {
        Intent intent = new Intent(action).addCategory("com.zalbemex.podcast");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Notification shownNotification() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(R.string.app_name);
    }

    private static List<String> pids(JSONObject json) throws Exception {
        JSONArray list = json.getJSONArray("zalbemex");
        String[] pids = new String[list.length()];
        for (int i = 0; i < pids.length; i++) {
            pids[i] = list.getJSONObject(i).getString("PID");
        }
        return List.of(pids);
    }

    @Test
    public void registrationReplyStoresTheIdAndRegistersTheDevice() {
        broadcast("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "device-7");
        assertEquals("device-7", pre().getString("c2dmId", null));
        assertTrue(pre().getBoolean("pushFlg", false));
        assertEquals("1", pre().getString("userId", null));
        assertEquals("device-7", server.deviceOf("1"));
    }

    @Test
    public void errorAndUnregisteredRepliesChangeNothing() {
        broadcast("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "device-7", "error", "SERVICE_NOT_AVAILABLE");
        broadcast("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "device-7", "unregistered", "com.zalbemex.podcast");
        assertNull(pre().getString("c2dmId", null));
        assertNull(pre().getString("userId", null));
        assertNull(server.deviceOf("1"));
    }

    @Test
    public void newEpisodePushIsNotifiedUnderItsChannelsTitle() {
        broadcast("com.google.android.c2dm.intent.RECEIVE", "app_name", "新着", "type", "19");
        Notification n = shownNotification();
        assertEquals("新着", shadowOf(n).getContentTitle().toString());
        assertEquals(Setting.NAME_AUSTRALIA_QUIZ + "が更新されました。", shadowOf(n).getContentText().toString());
    }

    @Test
    public void updatePushIsNotifiedOnlyForANewerVersion() {
        broadcast("com.google.android.c2dm.intent.RECEIVE", "app_name", "更新", "message", "新しい版", "version", "100");
        assertNull(shownNotification());
        assertNull(pre().getString("c2dm_title", null));

        broadcast("com.google.android.c2dm.intent.RECEIVE", "app_name", "更新", "message", "新しい版", "version", "101");
        assertEquals("新しい版", shadowOf(shownNotification()).getContentText().toString());
        assertEquals("更新", pre().getString("c2dm_title", null));
        assertEquals("新しい版", pre().getString("c2dm_message", null));
    }

    @Test
    public void backgrounderTwoAsksTheC2dmServiceToUnregister() {
        new C2DMBackgrounder(open(ChannelInfoActivity.class).get()).execute(Setting.c2dmRelease);
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(app()).getNextStartedService().getAction());
    }

    @Test
    public void eachServerCallIsAnsweredByTheServer() throws Exception {
        DataSynch synch = new DataSynch();
        assertEquals(List.of("2", "6", "9"), pids(synch.startUp(2)));
        assertEquals("1", synch.getUserId("d1").getJSONArray("userId").getJSONObject(0).getString("ID"));
        assertEquals("1", synch.c2dmRegister("1", "d2", "1.0.0").getJSONArray("userId").getJSONObject(0).getString("ID"));
        assertEquals("d2", server.deviceOf("1"));
        synch.pushRelease("1");
        assertEquals(Boolean.FALSE, server.pushOf("1"));
        synch.pushRegist("1");
        assertEquals(Boolean.TRUE, server.pushOf("1"));
        synch.acsesLog("1", "d2");
        assertEquals(List.of("1 d2"), server.accesses());
        // oldest update first, so the last one's date is the newest
        assertEquals(List.of("10", "11", "5"), pids(synch.getDiff("2013-08-10 00:00:00", "1", "1.0.0", "d2")));
    }

    @Test
    public void aServerErrorReplyIsAFailure() throws Exception {
        try {
            new DataSynch().pushRegist("99");
            fail("unknown user accepted");
        } catch (Exception expected) {
            assertNull(server.pushOf("99"));
        }
    }

    @Test
    public void gzipReplyIsReadByReturnJsonData() throws Exception {
        MultipartEntity form = new MultipartEntity();
        form.addPart("type", new StringBody("19"));
        HttpPost request = new HttpPost("http://www.podcast-server.example/" + Setting.getTabiAll());
        request.setEntity(form);
        assertEquals(List.of("7"), pids(new JSONObject(GetJSON.returnJsonData(request))));
    }

    @Test
    public void firstModeSyncsEveryEpisodeOfTypesOneToSix() {
        offline();
        launch();
        new DownloadTaskData(open(ChannelInfoActivity.class).get()).execute("first", "1", "1.0.0", "d1");
        PodcastDao dao = new PodcastDao(app());
        waitFor(() -> dao.getTabiDetailInfo("9").getTitle() != null);
        waitFor(() -> dao.getTabiDetailInfo("3").getTitle() == null);
        assertNull("type 7 is not synced", dao.getTabiDetailInfo("10").getTitle());
    }

    @Test
    public void checkTaskMarksEntriesByFilePresence() throws Exception {
        File zalbemex = sdcard();
        offline();
        launch();
        zalbemex.mkdirs();
        File mp3 = new File(zalbemex, "ep2.mp3");
        mp3.createNewFile();
        PodcastDao dao = new PodcastDao(app());
        new MusicAdminCheckTask(open(ChannelInfoActivity.class).get()).execute();
        waitFor(() -> dao.getTabiDlListAll().size() == 1);
        assertEquals("2", dao.getTabiDlListAll().get(0).getPid());

        mp3.delete();
        new MusicAdminCheckTask(open(ChannelInfoActivity.class).get()).execute();
        waitFor(() -> dao.getTabiDlListAll().isEmpty());
    }
}
