/*
 * Turns chart data sets into legend entries and draws them. computeLegend builds parallel lists of
 * labels and colors, stores them in the Legend and has the Legend measure itself with labelPaint.
 * renderLegend then reads those entries and measured sizes and walks them, drawing a form and, for
 * a non-null label, text, with x and y moved per entry according to the legend's position and
 * direction. A null label marks a form grouped with the next labelled entry, and the color -2
 * marks a label drawn without a form.
 */
package com.welderex.wear;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.Legend;

import java.util.ArrayList;
import java.util.List;

public class LegendRenderer extends BaseRenderer {
  /**
   * Filled with each entry's color in drawForm just before drawing.
   */
  protected Paint formPaint;
  /**
   * Typeface, size and color are reapplied from the legend in both computeLegend and renderLegend,
   * so measuring and drawing use the same settings.
   */
  protected Paint labelPaint;
  protected Legend legend;

  public LegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
    super(viewPortHandler);
    this.legend = legend;
    this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 9dp is only a starting size; computeLegend and renderLegend replace it with the legend's
    // text size.
    this.labelPaint.setTextSize(TextMeasureUtil.convertDpToPixel(9.0f));
    this.labelPaint.setTextAlign(Paint.Align.LEFT);
    this.formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.formPaint.setStyle(Paint.Style.FILL);
    this.formPaint.setStrokeWidth(3.0f);
  }

  public Paint getLabelPaint() {
    return this.labelPaint;
  }

  public void computeLegend(ChartData2 chartData) {
    List<String> labels = new ArrayList<>();
    List<Integer> colors = new ArrayList<>();
    for (int i = 0; i < chartData.getDataSetCount(); i++) {
      ChartDataSet dataSet = chartData.getDataSetByIndex(i);
      List<Integer> clrs = dataSet.getColors();
      int entryCount = dataSet.getEntryCount();
      // A stacked set gives one entry per color up to the stack size, its labels cycling through
      // the stack labels: 3 colors, stack size 3 and labels A, B give A, B, A.
      if (dataSet instanceof LabeledDataSet && ((LabeledDataSet) dataSet).isStacked()) {
        LabeledDataSet stackedSet = (LabeledDataSet) dataSet;
        String[] sLabels = stackedSet.getStackLabels();
        for (int j = 0; j < clrs.size() && j < stackedSet.getStackSize(); j++) {
          labels.add(sLabels[j % sLabels.length]);
          colors.add(clrs.get(j));
        }
        // -2 marks an entry that draws no form, here the stacked set's own label
        colors.add(-2);
        labels.add(stackedSet.getLabel());
      } else {
        // Every entry but the last gets a null label, so the set's forms are grouped under one
        // label: 3 colors and 5 entries give null, null, label; 5 colors and 2 entries give null,
        // label.
        for (int j2 = 0; j2 < clrs.size() && j2 < entryCount; j2++) {
          if (j2 < clrs.size() - 1 && j2 < entryCount - 1) {
            labels.add(null);
          } else {
            labels.add(chartData.getDataSetByIndex(i).getLabel());
          }
          colors.add(clrs.get(j2));
        }
      }
    }
    this.legend.setComputedColors(colors);
    this.legend.setComputedLabels(labels);
    Typeface tf = this.legend.getTypeface();
    if (tf != null) {
      // A null typeface leaves whatever typeface the paint already had.
      this.labelPaint.setTypeface(tf);
    }
    this.labelPaint.setTextSize(this.legend.getTextSize());
    this.labelPaint.setColor(this.legend.getTextColor());
    // Measured after the paint is configured, so the stored sizes match the text drawn later.
    this.legend.calculateDimensions(this.labelPaint);
  }

  public void renderLegend(Canvas c) {
    if (!this.legend.isEnabled()) {
      return;
    }
    Typeface tf = this.legend.getTypeface();
    if (tf != null) {
      this.labelPaint.setTypeface(tf);
    }
    this.labelPaint.setTextSize(this.legend.getTextSize());
    this.labelPaint.setColor(this.legend.getTextColor());
    // Height of the sample text "AQJ", used only for the vertical line step below.
    float textHeight = TextMeasureUtil.calcTextHeight(this.labelPaint, "AQJ");
    String[] labels = this.legend.getLabels();
    int[] colors = this.legend.getColors();
    float form = this.legend.getFormSize();
    float formToText = this.legend.getFormToTextSpace();
    float xEntrySpace = this.legend.getXEntrySpace();
    Legend.LegendDirection direction = this.legend.getDirection();
    float stackSpace = this.legend.getStackSpace();
    float yoffset = this.legend.getYOffset();
    float xoffset = this.legend.getXOffset();
    // The line step is the mean of text height and form size, e.g. text 12 and form 8 give 10.
    float calculatedlineSizeHeight = (textHeight + form) / 2.0f;
    Legend.LegendPosition position = this.legend.getPosition();
    switch (position) {
      case RIGHT_OF_CHART:
      case RIGHT_OF_CHART_CENTER:
      case RIGHT_OF_CHART_INSIDE:
      case LEFT_OF_CHART:
      case LEFT_OF_CHART_CENTER:
      case LEFT_OF_CHART_INSIDE: {
        float left;
        // On the right the anchor is chart width minus xoffset, moved left by the widest label for
        // left-to-right text; on the left it is xoffset, moved right by the widest label for
        // right-to-left text, so the widest label fits between the anchor and the chart edge.
        if (position == Legend.LegendPosition.RIGHT_OF_CHART || position == Legend.LegendPosition.RIGHT_OF_CHART_CENTER || position == Legend.LegendPosition.RIGHT_OF_CHART_INSIDE) {
          left = this.viewPortHandler.getChartWidth() - xoffset;
          if (direction == Legend.LegendDirection.LEFT_TO_RIGHT) {
            left -= this.legend.mTextWidthMax;
          }
        } else {
          left = xoffset;
          if (direction == Legend.LegendDirection.RIGHT_TO_LEFT) {
            left += this.legend.mTextWidthMax;
          }
        }
        float y;
        // The plain and inside variants start at content top plus yoffset; the center variants
        // start so the legend's needed height is centered in the chart height, ignoring yoffset.
        if (position == Legend.LegendPosition.RIGHT_OF_CHART || position == Legend.LegendPosition.LEFT_OF_CHART) {
          y = this.viewPortHandler.contentTop() + yoffset;
        } else if (position == Legend.LegendPosition.RIGHT_OF_CHART_CENTER || position == Legend.LegendPosition.LEFT_OF_CHART_CENTER) {
          y = (this.viewPortHandler.getChartHeight() / 2.0f) - (this.legend.mNeededHeight / 2.0f);
        } else {
          y = this.viewPortHandler.contentTop() + yoffset;
        }
        float stack = 0.0f;
        boolean wasStacked = false;
        // A null-label entry only adds form plus stackSpace to stack, so the next form sits beside
        // it; a labelled entry draws its text, moves y down and resets stack.
        for (int i = 0; i < labels.length; i++) {
          boolean drawingForm = colors[i] != -2;
          float x;
          if (drawingForm) {
            if (direction == Legend.LegendDirection.LEFT_TO_RIGHT) {
              x = left + stack;
            } else {
              // Right-to-left forms sit left of the anchor: left 100, form 8 and stack 0 give x
              // 92.
              x = left - (form - stack);
            }
            drawForm(c, x, y, i, this.legend);
            if (direction == Legend.LegendDirection.LEFT_TO_RIGHT) {
              x += form;
            }
          } else {
            x = left;
          }
          if (labels[i] != null) {
            // The formToText gap is added only for forms outside a stacked group; once wasStacked
            // is set it stays set for the rest of the loop, so every later label restarts at left.
            if (drawingForm && !wasStacked) {
              if (direction != Legend.LegendDirection.LEFT_TO_RIGHT) {
                x -= formToText;
              } else {
                x += formToText;
              }
            } else if (wasStacked) {
              x = left;
            }
            if (direction == Legend.LegendDirection.RIGHT_TO_LEFT) {
              x -= TextMeasureUtil.calcTextWidth(this.labelPaint, labels[i]);
            }
            // Unstacked labels are drawn half the max text height below y before y moves one line
            // step; stacked ones move y by three text heights and draw one height above, e.g.
            // height 10 takes y from 50 to 80 and draws at 70.
            if (!wasStacked) {
              drawLabel(c, x, y + (this.legend.mTextHeightMax / 2.0f), this.legend.getLabel(i));
              y += calculatedlineSizeHeight;
            } else {
              y += this.legend.mTextHeightMax * 3.0f;
              drawLabel(c, x, y - this.legend.mTextHeightMax, this.legend.getLabel(i));
            }
            y += this.legend.getYEntrySpace();
            stack = 0.0f;
          } else {
            stack += form + stackSpace;
            wasStacked = true;
          }
        }
        break;
      }
      case BELOW_CHART_LEFT: {
        // Entries share a baseline at chart height minus yoffset and run rightward from content
        // left plus xoffset; right-to-left starts at the far end of the needed width and walks
        // back.
        float x = this.viewPortHandler.contentLeft() + xoffset;
        float y = this.viewPortHandler.getChartHeight() - yoffset;
        if (direction == Legend.LegendDirection.RIGHT_TO_LEFT) {
          x += this.legend.mNeededWidth;
        }
        for (int i = 0; i < labels.length; i++) {
          boolean drawingForm = colors[i] != -2;
          if (drawingForm) {
            if (direction == Legend.LegendDirection.RIGHT_TO_LEFT) {
              x -= form;
            }
            // Forms are centered half the max text height above the baseline.
            drawForm(c, x, y - this.legend.mTextHeightMax / 2.0f, i, this.legend);
            if (direction == Legend.LegendDirection.LEFT_TO_RIGHT) {
              x += form;
            }
          }
          if (labels[i] != null) {
            if (drawingForm) {
              // Left-to-right walk: x 10, form 8, formToText 5, label width 30 and xEntrySpace 6
              // draw the form at 10 and the label at 23, and the next entry starts at 59.
              x += direction == Legend.LegendDirection.RIGHT_TO_LEFT ? -formToText : formToText;
            }
            if (direction == Legend.LegendDirection.RIGHT_TO_LEFT) {
              x -= TextMeasureUtil.calcTextWidth(this.labelPaint, labels[i]);
            }
            drawLabel(c, x, y, labels[i]);
            if (direction == Legend.LegendDirection.LEFT_TO_RIGHT) {
              x += TextMeasureUtil.calcTextWidth(this.labelPaint, labels[i]);
            }
            x += direction == Legend.LegendDirection.RIGHT_TO_LEFT ? -xEntrySpace : xEntrySpace;
          } else {
            // Grouped forms without a label are separated only by stackSpace.
            x += direction == Legend.LegendDirection.RIGHT_TO_LEFT ? -stackSpace : stackSpace;
          }
        }
        break;
      }
      case BELOW_CHART_RIGHT: {
        // Anchored at content right minus xoffset, x only ever decreases whatever the direction;
        // direction decides whether the form is drawn right of its label (right-to-left, form
        // first) or left of it (left-to-right, label first).
        float x = this.viewPortHandler.contentRight() - xoffset;
        float y = this.viewPortHandler.getChartHeight() - yoffset;
        for (int i = 0; i < labels.length; i++) {
          boolean drawingForm = colors[i] != -2;
          if (direction == Legend.LegendDirection.RIGHT_TO_LEFT && drawingForm) {
            float formX = x - form;
            drawForm(c, formX, y - this.legend.mTextHeightMax / 2.0f, i, this.legend);
            x = formX - formToText;
          }
          if (labels[i] != null) {
            x -= TextMeasureUtil.calcTextWidth(this.labelPaint, labels[i]);
            drawLabel(c, x, y, labels[i]);
          }
          if (direction == Legend.LegendDirection.LEFT_TO_RIGHT && drawingForm) {
            float formY = y - this.legend.mTextHeightMax / 2.0f;
            x -= formToText + form;
            drawForm(c, x, formY, i, this.legend);
          }
          // After a labelled entry the gap is xEntrySpace, after a bare form it is stackSpace.
          x -= labels[i] != null ? xEntrySpace : stackSpace;
        }
        break;
      }
      case BELOW_CHART_CENTER: {
        // Starts half the needed width off the center: chart width 400 and needed width 200 give x
        // 100 for left-to-right and 300 for right-to-left.
        float diff = (direction == Legend.LegendDirection.LEFT_TO_RIGHT ? -this.legend.mNeededWidth : this.legend.mNeededWidth) / 2.0f;
        float x = (this.viewPortHandler.getChartWidth() / 2.0f) + diff;
        float y = this.viewPortHandler.getChartHeight() - yoffset;
        for (int i = 0; i < labels.length; i++) {
          boolean drawingForm = colors[i] != -2;
          if (drawingForm) {
            if (direction == Legend.LegendDirection.RIGHT_TO_LEFT) {
              x -= form;
            }
            drawForm(c, x, y - this.legend.mTextHeightMax / 2.0f, i, this.legend);
            if (direction == Legend.LegendDirection.LEFT_TO_RIGHT) {
              x += form;
            }
          }
          float step;
          if (labels[i] != null) {
            if (drawingForm) {
              x += direction == Legend.LegendDirection.RIGHT_TO_LEFT ? -formToText : formToText;
            }
            if (direction == Legend.LegendDirection.RIGHT_TO_LEFT) {
              x -= TextMeasureUtil.calcTextWidth(this.labelPaint, labels[i]);
            }
            drawLabel(c, x, y, labels[i]);
            if (direction == Legend.LegendDirection.LEFT_TO_RIGHT) {
              x += TextMeasureUtil.calcTextWidth(this.labelPaint, labels[i]);
            }
            step = direction == Legend.LegendDirection.RIGHT_TO_LEFT ? -xEntrySpace : xEntrySpace;
          } else {
            step = direction == Legend.LegendDirection.RIGHT_TO_LEFT ? -stackSpace : stackSpace;
          }
          x += step;
        }
        break;
      }
      case PIECHART_CENTER: {
        // Uses the same per-entry walk as the side positions, but the column is anchored half the
        // widest label off the chart center, and y starts with the needed height centered on the
        // middle, plus yoffset.
        float left = (this.viewPortHandler.getChartWidth() / 2.0f)
            + (direction == Legend.LegendDirection.LEFT_TO_RIGHT ? -this.legend.mTextWidthMax : this.legend.mTextWidthMax) / 2.0f;
        float y3 = this.viewPortHandler.getChartHeight() / 2.0f;
        float y = y3 - (this.legend.mNeededHeight / 2.0f) + this.legend.getYOffset();
        float stack = 0.0f;
        boolean wasStacked = false;
        for (int i = 0; i < labels.length; i++) {
          boolean drawingForm = colors[i] != -2;
          float x;
          if (drawingForm) {
            if (direction == Legend.LegendDirection.LEFT_TO_RIGHT) {
              x = left + stack;
            } else {
              x = left - (form - stack);
            }
            drawForm(c, x, y, i, this.legend);
            if (direction == Legend.LegendDirection.LEFT_TO_RIGHT) {
              x += form;
            }
          } else {
            x = left;
          }
          if (labels[i] != null) {
            if (drawingForm && !wasStacked) {
              if (direction != Legend.LegendDirection.LEFT_TO_RIGHT) {
                x -= formToText;
              } else {
                x += formToText;
              }
            } else if (wasStacked) {
              x = left;
            }
            if (direction == Legend.LegendDirection.RIGHT_TO_LEFT) {
              x -= TextMeasureUtil.calcTextWidth(this.labelPaint, labels[i]);
            }
            if (!wasStacked) {
              drawLabel(c, x, y + (this.legend.mTextHeightMax / 2.0f), this.legend.getLabel(i));
              y += calculatedlineSizeHeight;
            } else {
              y += this.legend.mTextHeightMax * 3.0f;
              drawLabel(c, x, y - this.legend.mTextHeightMax, this.legend.getLabel(i));
            }
            y += this.legend.getYEntrySpace();
            stack = 0.0f;
          } else {
            stack += form + stackSpace;
            wasStacked = true;
          }
        }
        break;
      }
      // Any other position draws nothing.
      default:
        break;
    }
  }

  /**
   * Skips -2 entries; square, circle and line each span formSize from x and are centered
   * vertically on y, and any other form draws nothing.
   */
  protected void drawForm(Canvas c, float x, float y, int index, Legend legend) {
    if (legend.getColors()[index] == -2) {
      return;
    }
    this.formPaint.setColor(legend.getColors()[index]);
    float x2 = x;
    float formsize = legend.getFormSize();
    float half = formsize / 2.0f;
    if (legend.getForm() == Legend.LegendForm.SQUARE) {
      c.drawRect(x2, y - half, x + formsize, y + half, this.formPaint);
    } else if (legend.getForm() == Legend.LegendForm.CIRCLE) {
      c.drawCircle(x2 + half, y, half, this.formPaint);
    } else if (legend.getForm() == Legend.LegendForm.LINE) {
      c.drawLine(x2, y, x2 + formsize, y, this.formPaint);
    }
  }

  /**
   * y is the text baseline, as Canvas.drawText expects.
   */
  protected void drawLabel(Canvas c, float x, float y, String label) {
    c.drawText(label, x, y, this.labelPaint);
  }
}
