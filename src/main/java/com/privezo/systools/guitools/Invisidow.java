/*
 * Opens an undecorated, fully transparent, always-on-top, maximized frame, then calls the given
 * runnable endlessly on the constructing thread. main draws a black circle onto the frame through
 * its Graphics on each pass.
 */
package com.privezo.systools.guitools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Invisidow extends JFrame{
	
	private JPanel panel=new JPanel();
	
	public Invisidow(final Dimension dimension, final Runnable runnable){
		setSize(dimension);
		// Must come before setOpacity, which throws for a decorated frame, and before setVisible,
		// after which decoration can no longer change.
		setUndecorated(true);
		setOpacity(0);
		setExtendedState(Frame.MAXIMIZED_BOTH);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setAlwaysOnTop(true);
		setVisible(true);
		setContentPane(panel);
		// Like the constructor below, this never returns: runnable is called again and again.
		runLoop(runnable);
	}
	public Invisidow(final Runnable runnable){
		setSize(Toolkit.getDefaultToolkit().getScreenSize());
		setUndecorated(true);
		setOpacity(0);
		setExtendedState(Frame.MAXIMIZED_BOTH);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setAlwaysOnTop(true);
		setVisible(true);
		setContentPane(panel);
		runLoop(runnable);
	}
	private void runLoop(final Runnable runnable){
		// No pause between calls, so the runnable runs as often as it can.
		while(true)
			render(runnable);
	}
	private void render(final Runnable runnable){
		runnable.run();
	}
	public static void main(final String[] args){
		new Invisidow(
		              new Runnable(){
			              @Override
			              public void
			                         run(){
				              // The window this main made is the only frame.
				              final Graphics2D g=(Graphics2D)
						                               Frame.getFrames()[0].getGraphics();
				              g.setColor(Color.black);
				              g.fillOval(10, 10, 100, 100);
				              // Frees the Graphics taken by getGraphics on each pass.
				              g.dispose();
			              }
		              });
	}
}
