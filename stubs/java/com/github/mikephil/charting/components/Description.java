/*
 * Stand-in for MPAndroidChart's Description, written for this app: the chart's caption, which this
 * stand-in does not draw.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
