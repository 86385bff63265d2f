/*
 * Fragment listing disclaimer entries from a web service, reusing the aboutus layout.
 * InitializeView binds DisclaimerAdapter over the List field and starts AsynckTask with request
 * code 1. onTaskComplete shows a WSMBAvailable response as a toast, or parses the JSON with Gson
 * into retrivedDisclaimerByService and appends its entries. Errors are printed only.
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

import wm.mydataconsumption.adapter.DisclaimerAdapter;
import wm.mydataconsumption.model.disclaimerData;
import wm.mydataconsumption.model.retrivedDisclaimerByService;
import wm.mydataconsumption.utils.AsyncTaskCompleteListener;
import wm.mydataconsumption.utils.AsynckTask;
import wm.mydataconsumption.utils.ServiceUtility;

public class Disclaimer extends Fragment implements
        AsyncTaskCompleteListener<String> {
    private ListView AboutUsListView;
    private DisclaimerAdapter adapter;
    /**
     * DisclaimerAdapter reads this same list, so rows appended in onTaskComplete appear once
     * notifyDataSetChanged runs.
     */
    ArrayList<disclaimerData> List = new ArrayList<disclaimerData>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.aboutus, null);
        InitializeView(view);
        return view;
    }

    private void InitializeView(View view) {
        AboutUsListView = (ListView) view
                .findViewById(R.id.AboutUsListView);
        adapter = new DisclaimerAdapter(getActivity() ,
                List);
        AboutUsListView.setAdapter(adapter);
        // Request code 1 is handed back as fromCalling, which the switch in onTaskComplete uses to
        // pick the disclaimer parser.
        new AsynckTask(getActivity(), this,
                "http://www.utility-service.example/retrivedDisclaimerByService/API_KEY_PLACEHOLDER/", 1, true, "Get")
                .execute();

    }

    @Override
    public void onTaskComplete(String result, int fromCalling) {
        try {
            // A null result throws on this call and is caught by the generic handler, so nothing
            // is added.
            if (result.equalsIgnoreCase(getResources().getString(
                    R.string.WSMBAvailable))) {
                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
            } else if (!result.equalsIgnoreCase("") && result != null) {
                ServiceUtility.debug(result);
                switch (fromCalling) {


                    case 1:
                        retrivedDisclaimerByService Dto = new Gson().fromJson(result,
                                retrivedDisclaimerByService.class);
                        // Entries are appended after any already in List, never replacing them.
                        List.addAll(Dto.getDisclaimerData());
                        adapter.notifyDataSetChanged();
                        break;


                    default:
                        break;
                }

            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
