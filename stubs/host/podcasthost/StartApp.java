/*
 * Stand-in for the Android device that hosts the app: starts the launcher activity,
 * TabiProjectActivity, under Robolectric, lets its 2 s pass, follows its hand-over to MainActivity
 * and prints each row of the main channel list (title, subtitle, date).
 *
 * Run: mvn -q test -Dtest=StartApp (see README.md).
 */
package podcasthost;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbemex.podcast.MainActivity;
import com.zalbemex.podcast.R;
import com.zalbemex.podcast.TabiProjectActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Robolectric.buildActivity(TabiProjectActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView list = main.findViewById(R.id.main_list);
        System.out.println("== " + main.getString(R.string.app_title));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(text(row, R.id.tv_title) + " / " + text(row, R.id.tv_title_sub) + " / "
                    + text(row, R.id.tv_pub_date));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
