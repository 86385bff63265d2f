/*
 * Shows products in an expandable list on the products layout, with images handled by Universal
 * Image Loader. InitializeUI sets up the image loader, binds ProductAdapter to productList and
 * starts a GET to the retrivedProductByService endpoint with request code 1. onTaskComplete
 * receives the reply, parses it with Gson into retrivedProductByService, appends its products to
 * productList and notifies the adapter.
 */
package wm.mydataconsumption;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import wm.mydataconsumption.adapter.ProductAdapter;
import wm.mydataconsumption.model.product;
import wm.mydataconsumption.model.retrivedProductByService;
import wm.mydataconsumption.utils.AsyncTaskCompleteListener;
import wm.mydataconsumption.utils.AsynckTask;
import wm.mydataconsumption.utils.ServiceUtility;

public class Products extends Fragment implements AsyncTaskCompleteListener<String> {


	private ExpandableListView ExpandableListView;
	private ProductAdapter adapter;
	/**
	 * Final, so the reference the adapter holds never changes and rows are added to it in place.
	 */
	private final ArrayList<product> productList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.products, null);
		InitializeUI(rootView);
		return rootView;
	}

	private void InitializeUI(View view) {
		ExpandableListView = (ExpandableListView) view.findViewById(R.id.products);
		// ProductAdapter's logos and snapshots need the loader set up; a second init is ignored.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
		adapter = new ProductAdapter(getActivity(), productList);
		ExpandableListView.setAdapter(adapter);
		// The reply arrives later in onTaskComplete on this fragment, and the 1 here is the
		// fromCalling value checked there.
		new AsynckTask(getActivity(), this,"http://api.datausage.example/retrivedProductByService/YOUR_API_KEY/", 1, true, "Get").execute();
	}

	@Override
	public void onTaskComplete(String result, int fromCalling) {
		try {
			// A reply equal to the WSMBAvailable string is only toasted, and the list keeps its
			// current rows.
			if (result.equalsIgnoreCase(getResources().getString(R.string.WSMBAvailable))) {
				Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
			}
			else if(!result.equalsIgnoreCase("")&&result!=null) {
				ServiceUtility.debug(result);
				switch(fromCalling) {
				case 1 :
					// Gson maps the JSON reply onto the retrivedProductByService model. A reply
					// that is not valid JSON throws JsonSyntaxException, which is caught below.
					retrivedProductByService Dto = new Gson().fromJson(result, retrivedProductByService.class);
					productList.addAll(Dto.getProduct());
					// Without this call the expandable list would keep showing its old group set.
					adapter.notifyDataSetChanged();
					break;
				default :
					break;
				}
			}
		}catch (JsonSyntaxException e) {
			// Both catch blocks only print the stack trace, so a failed load leaves the list with
			// whatever it already held.
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

}
