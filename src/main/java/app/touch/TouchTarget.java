/*
 * Defines a target with a point and a rectangle; the constant field calls initialize when the
 * interface is initialized, which builds one anonymous target.
 */
package app.touch;

import android.graphics.Point;
import android.graphics.Rect;

public interface TouchTarget
{
	boolean initialized = initialize();

	Rect getRect();
	Point getPoint();

	static boolean initialize()
	{
	    new TouchTarget() {
			@Override
			public Rect getRect() {
				Point point = this.getPoint();
				// Square of side 380 centred on the point; for (1000000,1000000) it spans 999810
				// to 1000190 on each axis.
				return new Rect(
						point.x - 190,point.y - 190,
						point.x + 190,point.y + 190);
			}

			@Override
			public Point getPoint() {
				return new Point(1000000,1000000);
			}
		};

		return true;
	}
}
