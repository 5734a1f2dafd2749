/*
 * Holds update information: the version string, a feature description and a link.
 */
package com.belneto.onlinestudy.entity;

/*
 *版本信息entity
 */
public class Version {
	private String version;
	private String feature;
	private String link;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
