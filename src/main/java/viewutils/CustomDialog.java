/*
 * Builds a simple alert dialog in code. A Builder collects the title, message and positive
 * button's text and listener, and create lays them out top to bottom in a new CustomDialog. The
 * button gets the platform id android.R.id.button1, so callers and tests can find it by the
 * standard positive-button id. The dialog is returned unshown.
 */
package viewutils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、内容和一个确定按钮
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Field values are read only here, so setters called after create do not change a dialog
         * already built. Padding is given in raw pixels.
         */
        public CustomDialog create() {
            // final so the anonymous click handler below can hand this same dialog to the
            // listener.
            final CustomDialog dialog = new CustomDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(32, 32, 32, 32);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            layout.addView(titleView);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            layout.addView(messageView);
            Button positiveButton = new Button(context);
            positiveButton.setId(android.R.id.button1);
            positiveButton.setText(positiveText);
            // The dialog is not dismissed here; closing it is left to the listener, which gets the
            // dialog and BUTTON_POSITIVE just as an AlertDialog listener would.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            layout.addView(positiveButton);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
