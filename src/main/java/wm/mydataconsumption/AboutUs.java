/*
 * Shows an About Us list that starts empty and is filled from a web service response. The view is
 * inflated, the adapter is bound to the shared List field, and a GET request is started with this
 * fragment as listener. In onTaskComplete, a response equal to the WSMBAvailable string resource
 * is shown as a toast, and any other response is parsed with Gson into AboutUsDto. Its entries are
 * appended to List, and the adapter is notified to redraw.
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

import wm.mydataconsumption.adapter.AboutUsAdapter;
import wm.mydataconsumption.model.AboutUsDto;
import wm.mydataconsumption.model.aboutUsList;
import wm.mydataconsumption.utils.AsyncTaskCompleteListener;
import wm.mydataconsumption.utils.AsynckTask;
import wm.mydataconsumption.utils.ServiceUtility;

/**
 * Fragment responsible for rendering the About Us section
 *
 */
public class AboutUs extends Fragment implements
		AsyncTaskCompleteListener<String> {

	private ListView AboutUsListView;
	private AboutUsAdapter adapter;
	/**
	 * Backs the adapter directly and is only ever appended to, so each handled response adds rows
	 * on top of earlier ones.
	 */
	ArrayList<aboutUsList> List = new ArrayList<aboutUsList>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.aboutus, null);

		InitializeView(view);

		return view;
	}

	/**
	 * Initializes the view elements
	 * 
	 * @param view
	 *            Base view of the fragment
	 */
	private void InitializeView(View view) {

		AboutUsListView = (ListView) view.findViewById(R.id.AboutUsListView);
		// The adapter is bound before the request starts, so the list shows empty until a response
		// arrives.
		adapter = new AboutUsAdapter(getActivity(), List);
		AboutUsListView.setAdapter(adapter);
		
		new AsynckTask(
				getActivity(),
				this,
				"http://www.service-host.example/retrivedAboutUsByService/YOUR_SERVICE_KEY/",
				1, true, "Get").execute();
	}

	/**
	 * On task complete implementation to get the response from the server
	 */
	@Override
	public void onTaskComplete(String result, int fromCalling) {
		try {

			if (result.equalsIgnoreCase(getResources().getString(
					R.string.WSMBAvailable))) {
				Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
			} else if (!result.equalsIgnoreCase("") && result != null) {
				ServiceUtility.debug(result);
				// The request is built with 1 as its fourth argument, and only fromCalling 1 is
				// handled; other values are ignored.
				switch (fromCalling) {
				case 1:
					AboutUsDto Dto = new Gson().fromJson(result,
							AboutUsDto.class);
					// addAll changes the list the adapter already holds, which is why
					// notifyDataSetChanged alone is enough to redraw.
					List.addAll(Dto.getAboutUsList());
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
				}

			}
		} catch (JsonSyntaxException e) {
			// Parse errors and any other failure are only printed, which leaves the list as it
			// was.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
