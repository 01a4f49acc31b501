/*
 * A bottom dialog where the user picks one to three complaint keywords from a list passed in by
 * the caller, may type extra text, and submits a complaint about one comment. newInstance packs
 * the post id, comment id and keyword list into the arguments. initView finds the views and wires
 * the close and submit buttons, and onActivityCreated then reads the arguments and attaches the
 * keyword adapter. Keyword clicks keep each item's checked flag and selectedItems in step, and
 * submitComplaint sends that list, the trimmed text and the comment id to the server.
 */
package com.evlarix.astrolabe.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.QuestionDetailActivity;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.KeyWordsEntity;
import com.evlarix.astrolabe.adapter.KeywordAdapter;
import com.evlarix.astrolabe.dialog.BaseBottomDialog;

import java.util.ArrayList;

public class CommitComplainFragment extends BaseBottomDialog {

    private ImageView closeView;
    private EditText contentEdit;
    private RecyclerView recyclerView;
    private String postId;
    private String commentId;
    private KeywordAdapter adapter;
    private Button submitButton;
    /**
     * Holds the checked keywords in the order they were picked; the click handler caps it at
     * three, and it is exactly what submitComplaint sends.
     */
    private ArrayList<KeyWordsEntity> selectedItems = new ArrayList<>();

    /**
     * Replaced by the list stored in the arguments; the empty default is left only when the
     * fragment has no arguments.
     */
    private ArrayList<KeyWordsEntity> items = new ArrayList<>();


    private void submitComplaint() {
        // Submitting needs at least one keyword, but the free text may be empty after trimming.
        if (selectedItems.size() == 0) {
            Toast.makeText(getContext(), "至少选择一项", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiRequests.complainComment(selectedItems, contentEdit.getText().toString().trim(), commentId, new ResultCallback2<RequestPayload>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onException(ApiException e) {

            }

            @Override
            public void onComplete(int statusCode, RequestPayload payload) {
                // Success is the string "0" in err_code; any other value shows err_msg and leaves
                // the dialog open, so the user can change the selection and submit again.
                if ("0".equals(payload.get("err_code"))) {
                    Toast.makeText(getContext(), "申诉已提交", Toast.LENGTH_SHORT).show();
                    // Only a QuestionDetailActivity host is refreshed, using the post id from the
                    // arguments; under any other host the dialog is just dismissed.
                    if (getActivity() instanceof QuestionDetailActivity) {
                        ((QuestionDetailActivity) getActivity()).refreshAfterReply(postId);
                    }
                    dismiss();
                } else {
                    Toast.makeText(getContext(), payload.get("err_msg"), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The keyword list is stored as a Serializable, so the dialog gets it back from the arguments
     * in onActivityCreated rather than through a field.
     */
    public static CommitComplainFragment newInstance(String postId, String commentId, ArrayList<KeyWordsEntity> keyWordsEntities) {
        CommitComplainFragment fragment = new CommitComplainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("postId", postId);
        bundle.putString("commentId", commentId);
        bundle.putSerializable("items", keyWordsEntities);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        closeView = parent.findViewById(R.id.iv_close);
        recyclerView = parent.findViewById(R.id.iv_dialogBG);
        contentEdit = parent.findViewById(R.id.et_content);
        submitButton = parent.findViewById(R.id.btn_submit);
        // Keywords are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComplaint();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            postId = bundle.getString("postId");
            commentId = bundle.getString("commentId");
            items = (ArrayList<KeyWordsEntity>) bundle.getSerializable("items");
        }
        // The adapter is set on the RecyclerView found in initView, so initView must already have
        // run or recyclerView is still null here.
        adapter = new KeywordAdapter(items, getActivity());
        adapter.setOnKeywordClickListener(new KeywordAdapter.KeywordClickListener() {
            @Override
            public void onKeywordClick(KeyWordsEntity item, KeywordAdapter.KeywordHolder viewHolder) {
                // isChecked is read before the flag is flipped, so it holds the state from before
                // this click. Example: with three keywords selected, clicking a fourth unchecked
                // one shows the toast and returns early, so its flag, background and the list all
                // stay unchanged. Clicking a checked one always removes it.
                if (item.isChecked()) {
                    //不想点击了，就去掉
                    selectedItems.remove(item);
                    //改面背景色
                    viewHolder.keywordView.setBackground(getResources().getDrawable(2131231350));

                } else {
                    //想点击了，就拿出来
                    if (selectedItems.size() >= 3) {
                        Toast.makeText(getContext(), "最多选择3个哦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedItems.add(item);
                    //改面背景色
                    viewHolder.keywordView.setBackground(getResources().getDrawable(2131231351));
                }
                // The flip comes after the list update, and it is skipped by the early return in
                // the limit case.
                item.setChecked(!item.isChecked());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public int getDialogHeight() {
        // The dialog takes 60% of the screen height; for example, 2000 px gives (int) 1200.0 =
        // 1200 px.
        return (int) (getResources().getDisplayMetrics().heightPixels * 0.60f);
    }

    @Override
    public int getLayoutId() {
        return 2131493119;
    }
}
