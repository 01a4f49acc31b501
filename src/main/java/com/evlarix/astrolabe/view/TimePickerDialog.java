/*
 * Shows an hour and minute wheel picker at the bottom of the screen as soon as it is constructed
 * and keeps the wheel positions in hour and minute. On OK it hands them to the listener along with
 * a zero-padded HH:mm string. Because the constructor already shows the dialog,
 * setOnTimeSelectedListener comes afterwards; the listener is read only when OK is tapped.
 */
package com.evlarix.astrolabe.view;

import com.evlarix.astrolabe.R;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evlarix.astrolabe.adapter.ArrayWheelAdapter;
import com.evlarix.astrolabe.utils.AstroUtils;

public class TimePickerDialog {
	private WheelView hourWheel;

	private WheelView minuteWheel;

	private Context context;

	private Dialog dialog;

	private OnTimeSelectedListener listener;

	/**
	 * Equals the hour wheel's position, since item i is hour i.
	 */
	private int hour;
	
	private int minute;

	public interface OnTimeSelectedListener {
		void onTimeSelected(int hour, int minute, String time);
	}

	public void setOnTimeSelectedListener(final OnTimeSelectedListener l) {
		listener = l;
	}

	public TimePickerDialog(Context context,int initHour,int initMinute) {
		this.context = context;
		this.hour = initHour;
		this.minute = initMinute;
		showDialog();
	}

	/**
	 * Builds "00" to "22", each followed by a comma, appends "23", then splits, giving 24 labels
	 * whose index equals the hour.
	 */
	private String[] buildHourArray() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 23; i++) {
			sb.append(String.format("%02d",i) + ",");
		}
		sb.append(23);
		return sb.toString().split(",");
	}

	/**
	 * Uses the same scheme as the hours, giving 60 labels "00" to "59".
	 */
	private String[] buildMinuteArray() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 59; i ++) {
			sb.append(String.format("%02d",i) + ",");
		}
		sb.append(59);
		return sb.toString().split(",");
	}

	private String formatTime() {
		// For example, hour 7 and minute 5 give "07:05".
		return String.format("%02d:%02d",hour,minute);
	}
	
	public void showDialog() {
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.x = 0;
		lp.y = 0;
		lp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);

		// init view
		View root = LayoutInflater.from(context).inflate(2131493302, null);
		hourWheel = root.findViewById(R.id.hour);
		minuteWheel = root.findViewById(R.id.min);

		TextView okButton = root.findViewById(R.id.save);
		TextView cancelButton = root.findViewById(R.id.cancel);

		hourWheel.setVisibleItems(5);
		minuteWheel.setVisibleItems(5);
		hourWheel.setCyclic(true);
		minuteWheel.setCyclic(true);

		hourWheel.setItemTextSize(AstroUtils.dpToPx(context,18f));
		minuteWheel.setItemTextSize(AstroUtils.dpToPx(context,18f));

		String[] hourS = buildHourArray();
		String[] minuteS = buildMinuteArray();
		ArrayWheelAdapter<String> hourArrayWheelAdapter = new ArrayWheelAdapter<>(hourS);
		ArrayWheelAdapter<String> minuteArrayWheelAdapter = new ArrayWheelAdapter<>(minuteS);
		hourWheel.setAdapter(hourArrayWheelAdapter);
		minuteWheel.setAdapter(minuteArrayWheelAdapter);

		hourWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelWidget view, int oldValue, int newValue) {
				// The position maps straight to the value because the labels start at 00.
				hour = newValue;
			}
		});

		// 添加change事件
		minuteWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelWidget view, int oldValue, int newValue) {
				minute = newValue;
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before calling back. hour and minute start as the constructor values,
				// so an untouched wheel still reports its initial value.
				dialog.dismiss();
				if (listener != null) {
					listener.onTimeSelected(hour,minute,formatTime());
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Done after the adapters are set, so the positions refer to existing labels.
		hourWheel.setCurrentItem(hour);
		minuteWheel.setCurrentItem(minute);
		// apply to dialog
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setWindowAnimations(2131886089);
		dialog.show();

	}

}
