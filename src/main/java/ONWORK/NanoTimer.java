/*
 * Runnable that sleeps for a given number of nanoseconds on whatever thread runs it, then sends
 * one "TIMEOUT" action event to every registered listener. Listeners live in an EventListenerList.
 * removeActionListeners drops them all by swapping in a fresh empty list.
 */
package ONWORK;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.EventListenerList;

public class NanoTimer implements Runnable {
  long nanosec;
  EventListenerList ActionListeners = new EventListenerList();
  public NanoTimer(long nanosec,ActionListener actionlistener)
  {
    this.nanosec=nanosec; 
    this.AddActionListener(actionlistener);
  }
  
  @Override
  public void run() {
    // split the wait into whole milliseconds and the remaining nanoseconds
    long wait = Math.max(0L, nanosec);
    // For example, 2,500,000 ns becomes sleep(2 ms, 500000 ns). A negative value is clamped to
    // zero. If the sleep is interrupted, the event still fires, only earlier.
    try { Thread.sleep(wait/1000000L,(int)(wait%1000000L)); } catch (InterruptedException ex) { System.out.println("TIMEOUT WAKE UP EXCEPTION"); ex.printStackTrace(); }
    fireActionEvent(new ActionEvent(this,0,"TIMEOUT"));
  }
  
  public void AddActionListener(ActionListener actionlistener)
  {	 
     ActionListeners.add(ActionListener.class, actionlistener);
  }
  
  public void removeActionListeners()
  {	 
     ActionListeners = new EventListenerList();
  }
   
  public void fireActionEvent(ActionEvent e) {
     // The array alternates listener class and listener instance, so the loop steps by two and
     // reads the instance at i+1.
     Object[] listeners = ActionListeners.getListenerList();
     int numListeners = listeners.length;
     for (int i = 0; i < numListeners; i+=2) {
         if (listeners[i]==ActionListener.class) {
             ((ActionListener)listeners[i+1]).actionPerformed(e);
         }           
     }
  }
  
}
