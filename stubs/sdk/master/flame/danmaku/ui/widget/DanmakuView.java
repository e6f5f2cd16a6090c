/*
 * Stand-in for DanmakuFlameMaster's DanmakuView (the library is not served; a renderer): a plain
 * view that draws each queued text once from the right edge to the left, on a few rows.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * Gives each text the next of three rows in turn and slides it left from the right edge at 0.15 px
 * per ms until it has left.
 */
public class DanmakuView extends View implements IDanmakuView {

    private static final int ROWS = 3;
    private static final float SPEED_PX_PER_MS = 0.15f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Item> items = new ArrayList<>();
    private int nextRow;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
    }

    @Override
    public void addDanmaku(CharSequence text) {
        if (text == null || text.length() == 0) {
            return;
        }
        items.add(new Item(text.toString(), nextRow, SystemClock.uptimeMillis()));
        nextRow = (nextRow + 1) % ROWS;
        invalidate();
    }

    @Override
    public int getDanmakuCount() {
        return items.size();
    }

    @Override
    public void release() {
        items.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        float lineHeight = paint.getTextSize() * 1.6f;
        Iterator<Item> it = items.iterator();
        while (it.hasNext()) {
            Item item = it.next();
            float x = getWidth() - (now - item.startTime) * SPEED_PX_PER_MS;
            if (x + paint.measureText(item.text) < 0) {
                it.remove();
                continue;
            }
            canvas.drawText(item.text, x, lineHeight * (item.row + 1), paint);
        }
        if (!items.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    private static final class Item {
        final String text;
        final int row;
        final long startTime;

        Item(String text, int row, long startTime) {
            this.text = text;
            this.row = row;
            this.startTime = startTime;
        }
    }
}
