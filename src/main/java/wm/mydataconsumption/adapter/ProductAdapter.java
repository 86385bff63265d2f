/*
 * Shows products in an expandable list where each product is one group with exactly one child. The
 * group row shows the logo and name. The child shows logo, name, subtitle, description, a
 * horizontal strip of snapshot images and three text tabs: Detail and SnapShot switch between the
 * description and the strip, and Review opens the product's follow-up link. Images load
 * asynchronously through Universal Image Loader's shared ImageLoader, which must be initialised
 * before any of these views bind.
 */
package wm.mydataconsumption.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import wm.mydataconsumption.R;
import wm.mydataconsumption.model.product;

public class ProductAdapter extends BaseExpandableListAdapter {

	private final ArrayList<product> products;
	private final Context context;

	public ProductAdapter(Context context, ArrayList<product> products) {
		this.products = products;
		this.context = context;
	}

	@Override
	public int getGroupCount() {

		return products.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Every product has one detail child, so getChild returns the product itself and
		// getChildId is always 0.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return products.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return products.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public View getGroupView(int groupPos, boolean isExpanded, View view, ViewGroup parent) {

		// A recycled row is kept, and only its logo and name are bound again.
		if (view == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = infalInflater.inflate(R.layout.products_row, null);
		}

		ImageView LogoImage = (ImageView) view.findViewById(R.id.LogoImage);
		ImageLoader.getInstance().displayImage(products.get(groupPos).getLogoUrl(), LogoImage);

		TextView AppName = (TextView) view.findViewById(R.id.AppName);
		AppName.setText(products.get(groupPos).getName());

		return view;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View view, ViewGroup parent) {

		if (view == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = infalInflater.inflate(R.layout.productsdetails, null);
		}

		ImageView LogoImage = (ImageView) view.findViewById(R.id.LogoImage);
		ImageLoader.getInstance().displayImage(products.get(groupPosition).getLogoUrl(), LogoImage);

		TextView AppName = (TextView) view.findViewById(R.id.AppName);
		AppName.setText(products.get(groupPosition).getName());

		TextView SubTitle = (TextView) view.findViewById(R.id.SubTitle);
		SubTitle.setText(products.get(groupPosition).getSubTitle());

		final TextView Description = (TextView) view.findViewById(R.id.Description);
		Description.setText(products.get(groupPosition).getDescription());

		LinearLayout LinearLayoutView = (LinearLayout) view.findViewById(R.id.LinearLayoutView);

		final HorizontalScrollView ScrollView = (HorizontalScrollView) view.findViewById(R.id.ScrollView);

		// a recycled view still holds the snapshots of the previous product
		LinearLayoutView.removeAllViews();
		// Adds one inflated image view per snapshot entry, in list order; a product with four
		// snapshots yields four images in the scroll strip.
		for (int i = 0; i < products.get(groupPosition).getSnapImageData().size(); i++) {

			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View snapView = infalInflater.inflate(R.layout.imageviewsnaps, null);

			ImageView Snaps = (ImageView) snapView.findViewById(R.id.Snaps);
			ImageLoader.getInstance().displayImage(
					products.get(groupPosition).getSnapImageData().get(i).getSnap_path_img(), Snaps);

			LinearLayoutView.addView(snapView);
		}

		final TextView Detail = (TextView) view.findViewById(R.id.Detail);
		final TextView SnapShot = (TextView) view.findViewById(R.id.SnapShot);
		final TextView Review = (TextView) view.findViewById(R.id.Review);

		// Listeners are set again on each bind, so they refer to the current groupPosition and
		// this row's views rather than to a product shown earlier in a recycled view. Detail and
		// SnapShot only toggle visibility between the description and the snapshot strip.
		Detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				ScrollView.setVisibility(View.GONE);
				Description.setVisibility(View.VISIBLE);

			}
		});
		SnapShot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				ScrollView.setVisibility(View.VISIBLE);
				Description.setVisibility(View.GONE);

			}
		});
		Review.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// If no activity can handle the follow-up link, the ActivityNotFoundException is
				// caught and the tap does nothing.
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(products.get(groupPosition).getFollowUpLink())));
				} catch (ActivityNotFoundException anfe) {
				}

			}
		});

		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPositon, int childPositon) {
		return false;
	}
}
