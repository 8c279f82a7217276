package app.pay.webview;

/**
 * Text of a ConfirmDialog: title, message and the left (cancel) and right (confirm) buttons.
 */
public class DialogModel {
    public String title;
    public String message;
    public String left;
    public String right;

    /**
     * ConfirmDialog reads these fields in show, so a later change affects only the next dialog
     * shown.
     */
    public DialogModel(String title, String message, String left, String right) {
        this.title = title;
        this.message = message;
        this.left = left;
        this.right = right;
    }
}
