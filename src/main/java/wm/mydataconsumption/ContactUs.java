/*
 * Fragment listing contact entries fetched from a web service. InitializeView binds
 * ContactUsAdapter over the List field and starts AsynckTask with request code 1. onTaskComplete
 * shows a response equal to the WSMBAvailable string as a toast. Otherwise it parses the JSON with
 * Gson into ContactUsDto, appends its entries and refreshes the adapter. Errors are only printed.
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

import wm.mydataconsumption.adapter.ContactUsAdapter;
import wm.mydataconsumption.model.ContactUsDto;
import wm.mydataconsumption.model.contactUsList;
import wm.mydataconsumption.utils.AsyncTaskCompleteListener;
import wm.mydataconsumption.utils.AsynckTask;
import wm.mydataconsumption.utils.ServiceUtility;

public class ContactUs extends Fragment implements
        AsyncTaskCompleteListener<String> {
    private ListView AboutUsListView;
    private ContactUsAdapter adapter;
    /**
     * The adapter is built over this same list, so entries appended here show after
     * notifyDataSetChanged.
     */
    ArrayList<contactUsList> List = new ArrayList<contactUsList>();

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
        adapter = new ContactUsAdapter(getActivity() ,
                List);
        AboutUsListView.setAdapter(adapter);
        // The request code 1 comes back as fromCalling and selects the parsing branch in
        // onTaskComplete.
        new AsynckTask(getActivity(), this,
                "http://www.utility-service.example/getContactUs/API_KEY_PLACEHOLDER/", 1, true, "Get")
                .execute();

    }

    public void onTaskComplete(String result, int fromCalling) {
        try {
            // A null result throws here and lands in the generic catch, leaving the list
            // unchanged.
            if (result.equalsIgnoreCase(getResources().getString(
                    R.string.WSMBAvailable))) {
                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
            } else if (!result.equalsIgnoreCase("") && result != null) {
                ServiceUtility.debug(result);
                switch (fromCalling) {


                    case 1:
                        ContactUsDto Dto = new Gson().fromJson(result,
                                ContactUsDto.class);
                        // addAll appends, so each successful response adds its entries after any
                        // already shown.
                        List.addAll(Dto.getContactUsList());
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
