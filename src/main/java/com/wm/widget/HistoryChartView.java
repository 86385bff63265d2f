/*
 * Draws a six-month bar chart of the values in mGData, one bar per month from five months ago
 * through the current one, with short month names under a gray baseline, dashed guide rows and a
 * "(MB)" caption on the value axis. onDraw measures the layout, stores the canvas and fills
 * xPoints with tick positions. repaint then draws month labels, value labels, guide rows and bars
 * from that shared state, so it must run after the tick loop in the same draw pass. setmGData
 * replaces the data and requests a redraw.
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

public class HistoryChartView extends View {

	public HistoryChartView(Context context) {
		super(context);
	}

	private int textHeight, y, height, x_grid, gLine, text_x;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM",
			Locale.getDefault());
	private final SimpleDateFormat dateFormat_1 = new SimpleDateFormat(
			"MMyyyy", Locale.getDefault());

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
		String text = "JAN";
		paint.getTextBounds(text, 0, text.length(), r);
		textHeight = r.height();

		int x = 0;
		int x2 = x + gLine;
		// Leaves the label height plus 100 px below the baseline; the month names are drawn 23 px
		// under it.
		height = height - (textHeight + 100);
		y = height;
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(lineStroke);
		// The guide rows leave a dash on this shared paint; the baseline and ticks are solid.
		paint.setPathEffect(null);
		canvas.drawLine(x, y, x2, y, paint);

		// Eight slots: at 800 px each is 100 px, text_x is 50, and ticks at 200 through 700 give
		// six positions, one per month.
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
				canvas.drawLine(xgrid - linewitdh, y - 1, xgrid + linewitdh,
						y - 1, paint);
				xPoints.add(xgrid);

			}

			xgrid += x_grid;
		}

		repaint();
	}

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Canvas canvas;
	float scale = 0;
	float pointStroke = 1;
	float lineStroke = 1;

	int x_numgrid = 8;

	ArrayList<Integer> xPoints = new ArrayList<Integer>();

	private void repaint() {

		paint.setAntiAlias(true);

		Calendar c = Calendar.getInstance();
		// Starts five months back so the sixth label is the current month; the loop count
		// x_numgrid - 2 matches the six entries in xPoints.
		c.add(Calendar.MONTH, -(x_numgrid - 3));
		for (int z = 0; z < x_numgrid - 2; z++) {
			String date = dateFormat.format(c.getTime());
			drawHoriText(canvas, xPoints.get(z), y + 23, date, paint);
			c.add(Calendar.MONTH, 1);

		}

		Float value_max = 0F;
		if (mGData.size() > 0) {
			value_max = Collections.max(mGData.values());
		}
		// round the maximum up to a multiple of 5
		value_max = (float) Math.ceil(value_max);
		int ismaxdz5 = (int) (value_max % 5);
		if (ismaxdz5 > 0) {
			value_max = value_max + ((5 - ismaxdz5));
		}
		Float step = 5f;
		// Same row scheme as the value labels: six rows a fifth of (height - 30) apart, numbered
		// from row 1 up to the rounded maximum.
		int sg_y = (height - 30) / 5;

		scale = Float.valueOf(height - 30)
				/ Float.valueOf(value_max);
		int i = 0;
		int y1 = y;
		int so_gioi_han = (int) (value_max / 5);
		int z_g = so_gioi_han;
		paint.setStrokeWidth(0.2f);
		paint.setColor(getResources().getColor(R.color.app_color_2));
		for (float z = 0; z <= step; z++) {
			// Cleared at the top of each row so labels and later rows do not inherit the dash set
			// on odd rows.
			paint.setPathEffect(null);
			if (((z > 0) && (so_gioi_han > 0))) {
				
				
				
				drawVertiText(canvas, text_x, y1, String.valueOf(so_gioi_han),
						paint);
				so_gioi_han = (so_gioi_han + z_g);
			}
			
			// Unit caption sits 10 px above the baseline row, which carries no number.
			if(i==0){
				drawVertiText(canvas, text_x, y1-10,
						"(MB)", paint);
			}

			if (i % 2 != 0) {
				paint.setPathEffect(new DashPathEffect(new float[] { 4, 2, 4, 2 }, 0));
				canvas.drawLine(text_x, y1, gLine, y1, paint);
			}
			y1 = y1 - sg_y;
			i++;
		}

		c = Calendar.getInstance();
		c.add(Calendar.MONTH, -(x_numgrid - 3));

		paint.setStyle(Style.FILL);
		for (int z = 0; z < x_numgrid - 2; z++) {
			// Keys are MMyyyy, so a March 2015 slot looks up 032015; only month and year go into
			// the key.
			String date = dateFormat_1.format(c.getTime());
			if (mGData.containsKey(date)) {
				Float val = mGData.get(date);
				System.err.println(date + ":" + val + "  s " + scale);
				System.err.println(dateFormat.format(c.getTime()));
				int linewitdh = x_grid / 3;
				int xx1 = xPoints.get(z);

				Rect r = new Rect(xx1 - linewitdh, y
						- ((int) (val * scale)), xx1
						+ linewitdh, y);
				canvas.drawRect(r, paint);
			} else {
				System.err.println("oppssssss");
			}
			c.add(Calendar.MONTH, 1);
		}
	}

	private void drawHoriText(Canvas canvas, int vt, int y, String text,
			Paint paint) {
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		int hieght = rect.height();
		int width = rect.width();
		int x = vt - width / 2;
		canvas.drawText(text, x, y + hieght, paint);

		System.err.println("t  " + text + " :h " + rect.height());

	}

	private void drawVertiText(Canvas canvas, int x, int y, String text,
			Paint paint) {

		Rect r = new Rect();
		paint.getTextBounds(text, 0, text.length(), r);
		canvas.drawText(text, x, y, paint);

	}

	/**
	 * Returns a fixed map of MMyyyy keys with Long values and does not touch mGData.
	 */
	private HashMap<String, Long> prepareData() {

		HashMap<String, Long> result = new HashMap<String, Long>();
		result.put("042015", 105l);
		result.put("032015", 60l);
		result.put("022015", 25l);
		result.put("012015", 50l);
		result.put("122014", 50l);
		result.put("112014", 56l);
		result.put("102014", 5l);

		result.put("082014", 15l);
		result.put("062014", 5l);
		result.put("032014", 5l);
		return result;
	}

	/**
	 * Keeps the caller's map itself; invalidate schedules the redraw that reads it.
	 */
	public void setmGData(HashMap<String, Float> mData) {
		this.mGData = mData;
		invalidate();
	}

}
