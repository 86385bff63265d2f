/*
 * Draws a monthly usage history. init reads all graph rows from DBOpt on a worker thread, sums
 * each month's daily byte counts and converts the sums to MB. On the UI thread it then adds a
 * HistoryChartView to the frame, sets visibility by the largest month and asks the History
 * activity to refresh its total. monthDataMap is shared by that thread, the UI callback, addToday
 * and the public accessors, and holds MB only after the conversion loop.
 */
package wm.mydataconsumption.ui;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wm.widget.HistoryChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import wm.mydataconsumption.History;
import wm.mydataconsumption.db.DBOpt;
import wm.mydataconsumption.model.DataStuff;

public class HistoryBuildGraph {

	FrameLayout graph;
	TextView noGrapg;
	ArrayList<DataStuff> stuffList;
    ArrayList<String> horiLabel=new ArrayList<String>();
    SimpleDateFormat formatMonth = new SimpleDateFormat("MMM", Locale.getDefault());
    HashMap<String, Float> monthDataMap;
    Activity act;
    
    public HashMap<String, Float> getMonthDataMap() {
		return monthDataMap;
	}

	public void setMonthDataMap(HashMap<String, Float> monthDataMap) {
		this.monthDataMap = monthDataMap;
	}

	public HistoryBuildGraph(Activity act,FrameLayout graphView,TextView noGraph) {
		this.act =act;
		this.noGrapg	=noGraph;
		this.graph =graphView;
		horiLabel.clear();
	}
	
    /**
     * Same conversion as BuildGraph: bytes over 1048576, so 3145728 becomes 3.0, and text that is
     * not a number becomes 0.
     */
    private Float getUsedMB(String bytes) {
        Float mb = 0f;
        try {
            mb =  (float) (Double.parseDouble(bytes) / (1024.0 * 1024.0));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return mb;
    }
    
    public void init(){
		new Thread(new Runnable() {
			
            @Override
            public void run() {
            	
            	stuffList = DBOpt.getInstance(act).getGraphData();
                monthDataMap = new HashMap<>();
                if(!stuffList.isEmpty()) {
                    for (DataStuff stuff : stuffList) {
                        // Summing happens in raw bytes first, so two rows of 1048576 and 2097152
                        // in one month give 3145728 before conversion.
                        if(!monthDataMap.containsKey(stuff.getMonthID())) {
                        	monthDataMap.put(stuff.getMonthID(), Float.parseFloat(stuff.getTodayBytes()));
                        } else {
                        	monthDataMap.put(stuff.getMonthID(), monthDataMap.get(stuff.getMonthID())+Float.parseFloat(stuff.getTodayBytes()));
                        }
                    }
                }
                String s=monthDataMap.toString();
                
                Log.d("month data 1", s);
                
                // Convert the summed byte counts of each month to MB
                for (String k : monthDataMap.keySet()) {
                    System.err.println("get "+String.valueOf(monthDataMap.get(k)));
                    // String.valueOf on a large float can give exponent form such as "1.048576E7",
                    // which Double.parseDouble still reads.
                    Float mb = getUsedMB(String.valueOf(monthDataMap.get(k)));
                    System.err.println("mb "+k+":"+mb);
                    // Putting onto a key that already exists only replaces its value, so this does
                    // not change the map's structure during the key-set loop.
                    monthDataMap.put(k,mb);
                }
                s=monthDataMap.toString();
                
                Log.d("month data", s);                
                
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
						// Runs after the conversion, so the chart and the History total both see
						// MB values; the later cast requires act to be a History.
						HistoryChartView cView = new HistoryChartView(act);
						cView.setmGData(monthDataMap);
						graph.addView(cView);
						
						Float v = 0f;
						if (monthDataMap.size() > 0) {
							v = Collections.max(monthDataMap.values());
						}
						
						// Zero or an empty map counts as no data: the placeholder shows and the
						// chart fades.
						if (v > 0.0f) {
							noGrapg.setAlpha(0);
							graph.setAlpha(1);
						} else {
							noGrapg.setAlpha(.7f);
							graph.setAlpha(.6f);
						}
                    	((History) act).setTotal();
                    	
                    }
                });
            }
        }).start();
	}

    /**
     * monthDataMap is null until init's worker thread has run. Adds today's MB under the
     * current month key and reports whether today's count is above zero.
     */
    protected boolean addToday() {
		String cmID = DBOpt.MONTH_ID_FORMAT.format(new Date());
		// Converted to MB before adding, because init has already turned the stored sums into MB.
		Float today = getUsedMB(String.valueOf(DBOpt.getInstance(act).getTodayBytes(false)));
		if (!monthDataMap.containsKey(cmID)) {
			monthDataMap.put(cmID, today);
		} else {
			monthDataMap.put(cmID, monthDataMap.get(cmID) + today);
		}

		// Compares the MB value, so any positive byte count gives true.
		return today > 0.0f;
	}
    

}
