/*
 * Base fragment that records its host activity and the login screen in onCreate and sets up the
 * shared title bar from an inflated root view. The header keeps the status bar spacer that the
 * activity base classes also use, and it is hidden when no status bar height is available. isError
 * checks a result code and message from a response and shows a toast for a failure. It can also
 * restart the app at the login screen. Every view-related callback is an empty default that
 * subclasses override.
 */
package com.alvara.zhalan.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.zhalan.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, BaseFragmentInterface {
    public static final int REFRESH = 1;
    public static final int LOAD = 2;
    public static final int INIT = 3;
    public static final int CHANGE = 4;
    public int totalPage;
    protected LinearLayout header;
    protected TextView tittle;
    protected LinearLayout plus_right;
    protected LinearLayout plus_left;
    protected RelativeLayout back;
    protected RelativeLayout right;
    protected ImageView r_iv;
    protected TextView r_tv;
    protected ImageView l_iv;
    protected TextView l_tv;
    protected View status_bar;
    protected View search_view;
    protected ImageView search_header_iv;
    protected RelativeLayout searchHeaderMessage;
    protected EditText searchHeaderEt;
    protected ImageView search_header_message_iv;
    protected LinearLayout searchHeaderLinear;
    protected ImageView searchHeaderMessagePoint;
    protected View header_bottom_line;
    private Activity context;
    /**
     * Static and shared by all fragments; every onCreate overwrites it with that fragment's
     * getLoginClass.
     */
    private static Class loginClass=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate, so toasts in isError need the fragment to have been created first.
        context = getActivity();
        loginClass = getLoginClass();
    }

    /**
     * 初始化标题栏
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
        header.setBackgroundResource(R.color.headerBg);
        tittle.setTextColor(Color.WHITE);
        r_tv.setTextColor(Color.WHITE);
        tittle.setTextSize(18);
        if (getStatusHeight() == -1) {
            header.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, getStatusHeight());
            status_bar.setLayoutParams(p);
        }

    }


    /**
     * 取状态栏高度
     */
    private int getStatusHeight() {
        //获取状态栏高度的资源id
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns -1 when the system has no status_bar_height dimension, and initHeader then hides
        // the header.
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : -1;
    }


    @Override
    public void onClick(View v) {
    }

    public abstract Class getLoginClass();

    @Override
    public void initData() {

    }

    @Override
    public void initView(View view) {

    }

    /**
     * 判断请求是否出错
     *
     * @param resultCode result_code
     */
    protected boolean isError(int resultCode, String resultMsg) {
        // Any code other than 200 counts as an error and returns true; resultMsg must not be null
        // on that path because equals is called on it.
        if (resultCode != 200) {
            // One fixed message is not toasted; every other failure message is.
            if (!resultMsg.equals("购物车己经清空")) {
                Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();
            }
            if (resultMsg.equals("登录超时")) {
                // For the login-timeout message, CLEAR_TASK together with NEW_TASK empties the
                // back stack and starts the login screen as the new task root.
                startActivity(new Intent(getActivity(), loginClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return true;
        }

        return false;
    }
}
