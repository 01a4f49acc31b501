/*
 * Turns an EditText into a numeric code entry: it accepts up to itemNumber digits, hides the
 * cursor and draws one rounded box per digit instead of plain text. Each onDraw first computes the
 * layout into the shared boxWidth, startX and startY fields, then drawBoxes fills and outlines the
 * boxes. drawCodeText outlines them again, highlighting the next empty slot, and draws each
 * entered character as a digit, star or dot. It also reports to the listener: completion once per
 * full code, guarded by completeNotified, which onTextChanged clears.
 */
package com.evlarix.astrolabe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.AppUtils;

@SuppressLint("ViewConstructor")
public class InputMessageCodeView extends AppCompatEditText {

	/**
	 * Layout is recomputed on every draw, so size changes are picked up without extra hooks;
	 * drawBoxes must run before drawCodeText so characters land on top of the filled boxes.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Example at width 1080px and density 3: 184dp is 552px, so boxWidth = (1080 - 552) / 4 =
		// 132. That gives 6 × 132 = 792, which fits, and with boxSpacing 24px, startX = (1080 -
		// (792 + 24 × 7)) / 2 + 24 = 84.
		boxWidth = (getWidth() - AppUtils.dpToPx(context, 184.0F)) / 4;
		// 判断总宽度是否大于控件宽度，如果是，重新计算宽高
		if (boxWidth * itemNumber > getWidth()) {
			// Fallback when the boxes would overflow: each slot gets an equal share of the width
			// minus three spacings.
			boxWidth = getWidth() / itemNumber - boxSpacing * 3;
		}
		// 起始位置（X）=（控件宽 - 方框总宽 - 间隔总宽）/ 2 + 间隔
		startX = (getWidth() - (boxWidth * itemNumber + boxSpacing * (itemNumber + 1))) / 2f + boxSpacing;

		// 起始位置（Y）= 控件高 / 2 - box宽 / 2
		startY = getHeight() / 2 - boxWidth / 2;

		drawBoxes(canvas);

		drawCodeText(canvas);
	}

	/**
	 * May stay null; every callback checks it first.
	 */
	private InputCompleteListener inputCompleteListener;
	/**
	 * Set once onComplete has fired for the current text and cleared by onTextChanged, so repeated
	 * draws do not report the same code twice.
	 */
	private boolean completeNotified = false; // 当前完整输入是否已回调
	private final Context context;
	private int boxWidth = 0;//小方框宽度
	private final int boxSpacing = dpToPx(8);  // 小方框间隔
	private final int strokeWidth = dpToPx(1); // 线框宽度
	private int itemNumber = 6;      // 数字验证码位数
	private boolean isPassword = false; // 是否密码显示
	private final int dotRadius = dpToPx(10); // 点的半径尺寸
	private boolean isOval = false;           // 默认矩形
	private float startX = 0;       // 开始位置 方框X轴起始坐标
	private int startY = 0;         // 开始位置 方框Y轴起始位置

	// 绘制参数
	private final float roundRadiusX = 10f;        // 圆角
	private final float roundRadiusY = 10f;        // 圆角
	private int bgColor = Color.parseColor("#FF2E2E52");     // 背景颜色
	private int strokeColor = Color.parseColor("#FFFFFFFF"); // 未选中线框颜色
	private int highlightColor = Color.parseColor("#FFFF3939"); // 选中线框颜色
	private int textColor = Color.parseColor("#FF413F40");

	private Paint fillPaint;   // 填充
	private Paint strokePaint; // 线框
	private Paint textPaint;   // 字体 or 点

	public InputMessageCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		setMinHeight(dpToPx(35));
		setInputType(InputType.TYPE_CLASS_NUMBER);// 设置可输入类型
		loadAttributes(context, attrs); // 读取自定义属性

		// Must follow loadAttributes because the paints read the loaded colors and isPassword.
		initPaints(); // 创建画笔
		// Also depends on loadAttributes having set itemNumber, so typing cannot exceed the number
		// of boxes.
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemNumber)}); // 最大输入位数
		setCursorVisible(false);
		requestFocus();
	}

	// DP 转 PX
	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	// 绘制字体
	private void drawCodeText(Canvas canvas) {
		int length = getText().length(); // 已输入的位数

		int top = startY;                // 盒子最顶部
		// Box height follows the view height minus 8dp rather than boxWidth, so boxes are not
		// necessarily square.
		int bottom = top + getHeight() - AppUtils.dpToPx(context, 8.0F); // 盒子最底部

		// 循环边框
		float left;
		for (int i = 0; i < itemNumber; i++) {


			// The box at index length is the next empty slot; once all itemNumber digits are
			// entered, no box is highlighted.
			strokePaint.setColor(i == length ? highlightColor : strokeColor); // 当前选中改变颜色

			// Both branches give startX + i × (boxWidth + boxSpacing); at i = 0 that is just
			// startX.
			left = (i == 0) ? startX : (boxWidth * i + boxSpacing * i + startX); // 盒子最左侧
			float right = left + boxWidth;// 盒子最右侧

			// 绘制方框
			canvas.drawRoundRect(new RectF(left, top, right, bottom), roundRadiusX, roundRadiusY, strokePaint);
		}

		// 字体
		Paint.FontMetrics target = textPaint.getFontMetrics();
		float tTop = target.top;  // 基线上部规定的最高度量，为负数- top相对于baseline的距离（负数）
		float tBot = target.bottom; // 基线下部规定度最低量，为正数- bottom相对于baseline的距离（正数）
		// Subtracting half of (top + bottom) centers the font's full extent on the view's middle;
		// for example, with top -30 and bottom 8 at height 120, the baseline is 60 + 15 - 4 = 71.
		int baseLineY = (int) (getHeight() / 2 - tTop / 2 - tBot / 2); // 居中于方框

		// 填充数据
		for (int i = 0; i < length; i++) {
			left = (i == 0) ? startX : (boxWidth * i + boxSpacing * i + startX);

			if (!isPassword) {// 正常显示数字


				canvas.drawText(String.valueOf(getText().charAt(i)), left + boxWidth / 2f, baseLineY, textPaint);
			} else {// 以密码的方式展示
				if (isOval) {// 如果以圆点的方式展示
					// 绘制圆点
					canvas.drawCircle(left + boxWidth / 2f, getHeight() / 2f, dotRadius, textPaint);
				} else {
					canvas.drawText("*", left + boxWidth / 2f, baseLineY, textPaint);
				}
			}
		}

		// 回调监听
		if (itemNumber == length && inputCompleteListener != null) {
			// This runs on every draw, but onComplete is delivered only once per full code until
			// the text changes again.
			if (!completeNotified) {
				// Set before calling the listener so a redraw triggered inside onComplete does not
				// deliver the code again.
				completeNotified = true;
				inputCompleteListener.onComplete(getText().toString());
			}
		}

		// 输入为空时回调
		if (length == 0 && inputCompleteListener != null) {
			// Unlike completion, this has no guard and fires on every draw while the text is
			// empty.
			inputCompleteListener.onEmpty();
		}
	}


	// 绘制方框
	private void drawBoxes(Canvas canvas) {
		int top = startY;
		int bottom = top + getHeight() - AppUtils.dpToPx(context, 8.0F);
		for (int i = 0; i < itemNumber; i++) {
			float left = (i == 0) ? startX : (boxWidth * i + boxSpacing * i + startX);
			float right = left + boxWidth;


			RectF rectF = new RectF(left, top, right, bottom);  // 绘制矩形框
			// Filling before stroking keeps the outline visible over the background.
			canvas.drawRoundRect(rectF, roundRadiusX, roundRadiusY, fillPaint); // 先填充颜色
			canvas.drawRoundRect(rectF, roundRadiusX, roundRadiusY, strokePaint);// 再绘制线框
		}
	}

	// 初始化属性，读取attr属性的值。
	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.input_message_View);
		itemNumber = typedArray.getInt(R.styleable.input_message_View_itemNumber, 6);   // 数字验证码位数
		isPassword = typedArray.getBoolean(R.styleable.input_message_View_isPassword, false); // 是否密码显示
		isOval = typedArray.getBoolean(R.styleable.input_message_View_isOval, false); // 默认矩形

		strokeColor = typedArray.getColor(R.styleable.input_message_View_unSelectStrokeColor, strokeColor); // 线框颜色
		highlightColor = typedArray.getColor(R.styleable.input_message_View_unSelectStrokeColor, highlightColor); // 选中线框颜色
		textColor = typedArray.getColor(R.styleable.input_message_View_text_Color, textColor); // 字体颜色

		bgColor = typedArray.getColor(R.styleable.input_message_View_itemBgColor, bgColor); // 背景颜色
		// TypedArray must be recycled after reading.
		typedArray.recycle();
	}

	// 初始化画笔
	private void initPaints() {
		// 背景色
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(bgColor);
		fillPaint.setAntiAlias(true);   // 抗锯齿
		fillPaint.setDither(true);      // 防抖动

		// 线框
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(strokeColor);
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);

		// 字体
		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		// Password mode uses a smaller 25dp size; plain digits use 30dp.
		textPaint.setTextSize(this.dpToPx(isPassword ? 25 : 30));
		textPaint.setStrokeWidth(2);
		textPaint.setTextAlign(Paint.Align.CENTER); // 字体居中
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Any edit, even re-entering the same code, re-arms the completion callback.
		completeNotified = false;
	}

	//清除密码
	public void clear() {
		// Clearing the text goes through onTextChanged, so the next draw can report completion
		// again and calls onEmpty.
		this.getText().clear();
	}

	public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
		this.inputCompleteListener = inputCompleteListener;
	}

	/**
	 * Callbacks are invoked from drawing code, so they run whenever the view redraws rather than
	 * directly on key input.
	 */
	public interface InputCompleteListener {

		void onEmpty();

		void onComplete(String inputCode);
	}
}
