package zentetro.utilities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Builds the app's message dialogs. The caller shows them.
 */
public final class DialogFactory {

    /**
     * A dialog with the given title and message, closed by its one OK button.
     */
    public static Dialog createSimpleOkDialog(Context context, String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create();
    }
}
