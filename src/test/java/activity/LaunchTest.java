/*
 * Tests the start-up flow: launching through the package's launch intent, the first-run guide, the
 * splash with a stored ad image and countdown, the home banner and grid, and the no-network
 * dialog. The preferences "ISFIRST_LOGIN", "welcome_image" and "lunbo_image" are set or read
 * directly, because they decide which path the welcome screen takes and what the home banner
 * shows.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import app.network.AppState;

import gjj.taizhou.com.taizhou.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends AppTest {

    /** The screen the launcher opens, started with the launcher's intent. */
    @SuppressWarnings("unchecked")
    private static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity from the package manager instead of naming it, so the
        // test also checks which class is registered to launch.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void firstLaunchOpensTheUserGuide() throws Exception {
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        assertEquals(UserGuideActivity.class.getName(), started(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void firstLaunchWorksForAnAppThatTargetsNewerPlatforms() throws Exception {
        // The same first-launch path must hold when the app declares target SDK N.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = android.os.Build.VERSION_CODES.N;
        assertEquals(UserGuideActivity.class.getName(), started(launch()));
    }

    @Test
    public void userGuideStoresBannersAndItsStartButtonOpensHome() throws Exception {
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        ViewGroup dots = guide.findViewById(R.id.guide_ll_point);
        View start = guide.findViewById(R.id.guide_ib_start);
        // One dot for each of the three guide pages.
        assertEquals(3, dots.getChildCount());

        pager.setCurrentItem(1);
        // The selected page's dot uses icon_point_pre and the others use icon_point; the start
        // button is hidden until the last page.
        assertEquals(R.drawable.icon_point_pre, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.icon_point, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());

        // The guide fetches the banner urls in the background and stores them joined by ";;", each
        // followed by the separator.
        waitUntil(() -> prefs().getString("lunbo_image", null) != null);
        assertEquals(serverFile("banner1.png;;") + serverFile("banner2.png;;"), prefs().getString("lunbo_image", null));

        start.performClick();
        // Start records "true" under ISFIRST_LOGIN, so the next launch goes through the splash
        // instead of the guide.
        assertEquals("true", prefs().getString("ISFIRST_LOGIN", null));
        assertEquals(MainActivity.class.getName(), started(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterLaunchStoresTheServersAdsAndGoesHome() throws Exception {
        // commit instead of apply, so the value is written before launch reads it.
        prefs().edit().putString("ISFIRST_LOGIN", "true").commit();
        Activity welcome = launch();
        waitUntil(welcome::isFinishing);
        assertEquals(MainActivity.class.getName(), started(welcome));
        assertEquals(serverFile("splash.png"), prefs().getString("welcome_image", null));
        assertEquals(serverFile("banner1.png;;") + serverFile("banner2.png;;"), prefs().getString("lunbo_image", null));
    }

    @Test
    public void storedSplashImageShowsWithACountdownThatCanBeSkipped() throws Exception {
        prefs().edit().putString("ISFIRST_LOGIN", "true")
                .putString("welcome_image", serverFile("splash.png")).commit();
        Activity welcome = launch();
        ImageView splash = welcome.findViewById(R.id.internet_image);
        waitUntil(() -> splash.getDrawable() != null);
        // Advances the main-looper clock by one second so the countdown has started, then checks
        // the skip button's text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View skip = welcome.findViewById(R.id.timer);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("跳过(5s)", ((Button) skip).getText().toString());
        // Skipping opens home at once, without waiting for the countdown to end.
        skip.performClick();
        assertEquals(MainActivity.class.getName(), started(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void withNoServerTheSplashGoesHome() throws Exception {
        // With no reachable server, the welcome screen must still move on to home.
        pointAtNoServer();
        prefs().edit().putString("ISFIRST_LOGIN", "true").commit();
        Activity welcome = launch();
        waitUntil(welcome::isFinishing);
        assertEquals(MainActivity.class.getName(), started(welcome));
    }

    @Test
    public void homeShowsTheStoredBannersAndOpensEachScreen() throws Exception {
        // Two urls give the banner two pages; the wait lasts until the first page's image has
        // loaded.
        prefs().edit().putString("lunbo_image", serverFile("banner1.png;;") + serverFile("banner2.png;;")).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager banner = home.findViewById(R.id.main_banner);
        assertEquals(2, banner.getAdapter().getCount());
        waitUntil(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);

        GridView grid = home.findViewById(R.id.main_grid);
        Class<?>[] screens = { LoginActivity.class, LoanRateActivity.class, LocationActivity.class,
                PhoneActivity.class, QuestionActivity.class, DynamicActivity.class, IntroductionActivity.class,
                PayDepositGuideActivity.class, ExtractGuideActivity.class, LoanGuideActivity.class };
        assertEquals(screens.length, grid.getAdapter().getCount());
        // Grid positions follow the screens in order; started consumes each click's intent, so
        // every check sees only its own click.
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), started(home));
        }
        // Once logged in, the first entry must open the account screen instead of the login
        // screen.
        AppState.loggedIn = true;
        grid.performItemClick(null, 0, 0);
        assertEquals(AccountActivity.class.getName(), started(home));
    }

    @Test
    public void withoutANetworkAScreenAsksToOpenSettingsAndCloses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes isNetworkConnected report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // button1 is the positive-button id, so this clicks the dialog's button, which must open
        // system settings and close the screen.
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(phone).getNextStartedActivity().getAction());
        assertTrue(phone.isFinishing());
    }
}
