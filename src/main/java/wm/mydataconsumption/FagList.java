/*
 * Shows FAQ categories in an expandable list. onCreateView inflates the faqlist layout, binds a
 * FaqListAdapter to catList and starts a GET request. The reply comes back through onTaskComplete,
 * which parses the JSON into a getFAQList object, appends its categories to that same list and
 * tells the adapter to redraw. The request code 1 given to AsynckTask is the value the callback
 * switches on, so the two must change together.
 */
package wm.mydataconsumption;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import wm.mydataconsumption.adapter.FaqListAdapter;
import wm.mydataconsumption.model.catList;
import wm.mydataconsumption.model.getFAQList;
import wm.mydataconsumption.utils.AsyncTaskCompleteListener;
import wm.mydataconsumption.utils.AsynckTask;
import wm.mydataconsumption.utils.ServiceUtility;

public class FagList extends Fragment implements AsyncTaskCompleteListener<String> {

	ExpandableListView ExpandableListView;
	FaqListAdapter adapter;
	/**
	 * The adapter is given this exact list object, so results must be added to it in place;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	ArrayList<catList> catList = new ArrayList<catList>();

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.faqlist, null);
		InitializeUI(rootView);

		return rootView;
	}

	private void InitializeUI(View view) {

		ExpandableListView = (ExpandableListView) view.findViewById(R.id.faqlist);
		adapter = new FaqListAdapter(getActivity(), catList);
		ExpandableListView.setAdapter(adapter);
		// The fourth argument, 1, comes back as fromCalling in onTaskComplete and selects the
		// parsing branch.
		new AsynckTask(getActivity(), this,"http://api.datausage.example/getFAQList/YOUR_API_KEY/", 1, true, "Get").execute();

	}

	@Override
	public void onTaskComplete(String result, int fromCalling) {
		try {
			// A response equal to the WSMBAvailable string resource is shown to the user as a
			// toast instead of being parsed.
			if (result.equalsIgnoreCase(getResources().getString(R.string.WSMBAvailable))) {
				Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
			}
			else if(!result.equalsIgnoreCase("")&&result!=null) {
				ServiceUtility.debug(result);
				switch(fromCalling) {
				case 1 :
					getFAQList Dto = new Gson().fromJson(result, getFAQList.class);
					// addAll appends, so a second completed request would add its categories after
					// the first batch.
					catList.addAll(Dto.getCatList());
					adapter.notifyDataSetChanged();
					break;
				default :
					break;
				}
			}
		}
		catch (JsonSyntaxException e) {
			// Parse failures and any other exception are only printed, and the list keeps what it
			// already held.
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	
}
