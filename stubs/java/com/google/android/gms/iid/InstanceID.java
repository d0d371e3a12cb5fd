// Stand-in for Google Play services instance IDs: it needs the Play services app of a device; this
// keeps a random id per install in SharedPreferences and makes the token from it and the sender,
// so the app's code runs.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

	private static final String PREFS = "gms_instance_id";
	private static final String KEY_ID = "id";

	private final Context mContext;

	private InstanceID(Context context) {
		mContext = context;
	}

	public static InstanceID getInstance(Context context) {
		Context app = context.getApplicationContext();
		return new InstanceID(app != null ? app : context);
	}

	public String getId() {
		synchronized (InstanceID.class) {
			SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String id = prefs.getString(KEY_ID, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString(KEY_ID, id).commit();
			}
			return id;
		}
	}

	// The same install and sender always get the same token; scope and extras don't change it.
	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		if (authorizedEntity == null || authorizedEntity.length() == 0)
			throw new IOException("INVALID_PARAMETERS");
		return getId() + ":" + authorizedEntity;
	}
}
