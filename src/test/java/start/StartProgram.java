package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.main.R;
import com.taobao.login4android.Login;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.service2.Services;
import initengine.log.StartupManager;
import mtopsdk.mtop.intf.MtopStandIn;
import uploadserver.UploadServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program under Robolectric; it is no test. Robolectric creates the Application named in
 * the manifest and runs its startup; this opens the launcher Activity, then the screen that the
 * launcher starts, prints that screen's visible texts and saves a PNG of it to
 * target/start/main-screen.png. Run it with the README's start command.
 *
 * A first launch asks for the privacy consent before the launch jobs run (the engine holds them
 * until it is given): this taps the dialog's agree button, as a user does, and waits for the jobs.
 * With -Dstart.user=<user id> a user is signed in first (through the login SDK, as a sign-in does)
 * and the sign query answers deep mix on, so the launcher leads to TccMainActivity;
 * -Dstart.tab=<tab name> (e.g. cart) then opens that tab's URL through the navigation service, as a tab
 * click does (its route, HomeTabRouteHandler, switches the tab).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // The upload server's replacement, opened where the setting lst.upload.url points.
        System.out.println("Upload server: " + UploadServer.get().url(""));
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            signIn(user);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        System.out.println("Launcher: " + screen.getClass().getName());
        if (!StartupManager.isPrivacyAllowed()) {
            agreeToPrivacy(app);
        }
        // The launcher may route once an answer comes back from a background thread.
        for (int i = 0; i < 200 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            settle(1);
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            screen = open(next);
        }
        String tab = System.getProperty("start.tab", "");
        if (!tab.isEmpty()) {
            // As a tab click does: the tab's URL through the navigation service and its route.
            Services.getNavigationService().open(screen,
                    Uri.parse("https://nativetab.m.retail.example/index.html?name=" + tab));
            settle(40);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        for (String text : visibleTexts(root, new ArrayList<>())) {
            System.out.println("  text: " + text);
        }
        File png = new File("target/start/main-screen.png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        settle(40);
        return activity;
    }

    /** Runs the main looper for a while, so that answers from background threads arrive. */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs the user in as the login SDK does after a sign-in, runs the launch jobs (a returning user
     * has allowed privacy; ServiceManagerJob registers the services, NavJob the routes), waits for
     * them and answers the sign query with deep mix on.
     */
    private static void signIn(String user) throws InterruptedException {
        Login.signIn(user, "user" + user, "sid-" + user);
        final CountDownLatch jobsDone = new CountDownLatch(1);
        StartupManager.registerAsyncInitListener(jobsDone::countDown);
        StartupManager.allowPrivacy();
        for (int i = 0; i < 400 && jobsDone.getCount() > 0; i++) {
            settle(1);
        }
        MtopStandIn.put("mtop.alibaba.lst.leads.account.sso.querySign", "1.0",
                "{\"model\":{\"enableBCDeepMixIndexPage\":true}}");
    }

    /**
     * A first launch asks for the privacy consent: the user reads the dialog and taps its agree
     * button, which starts the launch jobs; this waits for them.
     */
    private static void agreeToPrivacy(Application app) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        View content = dialog.getWindow().getDecorView();
        for (String text : visibleTexts(content, new ArrayList<>())) {
            System.out.println("  dialog: " + text);
        }
        final CountDownLatch jobsDone = new CountDownLatch(1);
        StartupManager.registerAsyncInitListener(jobsDone::countDown);
        settle(1);
        View agree = viewWithText(content, app.getString(R.string.main_privacy_agree));
        System.out.println("Tapping: " + ((TextView) agree).getText());
        agree.performClick();
        for (int i = 0; i < 400 && jobsDone.getCount() > 0; i++) {
            settle(1);
        }
    }

    /** The visible text view that shows text, searched from view down; null when none does. */
    public static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), texts);
            }
        }
        return texts;
    }
}
