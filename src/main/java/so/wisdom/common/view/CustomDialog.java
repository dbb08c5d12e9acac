/*
 * Two-button dialog built by a fluent Builder. create() inflates the layout, fills the title and
 * message views and wires each button through bindButton. With no message set, the message view
 * shows the text from UserLicenseManager with clickable links. Every Builder field is optional: a
 * missing title or button text hides that view.
 */
package so.wisdom.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import so.wisdom.common.R;
import so.wisdom.common.utils.UserLicenseManager;

/**
 * A dialog with a title, a message and two buttons, built through {@link Builder}. Without a
 * message it shows the welcome text with its user license and privacy policy links.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Setters only record values and return the builder for chaining; nothing touches views until
     * create().
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        /**
         * Dialogs are cancelable unless a caller turns it off.
         */
        private boolean cancelable = true;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // The layout must be set before the findViewById calls below, or they return null.
            dialog.setContentView(R.layout.custom_dialog);
            dialog.setCancelable(cancelable);

            TextView titleView = dialog.findViewById(R.id.dialog_title);
            titleView.setText(title);
            // A null title hides the title view entirely rather than leaving an empty row.
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);

            TextView messageView = dialog.findViewById(R.id.dialog_message);
            if (message != null) {
                messageView.setText(message);
            } else {
                // Without a message the license text takes its place, and LinkMovementMethod makes
                // its links respond to taps.
                messageView.setText(new UserLicenseManager(context).getLicenseText());
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // Both buttons share bindButton and differ only in the id handed to the listener.
            bindButton(dialog, (Button) dialog.findViewById(R.id.dialog_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) dialog.findViewById(R.id.dialog_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * A button without text is hidden; a tap hands the dialog and the button's id to the
         * listener, which dismisses the dialog itself.
         */
        private void bindButton(final CustomDialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // Text decides visibility: a listener given without text has no effect, because the
            // button is hidden.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog stays open unless the listener closes it; with
                    // none, a tap just dismisses the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
