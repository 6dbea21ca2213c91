package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for a timeline library that no registry serves: a row's marker on a vertical line that
 * starts at the first row and ends at the last.
 */
public class TimelineView extends View {
    private static final int NORMAL = 0, START = 1, END = 2, ONLY_ONE = 3;
    private final Paint line = new Paint();
    private Drawable marker;
    private int type;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes reach only View. The line is fixed at 2 dp and the marker keeps its own size,
        // whereas the library reads line width, marker and marker size from the attributes.
        line.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The line type of the row at position in a list of count rows. */
    public static int getTimeLineViewType(int position, int count) {
        if (count == 1) {
            return ONLY_ONE;
        }
        return position == 0 ? START : position == count - 1 ? END : NORMAL;
    }

    public void initLine(int type) {
        this.type = type;
        invalidate();
    }

    /** The marker, and the colour resource of the line. */
    public void setMarker(Drawable marker, int colorRes) {
        this.marker = marker;
        line.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f, y = getHeight() / 2f;
        if (type == NORMAL || type == END) {
            canvas.drawLine(x, 0, x, y, line);
        }
        if (type == NORMAL || type == START) {
            canvas.drawLine(x, y, x, getHeight(), line);
        }
        if (marker != null) {
            int half = marker.getIntrinsicWidth() / 2;
            marker.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
            marker.draw(canvas);
        }
    }
}
