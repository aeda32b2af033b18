/*
 * Runs a jigsaw game on JigsawView. The launching Intent picks one of four drawables by
 * pictureIndex and a grid from 3x3 to 4x4 by level, and the start button begins or restarts play.
 * A background GameRunable thread increments second once per second and posts TIME_MESSAGE to
 * mHandler. The handler refreshes the step and time labels on the main thread and reads back from
 * JigsawView whether the game is still running. isGaming, timer and isFirstThread coordinate that
 * thread: it keeps looping only while isGaming is true and it is still the current timer.
 */
package com.mimevia.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevia.utils.widgets.JigsawView;

public class GameDetailActivity extends BaseActivity {
    private static final int INIT_MESSAGE = 1;
    private static final int TIME_MESSAGE = 2;
    private Bitmap mBitmap;
    private JigsawView mJigsawView;
    private Button fanhui;
    /**
     * 预览图片
     */
    private ImageView previewImgView;
    /**
     * 开始按钮
     */
    private Button startBtn;
    /**
     * 等级
     */
    private TextView levelTV;
    private TextView stepNumTV;
    private TextView timeTV;
    /**
     * 游戏是否开始
     */
    private volatile boolean isGaming = false;
    /**
     * 是否是第一次开启线程计时
     */
    private boolean isFirstThread = false;
    /**
     * False until the first start tap; later taps reset the picture through setBitamp before play
     * restarts.
     */
    private boolean isPlay = false;
    /**
     * 游戏计时
     */
    private int second = 0;
    /**
     * 当前的计时线程，旧线程醒来后发现不是它就退出
     */
    private volatile Thread timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("拼图游戏");
        setContentLayout(R.layout.jigsaw);
        initControls();
    }

    /**
     * 初始化View
     */
    private void initControls() {
        fanhui = getbtn_left();
        fanhui.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 for an absent key, so a missing level or pictureIndex falls back to the
        // 3x3 grid and youxi4. Values outside 0 to 3 leave mBitmap null or the grid unset.
        int level = bundle.getInt("level");
        int pictureIndex = bundle.getInt("pictureIndex");
        previewImgView = (ImageView) findViewById(R.id.jigsaw_preview_imgview);
        mJigsawView = (JigsawView) findViewById(R.id.main_JigsawView);
        if (pictureIndex == 0) {

            mBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.youxi4);
        } else if (1 == pictureIndex) {

            mBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.youxi3);
        } else if (2 == pictureIndex) {

            mBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.youxi2);
        } else if (3 == pictureIndex) {

            mBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.youxi1);
        }

        levelTV = (TextView) findViewById(R.id.jigsaw_level_tv);

        if (level == 0) {
            // Level 1 passes (3, 4) and labels the grid 4X3, and level 2 does the reverse, so the
            // label lists the two numbers in the opposite order to the call.
            mJigsawView.setRowCol(3, 3);
            levelTV.setText("游戏等级：3X3");
        } else if (level == 1) {
            mJigsawView.setRowCol(3, 4);
            levelTV.setText("游戏等级：4X3");
        } else if (level == 2) {
            mJigsawView.setRowCol(4, 3);
            levelTV.setText("游戏等级：3X4");
        } else if (level == 3) {
            mJigsawView.setRowCol(4, 4);
            levelTV.setText("游戏等级：4X4");
        }

        previewImgView.setImageBitmap(mBitmap);
        mJigsawView.setBitamp(mBitmap);
        stepNumTV = (TextView) findViewById(R.id.jigsaw_stepNum_tv);
        stepNumTV.setText("步数：" + String.valueOf(mJigsawView.getStep()));
        timeTV = (TextView) findViewById(R.id.jigsaw_time_tv);
        timeTV.setText("计时：" + timeParser(second));
        startBtn = (Button) findViewById(R.id.jigsaw_start_btn);

        /**
         * 开始游戏
         */
        startBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // 第一次开始时只做标记，重玩时重新设置图片
                if (!isPlay) {
                    isPlay = true;
                } else {
                    mJigsawView.setBitamp(mBitmap);
                }
                // Counters are reset before the view is told the game is on. The thread increments
                // second before posting, so the first TIME_MESSAGE after a start shows 0:01.
                isGaming = true;
                second = 0;
                mJigsawView.setStep(0);
                mJigsawView.setGameing(isGaming);
                startBtn.setText("重玩");
                // A new thread starts only when isFirstThread is false: on the first start, or
                // after the handler has seen the game end. A restart while the old thread is still
                // looping reuses it, and the clock carries on from the reset second of 0.
                if (!isFirstThread) {
                    isFirstThread = true;
                    timer = new Thread(new GameRunable());
                    timer.start();
                }
                // 通知重画
                Message msg = new Message();
                // INIT_MESSAGE makes the handler refresh both labels and redraw the puzzle view.
                msg.what = INIT_MESSAGE;
                mHandler.sendMessage(msg);
            }
        });
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dinglan_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing timer makes the running thread fail its timer check when it wakes from its
        // sleep, so it stops within about a second, possibly after posting one more TIME_MESSAGE.
        timer = null;
        super.onDestroy();
    }

    /**
     * 解析游戏所花时间
     */
    private String timeParser(int second) {
        // Minutes are not padded, while seconds are padded to two digits: 75 gives 1:15, 9 gives
        // 0:09 and 3600 gives 60:00.
        StringBuffer sb = new StringBuffer();
        int fen = second / 60;
        sb.append(fen);
        sb.append(":");
        int miao = second % 60;
        if (miao >= 10) {
            sb.append(miao);
        } else {
            sb.append("0" + miao);
        }
        return sb.toString();
    }

    /**
     * 为实现刷新，开启线程
     */
    class GameRunable implements Runnable {
        public void run() {
            // Both conditions are re-read on every pass, so the loop ends when isGaming turns
            // false or timer points elsewhere. Each pass increments, posts and then sleeps one
            // second, so ticks drift by the time the loop body takes.
            while (isGaming && timer == Thread.currentThread()) {

                try {
                    second++;
                    Message msg = new Message();
                    msg.what = TIME_MESSAGE;
                    mHandler.sendMessage(msg);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created with the default constructor during activity construction, so it uses the main
     * looper and can update the views.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_MESSAGE:
                    stepNumTV.setText("步数：" + String.valueOf(mJigsawView.getStep()));
                    timeTV.setText("计时：" + timeParser(second));
                    mJigsawView.invalidate();
                    break;
                case TIME_MESSAGE:
                    stepNumTV.setText("步数：" + String.valueOf(mJigsawView.getStep()));
                    timeTV.setText("计时：" + timeParser(second));
                    // This is where the end of a game is noticed. Once JigsawView reports that
                    // play has stopped, isGaming turns false so the timer thread exits on its next
                    // check. isFirstThread is cleared so the next start tap creates a fresh
                    // thread.
                    isGaming = mJigsawView.isGameing();
                    if (!isGaming) {
                        isFirstThread = false;
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };


}
