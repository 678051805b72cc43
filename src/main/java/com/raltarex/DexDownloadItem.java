/*
 * Holds a download URL and target path, and parses the URL's last path segment, split on
 * underscores, into package name, version name, variant, version code and revision. For example,
 * "a_1.0_x_5_2.dex" gives version code 5 and revision 2. Any parse failure is reported, and every
 * field after the failing step stays unset.
 */
package com.raltarex;

public final class DexDownloadItem {
	private String url;
	private String target;
	String fileName;
	String dexName;
	String variant;
	String version;
	String note;
	int versionCode;
	int revision;
	
	public DexDownloadItem(String urlText, String target2) {
		this.url = urlText;
		this.target = target2;
		
		try {
			String[] values = urlText.split("/");
			
			final int valuesLenth = values.length;
			// A URL with no slash splits into one segment, so no fields are parsed.
			if (valuesLenth <= 1) {
				return;
			}
			
			String lastToken = values[valuesLenth - 1];
			fileName = lastToken;
			
			// 文件名格式: 包名_版本名_渠道名_版本号_修订版本号.扩展名
			String[] parts = lastToken.split("_");
			dexName = parts[0];//包名
			variant = parts[2];//渠道名
			version = parts[1];//版本名
			versionCode = Integer.parseInt(parts[3]);	//版本号
			
			String[] ending = parts[4].split("\\.");
			
			revision = Integer.parseInt(ending[0]);// dex的修订版本号
		} catch (Throwable e) {
			ErrorReporter.report(e, "DexDownloadItem", "DexDownloadItem");
		}
	}
	
	final String getUrl() {
		return url;
	}
	
	final String getTarget() {
		return target;
	}

}
