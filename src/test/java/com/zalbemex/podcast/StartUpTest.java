package com.zalbemex.podcast;

import static com.zalbemex.podcast.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalbemex.podcast.db.PodcastDao;
import com.zalbemex.podcast.entity.PodcastEntity;
import com.zalbemex.podcast.utils.Setting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import podcastserver.PodcastServer;

/** The launcher's first and later starts, offline and against the server. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private static List<String> mainListTypes(Intent intent) {
        ListView list = Robolectric.buildActivity(MainActivity.class, intent).setup().get().findViewById(R.id.main_list);
        ListAdapter adapter = list.getAdapter();
        List<String> types = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            types.add(((PodcastEntity) adapter.getItem(i)).getType());
        }
        return types;
    }

    @Test
    public void firstLaunchLoadsTheBundledEpisodesAndOpensTheMainList() {
        offline();
        Intent next = launch();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(pre().getBoolean("first_time", false));
        assertEquals(1, pre().getInt("evaluation_time", 0));
        Calendar inTenDays = Calendar.getInstance();
        inTenDays.add(Calendar.DAY_OF_MONTH, 10);
        assertEquals(inTenDays.getTimeInMillis(), pre().getLong("evaluation", 0), 60000);
        // one row per channel, newest first, channels 1 and 4 left out
        assertEquals(List.of("13", "19", "2", "5", "3"), mainListTypes(next));
    }

    @Test
    public void onlineStartStoresTheUserAndAddsTheServersNewerEpisodes() throws Exception {
        PodcastServer server = server();
        try {
            pre().edit().putString("c2dmId", "device-1").commit();
            launch();
            assertEquals("1", pre().getString("userId", null));
            assertEquals("device-1", server.deviceOf("1"));

            PodcastDao dao = new PodcastDao(app());
            waitFor(() -> "2013-08-15 10:00:00".equals(dao.getTimeTableInfo()));
            assertEquals("世界直送インタビュー 第3回", dao.getTabiDetailInfo("9").getTitle());
            assertEquals("旅する本箱 第1回（改訂版）", dao.getTabiDetailInfo("5").getTitle());
            assertNull("withdrawn episode removed", dao.getTabiDetailInfo("3").getTitle());

            // the next start rebuilds the main list from the synced episodes
            assertEquals(List.of("14", "7", "2", "13", "19", "5"), mainListTypes(launch()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void eachStartAsksTheC2dmServiceToRegisterUntilAnIdIsStored() {
        offline();
        launch();
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent register = shadowOf(app()).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
        assertEquals(Setting.vendorId, register.getStringExtra("sender"));
        assertTrue(register.getParcelableExtra("app") instanceof PendingIntent);

        pre().edit().putString("c2dmId", "device-1").commit();
        launch();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedService());
    }
}
