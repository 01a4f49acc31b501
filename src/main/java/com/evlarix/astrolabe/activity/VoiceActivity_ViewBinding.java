/*
 * Attaches the views of a VoiceActivity layout to its fields in the constructor and nulls every
 * one of them in unbind, so the activity stops holding views once unbinding has run. Each lookup
 * except viewDot goes through Utils.findRequiredViewAsType, which throws an exception naming the
 * field when its id is absent or the view is of another class. unbind may run once: it clears
 * target before nulling the fields, so a second call throws.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.view.RadarView;
import com.evlarix.astrolabe.view.SixTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class VoiceActivity_ViewBinding implements Unbinder {
	private VoiceActivity target;

	/**
	 * Field and view class pairings must match the layout: a field typed as RelativeLayout must
	 * find a RelativeLayout under its id. Otherwise the constructor throws before any later field
	 * is set, leaving those later fields null.
	 */
	public VoiceActivity_ViewBinding(VoiceActivity target, View source) {
		this.target = target;

		// CircleImageView comes from the circleimageview library, and the layout must use that
		// class for iv_head.
		target.civ = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'civ'", CircleImageView.class);
		target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RadarView.class);
		target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
		target.rv2 = Utils.findRequiredViewAsType(source, R.id.rv2, "field 'rv2'", RadarView.class);
		target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
		target.btnCallOff = Utils.findRequiredViewAsType(source, R.id.btn_callme_off, "field 'btnCallOff'", ImageView.class);
		target.btnCallOn = Utils.findRequiredViewAsType(source, R.id.btn_callme_on, "field 'btnCallOn'", ImageView.class);
		target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
		target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
		target.rlCallme = Utils.findRequiredViewAsType(source, R.id.rl_callme, "field 'rlCallme'", RelativeLayout.class);
		target.btnCallhOff = Utils.findRequiredViewAsType(source, R.id.btn_callh, "field 'btnCallhOff'", ImageView.class);
		target.rlCallh = Utils.findRequiredViewAsType(source, R.id.rl_callh, "field 'rlCallh'", RelativeLayout.class);
		target.btnCallingType = Utils.findRequiredViewAsType(source, R.id.btn_calling_type, "field 'btnCallingType'", ImageView.class);
		target.btnCallingOff = Utils.findRequiredViewAsType(source, R.id.btn_calling_off, "field 'btnCallingOff'", ImageView.class);
		target.rlCalling = Utils.findRequiredViewAsType(source, R.id.rl_calling, "field 'rlCalling'", RelativeLayout.class);
		target.llCall = Utils.findRequiredViewAsType(source, R.id.ll_call, "field 'llCall'", RelativeLayout.class);
		target.ivCallingPlaytype = Utils.findRequiredViewAsType(source, R.id.iv_calling_playtype, "field 'ivCallingPlaytype'", ImageView.class);
		target.btnPay = Utils.findRequiredViewAsType(source, R.id.btnPay, "field 'btnPay'", TextView.class);
		target.btnReward = Utils.findRequiredViewAsType(source, R.id.btn_reward, "field 'btnReward'", TextView.class);
		target.tvAsk = Utils.findRequiredViewAsType(source, R.id.tvAsk, "field 'tvAsk'", TextView.class);
		target.btnCallingChat = Utils.findRequiredViewAsType(source, R.id.btn_calling_chat, "field 'btnCallingChat'", ImageView.class);
		// Uses the untyped lookup, so any View class under view_dot is accepted; only a missing id
		// throws.
		target.viewDot = Utils.findRequiredView(source, R.id.view_dot, "field 'viewDot'");
		target.btnQHistory = Utils.findRequiredViewAsType(source, R.id.btn_qhistory, "field 'btnQHistory'", TextView.class);
		target.ivChatMin = Utils.findRequiredViewAsType(source, R.id.iv_chat_mini, "field 'ivChatMin'", ImageView.class);
		// SixTextView and RadarView are classes from the app's view package, and the layout has to
		// declare these exact classes under these ids.
		target.fansLevel = Utils.findRequiredViewAsType(source, R.id.fansLevel, "field 'fansLevel'", SixTextView.class);
		target.allLevel = Utils.findRequiredViewAsType(source, R.id.allLevel, "field 'allLevel'", ImageView.class);
		target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
		target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
		target.voiceHint = Utils.findRequiredViewAsType(source, R.id.voiceHint, "field 'voiceHint'", ConstraintLayout.class);
	}

	@Override
	public void unbind() {
		// Copied into a local first so the fields can still be cleared on the activity after this
		// binding has let go of it.
		VoiceActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Each field set in the constructor is nulled here; a field added to one list must be
		// added to the other.
		target.civ = null;
		target.rv = null;
		target.rlRoot = null;
		target.rv2 = null;
		target.tvName = null;
		target.btnCallOff = null;
		target.btnCallOn = null;
		target.tvTime = null;
		target.tvHint = null;
		target.rlCallme = null;
		target.btnCallhOff = null;
		target.rlCallh = null;
		target.btnCallingType = null;
		target.btnCallingOff = null;
		target.rlCalling = null;
		target.llCall = null;
		target.ivCallingPlaytype = null;
		target.btnPay = null;
		target.btnReward = null;
		target.tvAsk = null;
		target.btnCallingChat = null;
		target.viewDot = null;
		target.btnQHistory = null;
		target.ivChatMin = null;
		target.fansLevel = null;
		target.allLevel = null;
		target.llName = null;
		target.tvTips = null;
		target.voiceHint = null;
	}
}
