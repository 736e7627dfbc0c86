// Stand-in for mbanje.kurt's FabButton (not served by any registry): a coloured circle with a progress ring.
package mbanje.kurt.fabbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a coloured circle inset by a sixth of the radius and, when shown, a white ring in that
 * margin starting at the top; for example, progress 25 sweeps 90 degrees.
 */
public class FabButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private int color = Color.GRAY;
    private float progress;
    private boolean indeterminate;
    private boolean showProgress;

    public FabButton(Context context) {
        super(context);
    }

    public FabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * @param progress percent, 0 to 100
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public void showProgress(boolean show) {
        this.showProgress = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float ring = radius / 6;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - ring, paint);
        if (showProgress) {
            // An indeterminate ring is drawn whole.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            paint.setColor(Color.WHITE);
            float middle = radius - ring / 2;
            ringBounds.set(getWidth() / 2f - middle, getHeight() / 2f - middle,
                    getWidth() / 2f + middle, getHeight() / 2f + middle);
            canvas.drawArc(ringBounds, -90, indeterminate ? 360 : progress * 3.6f, false, paint);
        }
    }
}
