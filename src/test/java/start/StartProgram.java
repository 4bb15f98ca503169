package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lstretailer.tools.NetServiceImpl;
import com.taobao.login4android.Login;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.account.UserManager;
import app.account.login.LoginServiceImpl;
import app.home.HomeTabRouteHandler;
import app.service2.NetService2;
import app.service3.ServiceManager;
import initengine.log.StartupManager;
import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program under Robolectric; it is no test. Robolectric creates the Application named in
 * the manifest and runs its startup; this opens the launcher Activity, then the screen that the
 * launcher starts, prints that screen's visible texts and saves a PNG of it to
 * target/start/main-screen.png. Run it with the README's start command.
 *
 * With -Dstart.user=<user id> a user is signed in first (through the login SDK, as a sign-in does)
 * and the sign query answers deep mix on, so the launcher leads to TccMainActivity;
 * -Dstart.tab=<tab name> (e.g. cart) then shows that tab through the tab's route (HomeTabRouteHandler).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            signIn(app, user);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        System.out.println("Launcher: " + screen.getClass().getName());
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
            new HomeTabRouteHandler().call(
                    new RoutingModel().uri("https://nativetab.m.retail.example/index.html?name=" + tab));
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
     * has allowed privacy), registers the net and user services as ServiceManagerJob does
     * (MainApplication does not post that job yet) and answers the sign query with deep mix on.
     */
    private static void signIn(Application app, String user) {
        Login.signIn(user, "user" + user, "sid-" + user);
        // A returning user has allowed privacy: the launch jobs run.
        StartupManager.allowPrivacy();
        NetService2 net = NetServiceImpl.getInitializer();
        ServiceManager.getInstance().register(NetService2.class, net);
        ServiceManager.getInstance().register(UserManager.class, new LoginServiceImpl());
        net.init(app, new ServiceConfig());
        MtopStandIn.put("mtop.alibaba.lst.leads.account.sso.querySign", "1.0",
                "{\"model\":{\"enableBCDeepMixIndexPage\":true}}");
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
