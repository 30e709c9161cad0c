/*
 * Robolectric tests for the episode detail screen. They cover the panels for MP3 and PDF episodes,
 * local playback with seeking and a saved position, deleting a file, and downloads and streaming
 * against a local PodcastServer. A file in the sdcard() folder makes an episode count as
 * downloaded, so tests create files of the sizes the server sends. Every MediaPlayer reports a 180
 * s length and time advances only by idling the main looper, so playback positions follow from the
 * idle seconds. Screens that start background work are paused, stopped and destroyed in finally
 * before the server stops.
 */
package com.zalbemex.podcast;

import static com.zalbemex.podcast.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.zalbemex.podcast.db.PodcastDao;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import podcastserver.PodcastServer;

/** The episode detail: download, local playback, streaming, the PDF viewer and delete. */
@RunWith(RobolectricTestRunner.class)
public class PodCastDetailActivityTest {
    /**
     * Folder returned by sdcard(), where downloaded episode files are looked for.
     */
    private File zalbemex;

    @Before
    public void bundledDataLoaded() throws Exception {
        zalbemex = sdcard();
        offline();
        launch();
        // what the device would play from its sdcard folder, 3 minutes long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    /**
     * Opens the detail for one episode of channel 2 with title T; the id goes through preferences,
     * as on the list screen.
     */
    private static ActivityController<PodCastDetailActivity> detail(String pid) {
        pre().edit().putString("pid", pid).putString("view", "2").putString("title", "T").commit();
        return open(PodCastDetailActivity.class);
    }

    /**
     * setLength creates a file of the given size without writing data, matching the server's
     * sizes, such as 24000 bytes for ep2.mp3.
     */
    private File downloaded(String name, long size) throws Exception {
        zalbemex.mkdirs();
        File f = new File(zalbemex, name);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
        return f;
    }

    private static int visibility(PodCastDetailActivity d, int id) {
        return d.findViewById(id).getVisibility();
    }

    private static String text(PodCastDetailActivity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper's clock by the given seconds and runs what became due; idle(0) runs
     * only what is already posted.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void mp3DetailShowsTheEpisodeAndItsDownloadPanel() {
        PodCastDetailActivity d = detail("2").get();
        assertEquals("世界直送インタビュー 第1回", text(d, R.id.tv_title));
        assertEquals("2013-07-05 10:00:00", text(d, R.id.tv_pub_date));
        assertEquals("旅先のゲストに話を聞きます。", text(d, R.id.tv_description));
        // getGlobalVisibleRect is false when the view is hidden or laid out off screen.
        assertTrue("description on screen", d.findViewById(R.id.tv_description).getGlobalVisibleRect(new Rect()));
        assertEquals(View.VISIBLE, visibility(d, R.id.layout_detail_bottom_download));
        assertEquals(View.INVISIBLE, visibility(d, R.id.layout_detail_bottom_player));
        assertEquals(View.INVISIBLE, visibility(d, R.id.layout_detail_bottom_pdf_download));
        // The ad view must be the first child of the AdMob_desc container.
        assertTrue(((ViewGroup) d.findViewById(R.id.AdMob_desc)).getChildAt(0) instanceof AdView);

        d.findViewById(R.id.btn_picture).performClick();
        assertEquals(View.VISIBLE, visibility(d, R.id.layout_picture));
        // The picture reaches the screen only after the posted work runs.
        idle(0);
        assertTrue("picture on screen", d.findViewById(R.id.iv_picture).getGlobalVisibleRect(new Rect()));
        assertEquals(View.GONE, visibility(d, R.id.layout_description));
        d.findViewById(R.id.btn_description).performClick();
        assertEquals(View.VISIBLE, visibility(d, R.id.layout_description));
        assertEquals(View.GONE, visibility(d, R.id.layout_picture));

        // offline the stream button only says so
        d.findViewById(R.id.btn_stream).performClick();
        assertEquals(app().getString(R.string.msg_no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pdfDetailOffersTheDownloadThenTheViewer() throws Exception {
        PodCastDetailActivity d = detail("8").get();
        // Episode 8 is a PDF, so the PDF panel shows and the button offers a download until
        // ep8.pdf exists.
        assertEquals(View.VISIBLE, visibility(d, R.id.layout_detail_bottom_pdf_download));
        assertEquals(app().getString(R.string.button_pdf_download), text(d, R.id.btn_pdf));

        File pdf = downloaded("ep8.pdf", 12000);
        // Reopened so the screen checks for the file again.
        d = detail("8").get();
        assertEquals(app().getString(R.string.button_pdf_read), text(d, R.id.btn_pdf));
        d.findViewById(R.id.btn_pdf).performClick();
        Intent viewer = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals(Uri.fromFile(pdf), viewer.getData());

        // With unresolved intents refused, the viewer click falls back to the no-PDF-app toast.
        shadowOf(app()).checkActivities(true);
        d.findViewById(R.id.btn_pdf).performClick();
        assertEquals(app().getString(R.string.msg_no_pdf_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localPlaybackPausesSeeksAndSavesItsPosition() throws Exception {
        downloaded("ep2.mp3", 24000);
        ActivityController<PodCastDetailActivity> c = detail("2");
        PodCastDetailActivity d = c.get();
        assertEquals(View.VISIBLE, visibility(d, R.id.layout_detail_bottom_player));
        // menu_stream serves as the item id, and that item is absent while the file is downloaded.
        assertNull(menu(d).findItem(R.string.menu_stream));

        d.findViewById(R.id.btn_pause).performClick(); // play
        // 180000 ms shows as 3 minutes.
        assertEquals("3" + app().getString(R.string.msg_minits), text(d, R.id.progress_player_all));
        assertNotNull(menu(d).findItem(5));
        idle(10);
        d.findViewById(R.id.btn_pause).performClick(); // pause at 10 s
        idle(10);
        d.findViewById(R.id.btn_pause).performClick(); // resume
        // 10 s playing, 10 s paused and 5 s playing leave the position at 15 s.
        idle(5);
        // The positions imply these steps: after2 +60 s, before1 -30 s, after1 +30 s, before2 -60
        // s.
        d.findViewById(R.id.btn_after2).performClick(); // 75 s
        idle(0);
        d.findViewById(R.id.btn_before1).performClick(); // 45 s
        idle(0);
        d.findViewById(R.id.btn_after1).performClick(); // 75 s
        idle(0);
        d.findViewById(R.id.btn_before2).performClick(); // 15 s
        idle(0);
        // Tearing the screen down stores the current position, 15 s as 15000 ms.
        c.pause().stop().destroy();
        PodcastDao dao = new PodcastDao(app());
        assertEquals(15000, dao.getTabiDetailInfo("2").getMp3Restart());

        // on return playback resumes from the saved position
        c = detail("2");
        c.get().findViewById(R.id.btn_pause).performClick();
        idle(3);
        c.get().onOptionsItemSelected(menu(c.get()).findItem(5)); // pause from the menu
        c.pause().stop().destroy();
        // The 15000 restart plus 3 s of play gives 18000.
        assertEquals(18000, dao.getTabiDetailInfo("2").getMp3Restart());

        // previous sets the start back to the beginning
        c = detail("2");
        c.get().findViewById(R.id.btn_pause).performClick();
        idle(2);
        // Menu item 6 resets the saved start to 0, and item 3 then appears in the menu.
        c.get().onOptionsItemSelected(menu(c.get()).findItem(6));
        assertEquals(0, dao.getTabiDetailInfo("2").getMp3Restart());
        assertNotNull(menu(c.get()).findItem(3));
        c.pause().stop().destroy();
    }

    @Test
    public void deletingTheFileFromTheMenuBringsBackTheDownloadPanel() throws Exception {
        File mp3 = downloaded("ep2.mp3", 24000);
        PodCastDetailActivity d = detail("2").get();
        PodcastDao dao = new PodcastDao(app());
        // One download record exists for episode 2 while its file is present.
        assertEquals(1, dao.getTabiDlListType("2").size());

        // R.string.menu_delete doubles as the item id, and the delete runs only after the dialog's
        // positive button.
        d.onOptionsItemSelected(menu(d).findItem(R.string.menu_delete));
        answer(DialogInterface.BUTTON_POSITIVE);

        assertFalse(mp3.exists());
        assertEquals(0, dao.getTabiDlListType("2").size());
        assertEquals(View.VISIBLE, visibility(d, R.id.layout_detail_bottom_download));
        assertEquals(View.GONE, visibility(d, R.id.layout_detail_bottom_player));
        assertEquals(app().getString(R.string.msg_file_delete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadingAnMp3ShowsItsPictureProgressThenThePlayer() throws Exception {
        PodcastServer server = server();
        ActivityController<PodCastDetailActivity> c = null;
        try {
            online();
            c = detail("2");
            PodCastDetailActivity d = c.get();
            ImageView picture = d.findViewById(R.id.iv_picture);
            // Waits for the episode picture, whose task hides pbar_picture when it ends.
            waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
            assertEquals(View.GONE, visibility(d, R.id.pbar_picture));
            // Online, the stream button asks first instead of showing the no-network toast, and
            // yes starts the download.
            d.findViewById(R.id.btn_stream).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
            assertEquals(View.VISIBLE, visibility(d, R.id.progress_dl_main));

            waitFor(() -> d.findViewById(R.id.layout_detail_bottom_player).getVisibility() == View.VISIBLE);
            // AsyncFileLoader reports 100 only after the whole body is written, and 24000 bytes
            // truncate to 23 KB.
            assertEquals("100%", text(d, R.id.progress_dl_persent));
            assertEquals("23KB", text(d, R.id.progress_dl_now));
            assertEquals(app().getString(R.string.msg_file_dl_ok), ShadowToast.getTextOfLatestToast());
            // The saved file holds exactly the server's 24000 bytes.
            assertEquals(24000, new File(zalbemex, "ep2.mp3").length());
        } finally {
            if (c != null) c.pause().stop().destroy();
            server.stop();
        }
    }

    @Test
    public void downloadingAPdfFromItsButton() throws Exception {
        PodcastServer server = server();
        try {
            online();
            PodCastDetailActivity d = detail("8").get();
            d.findViewById(R.id.btn_pdf).performClick();
            // this screen's own 100 %: a thread of an earlier screen can still post its toast
            waitFor(() -> "100%".equals(text(d, R.id.progress_dl_persent)));
            assertEquals(app().getString(R.string.msg_file_dl_ok), ShadowToast.getTextOfLatestToast());
            assertEquals(12000, new File(zalbemex, "ep8.pdf").length());
        } finally {
            server.stop();
        }
    }

    @Test
    public void streamingPlaysTheRemoteFileAfterTheMenuAndStopPauses() throws Exception {
        PodcastServer server = server();
        ActivityController<PodCastDetailActivity> c = null;
        try {
            online();
            c = detail("2");
            PodCastDetailActivity d = c.get();
            d.onOptionsItemSelected(menu(d).findItem(R.string.menu_stream));
            answer(DialogInterface.BUTTON_POSITIVE);

            Button stream = d.findViewById(R.id.btn_stream);
            Button stop = d.findViewById(R.id.button_play);
            stream.performClick();
            // The default of true shows that tapping stream wrote false under "play".
            assertFalse(pre().getBoolean("play", true));
            // StreamingMediaPlayer enables stop only once MediaPlayer has started on the partial
            // file.
            waitFor(stop::isEnabled);
            // tvInvisible carries the streamed kilobytes, so 24000 bytes show as 23KB.
            assertEquals("23KB", text(d, R.id.tvInvisible));
            assertFalse(stream.isEnabled());

            stop.performClick();
            // Stop re-enables the stream button, which stayed disabled while playing.
            assertTrue(stream.isEnabled());
        } finally {
            if (c != null) c.pause().stop().destroy();
            server.stop();
        }
    }
}
