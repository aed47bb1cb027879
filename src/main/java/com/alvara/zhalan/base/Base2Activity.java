/*
 * Base activity that sets up a locked portrait window, a loading dialog, a title bar sized around
 * the status bar, HTTP error handling, a reusable countdown and keyboard hiding on outside taps.
 * Subclasses call super.onCreate first, which creates loadingAlertDialog and reads getLoginClass;
 * they then call one initHeader variant after their content view exists. Request code routes
 * failures into dealError, which shows a toast or opens the login screen on a 403. The 60-second
 * timer is started through startDownTime and reports each tick to the listener passed in.
 * dispatchTouchEvent watches every ACTION_DOWN and closes the soft keyboard when the touch falls
 * outside the focused EditText.
 */
package com.alvara.zhalan.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.library.utils.HttpErrorBean;
import com.alvara.library.utils.HttpErrorHandler;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.zhalan.R;

import java.util.ArrayList;
import java.util.List;

public abstract class Base2Activity extends FragmentActivity implements BaseFragmentInterface {

    private static final String TAG = "Base2Activity";
    public static final int REFRESH = 1;
    public static final int LOAD = 2;
    public static final int INIT = 3;
    public static final int CHANGE = 4;
    protected LinearLayout header;
    protected TextView tittle;
    protected LinearLayout plusRight;
    protected RelativeLayout back;
    protected RelativeLayout right;
    protected ImageView r_iv;
    protected TextView r_tv;
    protected ImageView l_iv;
    protected TextView l_tv;
    protected View status_bar;
    protected View header_bottom_line;
    protected ImageView search_header_iv;
    protected RelativeLayout searchHeaderMessage;
    protected EditText searchHeaderEt;
    protected ImageView search_header_message_iv;
    protected LinearLayout searchHeaderLinear;

    protected ImageView searchHeaderMessagePoint;
    public LoadingAlertDialog loadingAlertDialog;
    /**
     * Always this activity; used for the dialog, toasts, intents and log tags.
     */
    private Activity context;
    private ServiceConnection connection;

    public ServiceConnection getConnection() {
        return connection;
    }

    public void setConnection(ServiceConnection connection) {
        this.connection = connection;
    }

    /**
     * Static, so it is shared by every instance; each onCreate overwrites it with that activity's
     * getLoginClass, and while it is null a 403 opens nothing.
     */
    private static Class loginClass=null;
    public static int row = 12;
    /**
     * Per-instance list: each activity adds itself in onCreate and removes itself in onDestroy.
     */
    protected List<Base2Activity> activityList = new ArrayList<Base2Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityList.add(this);
        context = this;
        // Created before any subclass code runs, so subclasses may show the dialog right after
        // super.onCreate.
        loadingAlertDialog = new LoadingAlertDialog(context);
        loginClass = getLoginClass();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //键盘默认隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //键盘弹出时平移布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // From API 23 the status bar gets dark icons and content is drawn beneath it; the
        // status_bar view sized in initHeader keeps the header clear of it.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化标题栏
     */
    protected void initHeader() {
        tittle = (TextView) findViewById(R.id.tittle);
        back = (RelativeLayout) findViewById(R.id.left);
        right = (RelativeLayout) findViewById(R.id.right);
        r_iv = (ImageView) findViewById(R.id.right_iv);
        r_tv = (TextView) findViewById(R.id.right_tv);
        l_iv = (ImageView) findViewById(R.id.left_iv);
        l_tv = (TextView) findViewById(R.id.left_tv);
        header_bottom_line = this.findViewById(R.id.header_bottom_line);
        header = (LinearLayout) findViewById(R.id.layout_navigation);
        status_bar = this.findViewById(R.id.status_bar);
        header.setBackgroundResource(R.color.headerBg);
        tittle.setTextColor(Color.WHITE);
        r_tv.setTextColor(Color.WHITE);
        tittle.setTextSize(18);
        // -1 means the system has no status_bar_height dimension, and the whole header is hidden;
        // otherwise the spacer gets exactly the status bar's pixel height.
        if (getStatusHeight() == -1) {
            header.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, getStatusHeight());
            status_bar.setLayoutParams(p);
        }

    }

    /**
     * Same lookups inside a given root view, but with the bg_header background and a black title;
     * the right-hand text color is left unchanged.
     */
    protected void initHeader(View rootView) {
        tittle = (TextView) rootView.findViewById(R.id.tittle);
        back = (RelativeLayout) rootView.findViewById(R.id.left);
        right = (RelativeLayout) rootView.findViewById(R.id.right);
        r_iv = (ImageView) rootView.findViewById(R.id.right_iv);
        r_tv = (TextView) rootView.findViewById(R.id.right_tv);
        l_iv = (ImageView) rootView.findViewById(R.id.left_iv);
        l_tv = (TextView) rootView.findViewById(R.id.left_tv);
        header_bottom_line = rootView.findViewById(R.id.header_bottom_line);
        header = (LinearLayout) rootView.findViewById(R.id.layout_navigation);
        status_bar = rootView.findViewById(R.id.status_bar);
        header.setBackgroundResource(R.color.bg_header);
        tittle.setTextColor(Color.BLACK);
        tittle.setTextSize(18);
        if (getStatusHeight() == -1) {
            header.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight());
            status_bar.setLayoutParams(p);
        }

    }


    public int getStatusHeight() {
        //获取状态栏高度的资源id
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the name is not found, which is turned into -1 for callers.
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : -1;
    }



    /**
     * 处理错误
     */
    protected void dealError(Throwable throwable) {
        // The handler turns the throwable into a status code and message; a null result falls back
        // to a fixed generic toast.
        HttpErrorBean bean = HttpErrorHandler.handle(throwable);
        if (bean != null) {
            Log.e(context.getClass().getName(), "dealError: " + bean.getStatus_code() + bean.getMessage());
            // A 403 opens the login screen with SINGLE_TOP, so an existing login instance on top
            // is reused, and no toast is shown.
            if (bean.getStatus_code() == 403) {
                //没有权限
                if (loginClass!=null){
                    Log.e(TAG, "dealError: "+loginClass.getName());
                    Intent intent = new Intent(context, loginClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }

            } else {
                Toast.makeText(context, bean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理错误
     */
    protected void dealError(Throwable throwable, LoadingAlertDialog loadingAlertDialog) {
        // Dismissed first so the spinner closes on every branch below, including the 403 redirect.
        if (loadingAlertDialog != null) loadingAlertDialog.dismiss();
        HttpErrorBean bean = HttpErrorHandler.handle(throwable);
        if (bean != null) {
            Log.e(context.getClass().getName(), "dealError: " + bean.getStatus_code() + bean.getMessage());
            if (bean.getStatus_code() == 403) {
                //没有权限
                if (loginClass!=null){
                    Intent intent = new Intent(context, loginClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }

            } else {
                Toast.makeText(context, bean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        activityList.remove(this);
        // Cancelling stops further ticks from reaching the listener after the activity is gone.
        downTimer.cancel();
        super.onDestroy();
    }


    @Override
    public void initData() {

    }

    @Override
    public void initView(View view) {
    }

    protected boolean downTimerRunning = false;
    /**
     * Runs 60 s in 1 s steps; the listener gets whole seconds left, e.g. 59000 ms gives 59, while
     * 58999 ms truncates to 58.
     */
    private CountDownTimer downTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Set on each tick and cleared only by onFinish; cancel does not call onFinish, so the
            // flag keeps its last value after a cancel.
            downTimerRunning = true;
            timeBtnListener.onTick(millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            downTimerRunning = false;
            timeBtnListener.onFinish();
        }
    };

    public interface TimeBtnListener {
        void onTick(long time);

        void onFinish();
    }

    private TimeBtnListener timeBtnListener;

    /**
     * The listener must be given before the timer starts because the callbacks call it unchecked;
     * calling again replaces it and restarts the count from 60 s.
     */
    protected void startDownTime(TimeBtnListener timeBtnListener) {
        this.timeBtnListener = timeBtnListener;
        downTimer.cancel();
        downTimer.start();
    }

    /**
     * The screen that 403 errors redirect to; it may return null to disable that redirect.
     */
    public abstract Class getLoginClass();

    /**
     * The last focused EditText that isShouldHideInput saw; it receives focus again after the
     * keyboard is hidden.
     */
    EditText mRootView;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so one tap outside the focused field closes the keyboard
        // once, and the event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // After the keyboard closes, the edit field is made focusable in touch mode
                    // and asks for focus from the touch.
                    mRootView.setClickable(true);
                    mRootView.setFocusable(true);
                    mRootView.setFocusableInTouchMode(true);
                    mRootView.requestFocusFromTouch();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            mRootView = (EditText) v;

            // Example: a field at left 100, top 200, 300 wide and 50 high accepts x in (100, 400)
            // and y in (200, 250); a tap at (50, 220) returns true. Edge points count as outside
            // because the comparisons are strict.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
