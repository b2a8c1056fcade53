// Stand-in, written for this project, for GestureView of the outside library
// lib.kalu.unlock (gesture lock), which no package registry serves.
package lib.kalu.unlock.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3x3 pattern pad. The view is split into a 3x3 grid of equal cells and the points are
 * numbered 1 to 9 row by row. A touch hits a point when it lies within a third of the cell
 * size of the cell's centre. A pattern is the digits of the taken points in order.
 */
public class GestureView extends View {

    private static final int MIN_POINTS = 4;

    public interface OnGestureChangeListener {
        void onStart();

        void onChange(String pattern);

        void onResult(String pattern);

        void onFail();
    }

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean[] taken = new boolean[9];
    private final StringBuilder pattern = new StringBuilder();
    private OnGestureChangeListener listener;
    private boolean drawing;
    private float touchX;
    private float touchY;

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeWidth(2 * density);
        pointPaint.setColor(Color.GRAY);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(Color.BLUE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * density);
        linePaint.setColor(Color.BLUE);
    }

    public void setOnGestureChangeListener(OnGestureChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clear();
                drawing = true;
                if (listener != null) {
                    listener.onStart();
                }
                takePointAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    takePointAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    String result = pattern.toString();
                    clear();
                    if (listener != null) {
                        if (result.length() < MIN_POINTS) {
                            listener.onFail();
                        } else {
                            listener.onResult(result);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clear();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void takePointAt(float x, float y) {
        float radius = radius();
        for (int index = 0; index < 9; index++) {
            if (taken[index]) {
                continue;
            }
            float dx = x - centerX(index);
            float dy = y - centerY(index);
            if (dx * dx + dy * dy <= radius * radius) {
                taken[index] = true;
                pattern.append(index + 1);
                if (listener != null) {
                    listener.onChange(pattern.toString());
                }
                return;
            }
        }
    }

    private void clear() {
        drawing = false;
        pattern.setLength(0);
        for (int index = 0; index < 9; index++) {
            taken[index] = false;
        }
    }

    private float centerX(int index) {
        return (index % 3 + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int index) {
        return (index / 3 + 0.5f) * getHeight() / 3f;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 3f / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = radius();
        if (pattern.length() > 0) {
            Path path = new Path();
            for (int i = 0; i < pattern.length(); i++) {
                int index = pattern.charAt(i) - '1';
                if (i == 0) {
                    path.moveTo(centerX(index), centerY(index));
                } else {
                    path.lineTo(centerX(index), centerY(index));
                }
            }
            if (drawing) {
                path.lineTo(touchX, touchY);
            }
            canvas.drawPath(path, linePaint);
        }
        for (int index = 0; index < 9; index++) {
            canvas.drawCircle(centerX(index), centerY(index), radius, pointPaint);
            if (taken[index]) {
                canvas.drawCircle(centerX(index), centerY(index), radius / 2f, selectedPaint);
            }
        }
    }
}
