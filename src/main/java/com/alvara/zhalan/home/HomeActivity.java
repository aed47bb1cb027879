/*
 * Hosts four tab fragments in one container and, on creation, loads the saved token, asks for
 * runtime permissions, fetches the user record to set push tags, and asks the server for the
 * newest build. When the server build is higher than the installed versionCode, a dialog offers
 * the update. Accepting queues an APK with DownloadManager and shows a progress dialog that a
 * timer refreshes. A receiver registered in onCreate waits for the completion broadcast for the id
 * kept in reference, checks that the archive's signing certificates match the installed app's, and
 * opens the installer only on a match. onDestroy releases the receiver, timer and dialog.
 */
package com.alvara.zhalan.home;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.Utils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.UserBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.RationaleListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends Base2Activity {

    private static final String TAG = "HomeActivity";
    private Context context;
    private FrameLayout activityHomeFragment;
    private RelativeLayout activityHomePage, activityHomeNews, activityHomeJicen, activityHomeMine;
    private ImageView activityHomePageIv, activityHomeNewsIv, activityHomeJicenIv, activityHomeMineIv;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private HomeFragment homeFragment = new HomeFragment();
    private NewsFragment newsFragment = new NewsFragment();
    private BasicUnitFragment basicUnitFragment = new BasicUnitFragment();
    private MineFragment mineFragment = new MineFragment();
    private PackageInfo packInfo;
    /**
     * Sequence numbers passed to JPushInterface.setTags: TAGS_ADMIN for the admin tag and ALIAS
     * for the unit-alias tag, while the category-1 branch passes 0.
     */
    public static final int TAGS_ADMIN = 2000;
    public static final int ALIAS = 1000;
    String serviceString = Context.DOWNLOAD_SERVICE;
    private ProgressDialog progressDialog;
    private DownloadManager downloadManager;
    private CompleteReceiver completeReceiver;
    private Timer timer;
    /**
     * Starts as the folder only; the update dialog replaces it with the exact file path that
     * down() writes, so the completion receiver verifies and installs that same file.
     */
    String sdpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/ylxf/";
    /**
     * Set from the installed package in assignViews and compared with the server build inside
     * getVersion's callback.
     */
    private int versionCode;
    private String versionName;
    public static final int REQUEST_CODE_PERMISSION = 100;

    public static final int REQUEST_CODE_SETTING = 300;
    private LoadingAlertDialog loadingAlertDialog;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        // The token must be in ContentsBean before getUserData runs, because that request sends
        // it.
        ContentsBean.token = (String) Utils.ShareUtil.getParam(context, "token", "");
        getPermission();
        getUserData();
        // assignViews sets versionCode synchronously, so it already holds the installed value when
        // the asynchronous version reply arrives.
        assignViews();
        // initDown must run before any download, since down() and the receiver use the
        // DownloadManager, receiver and dialog it creates.
        initDown();
        getVersion();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The first tab goes in with replace, as the click handler does, so each later tab switch
        // swaps out whatever the container holds.
        fragmentTransaction.replace(R.id.activity_home_fragment, homeFragment);
        fragmentTransaction.commit();
    }

    /**
     * Loads the current user with the request bound to this activity and stores the data globally
     * in ContentsBean, then sets one push tag. Roles equal to "1" gets "admin". Otherwise category
     * 2 gets the unit alias and category 1 gets "none". Any other category sets no tag. Request
     * errors go to dealError.
     */
    private void getUserData() {
        AppObservable.bindActivity(HomeActivity.this, ApiHttp.http.getUser(ContentsBean.token)).subscribe((UserBean userBean) -> {
            Log.e(TAG, "getUser: " + userBean.toString());
            ContentsBean.userData = userBean.getData();
            Log.e(TAG, "getUser: " + ContentsBean.userData.getCategory());
            // Roles is compared as the string "1", so a numeric-looking value in any other form
            // does not count as admin.
            if (ContentsBean.userData.getRoles().equals("1")) {
                Set<String> set = new HashSet<>();
                set.add("admin");
                JPushInterface.setTags(context, TAGS_ADMIN, set);
            } else {
                if (ContentsBean.userData.getCategory() == 2) {
                    Set<String> set = new HashSet<>();
                    set.add(ContentsBean.userData.getUnit_alias());
                    JPushInterface.setTags(context, ALIAS, set);
                } else if (ContentsBean.userData.getCategory() == 1) {
                    Set<String> set = new HashSet<>();
                    set.add("none");
                    JPushInterface.setTags(context, 0, set);
                }
            }

        }, throwable -> dealError(throwable));

    }

    private void assignViews() {
        activityHomeFragment = findViewById(R.id.activity_home_fragment);
        activityHomePage = findViewById(R.id.activity_home_page);
        activityHomeNews = findViewById(R.id.activity_home_news);
        activityHomeJicen = findViewById(R.id.activity_home_jicen);
        activityHomeMine = findViewById(R.id.activity_home_mine);
        activityHomePageIv = findViewById(R.id.activity_home_page_iv);
        activityHomeNewsIv = findViewById(R.id.activity_home_news_iv);
        activityHomeJicenIv = findViewById(R.id.activity_home_jicen_iv);
        activityHomeMineIv = findViewById(R.id.activity_home_mine_iv);

        activityHomePage.setOnClickListener(onClickListener);
        activityHomeNews.setOnClickListener(onClickListener);
        activityHomeJicen.setOnClickListener(onClickListener);
        activityHomeMine.setOnClickListener(onClickListener);
        try {
            // The package's own info supplies versionCode and versionName for the update check.
            packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionCode = packInfo.versionCode;
        versionName = packInfo.versionName;
    }

    /**
     * Each tab returns early when its fragment is already visible, so a repeated tap neither
     * reloads it nor resets the icons. Otherwise grayed() clears all icons, the tab highlights its
     * own icon, and a fresh transaction replaces the container. The transaction is begun anew each
     * time because a committed FragmentTransaction cannot be committed again.
     */
    View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.activity_home_page:
                if (homeFragment.isVisible()) {
                    return;
                }
                grayed();
                activityHomePageIv.setImageResource(R.drawable.icon_home_o);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_home_fragment, homeFragment);
                fragmentTransaction.commit();
                break;
            case R.id.activity_home_news:
                if (newsFragment.isVisible()) {
                    return;
                }
                grayed();
                activityHomeNewsIv.setImageResource(R.drawable.icon_xinwenzhongxin_o);

                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_home_fragment, newsFragment);
                fragmentTransaction.commit();
                break;
            case R.id.activity_home_jicen:
                if (basicUnitFragment.isVisible()) {
                    return;
                }
                grayed();
                activityHomeJicenIv.setImageResource(R.drawable.icon_jiceng_danwei_o);

                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_home_fragment, basicUnitFragment);
                fragmentTransaction.commit();
                break;
            case R.id.activity_home_mine:
                if (mineFragment.isVisible()) {
                    return;
                }
                grayed();
                activityHomeMineIv.setImageResource(R.drawable.icon_user_o);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_home_fragment, mineFragment);
                fragmentTransaction.commit();
                break;
            default:
                break;
        }

    };

    /**
     * Puts all four tab icons in their unselected drawables; the click handler then sets only the
     * chosen tab's highlighted drawable.
     */
    private void grayed() {
        activityHomePageIv.setImageResource(R.drawable.icon_home);
        activityHomeNewsIv.setImageResource(R.drawable.icon_xinwen_zhongxin);
        activityHomeJicenIv.setImageResource(R.drawable.icon_jiceng_danwei);
        activityHomeMineIv.setImageResource(R.drawable.icon_user);
    }

    private void initDown() {
        downloadManager = (DownloadManager) getSystemService(serviceString);
        completeReceiver = new CompleteReceiver();
        // Hears every system download completion, not only this app's; CompleteReceiver filters by
        // id. It is unregistered in onDestroy.
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置setCancelable(false);表示点击屏幕和按返回键时，对话框不会消失
        progressDialog.setCancelable(false);
        // 设置setCanceledOnTouchOutside(false);表示点击屏幕时，对话框不会消失
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Queues the APK into the public Downloads folder as ylxf/ylxf plus the version plus .apk; for
     * version "2.1" that is ylxf/ylxf2.1.apk, which matches the sdpath built in getVersion. It
     * stores the id in reference, seeds the dialog from one immediate query and starts the
     * periodic refresh.
     */
    private void down(Uri uri, String version) {
        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request r = new DownloadManager.Request(uri);
        // 下载的文件放到手机中的ylxf目录下
        r.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "ylxf/ylxf" + version + ".apk");
        Log.e(TAG, "down: " + uri.toString());
        // 将下载请求加入下载队列
        reference = dm.enqueue(r);
        Log.e(TAG, "down: " + reference);
        // Right after enqueueing, the size may be unknown, in which case the query gives -1 for
        // total and current bytes.
        int[] ints = getBytesAndStatus(reference);
        int currentBytes = ints[0];
        int totalBytes = ints[1];
        int status = ints[2];
        progressDialog.setMax(totalBytes);
        progressDialog.setProgress(currentBytes);
        progressDialog.setTitle("版本更新");
        progressDialog.show();
        timer = new Timer();
        // The first refresh comes after one second and then every two seconds, until the
        // completion broadcast cancels the timer. A TimerTask can be scheduled only once, so each
        // download gets a new one.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the dialog update is posted to the
                // UI thread.
                runOnUiThread(progressUpdater);
            }
        }, 1000, 2000);

    }

    /**
     * Id of the latest queued download, 0 before down() runs. The receiver's missing-extra default
     * of -1 therefore never matches it.
     */
    private long reference;

    /**
     * Re-queries the download by reference and mirrors total and downloaded bytes into the dialog.
     * For example, 1048576 of 4194304 bytes shows the bar a quarter full.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int[] ints = getBytesAndStatus(reference);
            int currentBytes = ints[0];
            int totalBytes = ints[1];
            int status = ints[2];
            Log.e(TAG, "run: totalSize.." + (totalBytes) + ",currentSize..." + (currentBytes));
            progressDialog.setMax(totalBytes);
            progressDialog.setProgress(currentBytes);
            Log.e(TAG, "run: " + status);
        }
    };

    /**
     * Returns {downloaded bytes, total bytes, status} for one download id. When the query has no
     * row, it falls back to {-1, -1, 0}.
     */
    public int[] getBytesAndStatus(long downloadId) {
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            // moveToFirst is false for an unknown id, which leaves the defaults untouched.
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.
                        getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.
                        getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // Closing in finally releases the cursor even when getColumnIndexOrThrow throws.
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * Reads only the first entry of the server list. An empty list or a blank build ends the
     * check. The build is parsed as a double and compared with versionCode. For example, build
     * "23" against versionCode 22 gives 22 < 23.0 and shows the dialog, while an equal or lower
     * build shows nothing.
     */
    private void getVersion() {
        AppObservable.bindActivity(this, ApiHttp.http.getVersion()).subscribe(versionBean -> {
            Log.e(TAG, "call: " + versionBean.toString());
            if (versionBean.getData() == null || versionBean.getData().size() == 0) {
                return;
            }
            if (TextUtils.isEmpty(versionBean.getData().get(0).getBuild())) {
                return;
            }
            double v = Double.parseDouble(versionBean.getData().get(0).getBuild());
            if (versionCode < v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("发现新版本：" + versionBean.getData().get(0).getVersion());
                builder.setMessage(versionBean.getData().get(0).getContent());
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", (dialogInterface, i) -> {
                    Uri uri = Uri.parse(versionBean.getData().get(0).getUrl());
                    // sdpath and down() both take their file name from the same version string, so
                    // the receiver looks at the file that was actually downloaded.
                    sdpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/ylxf/ylxf" + versionBean.getData().get(0).getVersion() + ".apk";
                    down(uri, versionBean.getData().get(0).getVersion());
                });
                builder.create().show();
            }
        }, throwable -> {
            dealError(throwable);
        });
    }


    /**
     * Acts only when the broadcast's id equals reference; other apps' downloads and older
     * downloads of this app are ignored.
     */
    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (reference == downId) {
                Log.e(TAG, "onReceive: " + downId);
                // The installer opens only if the downloaded archive passes the signer check;
                // otherwise a toast reports the failure.
                if (hasSameSigner(sdpath)) {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The explicit MIME type for package archives makes the view intent go to the
                    // package installer.
                    intent2.setDataAndType(Uri.parse("file://" + sdpath),
                            "application/vnd.android.package-archive");
                    startActivity(intent2);
                } else {
                    Toast.makeText(HomeActivity.this, "安装包校验失败", Toast.LENGTH_SHORT).show();
                }
                // Refreshing stops and the dialog closes whether or not the check passed.
                timer.cancel();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Returns true only when the archive parses, carries at least one signature, declares this
     * app's package name, and has exactly the same set of signatures as the installed app. Order
     * and duplicates don't matter, because both sides are compared as HashSets. Every failed
     * lookup returns false.
     */
    private boolean hasSameSigner(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (own.signatures == null || own.signatures.length == 0) {
                return false;
            }
            Set<Signature> ownSet = new HashSet<>(Arrays.asList(own.signatures));
            Set<Signature> archiveSet = new HashSet<>(Arrays.asList(archive.signatures));
            return ownSet.equals(archiveSet);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null until a download starts, so it is checked before cancelling.
        if (timer != null) timer.cancel();
        if (progressDialog != null) progressDialog.dismiss();
        // Pairs with the registration in initDown.
        unregisterReceiver(completeReceiver);
    }

    /**
     * Nothing happens on success. On failure, the main request shows a toast, and if any denied
     * permission was permanently denied, the library's settings dialog is shown with
     * REQUEST_CODE_SETTING.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == REQUEST_CODE_PERMISSION) {
                Log.e(TAG, "onFailed: " + deniedPermissions.toString());
                Toast.makeText(HomeActivity.this, "权限开启失败", Toast.LENGTH_SHORT).show();
            }
            // 用户勾选了『不再提示』，弹出一个授权对话框。
            if (AndPermission.hasAlwaysDeniedPermission(HomeActivity.this, deniedPermissions)) {

                // 询问用户是否去设置中授权。

                AndPermission.defaultSettingDialog(HomeActivity.this, REQUEST_CODE_SETTING).show();

            }

        }

    };

    /**
     * Shown when the library asks for a rationale. The positive button resumes the pending request
     * and the negative one cancels it.
     */
    private RationaleListener rationaleListener = (requestCode, rationale) -> {
        new AlertDialog.Builder(HomeActivity.this)
                .setTitle("提示")
                .setMessage("我们需要一些必要的权限，请授权给我们")
                .setPositiveButton("好的", (dialog, which) -> {
                    dialog.cancel();
                    rationale.resume();
                })
                .setNegativeButton("就不", (dialog, which) -> {
                    dialog.cancel();
                    rationale.cancel(); // 用户拒绝后提醒。
                })
                .show();
    };

    /**
     * Asks for the storage, phone, camera and location groups in one request, with results going
     * to permissionListener. It is called from onCreate without waiting, so the user request and
     * the version check go ahead before the user answers.
     */
    private void getPermission() {
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_PERMISSION)
                .permission(Permission.STORAGE, Permission.PHONE, Permission.CAMERA, Permission.LOCATION)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
    }
}
