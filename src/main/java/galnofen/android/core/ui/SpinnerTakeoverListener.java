/*
 * A ProgressTakeoverListener whose dialog is a cancelable, indeterminate ProgressDialog with a
 * fixed title and message. The protected constructor lets a subclass pass in its own dialog
 * instead.
 */
package galnofen.android.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import galnofen.android.core.exception.GalnofenException;
import galnofen.android.core.plugin.Listeners.TakeoverListener;

public class SpinnerTakeoverListener extends ProgressTakeoverListener {

    protected SpinnerTakeoverListener(final Dialog dialog, final TakeoverListener listener,
            final Activity activity) throws GalnofenException {
        super(dialog, listener, activity);
    }

    public SpinnerTakeoverListener(final TakeoverListener listener, final Activity activity)
            throws GalnofenException {
        // The dialog is configured in an instance initializer of an anonymous ProgressDialog
        // subclass, because the this(...) call must be the constructor's first statement.
        this(new ProgressDialog(activity) {
            {
                setIndeterminate(true);
                setCancelable(true);
                setTitle("Connecting...");
                setMessage("Please wait.");
            }
        }, listener, activity);
    }

}
