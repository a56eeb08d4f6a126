/*
 * Reads and writes text on the system clipboard through AWT, and uses a Robot to select all and
 * copy in whichever window has focus. setClipboard checks its own write by reading the text back
 * through getClipboard. Both copyAllToClipboard forms press Ctrl+A and then Ctrl+C. One pauses a
 * fixed 300 ms; the other pauses for a delay the caller gives, and also pauses after the final
 * release.
 */
package com.privezo.systools;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;

public final class Clippy
{
    public static String getClipboard()
    {
        try
        {
            // Any failure, such as non-text content or an unavailable clipboard, prints the trace
            // and returns an empty string, so a caller cannot tell a failure from empty text.
            return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }
    
    
    public static boolean setClipboard(final String clip)
    {
        if (clip == null) return false;
        try
        {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(clip), null);
            // Read-back check: returns false unless getClipboard gives back exactly the text just
            // set.
            if (!getClipboard().equals(clip)) return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    
    public static void copyAllToClipboard()
    {
        Robot r;
        try
        {
            // If a Robot cannot be created, the trace is printed and no keys are sent.
            r = new Robot();
            //select
            r.keyPress(KeyEvent.VK_CONTROL);
            r.keyPress(KeyEvent.VK_A);
            // Both keys stay held for 300 ms before release, and another 300 ms passes before the
            // copy keys are pressed.
            r.delay(300);
            r.keyRelease(KeyEvent.VK_CONTROL);
            r.keyRelease(KeyEvent.VK_A);
            r.delay(300);
            //copy
            r.keyPress(KeyEvent.VK_CONTROL);
            r.keyPress(KeyEvent.VK_C);
            r.delay(300);
            r.keyRelease(KeyEvent.VK_CONTROL);
            r.keyRelease(KeyEvent.VK_C);
        }
        catch (AWTException e) { e.printStackTrace(); }
    }
    
    
    public static void copyAllToClipboard(int delay)
    {
        Robot r;
        try
        {
            r = new Robot();
            //select
            r.keyPress(KeyEvent.VK_CONTROL);
            r.keyPress(KeyEvent.VK_A);
            r.delay(delay);
            r.keyRelease(KeyEvent.VK_CONTROL);
            r.keyRelease(KeyEvent.VK_A);
            r.delay(delay);
            //copy
            r.keyPress(KeyEvent.VK_CONTROL);
            r.keyPress(KeyEvent.VK_C);
            r.delay(delay);
            r.keyRelease(KeyEvent.VK_CONTROL);
            r.keyRelease(KeyEvent.VK_C);
            r.delay(delay);
        }
        catch (AWTException e) { e.printStackTrace(); }
    }
}
