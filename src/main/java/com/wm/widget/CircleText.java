/*
 * Draws a text value with a half-size unit beneath it, centered in a filled pale circle wrapped by
 * two thin outline rings. setText stores the value and unit and invalidates, and onDraw redraws
 * everything from those fields each time.
 */
package com.wm.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.view.View;

import wm.mydataconsumption.R;

public class CircleText extends View {

	public CircleText(Context context) {
		super(context);
		textSize = getResources().getDimension(
				R.dimen.text_micro_2);
	}

	public static float dp2px(Resources resources, float dp) {
		final float scale = resources.getDisplayMetrics().density;
		return dp * scale + 0.5f;
	}

	

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	int scale = 0;

	int pointStroke = 5;

	/**
	 * Measured rather than drawn here: the circle is sized to this sample, so its radius stays the
	 * same whatever value is shown.
	 */
	String defaultText = "1024.99";
	String text = "0";
	
	String unit = "MB";
	
	
	private boolean isDrawText = false;
	float textSize = 15;

	public void setText(String t,String u) {
		text = t;
		isDrawText = true;
		unit = u;
		invalidate();

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		

		super.onDraw(canvas);
		int h = getMeasuredHeight();
		int w = getMeasuredWidth();

		int centerX = w / 2;
		int centerY = h / 2;
		paint.setColor(Color.rgb(226, 247, 248));
		paint.setStyle(Style.FILL);

			Rect r = new Rect();
			
			paint.setTextSize(textSize);
			// circle size follows the widest expected value text
			paint.getTextBounds(defaultText, 0, defaultText.length(), r);

			// If the sample measures 75 px wide, the radius is 50 and the outline rings fall at 58
			// and 62 px.
			int radius = (r.width() + 25) / 2;

			canvas.drawCircle(centerX, centerY, radius, paint);

			paint.setStyle(Style.STROKE);

			paint.setStrokeWidth(2);
			canvas.drawCircle(centerX, centerY, radius + 8, paint);
			paint.setStrokeWidth(3);
			canvas.drawCircle(centerX, centerY, radius + 8 + 4, paint);

			paint.setStyle(Style.FILL);
			paint.setTextAlign(Align.CENTER);
			paint.setAntiAlias(true);
			paint.setColor(Color.rgb(62, 204, 200));
		
			// Baseline half the sample's height below center puts the value roughly mid-circle;
			// the unit follows a further radius / 4 lower.
			canvas.drawText(text, centerX, centerY + r.height() / 2, paint);
			paint.setTextSize(textSize / 2);

			canvas.drawText(unit, centerX, centerY + r.height()
					+ radius / 4, paint);

	}

}
