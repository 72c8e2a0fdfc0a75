package id.web.harimurti.hadits4m.muslim.en;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors for the "MuslimIdPrefs" file. Every value is stored as a string and parsed on
 * read.
 */
public class PreferenceHelper 
{
	private static final String PREF_HLA_CTR_START = "10";
	
	public static final String PREFS_NAME = "MuslimIdPrefs";//Shared Preferences file name
	
	/**
	 * Mendapatkan ukuran huruf.
	 * @param mContext
	 * @return 0 if error
	 */
	public static float getTextSize(Context mContext)
	{
		// Restore preferences
	    SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    // The default "0" means no size has been chosen; callers treat 0 as keeping the layout
	    // size.
	    String str_textSize = settings.getString(mContext.getString(R.string.pref_key_text_size), "0");
	    
		float ret_val = 0; 
		//parse string ke float
    	try {
    		// An unparsable stored value gives 0, the same result as unset.
    		ret_val = Float.parseFloat(str_textSize);
    	} catch(NumberFormatException nfe) {
    		nfe.printStackTrace();
    	}
	    return ret_val;
	}
	
	/**
	 * Set ukuran huruf.
	 * @param mContext
	 * @param text_size
	 */
	public static void setTextSize(Context mContext,float text_size)
	{
	    SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    String str_text_size = Float.toString(text_size);
	    editor.putString(mContext.getString(R.string.pref_key_text_size), str_text_size);
	    // commit writes synchronously, so a following get sees the new value.
	    editor.commit();
	}

	/**
	 * Get Hati-Hati Lupa Aplikasi.
	 * @param mContext
	 * @return 1 if error
	 */
	public static int getHLACounter(Context mContext)
	{
		// Restore preferences
	    SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    // The default is "10" when nothing is stored; a stored non-number gives 1.
	    String str_hlaCounter = settings.getString(mContext.getString(R.string.pref_hla_counter), PREF_HLA_CTR_START);
	    
		int ret_val = 1; 
		//parse string ke int
    	try {
    		ret_val = Integer.parseInt(str_hlaCounter);
    	} catch(NumberFormatException nfe) {
    		nfe.printStackTrace();
    	}
	    return ret_val;
	}
	
	/**
	 * Decrement counter Hati-Hati Lupa Aplikasi .
	 * @param mContext
	 */
	public static void decrementHLACounter(Context mContext)
	{
	    // This is a read-modify-write with no lower bound: from 0 it stores -1.
	    setHLACounter(mContext,getHLACounter(mContext)-1);
	}
	
	/**
	 * Reset counter Hati-Hati Lupa Aplikasi.
	 * @param mContext
	 */
	public static void resetHLACounter(Context mContext)
	{
	    SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    // Reset stores the same "10" that getHLACounter returns when unset.
	    editor.putString(mContext.getString(R.string.pref_hla_counter), PREF_HLA_CTR_START);
	    editor.commit();
	}
	
	/**
	 * Set counter Hati-Hati Lupa Aplikasi.
	 * @param mContext
	 * @param counter
	 */
	public static void setHLACounter(Context mContext,int counter)
	{
	    SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    String hla_counter = Integer.toString(counter);
	    editor.putString(mContext.getString(R.string.pref_hla_counter), hla_counter);
	    editor.commit();
	}

	/**
	 * Get Last Application Version
	 * @param mContext
	 * @return the stored version name, "0.0.0" if none
	 */
	public static String getLastAppVersionName(Context mContext)
	{
		// Restore preferences
	    SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    // Returns "0.0.0" until a version name has been stored.
	    String lastAppVersionName=settings.getString(mContext.getString(R.string.pref_app_last_version_name), "0.0.0");
	    return lastAppVersionName;
	}
	
	/**
	 * Set last App Version Name.
	 * @param mContext
	 * @param appVersionName
	 */
	public static void setLastAppVersionName(Context mContext,String appVersionName)
	{
	    SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString(mContext.getString(R.string.pref_app_last_version_name),appVersionName);
	    editor.commit();
	}


}
