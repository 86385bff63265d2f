/*
 * Plain holder pairing an integer id with the path string of a snapshot image.
 */
package wm.mydataconsumption.model;

public class snapImageData {
	String snap_path_img;
	int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSnap_path_img() {
		return snap_path_img;
	}
	public void setSnap_path_img(String snap_path_img) {
		this.snap_path_img = snap_path_img;
	}
}
