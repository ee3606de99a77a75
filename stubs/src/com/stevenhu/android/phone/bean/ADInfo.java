// Stand-in for the ad carousel library's ad bean, which can't be had here.
package com.stevenhu.android.phone.bean;

public class ADInfo {
	private String url;
	private String link;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
