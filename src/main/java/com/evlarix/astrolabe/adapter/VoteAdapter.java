/*
 * Drives a vote widget. The option rows come from this adapter, and the title, status text and
 * submit button are found in the root view passed in. updateView reads the current vote and picks
 * one of three states: vote ended, already voted, or open. It then rebuilds selectedIds from the
 * options marked as chosen, sets whether the button is enabled, and redraws the rows. getView
 * draws each option for the same state. Checkbox taps need a stored login token and follow the
 * vote's multipleNum limit. Submitting sends selectedIds and replaces the vote with the one in the
 * response, then runs updateView again.
 */
package com.evlarix.astrolabe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.QuicklyLoginActivity;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.PostVoteResp;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.PostVoteEntity;
import com.evlarix.astrolabe.entity.PostVoteOption;
import com.evlarix.astrolabe.utils.SettingsStore;

import java.util.ArrayList;

public class VoteAdapter extends BaseAdapter {
    private Activity activity;
    private PostVoteEntity setVote;
    private ArrayList<PostVoteOption> options;
    /**
     * Option ids the user has ticked. Both lists are created before the null check, so getCount
     * works even when no vote was given.
     */
    private ArrayList<String> selectedIds;
    private View root;
    private TextView title, status;
    private Button btn;
    private String token;

    public VoteAdapter(Activity activity, String token, PostVoteEntity vote, View root) {
        options = new ArrayList<>();
        selectedIds = new ArrayList<>();

        // With a null vote the adapter stays empty, and activity, root and the header views are
        // never set.
        if (vote == null) return;
        this.token = token;
        this.root = root;
        this.activity = activity;
        this.setVote = vote;
        title = root.findViewById(R.id.text);
        status = root.findViewById(R.id.status);
        btn = root.findViewById(R.id.btn_submit);
        // Must run after title, status and btn are assigned, because updateView writes to them.
        updateView();

    }

    /**
     * Shows a short "please log in" message and opens QuicklyLoginActivity.
     */
    private void showLoginPrompt() {
        Toast.makeText(
                activity,
                "请先登录",
                Toast.LENGTH_SHORT
        ).show();
        Intent intent = new Intent();
        intent.setClass(activity, QuicklyLoginActivity.class);
        activity.startActivity(intent);
    }

    private void submitVote() {
        // Uses the token passed to the constructor, which is separate from the stored token that
        // isLoggedIn checks.
        ApiRequests.votePost(token, setVote.getVoteId(), selectedIds, new ResultCallback2<PostVoteResp>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onComplete(int statusCode, PostVoteResp data) {
                // 页面已关闭则忽略结果
                if (activity == null || activity.isFinishing()) return;
                // A null response leaves the vote currently shown as it is.
                if (data == null) return;
                // The server's vote replaces the local one, so chosen flags and percentages come
                // from the response.
                setVote = data.getVote();
                updateView();
            }

            @Override
            public void onException(ApiException e) {

            }
        });
    }

    private void updateView() {
        if (setVote == null) return;
        options = setVote.getOptions();
        title.setText(setVote.getTitle());

        // An ended vote takes priority over the already-voted state.
        if (setVote.isOver()) {
            status.setText("*投票已结束");
            status.setTextColor(activity.getResources().getColor(R.color.gray8));
            btn.setVisibility(View.GONE);
            status.setVisibility(View.VISIBLE);
        } else if (setVote.isHasVote()) {
            btn.setVisibility(View.GONE);
            status.setVisibility(View.VISIBLE);
            // Result type 1 shows a gray "voted" note, and type 2 says results appear after the
            // vote ends. Any other type hides the status line.
            if (setVote.getVoteResultType() == 1) {
                status.setText("*已投票");
                status.setTextColor(activity.getResources().getColor(R.color.gray8));
            } else if (setVote.getVoteResultType() == 2) {
                status.setText("*投票结束后公布投票结果");
                status.setTextColor(activity.getResources().getColor(R.color.gray3));
            } else {
                status.setVisibility(View.GONE);
            }
        } else {
            btn.setVisibility(View.VISIBLE);
            status.setVisibility(View.GONE);
        }

        // Rebuilt from each option's chosen flag, so after a submit the ticks follow the server's
        // data.
        selectedIds.clear();
        for (PostVoteOption option : options) {
            if (option.isChoose()) selectedIds.add(option.getOptionId());
        }

        // The button is enabled only when at least one option is ticked, and drawn at 40% opacity
        // otherwise.
        if (selectedIds.size() > 0) {
            btn.setAlpha(1);
            btn.setEnabled(true);
        } else {
            btn.setAlpha((float) 0.4);
            btn.setEnabled(false);
        }

        // A new listener replaces the old one on every updateView.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVote();
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoteOptionHolder viewHolder;
        if (convertView == null) {
            viewHolder = new VoteOptionHolder();
            convertView = View.inflate(activity, R.layout.item_vote_option, null);
            viewHolder.optionLayout = convertView.findViewById(com.netease.nim.uikit.R.id.optionLayout);
            viewHolder.descView = convertView.findViewById(R.id.desc);
            viewHolder.checkBox = convertView.findViewById(R.id.checkbox);
            viewHolder.percentView = convertView.findViewById(R.id.percent);
            viewHolder.statusIcon = convertView.findViewById(R.id.statusIcon);
            viewHolder.chosenIcon = convertView.findViewById(R.id.chosen);
            viewHolder.progressBar = convertView.findViewById(R.id.progressbar);
            viewHolder.resultLayout = convertView.findViewById(R.id.resultLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VoteOptionHolder) convertView.getTag();
        }
        // Captured by the checkbox listener below, which changes this same option object.
        PostVoteOption option = options.get(position);
        viewHolder.descView.setText(option.getDesc());
        viewHolder.percentView.setText(option.getPercent() + "%");
        // The tick comes from selectedIds, not from the option's chosen flag.
        viewHolder.checkBox.setChecked(selectedIds.contains(option.getOptionId()));
        viewHolder.progressBar.setProgress((int) option.getPercent());
        // The chosen icon and the bar style follow the chosen flag, but in the open state the icon
        // is hidden again further down.
        if (option.isChoose()) {
            viewHolder.chosenIcon.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setProgressDrawable(
                    activity.getResources().getDrawable(R.drawable.progressbar2));
        } else {
            viewHolder.chosenIcon.setVisibility(View.GONE);
            viewHolder.progressBar.setProgressDrawable(
                    activity.getResources().getDrawable(R.drawable.progressbar1));
        }
        // Uses the same three states as updateView. An ended vote, or a voted one with result type
        // 1, shows results. Voted with any other type shows only the status icon. An open vote
        // shows the checkbox.
        if (setVote.isOver()) {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.percentView.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setVisibility(View.GONE);

            viewHolder.resultLayout.setVisibility(View.VISIBLE);
            viewHolder.optionLayout.setBackgroundColor(activity.getResources().getColor(com.netease.nim.uikit.R.color.white));
        } else if (setVote.isHasVote()) {
            if (setVote.getVoteResultType() == 1) {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.percentView.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setVisibility(View.GONE);

                viewHolder.resultLayout.setVisibility(View.VISIBLE);
                viewHolder.optionLayout.setBackgroundColor(activity.getResources().getColor(com.netease.nim.uikit.R.color.white));
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.percentView.setVisibility(View.GONE);
                viewHolder.statusIcon.setVisibility(View.VISIBLE);

                viewHolder.resultLayout.setVisibility(View.GONE);
                viewHolder.optionLayout.setBackgroundColor(activity.getResources().getColor(R.color.gray11));
            }
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.percentView.setVisibility(View.GONE);
            viewHolder.statusIcon.setVisibility(View.GONE);
            viewHolder.chosenIcon.setVisibility(View.GONE);
            viewHolder.resultLayout.setVisibility(View.GONE);
            viewHolder.optionLayout.setBackgroundColor(activity.getResources().getColor(R.color.gray11));
        }

        // A new listener on every bind, because recycled views move between options.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself on click, so notifyDataSetChanged redraws it from
                // selectedIds and undoes the tap.
                if (!isLoggedIn()) {
                    showLoginPrompt();
                    notifyDataSetChanged();
                    return;
                }
                if (!selectedIds.contains(option.getOptionId())) {
                    // At the limit, single-choice votes replace the earlier pick. Multi-choice
                    // votes show the "at most N" toast and redraw to undo the tick. For example,
                    // with multipleNum 1, tapping B while A is ticked leaves only B; with 3 of 3
                    // ticked, a fourth tap is refused. With multipleNum 0 or below, every new tick
                    // is dropped without a message.
                    if (selectedIds.size() >= setVote.getMultipleNum()) {
                        if (setVote.getMultipleNum() == 1) {
                            selectedIds.clear();
                        } else {
                            if (setVote.getMultipleNum() > 1) {
                                Toast.makeText(activity, "最多投" + setVote.getMultipleNum() + "项",
                                        Toast.LENGTH_SHORT)
                                        .show();
                                notifyDataSetChanged();
                            }
                            return;
                        }
                    }
                    selectedIds.add(option.getOptionId());
                    option.setChoose(true);
                    notifyDataSetChanged();
                } else {
                    // Removes by matching id string.
                    selectedIds.remove(option.getOptionId());
                    option.setChoose(false);
                    notifyDataSetChanged();
                }

                // Recomputes the button state the same way updateView does.
                if (selectedIds.size() > 0) {
                    btn.setAlpha(1);
                    btn.setEnabled(true);
                } else {
                    btn.setAlpha((float) 0.4);
                    btn.setEnabled(false);
                }
            }
        });

        return convertView;
    }

    public boolean isLoggedIn() {
        // Logged in means SettingsStore holds a token for the application context.
        return SettingsStore.hasToken(activity.getApplicationContext());
    }

    class VoteOptionHolder {
        RelativeLayout optionLayout;
        TextView descView;
        CheckBox checkBox;
        TextView percentView;
        ImageView statusIcon;
        ImageView chosenIcon;
        RelativeLayout resultLayout;
        ProgressBar progressBar;
    }
}
