/*
 * Keeps reusable PointF objects in a concurrent queue, filled with ten at construction; release
 * puts one back.
 */
package app.chart;

import android.graphics.PointF;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class PointPool {
 public final ConcurrentLinkedQueue pool = new ConcurrentLinkedQueue();

 public PointPool() {
     for (int n = 0; n < 10; n++) {
       this.release(new PointF());
     }
 }

 public final void release(PointF p) {
   pool.offer(p);
 }
}
