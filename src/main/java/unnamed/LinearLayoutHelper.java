/*
 * Builds one line of widgets held by parent: a row for orientation 0, or a column otherwise. The
 * line covers count widgets of parent.allWidgets starting at firstIndex. Calling addView once per
 * widget grows count, the main-axis size and crossSize, and picks firstView as the cross-axis
 * reference. measure then shares availableSpace among children whose main-axis behavior is 3 and
 * recomputes both totals. createConstraints clears and reconnects every widget's anchors into a
 * chain, reading gaps, styles and widgets from the shared parent throughout.
 */
package unnamed;

public final class LinearLayoutHelper {

    /**
     * Copied from parent at construction and replaced by update. createConstraints applies them at
     * the outer edges of the line and as gone margins at the first and last visible widgets.
     */
    public int startMargin;
    public int topMargin;
    public int endMargin;
    public int bottomMargin;


    public final FlowLayout parent;

    /**
     * Passed unchanged to parent's getHorizontalSize and getVerticalSize whenever a child is
     * measured.
     */
    public int measureMode;

    /**
     * createConstraints and addView treat 0 as horizontal and any other value as vertical, while
     * getCrossSize corrects only for 1.
     */
    public int orientation;

    /**
     * In createConstraints, endAnchor is the reference for the first widget's top and topAnchor
     * for the last widget's right edge. So these four are used by position, not by name.
     */
    public WidgetAnchor startAnchor;

    public WidgetAnchor endAnchor;

    public WidgetAnchor topAnchor;

    public WidgetAnchor bottomAnchor;

    /**
     * Widget with the largest cross-axis measure so far: vertical size in orientation 0,
     * horizontal size otherwise. Because the comparison is strict, a tie keeps the earlier widget.
     */
    public LayoutWidget firstView;

    public int maxFirstMeasure;

    /**
     * In orientation 0, size sums the widths plus a horizontalGap per visible widget, and
     * crossSize is firstView's height. The vertical case swaps these roles.
     */
    public int size;

    public int crossSize;

    /**
     * Offset of this line's first widget in parent.allWidgets. It starts at 0 and is assigned by
     * the caller before measure or createConstraints.
     */
    public int firstIndex;

    /**
     * matchCount counts the added widgets whose main-axis behavior is 3; addView leaves their size
     * out of the total.
     */
    public int count;

    public int matchCount;


    /**
     * Starts with no widgets and takes the four margins from parent's margin fields.
     */
    public LinearLayoutHelper(FlowLayout parent, int orientation, WidgetAnchor startAnchor, WidgetAnchor endAnchor, WidgetAnchor topAnchor, WidgetAnchor bottomAnchor, int measureMode) {

        this.firstView = null;
        this.maxFirstMeasure = 0;
        this.size = 0;
        this.crossSize = 0;
        this.firstIndex = 0;
        this.count = 0;
        this.matchCount = 0;

        this.parent = parent;
        this.orientation = orientation;
        this.startAnchor = startAnchor;
        this.endAnchor = endAnchor;
        this.topAnchor = topAnchor;
        this.bottomAnchor = bottomAnchor;
        this.startMargin = parent.leftMargin;
        this.topMargin = parent.topMarginValue;
        this.endMargin = parent.rightMargin;
        this.bottomMargin = parent.bottomMargin;
        this.measureMode = measureMode;

    }

    /**
     * Reconfigures the line in place; the widgets and totals already gathered are kept.
     */
    public final void update(int orientation, WidgetAnchor startAnchor, WidgetAnchor endAnchor, WidgetAnchor topAnchor, WidgetAnchor bottomAnchor, int startMargin, int topMargin, int endMargin, int bottomMargin, int measureMode) {

        this.orientation = orientation;
        this.startAnchor = startAnchor;
        this.endAnchor = endAnchor;
        this.topAnchor = topAnchor;
        this.bottomAnchor = bottomAnchor;
        this.startMargin = startMargin;
        this.topMargin = topMargin;
        this.endMargin = endMargin;
        this.bottomMargin = bottomMargin;
        this.measureMode = measureMode;

    }

    /**
     * addView adds a gap after every visible widget, so the trailing gap is removed here. For
     * example, widths 40 and 60 with gap 8 give size 116 and a result of 108.
     */
    public final int getSize() {

        if (orientation == 0) {
            return this.size - parent.horizontalGap;
        } else {
            return this.size;
        }
    }

    /**
     * Applies the same trailing-gap correction to the vertical case, where crossSize holds the
     * summed heights.
     */
    public final int getCrossSize() {

        if (orientation == 1) {
            return crossSize - parent.verticalGap;
        } else {
            return crossSize;
        }
    }

    /**
     * Only firstView keeps a reference to the child. measure and createConstraints read widgets
     * back from parent.allWidgets by firstIndex plus position.
     */
    public final void addView(LayoutWidget child) {

        int measured = 0;

        if (orientation == 0) {

            measured = parent.getHorizontalSize(child, measureMode);
            // A behavior-3 child adds no width now; measure sizes it later. Its gap still counts
            // unless its visibility is 8.
            if (child.dimensionBehaviors[0] == 3) {
                ++matchCount;
                measured = 0;
            }

            size += measured + (child.visibility == 8 ? 0 : parent.horizontalGap);
            measured = parent.getVerticalSize(child, measureMode);
            // The widget with the largest vertical size so far sets crossSize. While firstView is
            // null, the first child wins unconditionally.
            if (firstView == null || maxFirstMeasure < measured) {
                firstView = child;
                maxFirstMeasure = measured;
                crossSize = measured;
            }

        } else {

            // In a vertical line, heights accumulate into crossSize and the widest child sets
            // size.
            measured = parent.getHorizontalSize(child, measureMode);
            int vertical = parent.getVerticalSize(child, measureMode);
            if (child.dimensionBehaviors[1] == 3) {
                ++matchCount;
                vertical = 0;
            }

            crossSize += vertical + (child.visibility == 8 ? 0 : parent.verticalGap);
            if (firstView == null || maxFirstMeasure < measured) {
                firstView = child;
                maxFirstMeasure = measured;
                size = measured;
            }

        }

        ++count;
    }

    /**
     * Splits availableSpace evenly among behavior-3 children using integer division, so 250 over 3
     * gives 83 each and the remainder goes unused. It then rebuilds the totals, because the new
     * sizes change them.
     */
    public final void measure(int availableSpace) {

        if (matchCount == 0) {
            return;
        }

        int count = this.count;
        int value = availableSpace / matchCount;

        int index;
        int total;

        // Stops at parent.widgetCount, so a count reaching past the end of the array is clipped.
        for (index = 0; index < count && this.firstIndex + index < parent.widgetCount; ++index) {

            LayoutWidget child = parent.allWidgets[this.firstIndex + index];
            if (orientation == 0) {

                // Only children whose matchDefaultWidth is 0 are resized. They get behavior 1 at
                // the shared size, and the other axis keeps its current behavior and size.
                if ((child != null) && (child.dimensionBehaviors[0] == 3) && child.matchDefaultWidth == 0) {
                    parent.setChildDimensions(1, value, child.dimensionBehaviors[1], child.getHeight(), child);
                }

            } else if ((child != null) && (child.dimensionBehaviors[1] == 3) && child.matchDefaultHeight == 0) {
                parent.setChildDimensions(child.dimensionBehaviors[0], child.getWidth(), 1, value, child);
            }

        }

        // The second pass restarts from zero and reads real widths through getWidth, so resized
        // children now count at full size instead of 0.
        this.size = 0;
        this.crossSize = 0;
        this.firstView = null;
        this.maxFirstMeasure = 0;
        total = this.count;

        for (index = 0; index < total && this.firstIndex + index < parent.widgetCount; ++index) {

            LayoutWidget child = parent.allWidgets[this.firstIndex + index];

            if (orientation == 0) {

                value = child.getWidth() + (child.visibility == 8 ? 0 : parent.horizontalGap);
                this.size += value;

                value = parent.getVerticalSize(child, measureMode);

                if ((null == this.firstView) || (this.maxFirstMeasure < value)) {
                    this.crossSize = value;
                    this.firstView = child;
                    this.maxFirstMeasure = value;
                }

            } else {

                value = parent.getHorizontalSize(child, measureMode);
                int vertical = parent.getVerticalSize(child, measureMode);
                this.crossSize += vertical + (child.visibility == 8 ? 0 : parent.verticalGap);

                if ((null == this.firstView) || (this.maxFirstMeasure < value)) {
                    this.firstView = child;
                    this.maxFirstMeasure = value;
                    this.size = value;
                }

            }

        }

    }

    /**
     * Reconnects this line's anchors. chainIndex 0 is the first line, isLast marks the final line,
     * and reversed makes the horizontal walk start from the end of the run.
     */
    public final void createConstraints(int chainIndex, boolean reversed, boolean isLast) {

        final int count = this.count;
        // Clears old connections on every widget in range, so the links below start from a blank
        // state.
        for (int index = 0; index < count && this.firstIndex + index < parent.widgetCount; ++index) {

            final LayoutWidget child = parent.allWidgets[this.firstIndex + index];
            if (child != null) {
                child.resetAnchors();
            }

        }

        if ((count != 0) && (this.firstView != null)) {

            // True only for a single line (both first and last). In that case, cross-axis
            // stretching ties widgets directly to the line's own top and bottom, or side, anchors.
            boolean spreadToParent = isLast && chainIndex == 0;
            // Walk-order positions of the first and last widgets with visibility 0, used to place
            // gone margins at the chain ends. Both stay -1 if no widget is visible.
            int lowestVisibleWidget = -1;
            int highestVisibleWidget = -1;
            int position;
            for (position = 0; position < count; ++position) {

                int widgetIndex;

                if (reversed) {
                    widgetIndex = count - 1 - position;
                } else {
                    widgetIndex = position;
                }

                if (  (this.firstIndex + widgetIndex)  >=  parent.widgetCount) {
                    break;
                }

                final LayoutWidget candidate = parent.allWidgets[this.firstIndex + widgetIndex];
                if (candidate != null && candidate.visibility == 0) {
                    if (lowestVisibleWidget == -1) {
                        lowestVisibleWidget = position;
                    }
                    highestVisibleWidget = position;
                }
            }

            // In a horizontal line, firstView fixes the line vertically and takes parent's
            // vertical chain style.
            if (this.orientation == 0) {

                final LayoutWidget first = this.firstView;
                first.verticalChainStyle = parent.verticalStyle;
                final WidgetAnchor firstBottom = first.bottom;
                final WidgetAnchor firstTop = first.top;
                final WidgetAnchor endAnchor = this.endAnchor;
                int topOffset = this.topMargin;
                // Every line after the first adds verticalGap to its top offset.
                if (chainIndex > 0) {
                    topOffset += parent.verticalGap;
                }

                firstTop.connect(endAnchor, topOffset);

                // Only the last line ties firstView's bottom to bottomAnchor.
                if (isLast) {
                    firstBottom.connect(this.bottomAnchor, this.bottomMargin);
                }

                // Links the bottom of endAnchor's owner back to this line's top, so consecutive
                // lines are connected in both directions.
                if (chainIndex > 0) {
                    this.endAnchor.owner.bottom.connect(firstTop, 0);
                }

                // widget whose baseline the others in the row align to
                LayoutWidget baselineWidget;
                // Baseline mode (parent.topMargin 3) needs a widget with a baseline. If firstView
                // lacks one, the first such widget in walk order is used; if none is found,
                // firstView stays the reference.
                if (parent.topMargin == 3 && !this.firstView.hasBaseline) {
                    position = 0;

                    while (true) {
                        baselineWidget = this.firstView;

                        if (position >= count) {
                            break;
                        }

                        int widgetIndex;
                        if (reversed) {
                            widgetIndex = count - 1 - position;
                        } else {
                            widgetIndex = position;
                        }

                        if (this.firstIndex + widgetIndex >= parent.widgetCount) {
                            break;
                        }

                        final LayoutWidget candidate = parent.allWidgets[this.firstIndex + widgetIndex];
                        if (candidate.hasBaseline) {
                            baselineWidget = candidate;
                            break;
                        }

                        ++position;
                    }

                } else {
                    baselineWidget = this.firstView;
                }

                LayoutWidget previous = null;
                for (int step = 0; step < count; ++step) {

                    int widgetIndex;
                    if (reversed) {
                        widgetIndex = count - 1 - step;
                    } else {
                        widgetIndex = step;
                    }

                    if (this.firstIndex + widgetIndex >= parent.widgetCount) {
                        break;
                    }

                    final LayoutWidget widget = parent.allWidgets[this.firstIndex + widgetIndex];

                    if (widget != null) {

                        final WidgetAnchor widgetTop = widget.top;
                        final WidgetAnchor widgetBottom = widget.bottom;
                        final WidgetAnchor widgetLeft = widget.left;

                        // step counts walk order and widgetIndex is the array offset; the two
                        // differ when reversed. The first widget walked takes the left edge.
                        if (step == 0) {
                            widget.connect(widgetLeft, this.startAnchor, this.startMargin);
                        }

                        // Chain style and bias go on the widget at array offset 0, whichever end
                        // it is walked from. Reversal mirrors the bias, so 0.3 becomes 0.7.
                        if (widgetIndex == 0) {

                            int chainStyle = parent.horizontalStyle;
                            float bias = parent.horizontalBias;

                            if (reversed) {
                                bias = 1.0f - bias;
                            }

                            // The first line (firstIndex 0) prefers wrapGap with horizontalSpread.
                            // Otherwise, the last line prefers firstVerticalGap with
                            // horizontalSpacing. A value of -1 keeps the defaults.
                            if (this.firstIndex == 0 && parent.wrapGap != -1) {
                                chainStyle = parent.wrapGap;
                                bias = parent.horizontalSpread;
                                if (reversed) {
                                    bias = 1.0f - bias;
                                }
                            } else if (isLast && parent.firstVerticalGap != -1) {
                                chainStyle = parent.firstVerticalGap;
                                bias = parent.horizontalSpacing;
                                if (reversed) {
                                    bias = 1.0f - bias;
                                }
                            }

                            widget.horizontalChainStyle = chainStyle;
                            widget.horizontalBias = bias;

                        }

                        // The last widget walked ties its right edge to topAnchor with endMargin.
                        if (step == count - 1) {
                            widget.connect(widget.right, this.topAnchor, this.endMargin);
                        }

                        // Neighbours are linked both ways: this left edge to the previous right
                        // edge with horizontalGap, then the previous right edge back to this left
                        // edge.
                        if (previous != null) {

                            final WidgetAnchor previousRight = previous.right;
                            widgetLeft.connect(previousRight, parent.horizontalGap);

                            // At the first visible widget, the left edge gets startMargin as its
                            // gone margin. Right after the last visible widget, that widget's
                            // right edge gets endMargin. Because previous is null at step 0, a
                            // visible first widget gets no gone margin here.
                            if (step == lowestVisibleWidget) {
                                if (widgetLeft.isConnected()) {
                                    widgetLeft.goneMargin = this.startMargin;
                                }
                            }

                            previousRight.connect(widgetLeft, 0);

                            if (step == highestVisibleWidget + 1) {
                                if (previousRight.isConnected()) {
                                    previousRight.goneMargin = this.endMargin;
                                }
                            }

                        }

                        // Cross-axis alignment follows parent.topMargin. Value 3 aligns baselines
                        // when both widgets have one, 0 aligns tops and 1 aligns bottoms. Any
                        // other value pins both edges to firstView's edges, or to the line's
                        // anchors on a single line.
                        if (widget != this.firstView) {

                            final int topMargin = parent.topMargin;
                            if (topMargin == 3 && baselineWidget.hasBaseline && widget != baselineWidget && widget.hasBaseline) {
                                widget.baseline.connect(baselineWidget.baseline, 0);
                            } else if (topMargin != 0) {

                                if (topMargin == 1) {
                                    widgetBottom.connect(firstBottom, 0);
                                } else if (spreadToParent) {

                                    widgetTop.connect(this.endAnchor, this.topMargin);
                                    widgetBottom.connect(this.bottomAnchor, this.bottomMargin);
                                } else {

                                    widgetTop.connect(firstTop, 0);
                                    widgetBottom.connect(firstBottom, 0);
                                }

                            } else {
                                widgetTop.connect(firstTop, 0);
                            }

                        }

                        previous = widget;
                    }
                }

            } else {

                // In a vertical line, firstView fixes the line horizontally and takes parent's
                // horizontal chain style.
                final LayoutWidget first = this.firstView;
                first.horizontalChainStyle = parent.horizontalStyle;
                final WidgetAnchor firstLeft = first.left;
                final WidgetAnchor firstRight = first.right;
                int startOffset = this.startMargin;

                if (chainIndex > 0) {
                    startOffset += parent.horizontalGap;
                }

                // When reversed, firstView's right edge ties to topAnchor and, on the last line,
                // its left edge to startAnchor. The earlier line then links from its owner's left
                // edge instead of its right.
                if (reversed) {

                    firstRight.connect(this.topAnchor, startOffset);

                    if (isLast) {
                        firstLeft.connect(this.startAnchor, this.endMargin);
                    }

                    if (chainIndex > 0) {
                        this.topAnchor.owner.left.connect(firstRight, 0);
                    }

                } else {

                    firstLeft.connect(this.startAnchor, startOffset);

                    if (isLast) {
                        firstRight.connect(this.topAnchor, this.endMargin);
                    }

                    if (chainIndex > 0) {
                        this.startAnchor.owner.right.connect(firstLeft, 0);
                    }

                }

                LayoutWidget previous = null;

                // Unlike the horizontal case, this walk ignores reversed and always goes in array
                // order.
                for (int step = 0; step < count; ++step) {

                    if (this.firstIndex + step  >= parent.widgetCount) {
                        break;
                    }

                    final LayoutWidget widget = parent.allWidgets[this.firstIndex + step];
                    if (widget != null) {

                        final WidgetAnchor widgetLeft = widget.left;
                        final WidgetAnchor widgetTop = widget.top;
                        final WidgetAnchor widgetRight = widget.right;

                        // The top widget takes the top edge and the vertical chain style and bias.
                        // The first line prefers maxElements with verticalSpread, and the last
                        // line prefers lastVerticalGap with verticalSpacing; -1 keeps the
                        // defaults. The bias is not mirrored here.
                        if (step == 0) {
                            widget.connect(widgetTop, this.endAnchor, this.topMargin);
                            int chainStyle = parent.verticalStyle;
                            float bias = parent.verticalBias;
                            if (this.firstIndex == 0 && parent.maxElements != -1) {
                                chainStyle = parent.maxElements;
                                bias = parent.verticalSpread;
                            } else if (isLast && parent.lastVerticalGap != -1) {
                                chainStyle = parent.lastVerticalGap;
                                bias = parent.verticalSpacing;
                            }

                            widget.verticalChainStyle = chainStyle;
                            widget.verticalBias = bias;
                        }

                        if (step == count - 1) {
                            widget.connect(widget.bottom, this.bottomAnchor, this.bottomMargin);
                        }

                        // Uses the same two-way neighbour link and gone margins as the horizontal
                        // case, along the vertical axis.
                        if (previous != null) {

                            final WidgetAnchor previousBottom = previous.bottom;
                            widgetTop.connect(previousBottom, parent.verticalGap);

                            if (step == lowestVisibleWidget) {
                                if (widgetTop.isConnected()) {
                                    widgetTop.goneMargin = this.topMargin;
                                }
                            }

                            previousBottom.connect(widgetTop, 0);

                            if (step == highestVisibleWidget + 1) {
                                if (previousBottom.isConnected()) {
                                    previousBottom.goneMargin = this.bottomMargin;
                                }
                            }

                        }

                        if (widget != this.firstView) {

                            // Cross alignment follows parent.horizontalCount. When reversed, 0
                            // aligns right edges, 1 left edges and 2 both. Otherwise, 0 aligns
                            // left, 1 right, and 2 both edges, or spans the line's anchors on a
                            // single line. Any other value adds no cross link.
                            int horizontalCount = parent.horizontalCount;
                            if (reversed) {

                                switch (horizontalCount) {
                                    case 0:
                                        widgetRight.connect(firstRight, 0);
                                        break;

                                    case 1:
                                        widgetLeft.connect(firstLeft, 0);
                                        break;

                                    case 2:

                                        widgetLeft.connect(firstLeft, 0);
                                        widgetRight.connect(firstRight, 0);
                                        break;

                                    default:
                                        break;
                                }

                            } else if (horizontalCount == 0) {

                                widgetLeft.connect(firstLeft, 0);
                            } else if (horizontalCount == 1) {

                                widgetRight.connect(firstRight, 0);
                            } else if (horizontalCount == 2) {

                                if (spreadToParent) {

                                    widgetLeft.connect(this.startAnchor, this.startMargin);
                                    widgetRight.connect(this.topAnchor, this.endMargin);
                                } else {

                                    widgetLeft.connect(firstLeft, 0);
                                    widgetRight.connect(firstRight, 0);
                                }

                            }
                        }
                        previous = widget;
                    }

                }

            }

        }

    }

}
