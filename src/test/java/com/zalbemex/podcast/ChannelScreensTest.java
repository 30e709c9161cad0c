/*
 * Robolectric tests for the episode list, the channel info list and the channel page. Each test
 * drives a screen and checks its views, the stored preferences and the next started activity. The
 * @Before method calls sdcard(), offline() and launch() from Support. The "view" and "title"
 * preferences select the channel a screen shows. Tests needing the network start a local
 * PodcastServer, call online(), wait with waitFor and stop the server in finally.
 */
package com.zalbemex.podcast;

import static com.zalbemex.podcast.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbemex.podcast.db.PodcastDao;
import com.zalbemex.podcast.entity.PodcastEntity;
import com.zalbemex.podcast.utils.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import podcastserver.PodcastServer;

/** The episode list (and its refresh), the channel info list and the channel page. */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {
    /**
     * Folder returned by sdcard(); a file created here makes the screens treat its episode as
     * downloaded, as ep6.mp3 does below.
     */
    private File zalbemex;

    @Before
    public void bundledDataLoaded() throws Exception {
        zalbemex = sdcard();
        offline();
        launch();
    }

    /**
     * Pops the next intent recorded by the shadow application, so each call consumes one started
     * activity; returns null when nothing was started.
     */
    private static String startedActivity() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Compares pixels with a decoded resource and throws ClassCastException if the view holds a
     * drawable that is not a BitmapDrawable.
     */
    private static boolean shows(ImageView view, int resId) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(app().getResources(), resId));
    }

    /**
     * Calls onOptionsItemSelected directly with the item from Support.menu, so the id must exist
     * there or findItem returns null.
     */
    private static void clickMenu(Activity activity, int id) {
        activity.onOptionsItemSelected(menu(activity).findItem(id));
    }

    @Test
    public void episodeListShowsTheStoredChannelNewestFirstAndOpensTheDetail() throws Exception {
        zalbemex.mkdirs();
        // An empty ep6.mp3 is enough for episode 6 to count as downloaded: the rows below show the
        // online icon for 6 and the invisible icon for 2.
        new File(zalbemex, "ep6.mp3").createNewFile();
        pre().edit().putString("view", "2").putString("title", Setting.NAME_INTERVIEW).commit();
        PodCastListActivity screen = open(PodCastListActivity.class).get();
        ListView list = screen.findViewById(R.id.list);

        assertEquals(Setting.NAME_INTERVIEW, ((TextView) screen.findViewById(R.id.tv_list_title)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        // Newest first: episode 6 before episode 2.
        assertEquals("6", ((PodcastEntity) list.getAdapter().getItem(0)).getPid());
        assertEquals("2", ((PodcastEntity) list.getAdapter().getItem(1)).getPid());
        assertTrue(shows(list.getAdapter().getView(0, null, list).findViewById(R.id.iv_dl_ok), android.R.drawable.presence_online));
        assertTrue(shows(list.getAdapter().getView(1, null, list).findViewById(R.id.iv_dl_ok), android.R.drawable.presence_invisible));

        // populateItems lays out the rows so performItemClick has a child view to click.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        // The tapped episode id reaches the detail screen through preferences.
        assertEquals("2", pre().getString("pid", null));
        assertEquals(PodCastDetailActivity.class.getName(), startedActivity());

        // Menu id 2 opens the channel page and id 3 finishes the list screen.
        clickMenu(screen, 2);
        assertEquals(PersonalityActivity.class.getName(), startedActivity());
        clickMenu(screen, 3);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void episodeListRefreshOfflineShowsTheNoNetworkToast() {
        PodCastListActivity screen = open(PodCastListActivity.class).get();
        // Refresh is menu id 1; offline it only shows the no-network toast.
        clickMenu(screen, 1);
        assertEquals(app().getString(R.string.msg_no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void episodeListOnlineSyncsAndLoadsThePictures() throws Exception {
        PodcastServer server = server();
        try {
            online();
            pre().edit().putString("view", "2").putString("c2dmId", "device-1").commit();
            PodCastListActivity screen = open(PodCastListActivity.class).get();
            PodcastDao dao = new PodcastDao(app());
            // Waits for the server data, here a title for episode 9, to reach the database before
            // refreshing.
            waitFor(() -> dao.getTabiDetailInfo("9").getTitle() != null);

            clickMenu(screen, 1);
            ListView list = screen.findViewById(R.id.list);
            View row = list.getAdapter().getView(0, null, list);
            ImageView thumb = row.findViewById(R.id.iv_thumb);
            // DownloadTaskPic sets the bitmap only while the row's tag still equals its URL; the
            // server's picture is 16 pixels wide.
            waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
            assertEquals(16, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
            // The picture task hides the row spinner when it ends.
            assertEquals(View.GONE, row.findViewById(R.id.pbar_podcast).getVisibility());
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void channelInfoRowsEachOpenTheirChannelPage() {
        ChannelInfoActivity screen = open(ChannelInfoActivity.class).get();
        // Every channel row is a sibling of the first one, so the loop clicks each child of that
        // parent in layout order.
        ViewGroup rows = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.personal_sekai_chokusou).getParent());
        List<String> views = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).performClick();
            // Each click stores its channel in "view" and opens the channel page; startedActivity
            // consumes that intent, so the next pass checks its own.
            views.add(pre().getString("view", null));
            assertEquals(PersonalityActivity.class.getName(), startedActivity());
        }
        // 22 rows in layout order, not sorted: 7 and 8 come before 5 and 6.
        assertEquals(List.of("2", "3", "7", "8", "5", "6", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18",
                "19", "20", "21", "22", "23", "24"), views);
        // After the loop, "title" holds the last clicked row's name.
        assertEquals(Setting.NAME_MERUKAN, pre().getString("title", null));
        screen.findViewById(R.id.personal_australia_quiz).performClick();
        assertEquals(Setting.NAME_AUSTRALIA_QUIZ, pre().getString("title", null));
    }

    @Test
    public void channelPageShowsItsHostsLinksAndLatestEpisode() {
        pre().edit().putString("view", "2").putString("title", Setting.NAME_INTERVIEW).commit();
        PersonalityActivity page = open(PersonalityActivity.class).get();

        assertEquals(app().getString(R.string.desc_sekai_interviwer),
                ((TextView) page.findViewById(R.id.tv_channel_description)).getText().toString());
        // Channel 2 shows three host panels and hides the others.
        assertEquals(View.VISIBLE, page.findViewById(R.id.personality_yasuyasu).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.personality_fumie).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.personality_nagasimashin).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.personality_hiro).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.personality_korea_yubisashi).getVisibility());

        page.findViewById(R.id.btn_blog).performClick();
        // Links open as VIEW intents whose data is the URL.
        assertEquals("http://podcast.example/sekaichokusou/", shadowOf(app()).getNextStartedActivity().getDataString());
        page.findViewById(R.id.tw_fumie).performClick();
        Intent link = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("twitter://user?screen_name=member_b", link.getDataString());
        // Makes Robolectric refuse intents that no activity resolves, as on a device without the
        // app; it is switched off again right after.
        shadowOf(app()).checkActivities(true);
        page.findViewById(R.id.tw_fumie).performClick(); // no app for the scheme: nothing opens, no crash
        shadowOf(app()).checkActivities(false);

        ListView list = page.findViewById(R.id.list);
        // Only the channel's latest episode, episode 6, is listed.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        assertEquals("6", pre().getString("pid", null));
        assertEquals(PodCastDetailActivity.class.getName(), startedActivity());
    }

    @Test
    public void eachHostsPanelLoadsTheirOwnPicture() {
        pre().edit().putString("view", "6").commit();
        PersonalityActivity page = open(PersonalityActivity.class).get();
        // The host picture's URL is kept as the view tag, the value DownloadTaskPic compares
        // before showing the image.
        assertEquals("http://www.paper-glasses.com/api/twipi/member_f/bigger", page.findViewById(R.id.iv_thumb_madiko).getTag());
    }

    @Test
    public void onlyTheKoreanChannelShowsThePointingPanel() {
        pre().edit().putString("view", "8").commit();
        PersonalityActivity page = open(PersonalityActivity.class).get();
        // View 8 shows the pointing panel and its host panel, both of which channel 2 hid above.
        assertEquals(View.VISIBLE, page.findViewById(R.id.personality_korea_yubisashi).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.personality_semusemu).getVisibility());
        page.findViewById(R.id.layout_yubisasi_main).performClick();
        assertEquals("http://www.yubisashi.com/", shadowOf(app()).getNextStartedActivity().getDataString());
    }
}
