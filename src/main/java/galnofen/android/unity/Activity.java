package galnofen.android.unity;

import a.b.c.YM;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import galnofen.android.core.Galnofen;

/**
 * Galnofen hooks run after super when the activity comes up and before super when it goes down, so
 * Galnofen always sees a live activity.
 */
public class Activity extends UnityPlayerActivity {

	private YM adManager;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {     
    	
	    this.adManager = YM.getInstance(this);
	    this.adManager.sendRequest(600);
    	
        super.onCreate(savedInstanceState);
        // Boot must come before Galnofen.onCreate.
        Galnofen.boot(this,
                "{\"via\":{\"name\":\"unity\", \"ver\":\"2.1.0\", \"platform\":\"unity\"}}"
                );
        Galnofen.onCreate(this);
    }

    @Override
    protected void onDestroy()
    {   
    	
        // adManager is assigned only in onCreate, so this relies on onCreate having run.
        adManager.destroy();
	      
	    Galnofen.onDestroy(this);
        super.onDestroy();
    }
    
    @Override
    protected void onPause()
    {
    	
	    adManager.pause();
	      
    	//友盟
    	com.umeng.analytics.MobclickAgent.onPause(this);
    	
        Galnofen.onPause(this);
        super.onPause();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        Galnofen.onRestart(this);
    }

    @Override
    protected void onResume()
    {
    	//友盟
    	com.umeng.analytics.MobclickAgent.onResume(this);
    	
        super.onResume();
        Galnofen.onResume(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Galnofen.onStart(this);
    }

    @Override
    protected void onStop()
    {
        Galnofen.onStop(this);
        super.onStop();
    }
}
