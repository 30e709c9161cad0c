/*
 * Robolectric tests for the main channel list, the rating prompt and the main menu. @Before calls
 * offline() and launch() and then clears recorded activity starts, so each test sees only the
 * starts it triggers. Episodes are added straight through GetJSON, and rating dates are forced
 * through the "evaluation" preference. Dialog buttons are pressed with Support.answer. The sync
 * test runs against a local PodcastServer and waits for the progress bar to hide.
 */
package com.zalbemex.podcast;

import static com.zalbemex.podcast.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalbemex.podcast.db.DatabaseHelper;
import com.zalbemex.podcast.db.GetJSON;
import com.zalbemex.podcast.db.PodcastDao;
import com.zalbemex.podcast.utils.Setting;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import podcastserver.PodcastServer;

/** The main list, the rating prompt and the refresh from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void bundledDataLoaded() {
        offline();
        launch();
        // the rating is not due yet unless a test moves it
        shadowOf(app()).clearNextStartedActivities();
    }

    /**
     * Timestamp the given number of days before now, in the same text layout as the stored dates.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /**
     * Builds one JSON record, wraps it in a "zalbemex" array and runs it through
     * GetJSON.refrectRegist and then saveMainTable, each with a new DatabaseHelper, so the record
     * is stored without any network.
     */
    private static void addEpisode(String pid, String type, String pubDate) throws Exception {
        JSONObject e = new JSONObject().put("PID", pid).put("TYPE", type).put("TITLE", "t").put("LINK", "l")
                .put("DESCRIPTION", "d").put("PUB_DATE", pubDate).put("THUMB", "").put("MP3_AUDIO", "a/" + pid + ".mp3")
                .put("MP3_SIZE", "1").put("STATUS_FLG", "0").put("UPDATE_DATE", "2013-07-29 00:00:00");
        GetJSON getJson = new GetJSON(app());
        getJson.refrectRegist(new JSONObject().put("zalbemex", new org.json.JSONArray().put(e)), new DatabaseHelper(app()));
        getJson.saveMainTable(new DatabaseHelper(app()));
    }

    @Test
    public void tappingAChannelStoresTheChoiceAndOpensItsEpisodes() {
        MainActivity main = open(MainActivity.class).get();
        ListView list = main.findViewById(R.id.main_list);
        // populateItems lays out the rows so performItemClick has a child view to click.
        shadowOf(list).populateItems();
        // row 1 is channel 19
        assertTrue(shadowOf(list).performItemClick(1));

        // The choice is passed on through preferences: channel id, its title and the play flag.
        assertEquals("19", pre().getString("view", null));
        assertEquals(Setting.NAME_AUSTRALIA_QUIZ, pre().getString("title", null));
        assertTrue(pre().getBoolean("play", false));
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(PodCastListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theNewMarkShowsForTheLastTenDaysOnly() throws Exception {
        // The ten-day limit falls between these two: 9 days shows the mark and 11 days hides it.
        addEpisode("100", "20", daysAgo(9));
        addEpisode("101", "21", daysAgo(11));
        ListView list = open(MainActivity.class).get().findViewById(R.id.main_list);
        // Both added episodes are expected at the top, the 9-day one first.
        View recent = list.getAdapter().getView(0, null, list);
        View older = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, recent.findViewById(R.id.iv_new_icon).getVisibility());
        assertEquals(View.INVISIBLE, older.findViewById(R.id.iv_new_icon).getVisibility());
    }

    private static void dueRatingPrompt() {
        // An evaluation date of 0 lies in the past, so the next MainActivity opening shows the
        // prompt.
        pre().edit().putLong("evaluation", 0).commit();
        open(MainActivity.class);
    }

    @Test
    public void noRatingPromptBeforeItsDate() {
        open(MainActivity.class);
        // Without that, the stored date is still ahead and no dialog appears.
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void ratingYesOpensTheMarketAndMovesThePromptFarAway() {
        dueRatingPrompt();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Setting.ANDROID_PLAY, market.getDataString());
        // Milliseconds become days through (evaluation - now) / 86400000, which must come to 9999
        // within one day.
        long days = (pre().getLong("evaluation", 0) - System.currentTimeMillis()) / 86400000L;
        assertEquals(9999, days, 1);

        // From here no activity resolves intents, so the second yes runs as on a device without a
        // market app.
        shadowOf(app()).checkActivities(true);
        dueRatingPrompt();
        answer(DialogInterface.BUTTON_POSITIVE); // no market app: nothing opens, no crash
    }

    @Test
    public void ratingLaterMovesThePromptFiveDaysPerPostponement() {
        dueRatingPrompt();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // evaluation_time counts postponements: 2 after the first, 3 after the second.
        assertEquals(2, pre().getInt("evaluation_time", 0));
        // The added minute absorbs the milliseconds that pass before this read: 10 days less 5 ms
        // would divide to 9, but plus 60000 it divides to 10. That gives 5 days per count: 2 gives
        // 10 and 3 gives 15.
        assertEquals(10, (pre().getLong("evaluation", 0) - System.currentTimeMillis() + 60000) / 86400000L);

        dueRatingPrompt();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, pre().getInt("evaluation_time", 0));
        assertEquals(15, (pre().getLong("evaluation", 0) - System.currentTimeMillis() + 60000) / 86400000L);
    }

    @Test
    public void theRefreshItemIsOnlyOfferedOnline() {
        MainActivity main = open(MainActivity.class).get();
        // The refresh item, id 1, is absent while offline; the menu is fetched again after
        // online() and then has all three items.
        assertNull(menu(main).findItem(1));
        online();
        assertNotNull(menu(main).findItem(1));
        assertNotNull(menu(main).findItem(2));
        assertNotNull(menu(main).findItem(3));
    }

    @Test
    public void refreshSyncsTheServersNewerEpisodes() throws Exception {
        PodcastServer server = server();
        try {
            online();
            pre().edit().putString("c2dmId", "device-1").commit();
            MainActivity main = open(MainActivity.class).get();
            // Selects menu id 1, the refresh.
            main.onOptionsItemSelected(menu(main).findItem(1));

            View bar = main.findViewById(R.id.progressBar_main_load);
            // The bar is visible as soon as the refresh starts and becomes INVISIBLE, not GONE,
            // when it ends.
            assertEquals(View.VISIBLE, bar.getVisibility());
            waitFor(() -> bar.getVisibility() == View.INVISIBLE);
            PodcastDao dao = new PodcastDao(app());
            // The stored time table value becomes the server's newest update date, episode 10 gets
            // a title and episode 3 has none afterwards.
            assertEquals("2013-08-15 10:00:00", dao.getTimeTableInfo());
            assertNotNull(dao.getTabiDetailInfo("10").getTitle());
            assertNull(dao.getTabiDetailInfo("3").getTitle());
        } finally {
            server.stop();
        }
    }

    @Test
    public void menuOpensChannelInfoAndSettings() {
        MainActivity main = open(MainActivity.class).get();
        RoboMenu menu = menu(main);
        main.onOptionsItemSelected(menu.findItem(2));
        assertEquals(ChannelInfoActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        main.onOptionsItemSelected(menu.findItem(3));
        assertEquals(AppSettingActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
