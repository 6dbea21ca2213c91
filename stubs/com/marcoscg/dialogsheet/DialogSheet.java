package com.marcoscg.dialogsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for a dialog library that no registry serves: a dialog that shows a custom view above
 * its buttons. A button hands itself to its listener, then closes the dialog.
 */
public class DialogSheet extends Dialog {
    public interface OnNegativeClickListener {
        void onClick(View view);
    }

    public interface OnPositiveClickListener {
        void onClick(View view);
    }

    private final LinearLayout content, buttons;

    public DialogSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        content.addView(buttons);
        setContentView(content);
    }

    public void setView(View view) {
        content.addView(view, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setPositiveButton(CharSequence text, OnPositiveClickListener listener) {
        addButton(text, listener::onClick);
    }

    public void setNegativeButton(CharSequence text, OnNegativeClickListener listener) {
        addButton(text, listener::onClick);
    }

    private void addButton(CharSequence text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(view -> {
            listener.onClick(view);
            dismiss();
        });
        buttons.addView(button);
    }

    @Override
    public void show() {
        super.show();
        // It appears as a plain centred dialog filling the width, whereas the library shows its
        // sheet at the bottom of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
