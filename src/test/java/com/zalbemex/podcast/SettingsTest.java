package com.zalbemex.podcast;

import static com.zalbemex.podcast.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.zalbemex.podcast.db.DatabaseHelper;
import com.zalbemex.podcast.db.GetJSON;
import com.zalbemex.podcast.entity.PodcastEntity;
import com.zalbemex.podcast.utils.Setting;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import podcastserver.PodcastServer;

/** The settings screen and the downloaded files list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static String linkOf(int id, AppSettingActivity screen) {
        screen.findViewById(id).performClick();
        return shadowOf(app()).getNextStartedActivity().getDataString();
    }

    @Test
    public void settingsShowTheirLinksVersionAndBanner() {
        offline();
        AppSettingActivity screen = open(AppSettingActivity.class).get();
        AlertDialog cannotConnect = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(cannotConnect.isShowing());
        assertEquals(app().getString(R.string.cannot_connect_message), shadowOf(cannotConnect).getMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(cannotConnect.isShowing());
        assertTrue("push row on screen", screen.findViewById(R.id.set_app_push).getGlobalVisibleRect(new Rect()));
        assertTrue(((CheckBox) screen.findViewById(R.id.push_check)).isChecked());
        assertEquals("1.0.0", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(((ViewGroup) screen.findViewById(R.id.AdMob_desc)).getChildAt(0) instanceof AdView);
        assertEquals(Setting.ANDROID_PLAY, linkOf(R.id.layout_app_setting_evalution_review_main, screen));
        assertEquals("http://channel-site.example/tpro/", linkOf(R.id.tpro, screen));
        assertEquals("http://channel-site.example/", linkOf(R.id.layout_app_setting_project, screen));
        assertEquals("fb://profile/100000000000001", linkOf(R.id.layout_app_setting_backpakkai_main, screen));
        assertEquals("twitter://user?screen_name=sample_user", linkOf(R.id.tw_88to, screen));
        shadowOf(app()).checkActivities(true);
        screen.findViewById(R.id.tw_88to).performClick(); // no app for the scheme: nothing opens, no crash
        screen.findViewById(R.id.layout_app_setting_backpakkai_main).performClick();
        shadowOf(app()).checkActivities(false);

        screen.findViewById(R.id.layout_music_admin_move).performClick();
        assertEquals("0", pre().getString("view", null));
        assertEquals(MusicAdminActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        screen.onOptionsItemSelected(menu(screen).findItem(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pushBoxTurnsPushOffAndOnOnTheServer() throws Exception {
        PodcastServer server = server();
        try {
            pre().edit().putString("c2dmId", "device-1").commit();
            launch();
            String userId = pre().getString("userId", null);
            CheckBox push = open(AppSettingActivity.class).get().findViewById(R.id.push_check);

            push.performClick();
            assertFalse(pre().getBoolean("pushFlg", true));
            assertEquals(Boolean.FALSE, server.pushOf(userId));
            assertEquals(app().getString(R.string.msg_push_off), ShadowToast.getTextOfLatestToast());

            push.performClick();
            assertTrue(pre().getBoolean("pushFlg", false));
            assertEquals(Boolean.TRUE, server.pushOf(userId));
            assertEquals(app().getString(R.string.msg_push_on), ShadowToast.getTextOfLatestToast());

            server.stop();
            push.performClick();
            assertTrue("unchanged when the server is down", pre().getBoolean("pushFlg", false));
            assertEquals(app().getString(R.string.msg_no_network), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void downloadedFilesListToggleAndDelete() throws Exception {
        File zalbemex = sdcard();
        offline();
        launch();
        zalbemex.mkdirs();
        GetJSON getJson = new GetJSON(app());
        for (String pid : new String[] {"2", "6", "7"}) {
            new File(zalbemex, "ep" + pid + ".mp3").createNewFile();
            getJson.updateTabiDl(new DatabaseHelper(app()), pid, 0);
        }
        pre().edit().putString("view", "2").commit();
        assertEquals(2, ((ListView) open(MusicAdminActivity.class).get().findViewById(R.id.main_admin_list)).getCount());

        pre().edit().putString("view", "0").commit();
        MusicAdminActivity screen = open(MusicAdminActivity.class).get();
        ListView list = screen.findViewById(R.id.main_admin_list);
        shadowOf(list).populateItems();
        assertEquals(3, list.getCount());

        screen.findViewById(R.id.btn_admin_delete_file).performClick();
        assertEquals(app().getString(R.string.msg_no_select), ShadowToast.getTextOfLatestToast());

        CheckBox box = list.getChildAt(0).findViewById(R.id.cb_admin);
        box.performClick();
        list.getAdapter().getView(0, list.getChildAt(0), list);
        assertTrue("a checked row stays checked when bound again", box.isChecked());
        box.performClick();
        shadowOf(list).performItemClick(0);
        assertTrue(box.isChecked());
        shadowOf(list).performItemClick(0);
        assertFalse(box.isChecked());
        shadowOf(list).performItemClick(0);
        String pid = ((PodcastEntity) list.getItemAtPosition(0)).getPid();
        assertEquals("7", pid);

        screen.findViewById(R.id.btn_admin_delete_file).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(zalbemex, "ep7.mp3").exists());
        assertTrue(new File(zalbemex, "ep6.mp3").exists());
        assertEquals(app().getString(R.string.msg_file_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ListView) screen.findViewById(R.id.main_admin_list)).getCount());
    }
}
