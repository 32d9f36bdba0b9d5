/*
 * Small helpers shared by the screens: the app's private preferences and an editor on them, a long
 * toast, an alert with a single OK button, and a check for a connected network.
 */
package tos.com.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Utils {

	/**
	 * The app's private preferences file, Constants.MyPREFERENCES, which every screen shares.
	 */
	public static SharedPreferences getMySharedPreferences(Context context) {
		return context.getSharedPreferences(Constants.MyPREFERENCES, Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getMySharedPreferencesEditor(Context context) {
		// Each call opens a new editor. Nothing is saved until the caller commits or applies it.
		return getMySharedPreferences(context).edit();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showAlertMessage(Context context, String message) {
		// A null listener on the OK button means a tap only dismisses the dialog.
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
	}

	public static boolean haveNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null and this returns false.
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
