package com.calbelor.gisheh.utilities;

import android.content.Context;
import android.preference.PreferenceManager;

import com.calbelor.gisheh.activities.Settings;
import com.calbelor.gisheh.thirdparty.ArabicLigaturizer;

public class ALWrapper 
{
	public static StringResult getString(String source_text, Context context)
	{
		/* Reads the preferences to see if alw is active, and
		 * if it is, changes the text with ALW methods and returns
		 * it from getStringBuffer(). And if ALW is not in use,
		 * just the source string will be returned from getString().
		 */
		StringResult result;
		
		// The "pref_alw" preference defaults to false, so shaping is skipped until the user turns
		// it on.
		boolean alw_is_active = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Settings.PREF_ALW, false); 
		if(alw_is_active)
		{
			StringBuffer shaped_text = new StringBuffer();
			// Shaped output is appended into shaped_text rather than returned, which is why the
			// result wraps a StringBuffer.
			ArabicLigaturizer.shape(source_text.toCharArray(), shaped_text, 1);
			result = new StringResult(shaped_text);
		}
		else
			result = new StringResult(source_text);
		
		return result;
	}
	
	/**
	 * Holds exactly one of a String or a StringBuffer; the constructor used sets the other field
	 * to null, so callers check isStringBuffer() before choosing a getter.
	 */
	public static class StringResult
	{
		private String s_ret;
		private StringBuffer sb_ret;
		
		public StringResult(String ret)
		{
			s_ret = ret;
			sb_ret = null;
		}
		
		public StringResult(StringBuffer ret)
		{
			sb_ret = ret;
			s_ret = null;
		}
		
		public String getString()
		{
			return s_ret;
		}
		
		public StringBuffer getStringBuffer()
		{
			return sb_ret;
		}
		
		public boolean isStringBuffer()
		{
			// True only when built from a StringBuffer; a null String passed to the first
			// constructor also reads as a buffer result, with getStringBuffer() returning null.
			return s_ret == null;
		}
	}
}
