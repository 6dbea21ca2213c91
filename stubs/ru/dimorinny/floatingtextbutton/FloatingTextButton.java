package ru.dimorinny.floatingtextbutton;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/**
 * Stand-in for a floating text button library that no registry serves: a raised button that shows
 * its word.
 */
public class FloatingTextButton extends MaterialButton {
    public FloatingTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
