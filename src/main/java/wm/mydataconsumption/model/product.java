package wm.mydataconsumption.model;

import java.util.ArrayList;

/**
 * One product: logo, name, subtitle, description, snapshots and the link to its review page.
 */
public class product {
	String logoUrl, name, subTitle, description, followUpLink;
	ArrayList<snapImageData> snapImageData;

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getName() {
		return name;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getDescription() {
		return description;
	}

	public String getFollowUpLink() {
		return followUpLink;
	}

	public ArrayList<snapImageData> getSnapImageData() {
		return snapImageData;
	}
}
