/*
 * Lists a fixed set of service points and, when one is tapped, hands the device's current position
 * and that point's destination to an external map app for driving directions, or to the map web
 * page when that app is absent. onCreate fills the list, shows a loading dialog, builds the list
 * view and then asks the platform for a location provider. The last known fix and every later
 * update are written as strings into latitude and longitude, which navigateToFundCenter reads.
 * With no position and no provider, the user is sent to this app's settings page and the activity
 * closes. One loading dialog is shared by all these steps and is dismissed on the first fix, on
 * pause and on destroy.
 */
package activity;

import app.finance.RecordInfo;

import adapter.LocationAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gjj.taizhou.com.taizhou.R;
import gjj.taizhou.com.taizhou.AppManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import viewutils.DialogFactory;
import viewutils.LoadingDialog;

public class LocationActivity extends BaseActivity {
    /**
     * Filled once by loadFundCenters before the adapter is built, so list positions match the row
     * positions used in the item click handler.
     */
    List<RecordInfo> fundCenters = new ArrayList<>();
    private ListView listView;
    private LoadingDialog loadingDialog;
    private TextView locationText;
    /**
     * Kept as strings because they are only pasted into the directions URLs. Both stay null until
     * a first fix arrives, and navigateToFundCenter treats a null latitude as having no position
     * yet.
     */
    private String latitude;
    private String longitude;
    private LocationManager locationManager;
    /**
     * Name of the provider chosen in startLocationUpdates, or null when none is enabled.
     * navigateToFundCenter uses it to tell "still waiting for a fix" apart from "location
     * unavailable".
     */
    private String provider;
    /**
     * Registered in startLocationUpdates and removed in onDestroy. Only position changes are acted
     * on; the provider state callbacks do nothing.
     */
    LocationListener locationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
        }

        // 当坐标改变时触发此函数
        @Override
        public void onLocationChanged(Location location) {

            // Each update overwrites the stored position, so a tap always uses the latest fix.
            latitude = location.getLatitude() + "";
            longitude = location.getLongitude() + "";
            loadingDialog.dismiss();

        }
    };

    /*
     * 新建一个和setting中的INSTALLED_APP_DETAILS subactivity相关的intent绑定
     */
    public static Intent createAppSettingsIntent(Context context) {
        // Builds an intent that opens this app's own detail page in system settings. NEW_TASK lets
        // it be started from any context, not only from an activity.
        Intent in = new Intent();
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // GINGERBREAD is API 9 and FROYO is API 8, so the two branches cover every level. From 9
        // up, the package travels as a URI: package name a.b gives the data package:a.b. On older
        // levels it goes as an extra to the explicit settings component.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // above 2.3
            in.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            in.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            // below 2.3
            in.setAction(Intent.ACTION_VIEW);
            in.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            in.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }

        return in;
    }

    /**
     * Chooses one of three outcomes from the stored position and provider: wait, send the user to
     * settings, or start directions to the tapped point. The item click handler shows the loading
     * dialog right after this returns, so a later dismiss must come from onLocationChanged,
     * onPause or the web branch.
     */
    private void navigateToFundCenter(RecordInfo fundCenter) {

        try {


            if (latitude == null && provider != null) {
                // 定位服务可用但尚未定位：加载框一直显示，直到 onLocationChanged 收到位置
                return;
            }
            // No provider and no position means location is off or not permitted. The user is sent
            // to the settings intent and this screen is closed.
            if (latitude == null) {
                Toast.makeText(this, "请在 权限管理->打开定位权限！", Toast.LENGTH_LONG).show();
                startActivity(createAppSettingsIntent(this));
                AppManager.getInstance().finishActivity(this);

            } else {
                // Intent.getIntent parses the intent: URI string, which names the map app's
                // package and carries the origin as latlng with a label, plus the point's
                // destination. A malformed string lands in the URISyntaxException handler, and
                // nothing is started.
                Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:" + latitude + "," + longitude + "|name:我的位置&destination=" + fundCenter.getDestination() + "&mode=driving&region=台州&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                // When the app is installed its activity comes to the front, and onPause then
                // dismisses the loading dialog.
                if (isAppInstalled(this, "com.baidu.BaiduMap")) {//传入指定应用包名
                    startActivity(intent);
                    Log.e("GasStation", "百度地图客户端已经安装");
                } else {
                    // The fallback opens the same origin and destination as an http URL, handled
                    // by whatever app views web links. Nothing pauses this screen first, so the
                    // dialog is dismissed here directly.
                    Uri mapUri = Uri.parse("http://api.map.baidu.com/direction?origin=latlng:" + latitude + "," + longitude + "|name:我的位置&destination=" + fundCenter.getDestination() + "&mode=driving&region=台州&output=html&src=taizhou");
                    Intent loadWebIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                    startActivity(loadWebIntent);
                    loadingDialog.dismiss();

                    Log.e("GasStation", "没有安装百度地图客户端");
                }
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }


    }

    /**
     *  --------------- 判断应用是否安装
     */
    private boolean isAppInstalled(Context context,String packageName)
    {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // leaves packageInfo null and yields false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(packageInfo ==null){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Creates the shared dialog. It must exist before startLocationUpdates and the item click
     * handler use it.
     */
    private void showLoadingDialog() {
        loadingDialog = DialogFactory.createLoadingDialog(this, "正在加载中...");
        loadingDialog.setOwner(this);
        loadingDialog.show();
    }

    private void initViews() {

        locationText = (TextView) findViewById(R.id.mylocation);
        locationText.setText("请选择你要去的位置：");
        listView = (ListView) findViewById(R.id.center_listview);
        // The adapter is given the list after it has been filled, which is why loadFundCenters
        // runs first in onCreate.
        listView.setAdapter(new LocationAdapter(this, fundCenters));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                navigateToFundCenter(fundCenters.get(position));
                // Shown after the navigation outcome is decided. See navigateToFundCenter for
                // which path dismisses it.
                loadingDialog.show();
            }
        });
    }

    /**
     * Hard-coded entries, each built from a coordinate pair as decimal-degree strings and three
     * text values. The order here is the order shown in the list.
     */
    private void loadFundCenters() {
        fundCenters
                .add(new RecordInfo(
                        "28.662680",
                        "121.441262",
                        "示例省示例市示例区一号路1号",
                        "总部网点",
                        "示例机构总部网点"));
        fundCenters
                .add(new RecordInfo(
                        "28.683073",
                        "121.447701",
                        "示例省示例市示例区二号路2号",
                        "第二网点",
                        "示例机构第二网点"));
        fundCenters
                .add(new RecordInfo(
                        "28.654104",
                        "121.284729",
                        "示例省示例市示例区三号路3号",
                        "第三网点",
                        "示例机构第三网点"));
        fundCenters
                .add(new RecordInfo(
                        "28.591944",
                        "121.362967",
                        "示例省示例市四号路4号示例大厦11楼",
                        "第四网点",
                        "示例省示例市四号路4号示例大厦"));

        fundCenters
                .add(new RecordInfo(
                        "29.141334",
                        "121.035815",
                        "示例省示例市五号路5号6楼",
                        "第五网点",
                        "示例机构第五网点"));
        fundCenters
                .add(new RecordInfo(
                        "28.129774",
                        "121.244252",
                        "示例省示例市六号路6号附近",
                        "第六网点",
                        "示例机构第六网点"));
        fundCenters
                .add(new RecordInfo(
                        "28.851780",
                        "121.132818",
                        "示例省示例市七号路7号示例大厦8楼",
                        "第七网点",
                        "示例机构第七网点"));
        fundCenters
                .add(new RecordInfo(
                        "28.858966",
                        "120.744789",
                        "示例省示例市八号路8号示例银行五楼",
                        "第八网点",
                        "示例省示例市八号路8号示例银行五楼"));
        fundCenters
                .add(new RecordInfo(
                        "29.153552",
                        "121.014669",
                        "示例省示例市九号路9号",
                        "第九网点",
                        "示例机构第九网点(示例西路)"));
        fundCenters
                .add(new RecordInfo(
                        "29.122963",
                        "121.382974",
                        "示例省示例市十号路10号",
                        "第十网点",
                        "示例机构第十网点"));
    }

    private void startLocationUpdates() {


        // The criteria ask for fine accuracy at low power, allow cost, and skip altitude and
        // bearing. getBestProvider with true returns only an enabled provider, so null means none
        // is enabled or permitted.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE); //设置为最大精度
        criteria.setAltitudeRequired(false);//不要求海拔
        criteria.setBearingRequired(false);//不要求方位
        criteria.setCostAllowed(true);//允许有花费
        criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗
        provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) { // 定位服务关闭或无定位权限
            loadingDialog.dismiss();
            return;
        }

        // The cached fix, if there is one, gives a position at once, so a tap right after opening
        // can navigate without waiting for an update.
        Location location = locationManager.getLastKnownLocation(provider);
        loadingDialog.dismiss();

        if (location != null) {
            latitude = location.getLatitude() + "";
            longitude = location.getLongitude() + "";
        }

        // Updates arrive at most every 5000 ms and only after a move of at least 1 metre. Each one
        // goes to locationListener.onLocationChanged.
        locationManager.requestLocationUpdates(provider, 5 * 1000, 1, locationListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the list is filled before the adapter is built, and the dialog is created
        // before the views and the location code touch it.
        setContentView(R.layout.activity_location);
        loadFundCenters();
        showLoadingDialog();
        initViews();
        startLocationUpdates();

        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(LocationActivity.this);
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The guard skips a dialog that is already gone. Removing updates stops the listener from
        // writing into a destroyed activity.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving the screen, including for the map app or the settings page, hides the loading
        // dialog.
        loadingDialog.dismiss();

        super.onPause();
    }
}
