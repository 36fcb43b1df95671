/*
 * Builds a dialog with no title whose only content is a ProgressBar. Because it is not cancelable,
 * back presses do not close it, so the caller must dismiss it.
 */
package helper;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class DialogFactory {
    /**
     * A non-cancelable dialog with a spinner, shown while frames load.
     */
    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
        return dialog;
    }
}
