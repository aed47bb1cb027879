/*
 * Turns a scanned QR code into a meeting check-in. The text after the first ';' is taken as the
 * meeting code and sent with the shared token to ApiHttp.getCheckIn. On success it opens
 * MeetingActivity with the returned meeting title. A loading dialog covers the request and is
 * dismissed on both success and error.
 */
package com.alvara.zhalan.synthesize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.zhalan.ScanActivity;
import com.alvara.zhalan.bean.ContentsBean;
import com.alvara.zhalan.util.ApiHttp;

public class SignInScanActivity extends ScanActivity {
    private static final String TAG = "SignInScanActivity";
    private Context context;
    private LoadingAlertDialog loadingAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initHeader only touches the inherited tittle and back, so it can run before context and
        // the loading dialog are set.
        initHeader();
        context = this;
        loadingAlertDialog = new LoadingAlertDialog(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        super.onScanQRCodeSuccess(result);
        Log.e(TAG, "onScanQRCodeSuccess: " + result);
        // The scan text must contain ';' with the code after the first one, e.g. "x;123" gives
        // "123". Text without ';' is no meeting code.
        String[] parts = result.split(";");
        if (parts.length < 2) {
            Toast.makeText(context, "不是签到二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the second segment is used; "a;b;c" sends "b" and ignores "c".
        getCheckIn(parts[1]);
    }

    private void getCheckIn(String code) {
        loadingAlertDialog.show();
        Log.e(TAG, "getCheckIn: " + "code" + code);
        // Sends the static ContentsBean.token together with the code taken from the scan.
        AppObservable.bindActivity(this, ApiHttp.http.getCheckIn(ContentsBean.token, code))
                .subscribe(checkInBean -> {
                    loadingAlertDialog.dismiss();
                    Intent intent = new Intent(context, MeetingActivity.class);
                    // Passes the title under "meetTittle", the key MeetingActivity reads.
                    intent.putExtra("meetTittle",checkInBean.getData().getTitle());
                    startActivity(intent);
                }, throwable -> {
                    // The loading dialog is dismissed before dealError, so it never stays on
                    // screen after a failure.
                    loadingAlertDialog.dismiss();
                    dealError(throwable);
                });
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("扫描二维码");
        back.setOnClickListener(v -> finish());
    }
}
