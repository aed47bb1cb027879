/*
 * Drives a send-code button: clicks on a TextView go to a callback, and the same view shows a
 * 60-second countdown. The caller calls start(). A Timer thread then lowers times once per second
 * and posts empty messages to the handler. The handler redraws the text and background from the
 * shared times value. stop() cancels the timer and posts one last message; when times is 0, that
 * message brings back the send label.
 */
package com.alvara.zhalan.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.alvara.zhalan.R;

import java.util.Timer;
import java.util.TimerTask;

public class SendCodeLogicView {

    private Context context;

    public SendCodeLogicView(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
        this.textView.setOnClickListener(onClickListener);
    }

    private TextView textView;
    /**
     * True from start() until stop(). While it is true, clicks are ignored and the callback is not
     * called.
     */
    private boolean isRunning = false;
    public void setSendCodeLogicCallBack(SendCodeLogicCallBack sendCodeLogicCallBack) {
        this.sendCodeLogicCallBack = sendCodeLogicCallBack;
    }
    private SendCodeLogicCallBack sendCodeLogicCallBack;
    public interface SendCodeLogicCallBack{
        void onClick(View view);
    }
    /**
     * Seconds left. When the handler sees 0, it shows the send label and resets this to 60.
     */
    private int times = 60;
    private Timer timer = null;
    private TimerTask timerTask = null;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isRunning){
                return;
            }
            if (sendCodeLogicCallBack != null){
                sendCodeLogicCallBack.onClick(view);
            }
        }
    };
    /**
     * It is built with no Looper argument, so it is tied to the thread that constructs this
     * object. Messages carry no data; the view is drawn from times at the moment each message is
     * handled.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (times == 0){
                //回到原来状态-发送
                textView.setText("发送验证码");
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_green_btn));
                times = 60;
            }else {
                //times秒后重新发送
                textView.setText(times + " s");
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_gray_btn));
            }
        }
    };

    /**
     * Example: times becomes 60 and "60 s" shows at once. One second later the task makes it 59.
     * After 60 ticks it reaches 0 and calls stop(), which shows the send label again.
     */
    public synchronized void start(){
        if (timer != null){
            //先停止正在运行的计时
            stop();
        }
        times = 60;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                times--;
                if (times == 0){
                    //stop
                    stop();
                }else {
                    //循环
                    handler.sendMessage(handler.obtainMessage());
                }
            }
        };
        timer.schedule(timerTask, 1000 , 1000);
        isRunning = true;
        handler.sendMessage(handler.obtainMessage());
    }
    /**
     * The task calls this from the timer thread. The synchronized start and stop keep the timer
     * and task fields from being swapped halfway through. A second call finds timer null and
     * returns.
     */
    public synchronized void stop(){
        if (timer == null){
            return;
        }
        timerTask.cancel();
        timer.purge();
        timer.cancel();
        timer = null;
        timerTask = null;
        isRunning = false;
        handler.sendMessage(handler.obtainMessage());
    }
}
