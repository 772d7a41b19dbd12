/*
 * Draws its text itself on a TextView, wrapping characters into lines by their measured pixel
 * widths. The constructor reads raw android attributes from the XML, sizes the paint as textSize
 * scaled by densityDpi/160, and sets the usable width to the screen width minus the left and right
 * padding and margins. setText and setCopyText measure the whole string and start layoutThread,
 * which splits the characters into lines and calls postInvalidate. onDraw then centres a single
 * line when the whole text fits, or draws every line left-aligned one below the other. The context
 * must be an Activity.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;

public class BlackBoardHomeWorkCopyTextView extends TextView {

	private char[] chars;
	private Paint paint = new Paint();
	private float displayWidth;// 屏幕宽度
	private float textShowWidth;// 要显示的文字区域宽度（去除了左右padding和margin）
	private String text;
	private String textSizeAttr;
	private String paddingLeftAttr;
	private float paddingLeft;
	private float paddingRight;
	private float marginLeft;
	private float marginRight;
	private int textSize;
	private int textColor;
	private int scaledTextSize;

	private final String androidNamespace = "http://schemas.android.com/apk/res/android";

	public BlackBoardHomeWorkCopyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.text = attrs.getAttributeValue(androidNamespace, "text");
		this.textSizeAttr = attrs.getAttributeValue(androidNamespace,
				"textSize");
		this.textColor = attrs.getAttributeIntValue(androidNamespace,
				"textColor", 0xFFFFFFFF);
		this.paddingLeftAttr = attrs.getAttributeValue(androidNamespace,
				"paddingLeft");
		this.paddingRight = attrs.getAttributeIntValue(androidNamespace,
				"paddingRight", 0);
		this.marginLeft = attrs.getAttributeIntValue(androidNamespace,
				"marginLeft", 0);
		this.marginRight = attrs.getAttributeIntValue((androidNamespace),
				"marginRight", 0);

		if (this.textSizeAttr != null) {
			// Only values ending in ".0sp" parse: "16.0sp" becomes 16; any other format makes
			// Integer.valueOf throw NumberFormatException.
			textSize = Integer.valueOf(textSizeAttr.replace(".0sp", ""));
		} else {
			textSize = 12;
		}

		if (this.paddingLeftAttr != null) {
			// Integer arithmetic: "10.0dip" gives 10 * 3 / 2 = 15.
			this.paddingLeft = Integer.valueOf(paddingLeftAttr.replace(".0dip",
					"")) * 3 / 2;
		} else {
			this.paddingLeft = 0;
		}
		// Scales against the 160 dpi baseline: textSize 16 at 320 dpi gives 16 * 320 / 160 = 32
		// px.
		this.scaledTextSize = textSize * getDensityDpi(context) / 160;

		paint.setTextSize(this.scaledTextSize);
		paint.setColor(this.textColor);
		paint.setAntiAlias(true);

		// The cast throws ClassCastException for any context that is not an Activity.
		this.displayWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();

		// Example: a 720 px screen with paddingLeft 15 and the rest 0 gives 705 px.
		this.textShowWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth()
				- this.paddingLeft
				- this.paddingRight
				- this.marginLeft - this.marginRight;

		// Replaces the XML text attribute with the text TextView itself holds.
		text = getText().toString();
	}

	/**
	 * This is an overload for String; other CharSequence arguments still go to TextView's own
	 * setText and skip this layout.
	 */
	public void setText(String text) {
		setCopyText(text);
	}

	public void setCopyText(String string) {
		text = string;
		// A null string leaves chars and lines unchanged, so the last layout stays on screen.
		if (text != null) {
			// 文字转字符数组
			chars = this.text.toCharArray();
			// 计算全部字符总宽度
			totalWidth = 0;
			for (int i = 0; i < chars.length; i++) {
				// The sum decides in onDraw whether the text is centred on one line or drawn as
				// wrapped lines.
				float charWidth = paint.measureText(chars, i, 1);
				totalWidth += charWidth;
			}
			// layoutThread holds the layout code; each call runs it on a new thread.
			new Thread(layoutThread).start();
		}
	}

	ArrayList<StringBuilder> lines;
	float lineWidth = 0;// 当前行字符累计宽度，超过文字显示区域则换行
	float totalWidth = 0;// 全部字符总宽度

	Thread layoutThread = new Thread() {
		@Override
		public void run() {
			lines = new ArrayList<StringBuilder>();
			StringBuilder sBuilder = new StringBuilder();
			for (int i = 0; i < chars.length; i++) {
				float charWidth = paint.measureText(chars, i, 1);
				lineWidth += charWidth;
				Log.e("MyTextView", "charWidth:" + charWidth
						+ " textShowWidth: " + textShowWidth
						+ " charArraySumWidth: " + lineWidth);
				// Wraps 30 px before the full width: with textShowWidth 705, a character that
				// brings the running width to 675 or more starts a new line.
				if (lineWidth < textShowWidth - 30) {
					sBuilder.append(chars[i]);
				} else {
					lines.add(sBuilder);
					sBuilder = new StringBuilder();
					sBuilder.append(chars[i]);
					lineWidth = 0;
				}
			}

			// The last, possibly partial, line is always added, so lines is never empty once this
			// finishes.
			lines.add(sBuilder);
			// postInvalidate is used because this runs off the UI thread.
			postInvalidate();
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until the layout thread has produced lines.
		if (lines == null || lines.isEmpty()) {
			return;
		}
		if (totalWidth < textShowWidth) {
			Log.i("MyText:", "SumWidth < textShowWidth");
			char[] tempChar = lines.get(0).toString().toCharArray();
			// Centres horizontally: textShowWidth 705 and totalWidth 305 put x at paddingLeft +
			// 200, with the baseline at scaledTextSize.
			canvas.drawText(
					tempChar,
					0,
					tempChar.length,
					this.paddingLeft + (textShowWidth - totalWidth) / 2f,
					(0 + 1) * this.scaledTextSize, paint);
		} else {
			Log.i("MyText:", totalWidth + "|  SumWidth > textShowWidth");

			for (int i = 0; i < lines.size(); i++) {
				char[] tempChar = lines.get(i).toString().toCharArray();
				// Baselines step by the scaled text size, e.g. 32, 64, 96 px for 32 px text.
				canvas.drawText(tempChar, 0, tempChar.length, this.paddingLeft,
						(i + 1) * scaledTextSize, paint);
			}

		}

	}

	public static int getDensityDpi(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.densityDpi;
	}

}
