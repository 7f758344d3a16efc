/*
 * Runs the render loop: while the running flag is set, it locks the holder's canvas, calls
 * drawscreen.onDraw while synchronized on the holder, and posts the canvas back. Clearing the flag
 * with setRunning(false) ends the loop once the current frame is done.
 */
package com.pellalia;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class drawthread extends Thread {
	
	/**
	 * Volatile, so a flag change made from another thread is seen by the loop.
	 */
	private volatile boolean running = false;
	private SurfaceHolder sholder;
	private drawscreen drawer;
	
	public drawthread(SurfaceHolder surfaceHolder, drawscreen panel){
		this.sholder = surfaceHolder;
		this.drawer = panel;
	}
	
	public void setRunning(boolean run){
		this.running = run;
	}
	
	public SurfaceHolder getSurfaceHolder(){
		return this.sholder;
	}
	
	@Override
	public void run(){
		
		Canvas c;
		
		while(this.running == true){
			c = null;
			try{
				// lockCanvas can return null; the finally block posts only a non-null canvas, and
				// it does so even if onDraw throws.
				c = this.sholder.lockCanvas(null);
				synchronized(this.sholder){
					this.drawer.onDraw(c);
				}
			}finally{
				if(c != null)
					this.sholder.unlockCanvasAndPost(c);
			}
		}
	}
}
