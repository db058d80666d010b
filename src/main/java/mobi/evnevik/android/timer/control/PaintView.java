/*
 * Draws the countdown either as a ring (vertical) or as a bar (horizontal), depending on whether
 * setupCircle or setupBar ran last. That call also fixes the geometry, and one of them must run
 * before drawing or before the matching progress setter. setProgress and setBarProgress turn total
 * and remaining time into an arc angle or a bar length and request a redraw, which onDraw renders.
 * Once remaining time reaches zero, each further update flips the blink state through blinkCount's
 * parity, and onDraw also recolours the linked TextView.
 */
package mobi.evnevik.android.timer.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import mobi.evnevik.android.timer.model.Ready;

public class PaintView extends View {
  Ready app;
  Shader dotShader;
  // All the following members must be set for each orientation
  Orientation mode = Orientation.vertical;

  // horizontal-specific members
  Paint barPaint;
  RectF barFill;
  RectF barBackground;
  float barLength;
  float lastBarWidth;
  TextView horizontalText;

  // vertical-specific members
  Paint pausedPaint;
  Paint activePaint;
  Paint innerPaint;
  Paint ringPaintA;
  Paint ringPaintB;
  RectF arcBounds;
  float sweepAngle = 360;
  float targetSweep = 360;
  TextView timeView;
  float centerX;
  float centerY;
  float radius;
  float innerRadius;

  Shader ringShader;
  float viewWidth;
  float viewHeight;
  boolean blinking = false;
  int blinkCount = 0;

  public PaintView(Context context, AttributeSet attrs) {
    super(context, attrs);
    app = (Ready)context.getApplicationContext();

    // barPaint draws the bar background and activePaint draws the running part of the ring.
    activePaint = new Paint();
    barPaint = new Paint();
    innerPaint = new Paint();
    pausedPaint = new Paint();
    ringPaintA = new Paint();
    ringPaintB = new Paint();

    pausedPaint.setColor(-14277082);
    activePaint.setColor(-16715521);
    barPaint.setColor(-16715521);

    innerPaint.setColor(-13224394);

    pausedPaint.setAntiAlias(true);
    innerPaint.setAntiAlias(true);
    activePaint.setAntiAlias(true);
    barPaint.setAntiAlias(true);

  }

  public final void setProgress(float totalTime, float remainingTime) {
    // The angle is the remaining fraction of a full turn, so 15 of 60 seconds gives 90 degrees.
    targetSweep = (remainingTime / totalTime * 360);
    // At zero the full ring is shown and blinking starts, with blinkCount rising once per call so
    // the drawing alternates. Otherwise the new angle is taken only when it moves more than 0.1
    // degree, and that update also ends blinking.
    if (remainingTime == 0) {
      sweepAngle = 360;
      blinking = true;
      blinkCount++;
    } else if (Math.abs(sweepAngle - targetSweep) > 0.1) {
      sweepAngle = targetSweep;
      blinking = false;
      blinkCount = 0;
    }
    invalidate();
  }

  public final void setActiveColor(int color) {
    // Changes only barPaint, which recolours the horizontal bar; the ring's activePaint keeps its
    // colour.
    barPaint.setColor(color);
    invalidate();
  }

  /**
   * With a width of 720 the radius is 240, the inner radius is 240 - 720 / 50 = 226 using integer
   * division, and the centre x is 360.
   */
  public final void setupCircle(int width, int height, TextView tw) {
    timeView = tw;
    mode = Orientation.vertical;
    // initialize circle
    viewWidth = width;
    viewHeight = height;
    radius = viewWidth / 3;
    innerRadius = viewWidth / 3 - width / 50;
    centerX = viewWidth / 2;
    centerY = viewHeight / 2;
    arcBounds = new RectF(centerX - radius, centerY - radius, centerX + radius,
        centerY + radius);

    // The ring gradient reaches centerX - width/15, which is 312 for a width of 720, and the dot
    // gradient reaches centerX - width/10, which is 288.
    ringShader = new RadialGradient(centerX, centerY, centerX - viewWidth / 15, -16715521,
        -13224394, Shader.TileMode.CLAMP);

    ringPaintA.setShader(ringShader);

    dotShader = new RadialGradient(centerX, centerY, centerX - viewWidth / 10, -16715521,
        -13224394, Shader.TileMode.CLAMP);
    ringPaintB.setShader(dotShader);
  }

  public final void setBarProgress(float totalTime, float remainingTime) {
    // The bar covers 80% of viewHeight. With viewHeight 1280 and 30 of 60 seconds left, the length
    // is 512 and the fill's left edge moves to 128 + 512 = 640. The pausedPaint fill then covers
    // from there to the right end, and the bar colour stays visible to its left.
    barLength = (float) ((remainingTime / totalTime) * viewHeight * 0.8);
    // At zero the fill spans the whole bar from 128; otherwise an update needs a change of more
    // than 1 pixel. setupBar must run first because barFill is created there.
    if (remainingTime == 0) {
      barLength = viewHeight * 4 / 5;
      barFill.left = viewHeight / 10;
      blinking = true;
      blinkCount++;
    } else if (Math.abs(barLength - lastBarWidth) > 1) {
      lastBarWidth = barLength;
      barFill.left = viewHeight / 10 + barLength;
      blinking = false;
      blinkCount = 0;
    }

    invalidate();
  }

  public final void setupBar(int width, int height, TextView tw) {
    horizontalText = tw;
    mode = Orientation.horizontal;
    // initialize
    viewWidth = width;
    viewHeight = height;
    // Both rectangles run across from 10% to 90% of viewHeight and down from 72% to 75% of
    // viewWidth, with the top and bottom cut to whole pixels. Width 720 and height 1280 give (128,
    // 518, 1152, 540). Two objects are kept because only barFill.left moves.
    barFill = new RectF(((float) (viewHeight * 0.1)), ((int) (viewWidth * 0.72)), ((float) (viewHeight * 0.9)), ((int) (viewWidth * 0.75)));
    barBackground = new RectF(((float) (viewHeight * 0.1)), ((int) (viewWidth * 0.72)), ((float) (viewHeight * 0.9)), ((int) (viewWidth * 0.75)));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    switch (mode) {
    case horizontal:
      // While blinking, even counts draw the full fill and set the text to a fixed colour; odd
      // counts leave only the background showing and use the app's blink colour.
      if (blinking) {
        canvas.drawRect(barBackground, barPaint);

        if (blinkCount % 2 == 0) {
          canvas.drawRect(barFill, pausedPaint);
          horizontalText.setTextColor(-14277082);
        } else {
          horizontalText.setTextColor(app.getBlinkColor());
        }
      } else {
        canvas.drawRect(barBackground, barPaint);
        canvas.drawRect(barFill, pausedPaint);
      }
      break;
    case vertical:
      if (blinking) {
        // Odd counts draw the gradient ring, a full active disc and the inner disc, and give the
        // text the blink colour. Even counts draw a pausedPaint disc instead.
        if (blinkCount % 2 == 1) {
          canvas.drawCircle(centerX, centerY, centerX - viewWidth / 15, ringPaintA);
          canvas.drawCircle(centerX, centerY, radius, activePaint);
          canvas.drawCircle(centerX, centerY, innerRadius, innerPaint);
          timeView.setTextColor(app.getBlinkColor());
        } else {
          canvas.drawCircle(centerX, centerY, radius, pausedPaint);
          canvas.drawCircle(centerX, centerY, innerRadius, innerPaint);
          timeView.setTextColor(-14277082);
        }
      } else {
        // Angles start at 270, the top. The pausedPaint wedge sweeps sweepAngle - 360 backwards
        // and the activePaint wedge sweeps sweepAngle forwards, so at 90 the first quarter
        // clockwise from the top is active and the rest is paused. The inner disc then leaves only
        // a ring.
        canvas.drawArc(arcBounds, 270, sweepAngle - 360, true, pausedPaint);
        canvas.drawArc(arcBounds, 270, sweepAngle, true, activePaint);
        canvas.drawCircle(centerX, centerY, innerRadius, innerPaint);
      }
      break;
    }
  }
}
