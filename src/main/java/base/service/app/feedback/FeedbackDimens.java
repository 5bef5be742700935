/*
 * Constant pixel values that the feedback screens choose from by layout. Each of the four layouts
 * has the same four values: button margin, button bottom margin, footer padding and start padding.
 * A caller therefore picks the prefix for its layout and reads the same suffix. Compact uses 48
 * for all four.
 */
package base.service.app.feedback;

/**
 * The feedback pages' margins and paddings in pixels for each responsive layout: compact, expanded,
 * and the two-pane and single-pane forms of the landscape layout.
 */
public class FeedbackDimens {
    public static final int compactButtonMargin = 48;
    public static final int compactButtonBottomMargin = 48;
    public static final int compactFooterPadding = 48;
    public static final int compactStartPadding = 48;
    public static final int expandedButtonMargin = 240;
    public static final int expandedButtonBottomMargin = 72;
    public static final int expandedFooterPadding = 96;
    public static final int expandedStartPadding = 96;
    public static final int twoPaneButtonMargin = 120;
    public static final int twoPaneButtonBottomMargin = 60;
    public static final int twoPaneFooterPadding = 72;
    public static final int twoPaneStartPadding = 72;
    public static final int singlePaneButtonMargin = 360;
    public static final int singlePaneButtonBottomMargin = 72;
    public static final int singlePaneFooterPadding = 240;
    public static final int singlePaneStartPadding = 240;
}
