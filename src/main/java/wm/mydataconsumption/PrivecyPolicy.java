/*
 * Shows policy entries in a plain ListView on the aboutus layout. InitializeView binds
 * PrivecyPolicyAdapter to the List field and sends a GET to the retrivedPolicyByService endpoint.
 * onTaskComplete parses the reply with Gson into retrivedPolicyByService, appends its policy data
 * to List and refreshes the adapter.
 */
package wm.mydataconsumption;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import wm.mydataconsumption.adapter.PrivecyPolicyAdapter;
import wm.mydataconsumption.model.policyData;
import wm.mydataconsumption.model.retrivedPolicyByService;
import wm.mydataconsumption.utils.AsyncTaskCompleteListener;
import wm.mydataconsumption.utils.AsynckTask;
import wm.mydataconsumption.utils.ServiceUtility;

public class PrivecyPolicy extends Fragment   implements AsyncTaskCompleteListener<String>{

	private PrivecyPolicyAdapter adapter;

	/**
	 * The adapter reads this same list instance, so entries reach the screen only by being added
	 * here and then announced with notifyDataSetChanged.
	 */
	ArrayList<policyData> List = new ArrayList<policyData>();
	private ListView AboutUsListView;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.aboutus, null);
		InitializeView(rootView);
		return rootView;
	}

	private void InitializeView(View view) {
		AboutUsListView=(ListView) view.findViewById(R.id.AboutUsListView);
		adapter = new PrivecyPolicyAdapter(getActivity(), List);
		AboutUsListView.setAdapter(adapter);
		// Request code 1 comes back as fromCalling and is the only value that leads to parsing.
		new AsynckTask(getActivity(),this,"http://api.datausage.example/retrivedPolicyByService/YOUR_API_KEY/",1, true, "Get").execute();
	}
	@Override
	public void onTaskComplete(String result, int fromCalling) {
		try{
			// The WSMBAvailable resource text marks a reply to show as a toast instead of parsing
			// as JSON.
			if (result.equalsIgnoreCase(getResources().getString(R.string.WSMBAvailable))) {
				Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
			}
			else if(!result.equalsIgnoreCase("")&&result!=null) {
				ServiceUtility.debug(result);
				switch(fromCalling) {
				case 1 :
					retrivedPolicyByService Dto = new Gson().fromJson(result, retrivedPolicyByService.class);
					// Appends to anything already present, since nothing clears the list first.
					List.addAll(Dto.getPolicyData());
					adapter.notifyDataSetChanged();
					break;
				default :
					break;
				}
			}
		}catch (JsonSyntaxException e) {
			// A malformed reply or any other exception is printed, and the list stays as it was.
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

}
