/*
 * Builds and shows an AlertDialog from a DialogModel. The title and message become text,
 * model.left becomes the negative button and model.right the positive one. Each button reports to
 * the ConfirmListener with its own Button view, fetched from the dialog by the which value of the
 * click.
 */
package app.pay.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A two-button question built from a DialogModel; the right button confirms, the left cancels.
 */
public class ConfirmDialog {
    public final Context context;
    public final DialogModel model;
    public final ConfirmListener listener;
    /**
     * Null until show() runs. Each call to show() builds and assigns a new dialog.
     */
    public AlertDialog dialog;

    public ConfirmDialog(Context context, DialogModel model, ConfirmListener listener) {
        this.context = context;
        this.model = model;
        this.listener = listener;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(model.title)
                .setMessage(model.message)
                .setNegativeButton(model.left, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // dialog is read when the click happens, after create() has assigned it.
                        // getButton(which) turns the negative-button code back into its Button.
                        listener.onCancel(dialog.getButton(which));
                    }
                })
                .setPositiveButton(model.right, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The same lookup with the positive-button code hands the confirm button
                        // to onConfirm.
                        listener.onConfirm(dialog.getButton(which));
                    }
                })
                .create();
        dialog.show();
    }

    public interface ConfirmListener {
        void onConfirm(View v);

        void onCancel(View v);
    }
}
