/*
 * Shows an image given by URL and lets the user share it. initShare starts downloading the "img"
 * extra into a folder under the app's external files directory, hides the iv_qq and iv_qqzone
 * buttons, and creates a ShareHelper whose listener toasts success or failure. When the download
 * finishes, imagePath is set and the picture goes into img. share refuses to act until then, and
 * onActivityResult passes results on to the helper.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.download.DownloadTask;
import com.evlarix.astrolabe.entity.ShareEntity;
import com.evlarix.astrolabe.utils.ShareHelper;
import com.evlarix.astrolabe.utils.StringUtil;
import java.io.File;

public class ShareGameActivity extends BaseActivity {
    /**
     * Built once, when the class loads, from the application instance.
     */
    private static final String shareDir = MyApplication.getInstance().getApplicationContext().getExternalFilesDir(null) + "/365shengri/share/";
    private ShareHelper shareUtil;
    @BindView(R.id.img)
    ImageView img;

    /**
     * Null until a download succeeds; share treats it as the ready flag.
     */
    private String imagePath;

    private void initShare() {
        downloadImage(getIntent().getStringExtra("img"));
        findViewById(R.id.iv_qq).setVisibility(View.GONE);
        findViewById(R.id.iv_qqzone).setVisibility(View.GONE);
        shareUtil = new ShareHelper();
        shareUtil.setShareListener(new ShareHelper.ShareListener() {

            @Override
            public void onSuccess(int type) {
                showToast4("分享成功!");
            }

            @Override
            public void onFailed(int type) {
                showToast4("分享失败!");
            }
        });
    }

    public void downloadImage(String url) {
        // The file name is the URL's hashCode, so the same URL always maps to the same file name;
        // a negative hash gives a name such as -12345.jpg.
        new DownloadTask(url, shareDir, url.hashCode() + ".jpg",
                new DownloadTask.DownloadListener2() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onCancelled2() {
                    }

                    @Override
                    public void onProgress(long count, long current) {
                    }

                    @Override
                    public void onDownloaded(File file) {
                        // Nothing is loaded into a screen that is already closing.
                        if (isFinishing()) {
                            return;
                        }
                        if (file.exists()) {
                            imagePath = file.getAbsolutePath();
                            Glide.with(ShareGameActivity.this).load(imagePath).centerCrop().into(img);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        showToast4("下载图片失败");
                    }

                }).execute();
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both handlers get every result; shareUtil is null only if initShare has not run.
        if (shareUtil != null) {
            shareUtil.handleResult(requestCode, resultCode, data);
            shareUtil.handleShareResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493611);
        ButterKnife.bind(this);
        initShare();
    }

    @OnClick({R.id.iv_weixin, R.id.iv_weixin_friend, R.id.iv_qq, R.id.iv_qqzone})
    public void share(TextView view) {
        // Stops sharing before the download has stored a local path.
        if (StringUtil.isBlank(imagePath)) {
            showToast4("图片还未下载成功");
            return;
        }
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setPicLocUrl(imagePath);
        shareEntity.setDescription("来自星盘说的分享");
        shareEntity.setTitle("星盘说");
        // iv_weixin passes true and iv_weixin_friend passes false as the third argument of
        // shareToWechat; an id that matches no case does nothing.
        switch (view.getId()) {
            case R.id.iv_weixin:
                shareUtil.shareToWechat(shareEntity, this, true);
                break;
            case R.id.iv_weixin_friend:
                shareUtil.shareToWechat(shareEntity, this, false);
                break;
            case R.id.iv_qq:
                shareUtil.shareToQq(shareEntity, this);
                break;
        }

    }
}
