/*
 * Draws a seven-day bar chart of the values in mGData, one bar per day from six days ago through
 * today, over a gray baseline with tick marks and short weekday names. onDraw measures the layout,
 * keeps the canvas in a field and fills xPoints with tick positions. drawHorizLabel and repaint
 * then draw labels, value rows and bars from that shared state, so both must run after the tick
 * loop in the same draw pass. setmGData swaps the data map and requests a redraw.
 */
package com.wm.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import wm.mydataconsumption.R;

public class ChartView extends View {

	public ChartView(Context context) {
		super(context);
	}

	/**
	 * Recomputed on every onDraw: y and height both end up as the baseline's y, x_grid is one
	 * slot's width, gLine the full view width and text_x the left edge of the value labels.
	 */
	private int y, height, x_grid, gLine, text_x;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("EE",Locale.getDefault());
	private final SimpleDateFormat dateFormat_1 = new SimpleDateFormat("ddMMyyyy",Locale.getDefault());

	private HashMap<String, Float> mGData = new HashMap<String, Float>();

	public static float dp2px(Resources resources, float dp) {
		final float scale = resources.getDisplayMetrics().density;
		return dp * scale + 0.5f;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;
		height = getMeasuredHeight();
		int width = getMeasuredWidth();
		gLine = width;
		text_x = 0;
		paint.setTextSize(getResources().getDimension(
				R.dimen.text_micro_3));
		Rect r = new Rect();
		String text = "Thu";
		paint.getTextBounds(text, 0, text.length(), r);

		int x = 0;
		int x2 = x + gLine;
		// Reserves room under the baseline for weekday labels: a 600 px view with 20 px text puts
		// the baseline at 540.
		height = height - (r.height() + 40);
		y = height;
		paint.setColor(Color.GRAY);

		paint.setStrokeWidth(lineStroke);
		paint.setPathEffect(null);
		canvas.drawLine(x, y, x2, y, paint);

		// Nine equal slots: at 900 px each is 100 px wide, text_x becomes 50, and ticks sit at 200
		// through 800, seven positions for seven days.
		x_grid = gLine / x_numgrid;

		int xgrid = x;
		paint.setStrokeWidth(pointStroke);
		xPoints.clear();
		int linewitdh = x_grid / 3;
		paint.setColor(Color.BLACK);
		// first grid slot holds the value labels, the remaining inner slots one tick each
		for (int i = 0; i <= x_numgrid; i++) {
			if ((i == 0) || (i >= (x_numgrid))) {

			} else if (i == 1) {
				text_x = xgrid - (x_grid / 2);

			} else {
				canvas.drawLine(xgrid - linewitdh, y - 1, xgrid + linewitdh, y - 1, paint);
				xPoints.add(xgrid);

			}

			xgrid += x_grid;
		}
		// Both calls read xPoints, y and text_x set above, so they cannot move before the tick
		// loop.
		drawHorizLabel();
		repaint();
	}

	private void drawHorizLabel() {
		paint.setAntiAlias(true);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -6);
		paint.setColor(Color.BLACK);
		for (int i = 0; i < 7; i++) {
			String date = dateFormat.format(c.getTime());
			drawHoriText(canvas, xPoints.get(i) , y + 20, date, paint);
			c.add(Calendar.DAY_OF_MONTH, 1);

		}

	}

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Canvas canvas;
	float scale = 0;
	float pointStroke = 1;
	float lineStroke = 1;

	int x_numgrid = 9;

	ArrayList<Integer> xPoints = new ArrayList<Integer>();

	private void repaint() {
		Float value_max = 0F;
		if (mGData.size() > 0) {
			value_max = Collections.max(mGData.values());
		}
		// round the maximum up to a multiple of 5
		value_max = (float) Math.ceil(value_max);
		// For a maximum of 23.4, ceil gives 24, remainder 4 adds 1, so the axis tops out at 25
		// with labels 5, 10, 15, 20, 25.
		int ismaxdz5 = (int) (value_max % 5);
		if (ismaxdz5 > 0) {
			value_max = value_max + ((5 - ismaxdz5));
		}
		Float step = 5f;
		int sg_y = (height - 30) / 5;

		// Pixels per unit, so a bar equal to value_max rises height - 30 above the baseline, level
		// with the top row.
		scale = Float.valueOf(height - 30)
				/ Float.valueOf(value_max);
		int i = 0;
		int y1 = y;
		int so_gioi_han = (int) (value_max / 5);
		int z_g = so_gioi_han;
		paint.setStrokeWidth(0.4f);
		paint.setColor(getResources().getColor(R.color.app_color_2));
		for (float z = 0; z <= step; z++) {

			if (((z > 0) && (so_gioi_han > 0))) {

				paint.setPathEffect(null);
				drawVertiText(canvas, text_x, y1, String.valueOf(so_gioi_han),
						paint);
				so_gioi_han = (so_gioi_han + z_g);
			}
			// Odd rows 1, 3 and 5 get a dashed guide; the dash stays on the shared paint until
			// onDraw clears it before the next baseline.
			if (i % 2 != 0) {
				paint.setPathEffect(new DashPathEffect(new float[] { 6, 2, 6, 2 }, 0));
				canvas.drawLine(text_x, y1, gLine, y1, paint);
			}
			y1 = y1 - sg_y;
			i++;
		}

		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -6);

		paint.setStyle(Style.FILL);
		for (int z = 0; z < 7; z++) {
			String date = dateFormat_1.format(c.getTime());
			if (mGData.containsKey(date)) {
				Float val = mGData.get(date);
				System.err.println(date + ":" + val + "  s " + scale);
				int linewitdh = x_grid / 3;
				int xx1 = xPoints.get(z);

				// Bar spans two thirds of a slot centered on the tick and rises val * scale pixels
				// from the baseline.
				Rect r = new Rect(xx1 - linewitdh, y
						- ((int) (val * scale)), xx1
						+ linewitdh, y);

				canvas.drawRect(r, paint);
			} else {
				System.err.println("oppssssss");
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private void drawHoriText(Canvas canvas, int vt, int y1, String text,
			Paint paint) {
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		int hieght = rect.height();
		int width = rect.width();
		int x = vt - width / 2;
		canvas.drawText(text, x, y1 + hieght, paint);
	}

	private void drawVertiText(Canvas canvas, int x, int y1, String text,
			Paint paint) {

		Rect r = new Rect();
		paint.getTextBounds(text, 0, text.length(), r);
		canvas.drawText(text, x, y1, paint);

	}

	private HashMap<String, Long> prepareData() {
		mGData.clear();
		HashMap<String, Long> result = new HashMap<String, Long>();
		result.put("21042015", 105l);
		result.put("20042015", 60l);
		result.put("19042015", 25l);
		result.put("18042015", 50l);
		result.put("17042015", 50l);
		result.put("16042015", 56l);
		result.put("22042015", 5l);
		return result;
	}

	/**
	 * Keeps the caller's map itself, so later changes to it show on the next redraw.
	 */
	public void setmGData(HashMap<String, Float> mData) {
		this.mGData = mData;
		invalidate();
	}

}
