/*
 * Shows an image-sharing screen. onCreate reads the image path, share type and QR drawable from
 * the intent extras, binds the views with ButterKnife, prepares a ShareHelper and starts a
 * CompressThread on the image path. A tap on a share button builds a ShareEntity from imagePath
 * and routes it by view id to ShareHelper. Results from the share screens come back through
 * onActivityResult to the same helper.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.ShareEntity;
import com.evlarix.astrolabe.utils.ShareHelper;
import com.evlarix.astrolabe.utils.StringUtil;
import java.io.File;

public class ShareWithQrActivity extends BaseActivity {
    @BindView(R.id.img)
    ImageView img;
    Handler handler = new Handler();
    private ShareHelper shareHelper;
    private int qrCodeRes;
    private int shareType;
    /**
     * Local file path placed in the ShareEntity; share does nothing while it is null or empty.
     */
    private String imagePath;

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    /**
     * Passes each result to both the share and the auth handler, leaving it to ShareHelper to act
     * on the ones it recognises. Results that arrive before onCreate has made the helper are
     * dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            shareHelper.handleShareResult(requestCode, resultCode, data);
            shareHelper.handleAuthResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_pic);
        // Must follow setContentView, because the binding looks up img and the buttons in the
        // inflated layout.
        ButterKnife.bind(this);
        String url = getIntent().getStringExtra("img");
        shareType = getIntent().getIntExtra("type", 0);
        // Falls back to ic_qrcode_normal when the intent has no qrCode extra.
        qrCodeRes = getIntent().getIntExtra("qrCode", R.drawable.ic_qrcode_normal);
        setupWindow();
        shareHelper = new ShareHelper();
        // Anonymous listener with no overrides, so ShareHelper's callbacks cause nothing in this
        // screen.
        shareHelper.setShareListener(new ShareHelper.ShareListener() {});
        Thread t = new CompressThread(url);
        t.start();
    }


    /**
     * Stretches the window over the whole screen, also under a dialog theme.
     */
    private void setupWindow() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @OnClick({R.id.wx, R.id.pyq, R.id.xl, R.id.qq})
    public void share(TextView v) {
        if (StringUtil.isEmpty(imagePath)) {
            return;
        }
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setPicLocUrl(imagePath);
        shareEntity.setDescription("来自星盘说的分享");
        shareEntity.setTitle("星盘说");

        // wx and pyq both go to shareToWechat and differ only in the boolean flag; xl goes to
        // shareToWeibo.
        switch (v.getId()) {
            case R.id.wx:
                shareHelper.shareToWechat(shareEntity, this, true);
                break;
            case R.id.pyq:
                shareHelper.shareToWechat(shareEntity, this, false);
                break;
            case R.id.xl:
                shareHelper.shareToWeibo(shareEntity, ShareWithQrActivity.this);
                break;
        }
    }

    /**
     * Compresses the file at path off the main thread, with quality 60. Any exception, including
     * the NullPointerException from new File when the "img" extra is missing, is caught and
     * dropped.
     */
    class CompressThread extends Thread {
        String path;

        public CompressThread(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            super.run();
            try {
                me.shouheng.compress.Compress.Companion.with(getBaseContext(), new File(path))
                        .setQuality(60)
                        .setCompressListener(new me.shouheng.compress.listener.CompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File result) {
                            }

                            @Override
                            public void onError(Throwable throwable) {
                            }
                        });
            } catch (Exception e) {

            }

        }
    }
}
