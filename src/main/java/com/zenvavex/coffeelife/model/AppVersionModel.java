/*
 * Holds an app version's version string, name and download URL.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class AppVersionModel implements Serializable {
	public String version;
	public String name;
	public String downloadUrl;
}
