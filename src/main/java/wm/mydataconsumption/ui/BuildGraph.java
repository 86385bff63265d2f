/*
 * Draws a weekly usage chart. init reads weekly rows from DBOpt on a worker thread and maps each
 * report id to that day's usage in MB. Then, on the UI thread, it puts a ChartView into the frame
 * and dims it when no day shows usage. addToday later merges today's live count into the same map,
 * so it depends on init's thread having built WEEKDataMap.
 */
package wm.mydataconsumption.ui;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wm.widget.ChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import wm.mydataconsumption.db.DBOpt;
import wm.mydataconsumption.model.DataStuff;

public class BuildGraph{

	FrameLayout graph;
	TextView noGrapg;
	ArrayList<DataStuff> stuffList;
    ArrayList<String> horiLabel=new ArrayList<String>();
    SimpleDateFormat formatMonth = new SimpleDateFormat("MMM", Locale.getDefault());
    HashMap<String, Float> WEEKDataMap;
    Activity act;
    
	public BuildGraph(Activity act,FrameLayout graphView,TextView noGraph) {
		this.act =act;
		this.noGrapg	=noGraph;
		this.graph =graphView;
		horiLabel.clear();
	}
	
    /**
     * Divides by 1024 * 1024, so "5242880" gives 5.0; text that is not a number prints the stack
     * trace and yields 0.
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
            	
            	stuffList = DBOpt.getInstance(act).getGraphDataWeekly();
                WEEKDataMap = new HashMap<>();
                if(!stuffList.isEmpty()) {
                    for (DataStuff stuff : stuffList) {
                    	System.err.println(stuff.getReportID());
                    	// Keys are report ids, so a repeated id keeps only the last row's value.
                    	WEEKDataMap.put(stuff.getReportID(),getUsedMB(stuff.getTodayBytes()));                    	
                    }
                }
                
                String s=WEEKDataMap.toString();
                
                Log.d("week data", s);                
                
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
						ChartView cView = new ChartView(act);
						cView.setmGData(WEEKDataMap);
						// Clears earlier children so repeated init calls show a single chart.
						graph.removeAllViews();
						graph.addView(cView);
						
						Float v = 0f;
						if (WEEKDataMap.size() > 0) {
							v = Collections.max(WEEKDataMap.values());
						}
						
						// A maximum of zero, including an empty map, means no usage, so the
						// placeholder text shows and the chart fades.
						if (v > 0.0f) {
							noGrapg.setAlpha(0);
							graph.setAlpha(1);
						} else {
							noGrapg.setAlpha(.7f);
							graph.setAlpha(.6f);
						}
                    	
                    }
                });
            }
        }).start();
	}

    protected long addToday() {
		String cmID = DBOpt.DATE_ID_FORMAT.format(new Date());
		long today = DBOpt.getInstance(act).getTodayBytes(false);
		if (!WEEKDataMap.containsKey(cmID)) {
			WEEKDataMap.put(cmID, getUsedMB(String.valueOf(today)));
		} else {
			// Adds to any stored value for today's key rather than replacing it; the method
			// returns the raw byte count, not MB.
			WEEKDataMap.put(cmID, WEEKDataMap.get(cmID) + (getUsedMB(String.valueOf(today))));
		}
		Log.i("map", "........"+ WEEKDataMap.toString());
		return today;
	}
    

}
