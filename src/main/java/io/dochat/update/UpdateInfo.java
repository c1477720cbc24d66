/*
 * Plain holder for the version, message and download URL read from an update response.
 */
package io.dochat.update;

public class UpdateInfo {
	public String version;
	public String message;
	public String downloadUrl;
}
