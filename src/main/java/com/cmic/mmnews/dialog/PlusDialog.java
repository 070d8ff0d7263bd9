/*
 * Confirm/cancel prompt drawn as a full-size view added to an Activity's content, not as a Dialog
 * window. PlusDialogBuilder fills in the title, message and button texts. build hides the title
 * and message views when their text is blank. show attaches the view on first use and later only
 * toggles its visibility. Either button hides the view first and then calls the
 * PlusDialogListener.
 */
package com.cmic.mmnews.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.R;

public class PlusDialog implements View.OnClickListener {

    private Activity activity;
    private View rootView;

    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView okView;

    private PlusDialogListener listener;

    public PlusDialog(Activity activity) {
        this.activity = activity;
        initView(activity);
    }

    private void initView(Context context) {

        // Inflated without a parent; show attaches it to the activity.
        rootView = View.inflate(context, R.layout.dialog_plus_layout, null);
        titleView = (TextView) rootView.findViewById(R.id.title);
        messageView = (TextView) rootView.findViewById(R.id.msg);
        cancelView = (TextView) rootView.findViewById(R.id.dialog_cancel);
        okView = (TextView) rootView.findViewById(R.id.dialog_ok);


        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        // Consume clicks so they don't reach the views underneath
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The view is hidden before the listener runs, so a listener that calls show again gets a
        // visible prompt.
        if (id == R.id.dialog_cancel) {
            hide();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.dialog_ok) {
            hide();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    public void hide() {
        // rootView stays attached after hide. A second show on the same instance makes it visible
        // again instead of adding it.
        rootView.setVisibility(View.GONE);
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
        // The view is added only when it has no parent, so repeated shows do not stack copies; -1
        // is MATCH_PARENT for both width and height.
        if (rootView.getParent() == null) {
            activity.addContentView(rootView, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    public static class PlusDialogBuilder {
        PlusDialog dialog;

        public PlusDialogBuilder(Activity context) {
            dialog = new PlusDialog(context);
        }

        public PlusDialogBuilder setTitle(String title) {
            // The title is parsed as HTML, so tags such as <b> render as styled text.
            dialog.titleView.setText(Html.fromHtml(title));
            return this;
        }

        public PlusDialogBuilder setMessage(String message) {
            // An empty message leaves the layout's existing text unchanged.
            if (!TextUtils.isEmpty(message)) {
                dialog.messageView.setText(Html.fromHtml(message));
            }
            return this;
        }

        public PlusDialogBuilder setOkText(String okText) {
            dialog.okView.setText(okText);
            return this;
        }

        public PlusDialogBuilder setCancelText(String cancelText) {
            dialog.cancelView.setText(cancelText);
            return this;
        }

        public PlusDialogBuilder setListener(PlusDialogListener listener) {
            dialog.listener = listener;
            return this;
        }

        public PlusDialog build() {
            // The setters must run before build. A title or message that is blank after trimming,
            // for example "  ", is hidden with GONE so it takes no space.
            setViewVisible(dialog.titleView, !TextUtils.isEmpty(dialog.titleView.getText().toString().trim()));
            setViewVisible(dialog.messageView, !TextUtils.isEmpty(dialog.messageView.getText().toString().trim()));

            return dialog;
        }

        private void setViewVisible(View v, boolean visible) {
            if (visible) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }


}
