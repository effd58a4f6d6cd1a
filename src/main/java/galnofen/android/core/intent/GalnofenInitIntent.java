package galnofen.android.core.intent;

import android.content.Intent;
import android.net.Uri;

import galnofen.android.core.Constants;
import galnofen.android.core.GalnofenContext;

/**
 * Simple intent to be used for initializing Galnofen
 * 
 *
 */
public class GalnofenInitIntent extends Intent{
	public static final String ACTION = Constants.INTENT.ACTION_BOOT;
	
	public GalnofenInitIntent(GalnofenContext context) {
		super();
		setAction(ACTION);
		setData(Uri.parse("galnofen://"+context.getPackageName()+".boot"));
	}

}
