// Stand-in, written for this project, for GestureResultView of the outside library
// lib.kalu.unlock (gesture lock), which no package registry serves.
package lib.kalu.unlock.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small preview of a pattern: a 3x3 grid of dots numbered 1 to 9 row by row, with the dots
 * in the pattern filled.
 */
public class GestureResultView extends View {

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String pattern = "";

    public GestureResultView(Context context) {
        this(context, null);
    }

    public GestureResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        emptyPaint.setColor(Color.GRAY);
        filledPaint.setStyle(Paint.Style.FILL);
        filledPaint.setColor(Color.BLUE);
    }

    public void postInvalidate(String pattern) {
        this.pattern = pattern == null ? "" : pattern;
        super.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        float radius = Math.min(cellWidth, cellHeight) / 3f;
        for (int index = 0; index < 9; index++) {
            float x = (index % 3 + 0.5f) * cellWidth;
            float y = (index / 3 + 0.5f) * cellHeight;
            boolean filled = pattern.indexOf((char) ('1' + index)) >= 0;
            canvas.drawCircle(x, y, radius, filled ? filledPaint : emptyPaint);
        }
    }
}
