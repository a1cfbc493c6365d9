/*
 * Drives the service screens under Robolectric and checks what they leave behind: the saved PDF
 * and the page count on the three guide screens, the directions intent the outlets list starts
 * from the current location, and the dial and SMS intents of the phone and message screens. The
 * helpers inherited from AppTest point the app at a reply or at no server and wait for background
 * work. Location permission and last known fix are set before an activity is built, so its setup()
 * lifecycle finds them in place.
 */
package activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.github.barteksc.pdfviewer.PDFView;

import gjj.taizhou.com.taizhou.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServiceTest extends AppTest {

    @Test
    public void eachGuideDownloadsItsPdfAndShowsIt() throws Exception {
        // Each row holds the screen class, the name it must save under download/ on external
        // storage, and the stub server file whose bytes the saved copy must equal. The third row
        // expects the same saved name as the first, so its check passes only once that file holds
        // guide3.pdf's bytes.
        Object[][] guides = { { PayDepositGuideActivity.class, "PayDepositGuideActivity.pdf", "guide1.pdf" },
                { ExtractGuideActivity.class, "ExtractGuideActivity.pdf", "guide2.pdf" },
                { LoanGuideActivity.class, "PayDepositGuideActivity.pdf", "guide3.pdf" } };
        for (Object[] guide : guides) {
            // The cast is unchecked because the table is Object[][]; setup() runs the lifecycle
            // through resume, which starts the download.
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) guide[0]).setup().get();
            // Taken straight after setup, so waitUntil polls the dialog that this screen opened,
            // not a later one.
            Dialog loading = ShadowDialog.getLatestDialog();
            PDFView pdf = screen.findViewById(R.id.pdfView_pay);
            // The stub PDFView counts pages inside load(), so a count of 1 shows the downloaded
            // file reached the viewer and was read as a one-page PDF.
            waitUntil(() -> !loading.isShowing());
            assertEquals(1, pdf.getPageCount());
            File saved = new File(Environment.getExternalStorageDirectory(), "download/" + guide[1]);
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/" + guide[2]).toPath()),
                    Files.readAllBytes(saved.toPath()));
        }
    }

    @Test
    public void aGuideThatCannotBeFetchedOrIsCutOffClosesItsDialogAndShowsNothing() throws Exception {
        // Every screen is tried both with no server at all and with a reply that names a file.
        Class<?>[] guides = { PayDepositGuideActivity.class, ExtractGuideActivity.class, LoanGuideActivity.class };
        for (Class<?> guide : guides) {
            for (boolean cutOff : new boolean[] { false, true }) {
                if (cutOff) {
                    // The reply carries the success message, but its only guide points at
                    // files/guide.pdf under the server base.
                    pointAtReply("{\"msg\":\"SUCESS\",\"obj\":[{\"title\":\"指南\",\"url\":\"{base}/files/guide.pdf\"}]}");
                } else {
                    pointAtNoServer();
                }
                @SuppressWarnings("unchecked")
                Activity screen = Robolectric.buildActivity((Class<? extends Activity>) guide).setup().get();
                Dialog loading = ShadowDialog.getLatestDialog();
                waitUntil(() -> !loading.isShowing());
                // 0 is what the stub viewer keeps when the stream can't be read or doesn't start
                // with the PDF header, so no page means nothing usable was shown.
                assertEquals(0, ((PDFView) screen.findViewById(R.id.pdfView_pay)).getPageCount());
            }
        }
    }

    /**
     * A null lastKnown leaves the GPS provider without a fix, which is the case
     * outletsWaitForTheFirstLocationFix needs.
     */
    private static LocationActivity openOutlets(Location lastKnown) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, lastKnown);
        return Robolectric.buildActivity(LocationActivity.class).setup().get();
    }

    @Test
    public void outletsOpenDirectionsFromTheCurrentLocation() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.6);
        here.setLongitude(121.4);
        LocationActivity outlets = openOutlets(here);
        ListView list = outlets.findViewById(R.id.center_listview);
        // The list shows 10 outlets.
        assertEquals(10, list.getAdapter().getCount());

        // Position 0 is the first outlet. With no map app installed, the screen opens a web
        // directions URL whose origin is the last known fix, 28.6,121.4.
        list.performItemClick(null, 0, 0);
        Intent web = shadowOf(outlets).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("http://api.map.baidu.com/direction?origin=latlng:28.6,121.4|"));
        assertTrue(web.getDataString().contains("destination=示例机构总部网点&"));

        // Once a package with this name is installed, the same kind of click gives an intent bound
        // to that app. Position 1 selects the second outlet as the destination.
        PackageInfo map = new PackageInfo();
        map.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(map);
        list.performItemClick(null, 1, 1);
        Intent app = shadowOf(outlets).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", app.getPackage());
        assertTrue(app.getDataString().contains("origin=latlng:28.6,121.4|"));
        assertTrue(app.getDataString().contains("destination=示例机构第二网点&"));
    }

    @Test
    public void outletsWaitForTheFirstLocationFix() {
        // With no fix yet, a click starts nothing and the screen stays open.
        LocationActivity outlets = openOutlets(null);
        ListView list = outlets.findViewById(R.id.center_listview);
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(outlets).getNextStartedActivity());
        assertFalse(outlets.isFinishing());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.6);
        here.setLongitude(121.4);
        // The simulated fix goes to the location listener. Idling the main looper lets that
        // callback run before the second click, which then uses 28.6,121.4 as the origin.
        shadowOf((LocationManager) outlets.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(null, 0, 0);
        assertTrue(shadowOf(outlets).getNextStartedActivity().getDataString().contains("origin=latlng:28.6,121.4|"));
    }

    @Test
    public void outletsWithLocationOffOpenTheAppSettings() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location is switched off before the screen is built. A click then shows the toast, opens
        // this app's details settings and finishes the screen.
        shadowOf(locations).setLocationEnabled(false);
        LocationActivity outlets = openOutlets(null);
        ((ListView) outlets.findViewById(R.id.center_listview)).performItemClick(null, 0, 0);
        assertEquals("请在 权限管理->打开定位权限！", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(outlets).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + outlets.getPackageName(), settings.getDataString());
        assertTrue(outlets.isFinishing());
    }

    @Test
    public void phoneServiceDialsTheHotlineAndOpensSmsService() {
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        ListView list = phone.findViewById(R.id.listview_phone);
        assertEquals(10, list.getAdapter().getCount());

        // Builds the view for row 3 outside the list and clicks its own call button. ACTION_DIAL
        // only fills in the dialer, so 12329 is checked without a call being placed.
        list.getAdapter().getView(3, null, list).findViewById(R.id.phone_call).performClick();
        Intent dial = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12329", dial.getDataString());

        // The screen's top call button dials the same hotline as the row.
        phone.findViewById(R.id.phone_call).performClick();
        assertEquals("tel:12329", shadowOf(phone).getNextStartedActivity().getDataString());

        phone.findViewById(R.id.message_to).performClick();
        assertEquals(MessageActivity.class.getName(), started(phone));
    }

    @Test
    public void smsServiceWritesTheUnsubscribeMessage() {
        // The first item composes an SMS to 12329 with the body "TD" in the sms_body extra.
        MessageActivity sms = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ((ListView) sms.findViewById(R.id.listview_phone)).performItemClick(null, 0, 0);
        Intent send = shadowOf(sms).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("smsto:12329", send.getDataString());
        assertEquals("TD", send.getStringExtra("sms_body"));
    }
}
