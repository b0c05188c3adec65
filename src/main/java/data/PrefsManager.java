/*
 * Reads and writes four string settings in the private "app_pref" SharedPreferences, with defaults
 * of empty text, "ALL" and "BOTH". Each setter commits before it returns.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {
	/**
	 * Static, so every instance uses the handle set by the latest constructor call.
	 */
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	
	public PrefsManager(Context context) {
		prefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
	}

	public String getLangRes() {
		return prefs.getString("lang_res","");
	}

	public String getSelectedLangId() {
		return prefs.getString("selected_lang_id","");
	}

	public String getSelectedLangName() {
		return prefs.getString("selected_lang_name", "ALL");
	}

	public String getSelectedCategory() {
		return prefs.getString("selected_category", "BOTH");
	}
	
	public void setLangRes(String langRes) {
		editor = prefs.edit();
		editor.putString("lang_res", langRes);
		editor.commit();
	}

	public void setSelectedLangId(String langId) {
		editor = prefs.edit();
		editor.putString("selected_lang_id", langId);
		editor.commit();
	}

	public void setSelectedLangName(String langName) {
		editor = prefs.edit();
		editor.putString("selected_lang_name", langName);
		editor.commit();
	}

	public void setSelectedCategory(String categoryName) {
		editor = prefs.edit();
		editor.putString("selected_category", categoryName);
		editor.commit();
	}

}
