package app.liveshow.countdown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.liveshow.R;
import com.taobao.orange.OrangeConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The live-rights countdown: it counts down the configured seconds, then turns into a clickable
 * end state that hides itself after the configured dismiss time.
 */
@RunWith(RobolectricTestRunner.class)
public class CountdownOverlayTest {

    private Map<String, String> savedConfig;

    @Before
    public void setUp() {
        savedConfig = new HashMap<>(OrangeConfig.getInstance().getConfigs("lst_config"));
    }

    @After
    public void tearDown() {
        OrangeConfig.getInstance().putConfigs("lst_config", savedConfig);
    }

    @Test
    public void countsDownThenEndsClickableAndHides() {
        OrangeConfig.getInstance().putConfig("lst_config", "live_rights_countdown_time", "3");
        OrangeConfig.getInstance().putConfig("lst_config", "live_rights_dismiss_time", "5");
        View lottery = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_live_show_lottery, null);
        View root = lottery.findViewById(R.id.draw_count_down);
        TextView digit0 = root.findViewById(R.id.tv_countdown_0);
        TextView digit1 = root.findViewById(R.id.tv_countdown_1);

        final List<String> ended = new ArrayList<>();
        final List<String> clicked = new ArrayList<>();
        new CountdownOverlay(root).show("rights-1", android.R.color.white, android.R.color.black,
                d -> { ended.add(d); return Unit.INSTANCE; },
                d -> { clicked.add(d); return Unit.INSTANCE; });

        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals("3", digit0.getText().toString());
        root.performClick();
        assertEquals(0, clicked.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, ended.size());
        assertEquals("rights-1", ended.get(0));
        assertEquals(View.GONE, digit0.getVisibility());
        assertEquals(View.GONE, digit1.getVisibility());
        root.performClick();
        assertEquals("rights-1", clicked.get(0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, root.getVisibility());
    }
}
