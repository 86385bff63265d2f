/*
 * Lists privacy policy entries through TitleTextAdapter, showing each entry's policy title as the
 * row title and its policy text beneath it.
 */
package wm.mydataconsumption.adapter;

import android.content.Context;

import java.util.ArrayList;

import wm.mydataconsumption.model.policyData;

public class PrivecyPolicyAdapter extends TitleTextAdapter<policyData> {

	public PrivecyPolicyAdapter(Context context, ArrayList<policyData> list) {
		super(context, list);
	}

	@Override
	String getTitle(policyData item) {
		return item.getPolicyTitle();
	}

	@Override
	String getText(policyData item) {
		return item.getPolicyText();
	}
}
