package com.alibaba.wireless.lstretailer.profile.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.wireless.lst.page.profile.R;
import com.alibaba.wireless.lstretailer.profile.feedback.widget.ProfileFeedbackCommitView;
import com.alibaba.wireless.lstretailer.profile.feedback.widget.ProfileFeedbackView;

import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.service3.ServiceManager;
import start.ProgramServices;

/**
 * The feedback form: once shown it asks for the feedback categories, which fill its type list; a
 * chosen type shows its title; a commit needs text and a type before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFeedbackViewTest {

    private static final String CATEGORIES = "com.alibaba.shared.flint.service.SuggestFeedBackService.listSuggestionCategory";
    private static final String SUGGEST = "com.alibaba.shared.flint.service.SuggestFeedBackService.addSuggestion";

    @Before
    public void setUp() {
        MtopStandIn.reset();
        ProgramServices.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ServiceManager.instance = new ServiceManager();
        MtopStandIn.reset();
    }

    private static ProfileFeedbackCommitView showForm() throws InterruptedException {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        ProfileFeedbackView view = new ProfileFeedbackView(activity);
        activity.setContentView(view);
        controller.start().resume().visible();
        ProfileFeedbackCommitView commitView = view.commitView;
        for (int i = 0; i < 500 && (commitView.typeSelectModels == null || commitView.typeSelectModels.isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return commitView;
    }

    @Test
    public void categoriesFillTheTypeListAndTheChosenTypeShowsItsTitle() throws Exception {
        MtopStandIn.put(CATEGORIES, "1.0", "{\"model\":{\"suggestionCategories\":["
                + "{\"id\":10001,\"name\":\"功能建议\"},{\"id\":10003,\"name\":\"程序错误\"}]}}");

        ProfileFeedbackCommitView form = showForm();

        assertTrue(MtopStandIn.lastCall(CATEGORIES).data.contains("10000"));
        assertEquals(2, form.typeAdapter.getCount());
        assertEquals("功能建议", form.typeAdapter.getItem(0).getTitle());

        form.onClickItem(form.typeAdapter.getItem(1));
        assertEquals(10003L, form.selectedTypeId);
        assertEquals("程序错误", form.typeSelectDesc.getText().toString());
        assertFalse(form.typeAdapter.getItem(0).isChecked());
    }

    @Test
    public void commitNeedsTextThenAType() throws Exception {
        MtopStandIn.put(CATEGORIES, "1.0", "{\"model\":{\"suggestionCategories\":[{\"id\":10001,\"name\":\"功能建议\"}]}}");
        ProfileFeedbackCommitView form = showForm();
        String emptyTip = form.getContext().getString(R.string.profile_feedback_is_empty_tip);
        String typeTip = form.getContext().getString(R.string.profile_feedback_select_type_tip);

        form.commit();
        assertEquals(emptyTip, ShadowToast.getTextOfLatestToast());

        form.contentEdit.setText("扫码后页面没有反应");
        form.commit();
        assertEquals(typeTip, ShadowToast.getTextOfLatestToast());
        assertFalse(form.committing);
        assertNull(MtopStandIn.lastCall(SUGGEST));
    }
}
