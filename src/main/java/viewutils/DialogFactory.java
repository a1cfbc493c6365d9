/*
 * Creates a LoadingDialog with the given message, returned unshown and with no owner set.
 */
package viewutils;

import android.content.Context;

public class DialogFactory {

    public static LoadingDialog createLoadingDialog(Context context, String message) {
        return new LoadingDialog(context, message);
    }
}
