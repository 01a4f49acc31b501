/*
 * Records microphone audio to a file and reports progress to a listener on the thread that built
 * the recorder. start prepares a fresh MediaRecorder, posts a start message and begins recording;
 * handling that message launches a timer thread that, while state is 1, posts amplitude, time-left
 * and warning messages every 100 ms and stops recording once time left goes negative. stop posts
 * the completion message, whose handling resets state and clears the recorder.
 */
package com.evlarix.astrolabe.utils;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.evlarix.astrolabe.MyApplication;

import java.io.File;

/**
 * <p>
 * 封装了录音相关功能
 * </p>
 */
public class VoiceRecorder {

    /**
     * 最长录音时间（秒）
     **/
    private int maxDuration = 119;
    /**
     * 录音器
     **/
    private MediaRecorder recorder = null;
    /**
     * 录音开始时间，这里记的是毫秒数
     **/
    private int startTime = 0;
    /**
     * 录音输出文件
     **/
    private File outputFile = null;
    /**
     * 录音器状态，0代表初始化/录音结束,1代表正在录音
     **/
    private int state = 0;
    /**
     * 录音进度监听器
     **/
    private RecorderListener listener;
    /**
     * 用于在录音过程中通知主线程的Handler
     **/
    private Handler handler;
    /**
     * 录音定时器线程
     **/
    private RecordTimerThread timerThread;
    // 外部存储不可用时用于获取缓存目录
    private Activity activity;
    /**
     * 在录音时间还剩多少秒时提出警告
     **/
    private int warnSeconds = 5;

    /**
     * 获取录音输出文件
     **/
    private File getOutputFile() {
        return outputFile;
    }

    /**
     * 发送一条消息给主线程，子线程（录音状态回调）请使用该方法与主线程通信
     *
     * @param arg1 整数参数
     * @param message 描述
     */
    private void postMessage(int arg1, String message) {

        // Every event shares what 0 and is told apart by arg1, which the handler's switch reads;
        // obtainMessage takes a message from the pool.
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.arg1 = arg1;
        msg.obj = message;

        // 发送消息
        handler.sendMessage(msg);

    }

    /**
     * 准备录音所需的东东，包括设置、目录创建等，不会启动录音
     *
     * @param fileName 输出文件的名称（不包含后缀名），该名称可以是除空串以外的任意字符串
     * @param outputFormat 输出文件格式
     * @param audioEncoder 编码方式
     * @param fileExt 文件后缀名称
     * @param listener 录音状态监听器
     */
    public void prepareRecorder(String fileName, int outputFormat, int audioEncoder, String fileExt, RecorderListener listener) {

        // 如果录音器已经存在，先停止并释放掉
        if (this.recorder != null) {
            // stop throws if the old recorder never started, so it is caught to let release still
            // run.
            try {
                this.recorder.stop();
            } catch (Exception e) {
                System.out.println("无法停止");
            }
            this.recorder.release();
            this.recorder = null;
        }

        // 保存监听器
        this.listener = listener;
        // Hashing turns any name into digits: "abc" has hashCode 96354, so with ".amr" the file is
        // <dir>/96354.amr. Names with equal hashes share a file.
        String tempDirPath = getVoiceDir() + File.separator;
        // 将参数字符串做hash，形成文件名称，并加上后缀
        String path = tempDirPath + fileName.hashCode() + fileExt;
        // 创建录音文件夹
        File tempDir = new File(tempDirPath);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // 设置录音输出文件
        this.outputFile = new File(path);

        // 设置录音参数
        this.recorder = new MediaRecorder();
        // 比特率8000，单声道，最长录音时间为maxDuration秒
        this.recorder.setAudioEncodingBitRate(8000);
        this.recorder.setAudioChannels(1);
        // Seconds become milliseconds; the default 119 gives 119000.
        this.recorder.setMaxDuration(this.maxDuration * 1000);
        // MediaRecorder needs the source before the output format, and the format before the
        // output file and encoder, so these calls keep this order.
        this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        this.recorder.setOutputFormat(outputFormat);
        this.recorder.setOutputFile(path);
        this.recorder.setAudioEncoder(audioEncoder);

    }

    public String getVoiceDir() {

        String voiceDir;
        // With external storage mounted, files go to the app's external files area under
        // astrolabe/voice; otherwise the activity's cache directory is used itself, without that
        // subfolder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            voiceDir = MyApplication.getInstance().getApplicationContext().getExternalFilesDir(null) + "/astrolabe/voice";
        } else {
            voiceDir = activity.getCacheDir().getAbsolutePath();
        }
        return voiceDir;

    }

    /**
     * 自录音开始到现在已经过了多少秒
     */
    public int getElapsedSeconds() {

        // 录音器不存在，直接返回0
        if (this.recorder == null) {
            return 0;
        } else {
            // 返回现在与开始的时间差，除以1000化成秒数返回
            long endTime = System.currentTimeMillis();
            // The difference is truncated to whole seconds: 2500 ms elapsed gives 2.
            return (int) (endTime - this.startTime) / 1000;
        }

    }

    /**
     * 获得当前录音的最大振幅
     */
    public int getMaxAmplitude() {

        // 录音器不存在，返回0
        if (this.recorder == null) {
            return 0;
        } else {
            try {
                // An IllegalStateException from the recorder is reported as 0 rather than reaching
                // the handler.
                return this.recorder.getMaxAmplitude();
            } catch (IllegalStateException e) {
                return 0;
            }
        }

    }

    /**
     * 获得现在录音器的状态
     */
    public int getState() {
        return this.state;
    }

    /**
     * 距离录音结束还有多少秒
     */
    public int getTimeLeft() {

        // 录音器不存在，直接返回0
        if (this.recorder == null) {
            System.out.println("---------getTimeLeft----------recorder==null");
            return 0;
        } else {
            // 最大录音时间减去已经录制的时间
            return this.maxDuration - getElapsedSeconds();
        }

    }

    /**
     * 初始化处理录音状态回调事件的Handler，必须要在主线程中调用该方法，否则会将hanlder设定到子线程，消息就都发送不到主线程中
     */
    public void initHandler() {

        // A Handler built without a looper binds to the calling thread's looper, so messages
        // posted from the timer thread are handled on that thread.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                // 录音器监听器还没设置，什么都不做
                if (listener == null) {
                    return;
                } else {
                    if (msg.what == 0) {
                        switch (msg.arg1) {
                            // 0代表开始录音
                            case 0:
                                // 创建并启动计时器
                                timerThread = new RecordTimerThread();
                                // When start runs on the handler's thread, this message is handled
                                // only after start returns, so state is already 1 on success and
                                // the timer loop runs; after a failure state is 0 and the thread
                                // ends at once.
                                timerThread.start();
                                listener.onStart();
                                break;
                            // 1代表录音出错，参数是错误信息
                            case 1:
                                listener.onError(msg.obj == null ? "未知错误" : msg.obj.toString());
                                break;
                            // 2代表更新振幅
                            case 2:
                                listener.onAmplitude(getMaxAmplitude());
                                break;
                            // 3代表更新剩余时间
                            case 3:
                                listener.onTimeLeft(getTimeLeft());
                                break;
                            // 4代表录音正常结束了
                            case 4:
                                state = 0;
                                // Elapsed seconds are read here, before the recorder is cleared,
                                // because a null recorder makes getElapsedSeconds return 0.
                                listener.onComplete(getOutputFile(), getElapsedSeconds());
                                // With the recorder null, later calls to getElapsedSeconds and
                                // getTimeLeft return 0.
                                recorder = null;
                                break;
                            //5代表快要停止了，录音停止倒计时
                            case 5:
                                listener.onWarning();
                            default:
                                break;
                        }

                    }
                }

            }

        };

    }

    /**
     * 启动录音，本方法会调用prepare()来准备，这里请使用try/catch捕捉所有异常
     *
     * @param fileName 输出文件的名称（不包含后缀名），该名称可以是除空串以外的任意字符串
     * @param outputFormat 输出文件格式
     * @param audioEncoder 编码方式
     * @param fileExt 文件后缀名称
     * @param listener 录音状态监听器
     */
    public void start(String fileName, int outputFormat, int audioEncoder, String fileExt, RecorderListener listener) {

        // Any previous recorder is stopped and released inside prepareRecorder before the new one
        // is configured.
        prepareRecorder(fileName, outputFormat, audioEncoder, fileExt, listener);

        try {
            // 发送准备的消息
            postMessage(0, "");
            // 先准备
            this.recorder.prepare();
            // 后开始
            this.recorder.start();
            // The start time is taken only after start succeeds, so preparation time is not
            // counted.
            this.startTime = (int) System.currentTimeMillis();
            // 修改录音器状态
            this.state = 1;
        } catch (Exception e) {
            // 发送开启录音失败的消息
            postMessage(1, e.getMessage());
            this.state = 0;
        }

    }

    /**
     * 设置最大录音时间
     */
    public void setMaxDuration(int maxDuration) {
        // Negative values become 120; 0 is kept as given.
        this.maxDuration = maxDuration < 0 ? 120 : maxDuration;
    }

    /**
     * 在录音时间剩余秒时提出警告
     *
     * @param timeSec 剩余时间（秒）
     */
    public void setWarnSeconds(int timeSec) {
        this.warnSeconds = timeSec;
    }

    /**
     * 停止录音
     */
    public void stop() {
        // 如果录音对象不存在，则发送录音正常结束消息，相当于重置
        if (this.recorder == null) {
            // With no recorder the completion message is still posted, so the listener gets
            // onComplete with 0 elapsed seconds as a reset.
            postMessage(4, "");
            return;
        }
        // 设置状态
        this.state = 0;
        // 发送录音结束的消息
        postMessage(4, "");
        // 停止录音
        try {
            // state was set to 0 above, so the timer loop ends at its next check.
            // MediaRecorder.stop throws a RuntimeException if called before any valid audio
            // arrived, and the catch absorbs it.
            this.recorder.stop();
            this.recorder.release();
        } catch (Exception e) {
            System.out.println("无法停止");

        }
    }

    /**
     * <p>
     * 录音状态监听器接口，实现该接口的回调方法，感知录音过程中状态的改变
     * </p>
     *
     */
    public interface RecorderListener {
        /**
         * 当录音开始时被自动调用，发生在主线程
         */
        void onStart();

        /**
         * 当录音结束后被自动调用，发生在主线程
         *
         * @param file 录音输出文件
         * @param elapsedSeconds 从录音开始到结束运行了多少秒
         */
        void onComplete(File file, int elapsedSeconds);

        /**
         * 当录音出错时被自动调用，发生在主线程
         *
         * @param msg 报错信息
         */
        void onError(String msg);

        /**
         * 当录音规定的时间即将结束时被调用<br>
         * 时间长度通过：setWarnSeconds(int timeSec)设置<br>
         * 当然你也可以监听onTimeLeft，来实现操作<br>
         * 状态回调默认在主线程，开发者一般不需要关系线程问题
         */
        void onWarning();

        /**
         * 当录音进行时，不停被调用，告知录音的振幅大小 状态回调默认在主线程，<br>
         * 开发者一般不需要关系线程问题(如需要的话，自行在UI线程外处理)
         */
        void onAmplitude(int Amplitude);

        /**
         * 同上，告知录音剩余时间
         */
        void onTimeLeft(int timeLeft);
    }

    class RecordTimerThread extends Thread {
        @Override
        public void run() {

            super.run();

            // 在录音时，定时发送更新录音振幅和剩余时间的消息给UI主线程
            while (VoiceRecorder.this.getState() == 1) {
                // Each pass sleeps 100 ms, then posts amplitude and time left; with warnSeconds 5
                // and maxDuration 119, the warning goes out on every pass from 114 elapsed seconds
                // on.
                try {
                    // 每100毫秒更新一次
                    Thread.sleep(100);
                    // 发送更新振幅的消息
                    postMessage(2, "");
                    // 发送更新剩余时间的消息
                    postMessage(3, "");

                    //剩余时间小于规定时间，发送警告
                    if (getTimeLeft() <= warnSeconds) {
                        postMessage(5, "");
                    }

                    //如果剩余时间为负，录音结束
                    if (getTimeLeft() < 0) {
                        // Time left is negative only from 120 elapsed seconds with maxDuration
                        // 119; stop then posts completion from this thread, and its state change
                        // ends the loop.
                        VoiceRecorder.this.stop();
                    }

                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop goes on while state stays 1.
                    e.printStackTrace();

                }

            }

        }

    }

    /**
     * The activity supplies getVoiceDir's fallback cache directory, and initHandler runs here, so
     * the handler binds to the constructing thread.
     */
    public VoiceRecorder(Activity activity) {

        this.activity = activity;

        // 初始化handler
        initHandler();

    }

}
