/*
 * Holds shared preference keys, tag names, store links, server endpoints and the interstitial ad
 * unit id that AdUtils reads. Most fields are mutable statics, and a static initializer can
 * redirect the two server URLs to another host when the class loads.
 */
package tos.com.utils;

public class Constants {

	public static final String feedback_email = "info@company.example";
	public static final String MyPREFERENCES = "MyPrefs";
	public static final String SUBSCRIPTION_KEY = "SUBSCRIPTION_KEY";
	public static String app_link = "https://play.google.com/store/apps/details?id=tos.com.guessmyage";
	/**
	 * Not final, so the static initializer below can rewrite this URL and the next one.
	 */
	public static String GET_SUBSCRIPTION_KEY_URL = "http://203.0.113.10:8080/age_calculator/index.php/api/api_keys/get/?api_key=YOUR_API_KEY";
	public static String SHARE_IMAGE_URL = "http://203.0.113.10:8080/age_calculator/index.php/api/upload?api_key=YOUR_API_KEY";
	public static String NORMAL_INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static String YEAR_TAG = "year_tag";
	public static String MONTH_TAG = "month_tag";
	public static String DAY_TAG = "day_tag";
	public static String HOUR_TAG = "hour_tag";
	public static String MINUTE_TAG = "minute_tag";
	public static String SECOND_TAG = "second_tag";
	public static String account_link = "https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en";
	public static final String PHOTO_REQUEST_COUNT = "PHOTO_REQUEST_COUNT";
	public static int COUNT_PER_REQUEST = 5 ;
	
	public static  String DEFAULT_DATE_SET = "DEFAULT_DATE_SET";
	public static  String FROM_DEFAULT_DATE = "FROM_DEFAULT_DATE";

	// -Dguessmyage.server=HOST:PORT points both server URLs at another server, such as the stand-in
	// in stubs/ on this machine; without it they stay as given.
	static {
		// Read only once, when Constants is first initialized, so the property must be set before
		// any code touches this class.
		String server = System.getProperty("guessmyage.server");
		if (server != null) {
			GET_SUBSCRIPTION_KEY_URL = GET_SUBSCRIPTION_KEY_URL.replaceFirst("//[^/]+", "//" + server);
			SHARE_IMAGE_URL = SHARE_IMAGE_URL.replaceFirst("//[^/]+", "//" + server);
		}
	}

}
