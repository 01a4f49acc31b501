/*
 * Connects the views of a ForumAnswerActivity layout to the activity's fields, and later
 * disconnects them. The constructor looks up each view by id under source and assigns it to
 * target, mostly with a checked cast to the field's view class. unbind reverses this by nulling
 * every field and dropping the target reference. The activity may use these fields only between
 * construction and unbind, and unbind works once per instance.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.view.MyGridView;

public class ForumAnswerActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses its null state to reject a repeated
     * call.
     */
    private ForumAnswerActivity target;

    /**
     * Each lookup is required, so a missing id or a view of the wrong class makes the ButterKnife
     * helper throw while the activity is still binding, with the quoted field description in the
     * message. The order of the assignments does not matter, because each one only reads source
     * and writes one field of target.
     */
    public ForumAnswerActivity_ViewBinding(ForumAnswerActivity target, View source) {
        this.target = target;

        target.userLayout = Utils.findRequiredViewAsType(source, R.id.user_layout, "field 'userLayout'", RelativeLayout.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'tvPlayTime'", TextView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tvRecordTime'", TextView.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        target.ivStart = Utils.findRequiredViewAsType(source, R.id.iv_start, "field 'ivStart'", ImageView.class);
        target.ivDel = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'ivDel'", ImageView.class);

        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
        target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
        target.recordLayout = Utils.findRequiredViewAsType(source, R.id.record_layout, "field 'recordLayout'", LinearLayout.class);
        target.tvRecordTimePlay = Utils.findRequiredViewAsType(source, R.id.tv_record_time_play, "field 'tvRecordTimePlay'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);

        // gridView must be declared in the layout as the project's MyGridView class; a plain
        // GridView at this id would fail the cast.
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", MyGridView.class);

        target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'tvFrom'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);

        target.llFrom = Utils.findRequiredViewAsType(source, R.id.ll_from, "field 'llFrom'", LinearLayout.class);
        // lineKey is looked up without a class, so it is bound as a plain View, and any kind of
        // view at this id satisfies it. The same holds for lineKeyB further down.
        target.lineKey = Utils.findRequiredView(source, R.id.line_key, "field 'lineKey'");
        target.tvKeyHint = Utils.findRequiredViewAsType(source, R.id.tv_key_hint, "field 'tvKeyHint'", TextView.class);
        target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
        target.rlKey = Utils.findRequiredViewAsType(source, R.id.rl_key, "field 'rlKey'", RelativeLayout.class);

        // irvKey is cast to IRecyclerView from the com.aspsine library, so the layout must use
        // that class at this id rather than the framework RecyclerView.
        target.irvKey = Utils.findRequiredViewAsType(source, R.id.irv_key, "field 'irvKey'", IRecyclerView.class);
        target.lineKeyB = Utils.findRequiredView(source, R.id.line_key_b, "field 'lineKeyB'");

        target.rlTarot = Utils.findRequiredViewAsType(source, R.id.rl_tarot, "field 'rlTarot'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The local copy lets the method clear this.target before touching the views. A second
        // call therefore finds null and throws IllegalStateException.
        ForumAnswerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the same set of fields the constructor assigned, including the plain View
        // separators lineKey and lineKeyB. Any field added to the constructor needs a matching
        // line here, or the activity keeps a reference to that view after unbind.
        target.userLayout = null;
        target.avatar = null;
        target.tvContent = null;
        target.tvPlayTime = null;
        target.progress = null;
        target.tvRecordTime = null;
        target.ivPlay = null;
        target.ivStart = null;
        target.ivDel = null;
        target.tvState = null;
        target.btnCommit = null;
        target.recordLayout = null;
        target.tvRecordTimePlay = null;
        target.tvDate = null;
        target.gridView = null;
        target.tvFrom = null;
        target.tvInfo = null;
        target.tvMore = null;
        target.llFrom = null;
        target.lineKey = null;
        target.tvKeyHint = null;
        target.ivArrow = null;
        target.rlKey = null;
        target.irvKey = null;
        target.lineKeyB = null;
        target.rlTarot = null;
    }
}
