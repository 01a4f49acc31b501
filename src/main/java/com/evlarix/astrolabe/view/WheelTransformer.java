/*
 * Draws the items of a linear RecyclerView as if they sat on a rotating drum, as an item
 * decoration that runs on every draw pass. onDraw walks the visible positions and skips the offset
 * padding slots at both ends. For each real item it computes a tilt angle from the item's distance
 * to the list centre. drawVertical or drawHorizontal turns that angle into a Camera transform,
 * fade and depth, then hands the transformed canvas to the subclass's drawItem. The first item
 * within centerThreshold of the middle is flagged as centred and its index is kept in
 * centerPosition; drawOverlay runs last.
 */
package com.evlarix.astrolabe.view;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 3D转换
 */
abstract class WheelTransformer extends RecyclerView.ItemDecoration {

  final int offset;

  final int visibleRadius;

  /**
   * Degrees between neighbouring items; offset 2 gives 180 / 5 = 36°.
   */
  final float anglePerItem;

  final float radius;

  final int gravity;

  final Camera camera;

  final Matrix matrix;

  /**
   * Half of visibleRadius; the first item whose centre lies this close to the middle counts as
   * centred.
   */
  float centerThreshold;

  /**
   * Reset to NO_POSITION at the start of each onDraw, then set to the offset-adjusted index of the
   * centred item, if there is one.
   */
  int centerPosition = RecyclerView.NO_POSITION;

  boolean centered;

  WheelTransformer(int offset, int visibleRadius, int gravity) {
    this.offset = offset;
    this.visibleRadius = visibleRadius;
    centerThreshold = visibleRadius / 2f;
    anglePerItem = 180f / (offset * 2 + 1);
    this.gravity = gravity;
    radius = (float) WheelLayoutUtils.computeRadius(visibleRadius, anglePerItem);

    camera = new Camera();
    matrix = new Matrix();
  }

  private float getAdjustedCenterX(Rect itemRect) {
    float centerX = itemRect.exactCenterX();
    // Gravity values 3 and 1 move the vertical pivot x to 0.25 or 1.75 times the parent's centre
    // x; other values keep the centre.
    switch (gravity) {
      case 3:
        return centerX * 0.25f;
      case 1:
        return centerX * 1.75f;
      default:
        return centerX;
    }
  }

  int computeAlpha(float rotateDegree) {
    float angle = Math.abs(rotateDegree);
    if (angle >= 90) {
      return 0;   // invisible when degree > 90 or degree < -90
    } else {
      // Fades linearly: 0° gives 255, 45° gives 127, and 90° or more is hidden.
      return (int) ((90f - angle) / 90f * 255);
    }
  }

  void drawHorizontal(Canvas canvas, Rect itemRect, int position,
      float parentX, float parentY) {
    position = position - offset;  // 0,1,2,3...
    float itemX = itemRect.exactCenterX();
    float deltaX = itemX - parentX;
    // An item one visibleRadius away tilts by exactly anglePerItem.
    float rotateDegree = anglePerItem * deltaX / visibleRadius;
    int alpha = computeAlpha(rotateDegree);
    if (alpha <= 0) {
      return;
    }

    final float rotateRad = (float) Math.sin(Math.toRadians(rotateDegree));
    // Moves the item to its projected spot on the drum, so at 30° it lands radius*0.5 from the
    // centre instead of deltaX.
    float translationX = deltaX - radius * rotateRad;
    boolean inCenter = false;
    // Only one item per pass can be centred, because centered stays true until the next onDraw.
    if (!centered) {
      if (Math.abs(deltaX) <= centerThreshold) {
        inCenter = true;
        centerPosition = position;
        centered = true;
      }
    }
    canvas.save();
    canvas.translate(-translationX, 0);
    // draw item
    camera.save();
    // Pushes the item back by radius*(1 - |cos|), which is half the radius at 60°.
    float translationZ = (float) (radius * (1.0 - Math.abs(Math
        .cos(Math.toRadians(rotateDegree)))));
    camera.translate(0, 0, translationZ);
    camera.rotateY(rotateDegree);
    camera.getMatrix(matrix);
    camera.restore();
    // The pre- and post-translations make the rotation pivot on the item's own x and the parent's
    // centre y instead of the canvas origin.
    matrix.preTranslate(-itemX, -parentY);
    matrix.postTranslate(itemX, parentY);

    canvas.concat(matrix);

    drawItem(canvas, itemRect, position, alpha, inCenter, false);
    canvas.restore();
  }

  void drawVertical(Canvas canvas, Rect itemRect, int position,
      float parentX, float parentY) {
    position = position - offset;  // 0,1,2,3...
    float itemY = itemRect.exactCenterY();
    float deltaY = itemY - parentY;
    float rotateDegree = anglePerItem * deltaY / visibleRadius;
    int alpha = computeAlpha(rotateDegree);
    if (alpha <= 0) {
      return;
    }

    final float rotateRad = (float) Math.sin(Math.toRadians(rotateDegree));
    float translationY = deltaY - radius * rotateRad;
    boolean inCenter = false;
    if (!centered) {
      if (Math.abs(deltaY) <= centerThreshold) {
        inCenter = true;
        centerPosition = position;
        centered = true;
      }
    }
    canvas.save();
    canvas.translate(0, -translationY);
    // draw item
    camera.save();
    float translationZ = (float) (radius * (1.0 - Math.abs(Math
        .cos(Math.toRadians(rotateDegree)))));
    camera.translate(0, 0, translationZ);
    camera.rotateX(-rotateDegree);
    camera.getMatrix(matrix);
    camera.restore();
    matrix.preTranslate(-parentX, -itemY);
    matrix.postTranslate(parentX, itemY);

    canvas.concat(matrix);

    drawItem(canvas, itemRect, position, alpha, inCenter, true);
    canvas.restore();
  }

  @Override
  public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    centerPosition = RecyclerView.NO_POSITION;

    // With any other layout manager nothing is drawn, the overlay is skipped, and centerPosition
    // stays NO_POSITION.
    if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
      return;
    }
    LinearLayoutManager lm = (LinearLayoutManager) parent.getLayoutManager();
    boolean vertical = lm.getOrientation() == LinearLayoutManager.VERTICAL;
    Rect parentRect = new Rect(parent.getLeft(), parent.getTop(), parent.getRight(),
        parent.getBottom());

    int firstVisible = lm.findFirstVisibleItemPosition();
    // A negative position means no item is visible, so the overlay is skipped too.
    if (firstVisible < 0) {
      return;
    }
    int lastVisible = lm.findLastVisibleItemPosition();

    centered = false;
    for (int i = firstVisible; i <= lastVisible; i++) {
      // The first and last offset positions are padding and are not drawn.
      if (i < offset) {
        continue;
      }
      if (i >= (lm.getItemCount() - offset)) {
        break;    // break at the end
      }
      View child = lm.findViewByPosition(i);
      Rect rect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
      if (vertical) {
        drawVertical(c, rect, i, getAdjustedCenterX(parentRect), parentRect.exactCenterY());
      } else {
        drawHorizontal(c, rect, i, parentRect.exactCenterX(), parentRect.exactCenterY());
      }
    }

    drawOverlay(c, parentRect, vertical);
  }

  abstract void drawItem(Canvas canvas, Rect itemRect, int position, int alpha, boolean inCenter,
      boolean vertical);

  abstract void drawOverlay(Canvas c, Rect item, boolean vertical);
}
