/*
 * Holds a height, a width, an int state and a url, each with a plain getter and setter; unset ints
 * read 0.
 */
package cn.torsalio.jiaxiao.api.model;

public class Data {
	private int height;
	private int width;
	private int state;
	private String url;
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	
}
