package com.w3i.offerwall.dialogs.custom;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;

/**
 * An extension of standard {@link Dialog}. 
 */
public class BaseDialog extends Dialog{

    /**
     * Default constructor
     * 
     * @param context The {@link Context} from which this class is called.
     */
    public BaseDialog(Context context) {
        super(context);
        // Must run before any setContentView call, which the subclasses make only after this
        // constructor returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
    }

    /**
     * Retrieves the minimum width of the dialog
     * 
     * @return	The minimum width of the dialog in px
     */
    protected int getMinWidth(){
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int width =  500;
        // Screens narrower than 500px get 80% of their width instead, e.g. 480px gives 384px.
        // Screens 500px or wider always get 500px.
        if(500 > dm.widthPixels){
            width = (int) (0.8*dm.widthPixels);
        }
        return width;
    }
}
