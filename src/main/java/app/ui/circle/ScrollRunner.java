/*
 * Drives a linear Scroller one frame at a time. Each run reports the previous and current offsets
 * to its host and reposts itself; once the scroller finishes, it unposts itself and calls
 * onCircleDone.
 */
package app.ui.circle;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class ScrollRunner implements Runnable {
   public int lastX;
   public int lastY;
   public CircleHost host;
   public Scroller scroller;

   public ScrollRunner(CircleHost clHost) {
         host = clHost;
         scroller = new Scroller(clHost.getContext(), new LinearInterpolator());
   }

   @Override
   public void run() {
      if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            host.onScrollStep(lastX, lastY, currX, currY);
            host.post(this);
            lastX = currX;
            lastY = currY;
      } else {
            host.removeCallbacks(this);
            host.onCircleDone();
      }
   }
}
