/*
 * Read-only holder for an update answer's version, download url and description text; nothing here
 * assigns the fields.
 */
package com.pritemex.tianmimi.util;

/**
 * 版本信息(check_app_update)
 */
public class VersionInfo {
	private String version;
	private String url;
	private String content;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}
}
