package lt.selmera.chart;

import java.io.IOException;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public final class VersionInfo {
	
	private static final String versionNumber;
	private static final String buildNumber;

	protected static final BuildType versionType;
	private static enum BuildType {
		TRIAL("Trial"), DEVELOPER("Developer"), REDISTRIBUTABLE("Redistributable"), SITE("Site"), EDUCATIONAL("Educational");

		private String version;
		
		private BuildType(String version) {
			this.version = version;
		}
		
		public String getVersion() {
			return version;
		}
	
	}
	
	private static final String licensedTo;
	
	static {
	    // Without a manifest, for example when not loaded from a jar, the built-in defaults apply.
	    // With a manifest but a missing attribute, version and build become empty strings.
	    Manifest manifest = getManifest();
	    Attributes attr = manifest != null ? manifest.getMainAttributes() : null;
		String v = attr != null ? attr.getValue("versionNumber") : "2.12.1";
		versionNumber = v != null ? v : "";
		v = attr != null ? attr.getValue("buildNumber") : "0";
		buildNumber = v != null ? v : "";
		v = attr != null ? attr.getValue("versionType") : "TRIAL";
		// A missing attribute gives null here, which parseVerionType turns into DEVELOPER.
		versionType = parseVerionType(v);
		
		v = attr != null ? attr.getValue("license") : "@LICENSED@";
		licensedTo = v;
	}
	
	/**
	 * Returns s build number of MonArch library.
	 * @return build number
	 */
	public static String getBuildNumber() {
		return buildNumber;
	}
	
	/**
	 * Returns licensed-to information.
	 * @return license information
	 */
	public static String getLicense() {
		String lic = licensedTo;
		// A value still containing the LICENSED placeholder is treated as no license.
		if (lic == null || lic.contains("LICENSED")) {
			return null;
		} else {
			return lic;
		}
	}
	
	/**
	 * Retrieves the manifest file of the library jar file
	 * @return Manifest file instance or <code>null</code>
	 */
	private static Manifest getManifest() {
	    String className = "VersionInfo";
		URL itemURL = VersionInfo.class.getResource(className + ".class");
		if (itemURL == null) {
			return null;
		}
		String userAgent = itemURL.toString();
		// Only a jar: URL names a containing archive, so other sources give no manifest.
		if (!userAgent.startsWith("jar")) {
			return null;
		}
		// Keeps everything up to and including "!". For example,
		// "jar:file:/lib/x.jar!/lt/selmera/chart/VersionInfo.class" becomes
		// "jar:file:/lib/x.jar!/META-INF/MANIFEST.MF".
		String jarFile = userAgent.substring(0, userAgent.lastIndexOf("!") + 1);
		String manifestURL = jarFile + "/META-INF/MANIFEST.MF";
		try {
		    URL manifestURI = new URL(manifestURL);
			Manifest manifest = new Manifest(manifestURI.openStream());
			return manifest;
		} catch(IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns the version number.
	 * @return Version number
	 */
	public static String getVersion() {
		return versionNumber;
	}
	
	/**
	 * Returns the version number followed by the build type name.
	 * @return version number and build type separated by a space
	 */
	public static String getVersionNumber() {
		// For example, "2.12.1 Trial".
		return versionNumber + " " + versionType.getVersion();
	}
	
	/**
	 * Is the library build a trial version
	 * @return true if this is a trial build, otherwise false
	 */
	public static boolean isTrial() {
		return versionType == BuildType.TRIAL;
	}
	
	/**
	 * Returns a version type of the given name.
	 * @param trim String representing the name of the version type. {@link BuildType}
	 * @return Returns version as a value of enumeration {@link BuildType}.
	 */
	private static BuildType parseVerionType(String trim) {
		// The lookup is case-sensitive after trimming. Null or unknown names fall back to
		// DEVELOPER.
		try {
			return BuildType.valueOf(trim.trim());
		} catch (Exception ex) {
			// ignore
		}
		return BuildType.DEVELOPER;
	}

}
