/*
 * Arranges its children on an arc from startAngle to endAngle around a center point and animates
 * them outward or back in. setAngles stores the arc, places the center for one of nine positions
 * and requests layout. onMeasure sizes a square from the computed radius, and onLayout stacks each
 * child on the center. smoothScrollTo toggles expanded, locks layout and runs a ScrollRunner whose
 * steps lay the children out at the current radius until onCircleDone unlocks. The parent must be
 * a CircleContainer, since it is cast to one whenever a relayout is needed.
 */
package app.ui.circle;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.util.SdkUtils;

public class CircleLayout extends ViewGroup implements CircleHost {
   /**
    * Static, so the 65dp minimum in pixels is shared by all instances and recomputed by each
    * constructor.
    */
   public static int minRadius;
   public int padding = 5;   // 布局之间的边距
   public int childSize;    //　按钮大小
   public int radius;       //　圆布局的半径
   public int offsetX;     //　圆心横坐标
   public int offsetY;     //  圆心纵坐标

   public float startAngle;  // 开始角度
   public float endAngle;    // 结束角度
   public ScrollRunner scrollRunner;
   public boolean expanded = false;
   public boolean layoutLocked = false;
   public int position = 1;

   public CircleLayout(Context ctx, AttributeSet attributeSet) {
      super(ctx, attributeSet);

      minRadius = SdkUtils.dp2px(ctx.getResources(), 65.0F);  // 转换像素
      scrollRunner = new ScrollRunner(this);

      setChildrenDrawingOrderEnabled(true);
   }

   public void smoothScrollTo(int position, int duration) {
      this.position = position;
      expanded = !expanded;
      layoutLocked = true;
      radius = computeRadius(Math.abs(endAngle - startAngle), getChildCount(), childSize,
              padding, minRadius);
      // The Scroller's third argument is a delta. With radius 200, expanding runs from 0 to 200,
      // and collapsing starts at 200 with delta -200, ending at 0.
      int startX = expanded ? 0 : radius;
      int endX = expanded ? radius : -radius;
      scrollRunner.scroller.startScroll(startX, 0, endX, 0, duration);
      // Removing a queued runner first keeps two runs from stepping the same scroller.
      scrollRunner.host.removeCallbacks(scrollRunner);
      scrollRunner.host.post(scrollRunner);
      scrollRunner.lastX = startX;
      scrollRunner.lastY = 0;
   }

   public static int computeRadius(float totalAngle, int childCount, int childSize, int padding, int minRadius) {
      if (childCount < 2) {
         return minRadius;
      }
      // A full circle has no end gap, so the angle is divided by childCount; an open arc puts
      // children on both ends, so it is divided by childCount minus 1.
      float angle = totalAngle == 360.0F ? totalAngle / childCount
              : totalAngle / (childCount - 1);
      angle = angle / 2.0F;
      // Neighbouring centers lie 2·r·sin(half angle) apart, so this radius keeps them
      // childSize+padding apart. Example: a 90° arc with 4 children, size 100 and padding 5 gives
      // 30°, half 15°, and 105/2=52 by integer division; 52/0.2588 gives 200.
      return Math.max((int) ((childSize + padding) / 2 / Math.sin(Math.toRadians(angle))), minRadius);
   }

   public final void layoutChildren(int radius) {
      int childCount = this.getChildCount();
      float totalAngle = Math.abs(endAngle - startAngle);
      float angle = startAngle;
      float angleSpacing;

      // One child sits mid-arc. Two children sit at one third and two thirds of the arc, or at
      // both ends of a 90° arc. Three or more are spread as in computeRadius.
      if (childCount == 1) {
         angleSpacing = totalAngle / (childCount + 1);
         angle += angleSpacing;
      } else if (childCount == 2) {
         if (totalAngle != 90.0F) {
            angleSpacing = totalAngle / (childCount + 1);
            angle += angleSpacing;
         } else {
            angleSpacing = totalAngle / (childCount - 1);
         }
      } else {
         angleSpacing = totalAngle == 360.0F ? totalAngle / childCount :
                 totalAngle / (childCount - 1);
      }

      for (int i = 0; i < childCount; ++i) {
         // Angles are handed out in drawing order, so when that order is reversed the last child
         // lands at startAngle.
         int childIndex = getChildDrawingOrder(childCount, i);
         double x = offsetX + radius * Math.cos(Math.toRadians(angle));
         double y = offsetY + radius * Math.sin(Math.toRadians(angle));
         Rect rect = new Rect((int) (x - childSize / 2),
                 (int) (y - childSize / 2),
                 (int) (x + childSize / 2),
                 (int) (y + childSize / 2));
         angle += angleSpacing;
         View child = getChildAt(childIndex);
         child.layout(rect.left, rect.top, rect.right, rect.bottom);
      }
   }

   @Override
   public int getChildDrawingOrder(int childCount, int i) {
      // Arcs whose startAngle falls in quadrant 0 or 3 draw in index order, and all others draw
      // reversed; for example, startAngle 180 gives quadrant 2, so the order is reversed.
      int quadrant = (int)((startAngle / 90.f));
      boolean reverseDrawingOrder = (quadrant == 0 || quadrant == 3);
      if (!reverseDrawingOrder) {
         return childCount - i - 1;
      } else {
         return i;
      }
   }

   /**
    * Also stores the recomputed radius, which updateCenter relies on. Example: radius 200,
    * childSize 100 and padding 5 give a size of 525.
    */
   private int getLayoutSize() {
      radius = computeRadius(Math.abs(endAngle - startAngle), getChildCount(), childSize, padding, minRadius);
      return radius * 2 + childSize + padding + 20;
   }

   private int getRadiusAndPadding() {
      return radius + padding * 2;
   }

   @Override
   public void onCircleDone() {
      layoutLocked = false;
      if (!this.expanded) {
         ((CircleContainer)this.getParent()).relayout();
      }
   }

   public void setAngles(float startAngle, float endAngle, int position) {
      this.position = position;
      if (this.startAngle != startAngle || this.endAngle != endAngle) {
         this.startAngle = startAngle;
         this.endAngle = endAngle;
         this.updateCenter(position);
         this.requestLayout();
      }
   }

   @Override
   public void requestLayout() {
      // While an animation runs, layout requests are dropped, so no pass can move the children off
      // their animated radius.
      if (!this.layoutLocked) {
         super.requestLayout();
      }

   }

   public void updateCenter(int position) {
      int gestureSize = getLayoutSize();
      // Positions 1 to 9 form a 3×3 grid read row by row: the center shifts left, not at all or
      // right, and up, not at all or down, by radius plus twice the padding. Other values leave
      // the center unchanged.
      switch (position) {
         case 1:
            offsetX = gestureSize / 2 - getRadiusAndPadding();
            offsetY = gestureSize / 2 - getRadiusAndPadding();
            break;
         case 2:
            offsetX = gestureSize / 2;
            offsetY = gestureSize / 2 - getRadiusAndPadding();
            break;
         case 3:
            offsetX = gestureSize / 2 + getRadiusAndPadding();
            offsetY = gestureSize / 2 - getRadiusAndPadding();
            break;
         case 4:
            offsetX = gestureSize / 2 - getRadiusAndPadding();
            offsetY = gestureSize / 2;
            break;
         case 5:
            offsetX = gestureSize / 2;
            offsetY = gestureSize / 2;
            break;
         case 6:
            offsetX = gestureSize / 2 + getRadiusAndPadding();
            offsetY = gestureSize / 2;
            break;
         case 7:
            offsetX = gestureSize / 2 - getRadiusAndPadding();
            offsetY = gestureSize / 2 + getRadiusAndPadding();
            break;
            case 8:
               offsetX = gestureSize / 2 ;
               offsetY = gestureSize / 2 + getRadiusAndPadding();
            break;
            case 9:
               offsetX = gestureSize / 2 + getRadiusAndPadding();
               offsetY = gestureSize / 2 + getRadiusAndPadding();
            break;
      }
   }

   @Override
   public void onScrollStep(int oldX, int oldY, int x, int y) {
      layoutChildren(x);
   }

   public int getChildSize() {
      return this.childSize;
   }

   @Override
   public void onLayout(boolean changed, int left, int top, int right, int bottom) {
      if (!this.layoutLocked) {
         updateCenter(this.position);
         this.layoutChildren(0);
      }
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // When expanded and idle, sizing is left to the parent's relayout and the previous measured
      // size is kept, without measuring the children.
      if (!this.layoutLocked && this.expanded) {
         ((CircleContainer)this.getParent()).relayout();
         this.setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
      } else {
         int size = getLayoutSize();
         this.setMeasuredDimension(size, size);
         int count = this.getChildCount();

         for (int i = 0; i < count; ++i) {
            this.getChildAt(i).measure(MeasureSpec.makeMeasureSpec(this.childSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(this.childSize, MeasureSpec.EXACTLY));
         }
      }
   }

   public void setChildSize(int childSize) {
      this.childSize = childSize;
   }

   public void setExpand(boolean expand) {
      this.expanded = expand;
   }
}
