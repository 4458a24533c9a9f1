/*
 * Stand-in for MPAndroidChart's BarLineChartBase, written for this app: a plain View that keeps
 * its data and axes and draws the bars as rectangles, their values (when a data set asks for them)
 * and the axis labels that the axes' formatters give. It has no touch, zoom, grid, legend or
 * description drawing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineChartBase<T extends BarData> extends View {

    /**
     * onDraw never draws the description or the legend, so their settings have no effect, while
     * MPAndroidChart draws both when they are enabled.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Transformer mTransformer = new Transformer(mViewPortHandler);
    private final XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mTransformer);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMaxVisibleCount = 100;
    protected boolean mDrawValueAboveBar = true;
    private T mData;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /** This stand-in draws the left axis only. */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Values are drawn only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /** Kept for the callers: this stand-in takes no touch. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Kept for the callers: this stand-in takes no touch. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Kept for the callers: this stand-in draws no grid background. */
    public void setDrawGridBackground(boolean enabled) {
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    /** Takes the data's range again, e.g. after its entries changed. */
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(Math.min(0f, mData.getYMin()), Math.max(0f, mData.getYMax()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        String[] yLabels = new String[0];
        float[] yEntries = mAxisLeft.getEntries();
        mPaint.setTypeface(mAxisLeft.getTypeface());
        mPaint.setTextSize(mAxisLeft.getTextSize() * density);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            yLabels = new String[yEntries.length];
            float widest = 0f;
            for (int i = 0; i < yEntries.length; i++) {
                yLabels[i] = mAxisLeft.getValueFormatter().getAxisLabel(yEntries[i], mAxisLeft);
                widest = Math.max(widest, mPaint.measureText(yLabels[i]));
            }
            left += widest + 4 * density;
        }
        mViewPortHandler.setContentRect(left, getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float halfBar = mData.getBarWidth() / 2f;
        mTransformer.setRange(mXAxis.getAxisMinimum() - halfBar, mXAxis.getAxisMaximum() + halfBar,
                mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());

        mPaint.setColor(mAxisLeft.getTextColor());
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < yLabels.length; i++) {
            canvas.drawText(yLabels[i], left - 2 * density, mTransformer.yPixel(yEntries[i]) + mPaint.getTextSize() / 3f, mPaint);
        }

        int entryCount = 0;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            entryCount += mData.getDataSetByIndex(i).getValues().size();
        }
        mPaint.setTypeface(null);
        mPaint.setTextSize(mData.getValueTextSize() * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            mPaint.setColor(set.getColor());
            for (BarEntry entry : set.getValues()) {
                float top = mTransformer.yPixel(Math.max(entry.getY(), 0f));
                float bottom = mTransformer.yPixel(Math.min(entry.getY(), 0f));
                canvas.drawRect(mTransformer.xPixel(entry.getX() - halfBar), top, mTransformer.xPixel(entry.getX() + halfBar), bottom, mPaint);
                if (set.isDrawValuesEnabled() && entryCount < mMaxVisibleCount) {
                    float y = mDrawValueAboveBar ? top - 2 * density : top + mPaint.getTextSize();
                    canvas.drawText(set.getValueFormatter().getFormattedValue(entry.getY()), mTransformer.xPixel(entry.getX()), y, mPaint);
                }
            }
        }
        mXAxisRenderer.renderAxisLabels(canvas, density);
    }
}
