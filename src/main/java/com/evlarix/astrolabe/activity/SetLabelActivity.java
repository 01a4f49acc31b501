/*
 * Lets the user pick personal profile tags and hands the chosen list back to the screen that
 * opened it. onCreate reads the gender and any previously chosen labels from the launching intent,
 * refreshes the counter, then requests the tag catalogue for that gender. showLabels builds one
 * category block per non-empty group and marks tags already in selectedLabels. Each tap goes
 * through toggleLabel, which flips the tag's state, adds or removes its text in selectedLabels and
 * calls updateViews. Save returns the list under "labels" with RESULT_OK only when at least one
 * tag is selected, while back finishes without setting a result.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.api.UserLabelList;
import com.evlarix.astrolabe.entity.UserLabelEntity;
import com.evlarix.astrolabe.view.TagItem;
import com.evlarix.astrolabe.view.mTagView;

import java.util.ArrayList;

//编辑资料中的个人标签
public class SetLabelActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    //标签个数
    @BindView(R.id.tv_cnt)

    TextView tvCnt;
    @BindView(R.id.label_layout)
    LinearLayout labelLayout;//标签总布局
    /**
     * Shared selection state: showLabels reads it to mark tags, toggleLabel changes it,
     * updateViews counts it and finishWithLabels returns it; onCreate replaces this initial list.
     */
    private ArrayList<String> selectedLabels = new ArrayList<String>();//被选中的个人标签集合
    /**
     * Stays -1 when the intent has no "gender" extra, and is passed unchanged to getLabelList.
     */
    private int gender;//性别
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_label);
        // 绑定
        ButterKnife.bind(this);
        //性别
        gender = getIntent().getIntExtra("gender", -1);
        //被选中的个人标签
        selectedLabels = getIntent().getStringArrayListExtra("labels");
        //没有标签被选中
        if (selectedLabels == null)
            selectedLabels = new ArrayList<String>();
        // Runs before the catalogue arrives, so carried-over labels are counted at once (three
        // passed in shows a yellow "3") and the back and save listeners work even if loading
        // fails.
        updateViews();
        //加载标签
        loadLabels();
    }

    //加载标签
    private void loadLabels() {
        ApiRequests.getLabelList(gender, new ResultCallback2<UserLabelList>() {
            @Override
            public void onComplete(int statusCode, UserLabelList labelList) {
                dismissLoading();
                // Nothing is drawn once the activity is finishing; a null response, like an empty
                // list, leaves the current layout as it is.
                if (isFinishing() || labelList == null || labelList.getLabels() == null)
                    return;
                if (labelList.getLabels().size() > 0)
                    showLabels(labelList.getLabels());
            }

            @Override
            public void onException(ApiException e) {
                dismissLoading();
            }

            @Override
            public void onPreExecute() {
                showDefaultLoading();
            }
        });
    }

    //展示标签（界面）
    private void showLabels(ArrayList<UserLabelEntity> labels) {
        // Clears earlier blocks so that a repeated call does not duplicate categories.
        labelLayout.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            UserLabelEntity entity = labels.get(i);
            // A category with null or empty data is skipped whole, including its title.
            if (entity.getData() == null || entity.getData().size() == 0)
                continue;
            View tagLayout = View.inflate(this, R.layout.item_pick_tag, null);
            TextView tvType = (TextView) tagLayout.findViewById(R.id.tv_category);
            mTagView tagView = (mTagView) tagLayout.findViewById(R.id.tag);
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(entity.getName());
            ArrayList<String> data = entity.getData();
            tagView.removeAllTags();
            for (String tag : data) {
                TagItem item = new TagItem(tag);
                //判断标签集合中的元素是否被选中
                if (selectedLabels.contains(tag)) {
                    // extra holds the selection state as a Boolean, which toggleLabel casts back,
                    // so every tag gets one here.
                    item.extra = true;
                    item.backgroundColor = getResources().getColor(R.color.yellow);
                    item.borderColor = getResources().getColor(R.color.page_background);
                    item.textColor = getResources().getColor(R.color.white);
                } else {
                    item.extra = false;
                    item.backgroundColor = getResources().getColor(R.color.gray_background);
                    item.borderColor = Color.WHITE;
                    item.textColor = getResources().getColor(R.color.text_font_2);
                }
                item.textSize = 14.0f;
                tagView.addTag(item);
            }
            tagView.setOnTagClickListener(new com.evlarix.astrolabe.view.TagClickListener() {
                @Override
                public void onTagClick(TagItem item, int position) {
                    toggleLabel(item);
                }
            });
            labelLayout.addView(tagLayout);
        }
    }

    //改变tabItem状态
    //动态添加或者去除数据
    private void toggleLabel(TagItem item) {
        // Flips the stored state: an unselected tag (false) becomes true and its text is appended
        // to selectedLabels.
        boolean selected = !(Boolean) item.extra;
        item.extra = selected;
        if (selected) {
            selectedLabels.add(item.text);
            item.backgroundColor = getResources().getColor(R.color.yellow);
            item.borderColor = getResources().getColor(R.color.page_background);
            item.textColor = getResources().getColor(R.color.white);
        } else {
            // remove(Object) drops only the first string equal to the tag text.
            selectedLabels.remove(item.text);
            item.backgroundColor = getResources().getColor(R.color.gray_background);
            item.borderColor = Color.WHITE;
            item.textColor = getResources().getColor(R.color.text_font_2);
        }

        updateViews();
    }

    //数据更新之后做的一些事情
    private void updateViews() {
        // Both branches show the count; a positive count gets a yellow badge with white text, and
        // zero gets a grey badge showing "0".
        if (selectedLabels.size() > 0) {
            tvCnt.setText(String.valueOf(selectedLabels.size()));
            tvCnt.setTextColor(getResources().getColor(R.color.white));
            tvCnt.setBackgroundResource(R.drawable.circle_yellow);
        } else {
            tvCnt.setText(String.valueOf(selectedLabels.size()));
            tvCnt.setTextColor(getResources().getColor(R.color.text_font_2));
            tvCnt.setBackgroundResource(R.drawable.circle_gray);
        }
        // Listeners are replaced on every call and read selectedLabels at click time, so they
        // always see the current selection.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //保存的操作
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection shows a prompt and keeps the screen open.
                if (selectedLabels == null || selectedLabels.size() == 0) {
                    showToast4("请选择标签");
                    return;
                }
                finishWithLabels();
            }
        });

    }

    //结束该界面
    private void finishWithLabels() {
        Intent data = new Intent();
        // Uses the same "labels" key that onCreate reads from its launching intent.
        data.putExtra("labels", selectedLabels);
        setResult(RESULT_OK, data);
        finish();
    }
}
