/*
 * When swipe is enabled and the attached float view isn't being dragged, snaps that view to an
 * edge; posted is cleared either way.
 */
package app.ui.circle;

public abstract class SwipeCheck implements Runnable {
   public boolean posted;

   @Override
   public final void run() {
      FloatViewBase base = ((SwipeTask)this).base;
      if (base.swipeEnabled && !base.dragging && base.attached) {
         base.snapping = true;
         base.snapToEdge(false, true);
         base.lastSwipeX = base.touchPoint.x;
      }

      this.posted = false;
   }
}
