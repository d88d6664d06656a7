/*
 * Helper layout that places child widgets in lines or a grid and turns that placement into anchor
 * constraints when added to the solver. getHorizontalSize and getVerticalSize resolve the sizes of
 * match-constraint children. When a percent size changes, they re-measure the child through
 * setChildDimensions, which uses the measurer taken from the parent container and the shared
 * measureResult object. addToSolver chooses a strategy from wrapStyle: styles 0, 1 and 3 delegate
 * to LinearLayoutHelper entries in helpers, while style 2 builds a grid from chainSizes,
 * horizontalWidgets and verticalWidgets. needsMeasure is cleared once constraints are created.
 */
package unnamed;

import java.util.ArrayList;

public final class FlowLayout extends HelperLayout {
    /**
     * Children placed by the grid style. Only the first widgetCount entries have their anchors
     * reset, while the grid loop bounds its indexes by the array length.
     */
    public LayoutWidget[] allWidgets;
    public int widgetCount;
    public int startPadding;
    public int endPadding;
    public int verticalGap;
    public int horizontalGap;
    public int maxElements;
    public int topMarginValue;
    public int bottomMargin;
    public int leftMargin;
    public int rightMargin;
    public int horizontalAlignment;
    public int verticalAlignment;
    public int verticalStyle;
    public int horizontalStyle;
    public int firstHorizontalStyle;
    public int firstVerticalStyle;
    public int lastHorizontalStyle;
    public int lastVerticalStyle;
    public float verticalBias;
    public float horizontalBias;
    public float firstHorizontalBias;
    public float firstVerticalBias;
    public float lastHorizontalBias;
    public float lastVerticalBias;
    public int wrapStyle;
    /**
     * A value of 1 fills the grid column by column; any other value fills it row by row.
     */
    public int packOrder;
    /**
     * The grid style reads index 0 as the number of columns (entries used from horizontalWidgets)
     * and index 1 as the number of rows (entries used from verticalWidgets).
     */
    public int[] chainSizes;
    public LayoutWidget[] horizontalWidgets;
    public LayoutWidget[] verticalWidgets;
    /**
     * Per-line helpers for wrap styles 0, 1 and 3; style 0 uses only the first entry.
     */
    public ArrayList helpers;
    public boolean needsMeasure;
    public int measuredWidth;
    public int measuredHeight;
    /**
     * Cached from the parent container the first time setChildDimensions needs a measurer.
     */
    public WidgetMeasurer widgetMeasurer;
    /**
     * Reused for every child measure. Its output fields are valid only right after a measurer
     * call, which is why setChildDimensions copies them back at once.
     */
    public Measurement measureResult;

    @Override
    public final void resetChildFlags() {
        for (int i = 0; i < this.helperWidgetCount; i++) {
            LayoutWidget widget = this.helperWidgets[i];
            if (widget != null) {
                widget.inVirtualLayout = true;
            }
        }
    }

    /**
     * Returns the height a child takes for the available size. A child whose vertical behaviour is
     * not 3 reports its current height. Mode 0 gives 0. Mode 2 scales size by heightPercent. Mode
     * 3 multiplies width by dimensionRatio and rounds to nearest, so width 120 with ratio 0.5
     * gives 60. Mode 1 and any other mode return the current height.
     */
    public final int getVerticalSize(LayoutWidget verticalWidget, int size) {
        if (verticalWidget == null) {
            return 0;
        }
        if (verticalWidget.dimensionBehaviours[1] != 3) {
            return verticalWidget.getHeight();
        }
        if (verticalWidget.matchConstraintHeightMode == 0) {
            return 0;
        }
        if (verticalWidget.matchConstraintHeightMode == 2) {
            // The cast truncates, so size 333 with heightPercent 0.5 gives 166, not 167.
            int answer = (int) ((float) size * verticalWidget.heightPercent);
            if (answer != verticalWidget.getHeight()) {
                verticalWidget.measureRequested = true;
                // Keeps the child's horizontal behaviour and width, and asks for a fixed height
                // (behaviour 1) equal to the computed value.
                this.setChildDimensions(verticalWidget.dimensionBehaviours[0], verticalWidget.getWidth(), 1, answer,
                        verticalWidget);
            }
            return answer;
        }
        if (verticalWidget.matchConstraintHeightMode == 1) {
            return verticalWidget.getHeight();
        }
        if (verticalWidget.matchConstraintHeightMode == 3) {
            return (int) ((float) verticalWidget.getWidth() * verticalWidget.dimensionRatio + 0.5F);
        }
        return verticalWidget.getHeight();
    }

    /**
     * Width counterpart of getVerticalSize, using behaviour index 0, widthPercent and
     * matchConstraintWidthMode. In mode 3 the width comes from height, so height 50 with ratio 1.5
     * gives 75.
     */
    public final int getHorizontalSize(LayoutWidget horizontalWidget, int size) {
        if (horizontalWidget == null) {
            return 0;
        }
        if (horizontalWidget.dimensionBehaviours[0] != 3) {
            return horizontalWidget.getWidth();
        }
        if (horizontalWidget.matchConstraintWidthMode == 0) {
            return 0;
        }
        if (horizontalWidget.matchConstraintWidthMode == 2) {
            int answer = (int) ((float) size * horizontalWidget.widthPercent);
            if (answer != horizontalWidget.getWidth()) {
                horizontalWidget.measureRequested = true;
                // Fixes the width with behaviour 1 and keeps the vertical behaviour and current
                // height.
                this.setChildDimensions(1, answer, horizontalWidget.dimensionBehaviours[1], horizontalWidget.getHeight(),
                    horizontalWidget);
            }
            return answer;
        } else if (horizontalWidget.matchConstraintWidthMode == 1) {
            return horizontalWidget.getWidth();
        } else if (horizontalWidget.matchConstraintWidthMode == 3) {
            return (int) ((float) horizontalWidget.getHeight() * horizontalWidget.dimensionRatio + 0.5F);
        } else {
            return horizontalWidget.getWidth();
        }
    }

    /**
     * Loads the requested behaviours and dimensions into the shared measureResult, runs the
     * measurer on the widget, and copies the measured width, height, baseline flag and baseline
     * distance back onto the widget.
     */
    public final void setChildDimensions(int horizontalDimensionBehaviour, int horizontalDimension,
                                         int verticalDimensionBehaviour, int verticalDimension, LayoutWidget widget) {
        Measurement measure = this.measureResult;
        WidgetMeasurer measurer;
        // Falls back to the measurer of the parent container
        for (measurer = this.widgetMeasurer; measurer == null; measurer = this.widgetMeasurer) {
            // When no measurer is cached, the parent's measurer is copied in; the parent must be a
            // WidgetContainer for the cast. With no parent, the loop exits.
            LayoutWidget parent = this.parent;
            if (parent == null) {
                break;
            }
            this.widgetMeasurer = ((WidgetContainer) parent).measurer;
        }
        measure.horizontalBehaviour = horizontalDimensionBehaviour;
        measure.verticalBehaviour = verticalDimensionBehaviour;
        measure.horizontalDimension = horizontalDimension;
        measure.verticalDimension = verticalDimension;
        // The measurer writes into the same object that holds the request, so the reads below
        // depend on this call finishing first.
        measurer.measure(widget, measure);
        widget.setWidth(measure.measuredWidth);
        widget.setHeight(measure.measuredHeight);
        widget.hasBaseline = measure.measuredHasBaseline;
        widget.setBaselineDistance(measure.measuredBaseline);
    }

    /**
     * Lets the base helper add its own constraints first, then connects the children according to
     * wrapStyle.
     */
    @Override
    public final void addToSolver(SolverSystem container, boolean optimize) {
        ArrayList helpers = this.helpers;
        super.addToSolver(container, optimize);
        LayoutWidget parent = this.parent;
        // Right-to-left direction comes from the parent container; with no parent the layout is
        // treated as left-to-right.
        boolean isRtl = parent != null && ((WidgetContainer) parent).isRtl;
        switch (this.wrapStyle) {
            case 0:
                // Style 0 builds a single line from the first helper, flagged as the last line.
                if (helpers.size() > 0) {
                    ((LinearLayoutHelper) helpers.get(0)).createConstraints(0, isRtl, true);
                }
                break;
            case 1: {
                // Styles 1 and 3 create constraints for each helper in order, passing its index
                // and flagging only the final one as last. With 3 helpers the flags are false,
                // false, true.
                int size = helpers.size();
                for (int count = 0; count < size; ++count) {
                    ((LinearLayoutHelper) helpers.get(count)).createConstraints(count, isRtl, count == size - 1);
                }
                break;
            }
            case 2:
                // The grid is built only when chainSizes and both reference arrays exist;
                // otherwise this style adds no child constraints.
                if (this.chainSizes != null && this.horizontalWidgets != null && this.verticalWidgets != null) {
                    for (int counter = 0; counter < this.widgetCount; ++counter) {
                        // Drops earlier connections on the first widgetCount children before new
                        // ones are made.
                        this.allWidgets[counter].resetAnchors();
                    }

                    int horizontalWidgetCount = this.chainSizes[0];
                    int verticalWidgetCount = this.chainSizes[1];
                    float chainBias = this.horizontalBias;
                    LayoutWidget previousWidget = null;
                    for (int counter = 0; counter < horizontalWidgetCount; ++counter) {
                        int index;
                        // In right-to-left mode the column references are visited in reverse and
                        // the bias is mirrored, so horizontalBias 0.2 becomes 0.8. Because counter
                        // still decides head and tail, the rightmost reference becomes the chain
                        // head.
                        if (isRtl) {
                            index = horizontalWidgetCount - counter - 1;
                            chainBias = 1.0F - this.horizontalBias;
                        } else {
                            index = counter;
                        }

                        LayoutWidget widget = this.horizontalWidgets[index];
                        if (widget != null) {
                            WidgetAnchor widgetLeft = widget.leftAnchor;
                            // Widgets with visibility 8 are skipped and never become
                            // previousWidget, so the chain links past them.
                            if (widget.visibility != 8) {
                                // Position 0 attaches to the layout's left edge with leftMargin
                                // and carries the chain style and bias; the last position attaches
                                // to the right edge.
                                if (counter == 0) {
                                    widget.connect(widgetLeft, this.leftAnchor, this.leftMargin);
                                    widget.horizontalChainStyle = this.horizontalStyle;
                                    widget.horizontalBiasPercent = chainBias;
                                }

                                if (counter == horizontalWidgetCount - 1) {
                                    widget.connect(widget.rightAnchor, this.rightAnchor, this.rightMargin);
                                }

                                // Links consecutive visible references in both directions: this
                                // left edge to the previous right edge with horizontalGap, and the
                                // previous right edge back with 0. The two-way link is what forms
                                // a chain.
                                if (counter > 0 && previousWidget != null) {
                                    WidgetAnchor previousRight = previousWidget.rightAnchor;
                                    widget.connect(widgetLeft, previousRight, this.horizontalGap);
                                    previousWidget.connect(previousRight, widgetLeft, 0);
                                }

                                previousWidget = widget;
                            }
                        }
                    }

                    // Rows chain the same way, using topMarginValue, bottomMargin and verticalGap,
                    // with no right-to-left reversal.
                    for (int counter = 0; counter < verticalWidgetCount; ++counter) {
                        LayoutWidget widget = this.verticalWidgets[counter];
                        if (widget != null) {
                            WidgetAnchor widgetTop = widget.topAnchor;
                            if (widget.visibility != 8) {
                                if (counter == 0) {
                                    widget.connect(widgetTop, this.topAnchor, this.topMarginValue);
                                    widget.verticalChainStyle = this.verticalStyle;
                                    widget.verticalBiasPercent = this.verticalBias;
                                }

                                if (counter == verticalWidgetCount - 1) {
                                    widget.connect(widget.bottomAnchor, this.bottomAnchor, this.bottomMargin);
                                }

                                if (counter > 0 && previousWidget != null) {
                                    WidgetAnchor previousBottom = previousWidget.bottomAnchor;
                                    widget.connect(widgetTop, previousBottom, this.verticalGap);
                                    previousWidget.connect(previousBottom, widgetTop, 0);
                                }

                                previousWidget = widget;
                            }
                        }
                    }

                    // Every other cell is pinned to its column reference on left and right and to
                    // its row reference on top and bottom, so it shares that column's and row's
                    // edges.
                    for (int column = 0; column < horizontalWidgetCount; ++column) {
                        for (int row = 0; row < verticalWidgetCount; ++row) {
                            // By default the index is row-major, so with 3 columns, row 1, column
                            // 2 is index 5. With packOrder 1 it is column-major, so with 2 rows
                            // the same cell is 2*2+1 = 5.
                            int index = row * horizontalWidgetCount + column;
                            if (this.packOrder == 1) {
                                index = column * verticalWidgetCount + row;
                            }

                            LayoutWidget[] widgets = this.allWidgets;
                            // Cells past the end of allWidgets are skipped, which allows a partly
                            // filled last row or column.
                            if (index < widgets.length) {
                                LayoutWidget widget = widgets[index];
                                if (widget != null && widget.visibility != 8) {
                                    LayoutWidget horizontalWidget = this.horizontalWidgets[column];
                                    LayoutWidget verticalWidget = this.verticalWidgets[row];
                                    // A reference widget is not connected to itself.
                                    if (widget != horizontalWidget) {
                                        widget.connect(widget.leftAnchor, horizontalWidget.leftAnchor, 0);
                                        widget.connect(widget.rightAnchor, horizontalWidget.rightAnchor, 0);
                                    }

                                    if (widget != verticalWidget) {
                                        widget.connect(widget.topAnchor, verticalWidget.topAnchor, 0);
                                        widget.connect(widget.bottomAnchor, verticalWidget.bottomAnchor, 0);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 3: {
                int size = helpers.size();

                for (int count = 0; count < size; ++count) {
                    ((LinearLayoutHelper) helpers.get(count)).createConstraints(count, isRtl, count == size - 1);
                }
                break;
            }
        }

        this.needsMeasure = false;
    }
}
