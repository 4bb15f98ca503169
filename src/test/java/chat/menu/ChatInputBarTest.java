package chat.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.event2.EventBus2;
import app.service3.ServiceManager;
import app.util3.AppContext;

import chat.event.ChatActionEvent;

import com.alibaba.wireless.lst.page.chat.R;
import com.alibaba.wireless.lst.page.chat.input.InputCallback;
import com.alibaba.wireless.lst.page.chat.input.InputState;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rx.Subscriber;
import start.ProgramServices;

/**
 * The chat input bar over the chat screen's layout: the function menu is paged eight to a page
 * from the remote config, with the page dots shown only for more than one page; "more" opens and
 * closes the panel; the send button posts the trimmed text and clears the field. The config comes
 * through the program's registered config service from the Orange stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInputBarTest {

    private final List<InputCallback.Type> inputs = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ProgramServices.register(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.chat_layout_activity);
    }

    @After
    public void tearDown() {
        ServiceManager.instance = new ServiceManager();
        OrangeConfig.getInstance().putConfigs("lst_chat_config", new HashMap<>());
    }

    private String menus(int count) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"label\":\"功能").append(i)
                    .append("\",\"actionUrl\":\"lst://chat/f").append(i).append("\"}");
        }
        return sb.append("]").toString();
    }

    private ChatInputBar newBar() {
        return new ChatInputBar(activity, (type, args) -> inputs.add(type));
    }

    @Test
    public void tenMenusMakeTwoPagesAndMoreTogglesThePanel() {
        OrangeConfig.getInstance().putConfig("lst_chat_config", "chat_function_list", menus(10));
        ChatInputBar bar = newBar();

        assertEquals(2, bar.functionMenuPanel.pager.getAdapter().getCount());
        assertEquals(2, bar.functionMenuPanel.indicator.getCount());
        assertEquals(View.VISIBLE, bar.functionMenuPanel.indicator.getVisibility());

        bar.addMoreButton.performClick();
        assertEquals(InputState.MORE, bar.inputState);
        assertEquals(View.VISIBLE, bar.moreFunctionLayout.getVisibility());
        assertTrue(inputs.contains(InputCallback.Type.FOCUS_EDIT));

        bar.functionMenuPanel.pager.setCurrentItem(1);
        assertEquals(1, bar.functionMenuPanel.indicator.getSelection());

        bar.addMoreButton.performClick();
        assertEquals(InputState.NONE, bar.inputState);
        assertEquals(View.GONE, bar.moreFunctionLayout.getVisibility());
    }

    @Test
    public void onePageHidesTheDots() {
        OrangeConfig.getInstance().putConfig("lst_chat_config", "chat_function_list", menus(8));
        ChatInputBar bar = newBar();

        assertEquals(1, bar.functionMenuPanel.pager.getAdapter().getCount());
        assertEquals(View.GONE, bar.functionMenuPanel.indicator.getVisibility());
    }

    @Test
    public void sendPostsTrimmedTextAndBlankSendsNothing() {
        OrangeConfig.getInstance().putConfig("lst_chat_config", "chat_function_list", menus(3));
        ChatInputBar bar = newBar();
        final List<ChatActionEvent> events = new ArrayList<>();
        EventBus2.getInstance(activity).subscribe2(ChatActionEvent.class, new Subscriber<ChatActionEvent>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ChatActionEvent event) {
                events.add(event);
            }
        }, false);

        bar.inputEditText.setText("  你好  ");
        bar.sendButton.performClick();
        bar.inputEditText.setText("   ");
        bar.sendButton.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, events.size());
        assertEquals("你好", events.get(0).content);
        assertEquals("inputText", events.get(0).source);
        assertEquals("", bar.inputEditText.getText().toString());
    }
}
