/*
 * Stand-in for MPAndroidChart's XAxisRenderer, written for this app: draws the x axis labels,
 * named by the axis's formatter, inside the bottom of the content rectangle.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {

    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
    }

    /** Draws a label of each entry of the axis; textScale turns dp into pixels. */
    public void renderAxisLabels(Canvas c, float textScale) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize() * textScale);
        float angle = mXAxis.getLabelRotationAngle();
        // Unturned labels stand centred on their value; turned ones start at the bottom edge.
        MPPointF anchor = angle == 0f ? new MPPointF(0.5f, 1f) : new MPPointF(0f, 0.5f);
        float y = mViewPortHandler.getContentRect().bottom - mAxisLabelPaint.getTextSize() / 2f;
        for (float value : mXAxis.getEntries()) {
            drawLabel(c, mXAxis.getValueFormatter().getAxisLabel(value, mXAxis), mTrans.xPixel(value), y, anchor, angle);
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
