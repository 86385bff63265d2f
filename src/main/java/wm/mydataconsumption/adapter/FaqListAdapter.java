/*
 * Feeds an expandable FAQ list. Each catList entry becomes a group row with its category name and
 * description, and each entry of its getSecDTO() list becomes a child row with the section name as
 * title and an HTML body shown in a WebView. Counts and rows are read straight from the list
 * reference passed to the constructor, and ids are plain positions.
 */
package wm.mydataconsumption.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wm.mydataconsumption.R;
import wm.mydataconsumption.model.catList;

public class FaqListAdapter extends BaseExpandableListAdapter {

    private ArrayList<catList> catList = new  ArrayList<catList>();
    private final Context context;

    public FaqListAdapter(Context context, ArrayList<catList> catList) {
        this.catList = catList;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return catList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A category with three sections reports three children; a null section list would throw
        // here.
        return catList.get(groupPosition).getSecDTO().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return catList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return catList.get(groupPosition).getSecDTO().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {

        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a new row, so the view passed in is never reused.
        view = infalInflater.inflate(R.layout.faqlist_row, null);

        TextView txt_title = (TextView) view.findViewById(R.id.tv_title);
        // In the group layout this id is a TextView, while the child layout uses the same id for a
        // WebView, so each cast depends on which layout was inflated.
        TextView txt_Desc = (TextView) view.findViewById(R.id.wv_description);

        txt_title.setText(catList.get(groupPosition).getCategoryName());
        txt_Desc.setText(catList.get(groupPosition).getCategoryDescription());

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = infalInflater.inflate(R.layout.faqlist_childrow, null);

        TextView txt_title = (TextView) view.findViewById(R.id.tv_title);
        WebView txt_Desc = (WebView) view.findViewById(R.id.wv_description);

        txt_title.setText(catList.get(groupPosition).getSecDTO().get(childPosition).getSectionName());
        // The transparent background lets the row's own background show behind the HTML, which
        // loadData renders as text/html in UTF-8.
        txt_Desc.setBackgroundColor(Color.TRANSPARENT);
        txt_Desc.loadData(catList.get(groupPosition).getSecDTO().get(childPosition).getSectionDescription(), "text/html", "utf-8");

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
