/*
 * Fades one or more components in or out by stepping the alpha of their foreground and background
 * colours on a Swing timer. setFadeAction must be called before start, which sets every component
 * to fully transparent or fully opaque and then starts the timer. Each tick moves every
 * component's alpha one step toward the target, clamps it there, and records which components have
 * arrived. Once all of them have arrived, the timer stops itself. The speed setting is the step
 * size for fading in.
 */
package com.privezo.systools.guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Fader<C extends Component> {

    private static final long serialVersionUID = -79591701814840128L;

    public enum FadeAction {
    	FADE_IN,
    	FADE_OUT
    }
    
    private final Timer timer;
    private final C[] components;

    private FadeAction fadeAction;
    
    private int speed = 1;
    
    @SafeVarargs
	public Fader(int delay, final C... components) {
        this.components = components;
        
        this.timer =
            new Timer(delay, new ActionListener() {
                // Holds one flag per component, recomputed on every tick, so a flag that is
                // cleared again keeps the timer running.
                boolean[] complete;
                {
                    complete = new boolean[components.length];
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                	for (int i = 0; i < components.length; i++)
                	{
                		Component comp = components[i];
                		Color foreground = comp.getForeground();
                		Color background = comp.getBackground();
                		
                		int fAlpha = foreground.getAlpha();
                		int bAlpha = background.getAlpha();
                		
                		// Switching on a null fade action throws a NullPointerException, so the
                		// action has to be set first.
                		switch (fadeAction)
                		{
                			case FADE_IN:
                        		fAlpha += speed;
                        		bAlpha += speed;
                				break;
                			case FADE_OUT:
                				// Fading out always steps by 1, whatever the speed.
                				fAlpha -= 1;
                				bAlpha -= 1;
                				break;
							default:
								break;
                		}

                		// If either alpha passes the limit, both are set to it. With speed 7, the
                		// alpha goes 0, 7, … 252, then 259 is clamped to 255.
                		if (fAlpha >= 255 || bAlpha >= 255)
                			if (fadeAction.equals(FadeAction.FADE_IN))
                				fAlpha = bAlpha = 255;
                		
                		if (fAlpha <= 0 || bAlpha <= 0)
                			if (fadeAction.equals(FadeAction.FADE_OUT))
                				fAlpha = bAlpha = 0;
                		
                		comp.setForeground(new Color(foreground.getRed(), foreground.getGreen(), foreground.getBlue(), fAlpha));
                		comp.setBackground(new Color(background.getRed(), background.getGreen(), background.getBlue(), bAlpha));
                		// Only the foreground alpha decides whether this component is done.
                		complete[i] = fAlpha == (fadeAction.equals(FadeAction.FADE_IN) ? 255 : 0);
                	}
                	
                    for (boolean b : complete)
                        if (!b) return;

                    // The anonymous listener has no stop method of its own, so this calls
                    // Fader.stop and halts the timer.
                    shouldStop();
                }

                public void shouldStop() {
                    stop();
                }
            });
    }

    public void setFadeAction(FadeAction fadeAction)
    {
    	this.fadeAction = fadeAction;
    }
    
    public void start() {
    	for (Component comp : components)
    	{
    		Color foreground = comp.getForeground();
    		Color background = comp.getBackground();

    		// A null action throws here as well, before the timer starts.
    		switch (fadeAction)
    		{
    			case FADE_IN:
        			comp.setForeground(new Color(foreground.getRed(), foreground.getGreen(), foreground.getBlue(), 0));
            		comp.setBackground(new Color(background.getRed(), background.getGreen(), background.getBlue(), 0));
    				break;
    			case FADE_OUT:
        			comp.setForeground(new Color(foreground.getRed(), foreground.getGreen(), foreground.getBlue(), 255));
            		comp.setBackground(new Color(background.getRed(), background.getGreen(), background.getBlue(), 255));	
    				break;
    		}
    	}
    	
        timer.start();
    }
    
    public void stop()
    {
    	timer.stop();
    }
    
    public void restart()
    {
    	timer.restart();
    }
    
    public static void main(String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException
    {
    	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    	
    	JFrame frame = new JFrame();
    	
    	frame.setSize(800, 600);
    	frame.setLocationRelativeTo(null);
    	frame.setLayout(new FlowLayout());
    	
    	JLabel label = new JLabel("THIS IS A TEST LABEL");
    	frame.add(label);
    	
    	// The timer fires every 50 ms, and with speed 5 the label reaches 255 after 51 ticks,
    	// about 2.5 seconds.
    	Fader<JLabel> fader = new Fader<JLabel>(50, label);
    	
    	fader.setFadeAction(FadeAction.FADE_IN);
    	fader.setSpeed(5);
    	
    	fader.start();
    	
    	frame.setVisible(true);
    	
    	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

	public C[] getComponents()
	{
		return components;
	}

	public int getSpeed() 
	{
		return speed;
	}

	/**
	 * With speed 0 a fade-in never changes alpha, so the timer keeps running until stop is called.
	 */
	public void setSpeed(int speed) 
	{
		this.speed = speed;
	}
}
