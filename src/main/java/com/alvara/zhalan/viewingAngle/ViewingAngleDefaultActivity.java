/*
 * Shows a fixed list of posts handed over in the "dataList" extra, such as the At or ReadComment
 * lists opened from ViewingAngleActivity's header, using the same layout and adapter as that
 * screen. onCreate reads the list and builds the adapter once through getDataResult;
 * pull-to-refresh is off and nothing here fetches posts again. Each post's buttons open the
 * comment bar, toggle a like or open the photo viewer, and all of them index into the passed list
 * by adapter position.
 */
package com.alvara.zhalan.viewingAngle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.R;
import com.alvara.zhalan.adapter.AngleAdapter;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.bean.DataBean;
import com.alvara.zhalan.login.LoginActivity;
import com.alvara.zhalan.util.ApiHttp;
import com.alvara.zhalan.view.PhotoDetailActivity;

import java.io.Serializable;
import java.util.List;

public class ViewingAngleDefaultActivity extends Base2Activity {

    private Context context;
    private static final String TAG = "ViewingAngleActivity";
    private LRecyclerView lRecyclerView;
    private LinearLayout bottom;
    private EditText et;
    private TextView textView;
    private RelativeLayout relative;
    private AngleAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LoadingAlertDialog loadingAlertDialog;
    /**
     * The posts to show, read from the intent; the adapter and every button listener index into
     * this same list.
     */
    private List<DataBean> dataBeanList;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewing_angle);
        // Read before any view is set up, since getDataResult at the end of onCreate hands it to
        // the adapter.
        dataBeanList = (List<DataBean>) getIntent().getSerializableExtra("dataList");
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
        lRecyclerView = (LRecyclerView) findViewById(R.id.angle_list);
        bottom = (LinearLayout) findViewById(R.id.angle_bottom);
        et = (EditText) findViewById(R.id.angle_bottom_et);
        textView = (TextView) findViewById(R.id.angle_bottom_tv);
        relative = (RelativeLayout) findViewById(R.id.relative);
        // Tapping this layout hides the keyboard and closes an open comment bar, or otherwise goes
        // back through the superclass's handler.
        relative.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            if (bottom.getVisibility() == View.VISIBLE) {
                bottom.setVisibility(View.GONE);
                et.setText("");
            } else
                super.onBackPressed();
        });
        initHeader();
        // The only call, always with INIT, so the whole list is built once from the passed data.
        getDataResult(dataBeanList, INIT);
    }

    /*
    重写返回事件
*/
    @Override
    public void onBackPressed() {
        // Back first closes an open comment bar and clears its draft, then on the next press
        // leaves the screen.
        if (bottom.getVisibility() == View.VISIBLE) {
            bottom.setVisibility(View.GONE);
            et.setText("");
        } else
            super.onBackPressed();
    }
    /*
        初始化头部
    */

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("党员视角");
        back.setOnClickListener(v -> {
            finish();
        });
        r_tv.setText("发言");
        // Starts the speak screen without waiting for a result; this screen never reloads its
        // list.
        right.setOnClickListener(v -> {
            startActivity(new Intent(context, ToSpeakActivity.class));
        });
    }

    /*
        处理数据
    */
    private void getDataResult(List<DataBean> dataBeanList, int option) {
        // Forces INIT on the first call, which is the only call this screen makes.
        if (lRecyclerView.getAdapter() == null)
            option = INIT;
        Log.e(TAG, "getDataResult: " + option);
        if (option == INIT) {
            loadingAlertDialog.dismiss();
            //添加一个顶部间距
            DividerDecoration divider = new DividerDecoration.Builder(context)
                    .setHeight(R.dimen.default_divider_height)
                    .setColorResource(R.color.bottomLine)
                    .build();
            lRecyclerView.setHasFixedSize(true);
            lRecyclerView.addItemDecoration(divider);
            lRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Pull-to-refresh is off because there is no request to reload the passed list from.
            lRecyclerView.setPullRefreshEnabled(false);
            adapter = new AngleAdapter(context, dataBeanList);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            lRecyclerView.setAdapter(mLRecyclerViewAdapter);
            adapter.setOnButton1ClickListener((view, position) -> {
                initBottom(dataBeanList, position);

            });
            adapter.setOnButton2ClickListener((view, position) -> {
                like(position, view, dataBeanList);

            });
            // Opens the photo viewer with the tapped post's photos and passes the tapped photo's
            // index as item.
            adapter.setOnButton3ClickListener((view, position, item) -> startActivity(new Intent(context, PhotoDetailActivity.class)
                    .putExtra("photos", (Serializable) dataBeanList.get(position).getPhotos())
                    .putExtra("item", item)));
        }

    }

    /*
       初始化底部布局
   */
    private void initBottom(List<DataBean> dataBeanList, int position) {
        bottom.setVisibility(View.VISIBLE);
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        ((InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et, 0);
        // Replaced on each open, so the send button posts to the post tapped last; empty text is
        // ignored.
        textView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(et.getText().toString()))
                return;
            comments(position, dataBeanList);

        });
    }

    /*
        点赞
        @param position
        @param v
        @param dataBeanList
    */
    private void like(int position, View v, List<DataBean> dataBeanList) {
        // Toggles the like on the server; is_like of 1 shows the filled icon and the liked toast,
        // and any other value shows the plain icon.
        AppObservable.bindActivity(this, ApiHttp.http.getLikeBean(dataBeanList.get(position).getId() + "", ContentsBean.token))
                .subscribe(isLikeBean -> {
                    ((ImageView) v).setImageResource(isLikeBean.getData().getIs_like() == 1 ? R.drawable.icon_dianzan_o : R.drawable.icon_dianzan);
                    Toast.makeText(context, isLikeBean.getData().getIs_like() == 1 ? "点赞成功" : "取消点赞", Toast.LENGTH_SHORT).show();
                }, throwable -> {
                    dealError(throwable);
                });
    }

    /*
        评论
        @param position
        @param dataBeanList
    */
    private void comments(int position, List<DataBean> dataBeanList) {
        // On success the bar closes and the draft clears, but the list is not reloaded, so the new
        // comment does not show here.
        AppObservable.bindActivity(this, ApiHttp.http.postComment(dataBeanList.get(position).getId() + "", ContentsBean.token, et.getText().toString())).subscribe(b -> {
            Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            bottom.setVisibility(View.GONE);
            et.setText("");
        }, throwable -> {
            dealError(throwable);
        });

    }


}
