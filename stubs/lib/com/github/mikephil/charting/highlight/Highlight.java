// Stand-in for MPAndroidChart's highlight (not served): handed to the marker.
package com.github.mikephil.charting.highlight;

/**
 * Empty here; MPAndroidChart's Highlight holds the touched value's x, y and data-set index.
 */
public class Highlight {
}
