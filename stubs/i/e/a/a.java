package i.e.a;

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
public class a extends Dialog {
    public interface c {
        void a(View view);
    }

    public interface d {
        void a(View view);
    }

    private final LinearLayout content, buttons;

    public a(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        content.addView(buttons);
        setContentView(content);
    }

    public void a(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void a(View view) {
        content.addView(view, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void a(String text, d listener) {
        addButton(text, listener::a);
    }

    public void a(String text, c listener) {
        addButton(text, listener::a);
    }

    private void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(view -> {
            listener.onClick(view);
            dismiss();
        });
        buttons.addView(button);
    }

    public void b() {
        show();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void a() {
        dismiss();
    }
}
