/*
 * Finds the local displays, works out each one's usable extent and a list of corner points, and
 * moves windows to a chosen display, corner or the next display. The displays are assumed to sit
 * in device order, side by side or stacked, with that direction taken from the default screen's
 * shape. rescanEnv fills the shared static state in a fixed order: the layout, then the device
 * list and per-display extents, then the corners built from both. The move methods read only that
 * cached state, except that finding a window's current display uses the live device bounds.
 */
package com.privezo.systools.guitools;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;

public final class DisplayEnvironment
{
    public enum RotationOrder
    {
        CLOCKWISE,
        COUNTER_CLOCKWISE
    }
    
    /**
     * One direction is used for all displays, chosen from the default screen alone.
     */
    public enum GraphicsLayout
    {
        HORIZONTAL,
        VERTICAL;
        
        public boolean isHorizontal()
        {
            return equals(GraphicsLayout.HORIZONTAL);
        }
        
        public boolean isVertical()
        {
            return equals(GraphicsLayout.VERTICAL);
        }
    }
    
    public enum Orient_V
    {
        TOP,
        BOTTOM;
    }
    
    public enum Orient_H
    {
        LEFT,
        RIGHT;
    }
    
    /**
     * Runs at class load, so every public method sees filled fields. The static fields declared
     * further down have no initializers, so they do not reset what this call stores.
     */
    static
    {
        rescanEnv();
    }
    
    /**
     * A corner position whose vertical and horizontal orientation tell a window which side of the
     * point it must sit on. The display index records which display produced the point.
     */
    public static class DisplayPoint extends Point
    {
        private Orient_V   orientV;
        private Orient_H   orientH;
        private int          displayIndex;
        
        public DisplayPoint(Point point, Orient_V orientV, Orient_H orientH, int displayIndex)
        {
            this.setLocation(point);
            
            this.orientV = orientV;
            this.orientH = orientH;
            
            this.displayIndex = displayIndex;
        }
        
        public DisplayPoint(int x, int y, Orient_V orientV, Orient_H orientH, int displayIndex)
        {
            this(new Point(x, y), orientV, orientH, displayIndex);
        }
        
        /**
         * The casts truncate toward zero, so (1.9, -0.9) becomes (1, 0).
         */
        public DisplayPoint(double x, double y, Orient_V orientV, Orient_H orientH, int displayIndex)
        {
            this((int) x, (int) y, orientV, orientH, displayIndex);
        }

        public Orient_V getOrientV()
        {
            return orientV;
        }

        public void setOrientV(Orient_V orientV)
        {
            this.orientV = orientV;
        }

        public Orient_H getOrientH()
        {
            return orientH;
        }

        public void setOrientH(Orient_H orientH)
        {
            this.orientH = orientH;
        }

        public int getDisplayNumber()
        {
            return displayIndex;
        }

        public void setDisplayNumber(int displayNumber)
        {
            this.displayIndex = displayNumber;
        }

        @Override
        public String toString()
        {
            // (1.0, 2.0) - TOP LEFT on D2
            return "(" + getX() + ", " + getY() + ") - " + getOrientV() + " " + getOrientH() + " on D" + getDisplayNumber();
        }

        /**
         * The display index is not compared, so the same spot with the same orientation counts as
         * equal even when two displays produce it. The corner passes rely on this in their
         * contains checks to keep one copy of such a point.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof DisplayPoint))
                return false;

            DisplayPoint point = (DisplayPoint) obj;

            if (point.getX() == getX() &&
                point.getY() == getY() &&
                point.getOrientV().equals(getOrientV()) &&
                point.getOrientH().equals(getOrientH()))
                return true;

            return false;
        }
    }

    /**
     * Corner points in the order sortCorners builds them, indexed by moveWindowToCorner.
     */
    private static DisplayPoint[]      corners;
    
    private static GraphicsDevice[]    displays;
    
    /**
     * Entry i is the right and bottom edge of display i measured from the origin of the chain. In
     * the horizontal layout the width is the sum of the widths up to display i, and the height is
     * display i's own height, each reduced by one inset.
     */
    private static Dimension[]         dimensions;
    
    private static GraphicsLayout      layout;

    /**
     * Throws even when reached through reflection, so the class is never instantiated.
     */
    private DisplayEnvironment()
    {
        throw new AssertionError();
    }

    /**
     * Call again after displays are added, removed or change mode, because nothing else refreshes
     * the cached arrays.
     */
    public static void rescanEnv()
    {
        getDisplayEnvInfo();
    }

    private static void getDisplayEnvInfo()
    {
        // This must come first, because the loop below reads the layout.
        determineLayout();
        
        displays = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        dimensions = new Dimension[displays.length];

        int totalWidth = 0;
        int totalHeight = 0;
        int index = -1;

        for (GraphicsDevice device : displays)
        {
            index++;

            DisplayMode mode = device.getDisplayMode();

            if (layout.isHorizontal())
            {
                totalWidth += mode.getWidth();
                
                // Assigned, not added, so the cross-axis size is the current display's own size.
                // For example, a 1920x1080 display followed by a 1280x1024 one gives a total width
                // of 3200 and a height of 1024 on the second pass.
                totalHeight = mode.getHeight();
            } else
            {
                totalHeight += mode.getHeight();
                
                totalWidth = mode.getWidth();
            }

            // Only the first nonzero inset is subtracted, checked in the order bottom, left,
            // right, top. It is taken from this display's dimension alone, so the running total
            // for later displays keeps their full sizes.
            Insets check = Toolkit.getDefaultToolkit().getScreenInsets(device.getDefaultConfiguration());
            int width = totalWidth;
            int height = totalHeight;

            if (check.bottom > 0)
            {
                height -= check.bottom;
            } else if (check.left > 0)
            {
                width -= check.left;
            } else if (check.right > 0)
            {
                width -= check.right;
            } else if (check.top > 0)
            {
                height -= check.top;
            }

            dimensions[index] = new Dimension(width, height);
        }
        
        // Corners are derived from dimensions, so they can only be built once every entry is
        // filled.
        sortCorners();
    }

    private static void determineLayout()
    {
        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        
        int width = gd.getDisplayMode().getWidth();
        int height = gd.getDisplayMode().getHeight();
        
        // A square default screen (equal sides) counts as VERTICAL.
        layout = width > height ? GraphicsLayout.HORIZONTAL : GraphicsLayout.VERTICAL;
    }

    public static <W extends Window> void moveWindowToDisplay(W window, int monitorIndex)
    {
        if (monitorIndex >= displays.length)
            return;
        
        // Subtracting half the window size puts the window's middle on the display centre. Any
        // later negative coordinate is clamped to 0 by moveWindow.
        moveWindow(getDisplayCenter(monitorIndex).x - window.getWidth() / 2, getDisplayCenter(monitorIndex).y - window.getHeight() / 2, window);
    }
    
    /**
     * The passes add points in the order right, top, left, bottom, which traces the outline
     * counter-clockwise from the bottom-right corner. For two 1920x1080 displays side by side with
     * no insets, the result is (3840,1080), (3840,0), (1920,0) TL, (1920,0) TR, (0,0), (0,1080),
     * (1920,1080) BR and (1920,1080) BL. That is 8 points, because repeats of the same spot and
     * orientation are skipped.
     */
    public static void sortCorners()
    {
        ArrayList<DisplayPoint> list = new ArrayList<DisplayPoint>();
        
        getAllRightPoints(list);
        getAllTopPoints(list);
        getAllLeftPoints(list);
        getAllBottomPoints(list);

        // The i-- makes the loop re-check the element that shifts into the removed slot.
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getX() < 0 || list.get(i).getY() < 0)
                list.remove(i--);

        corners = list.toArray(new DisplayPoint[list.size()]);
    }

    /**
     * In the horizontal layout, each display adds its bottom-left point (its right edge minus its
     * own width) and its bottom-right point. In the vertical layout, only the last, lowest display
     * adds its two bottom points.
     */
    private static void getAllBottomPoints(ArrayList<DisplayPoint> list)
    {
        if (!layout.isVertical())
        {
            for (int i = 0; i < displays.length; i++)
            {
                Dimension display = dimensions[i];
                
                DisplayPoint p1 = new DisplayPoint(display.getWidth() - displays[i].getDisplayMode().getWidth(), display.getHeight(), Orient_V.BOTTOM, Orient_H.LEFT, i);
                DisplayPoint p2 = new DisplayPoint(display.getWidth(), display.getHeight(), Orient_V.BOTTOM, Orient_H.RIGHT, i);
                
                if (!list.contains(p1))
                    list.add(p1);
                if (!list.contains(p2))
                    list.add(p2);
                
                if (layout.isVertical())
                    break;
            }
        }
        else
        {
            Dimension display = dimensions[dimensions.length - 1];
            
            DisplayPoint p1 = new DisplayPoint(0, display.getHeight(), Orient_V.BOTTOM, Orient_H.LEFT, 0);
            DisplayPoint p2 = new DisplayPoint(display.getWidth(), display.getHeight(), Orient_V.BOTTOM, Orient_H.RIGHT, 0);

            if (!list.contains(p1))
                list.add(p1);
            if (!list.contains(p2))
                list.add(p2);
            
            return;
        }
    }

    /**
     * Adds each display's left edge top and bottom at x 0. In the horizontal layout, the break
     * stops after display 0, the only display on that edge.
     */
    private static void getAllLeftPoints(ArrayList<DisplayPoint> list)
    {
        for (int i = 0; i < displays.length; i++)
        {
            Dimension display = dimensions[i];

            DisplayPoint p1 = new DisplayPoint(0, display.getHeight() - displays[i].getDisplayMode().getHeight(), Orient_V.TOP, Orient_H.LEFT, i);
            DisplayPoint p2 = new DisplayPoint(0, display.getHeight(), Orient_V.BOTTOM, Orient_H.LEFT, i);

            if (!list.contains(p1))
                list.add(p1);
            if (!list.contains(p2))
                list.add(p2);
            
            if (layout.isHorizontal())
                break;
        }
    }

    /**
     * In the horizontal layout, this walks the displays from last to first, so the top points run
     * from right to left. In the vertical layout, only display 0 is on top.
     */
    private static void getAllTopPoints(ArrayList<DisplayPoint> list)
    {
        if (!layout.isVertical())
        {
            for (int i = dimensions.length - 1; i >= 0; i--)
            {
                Dimension display = dimensions[i];

                DisplayPoint p1 = new DisplayPoint(display.getWidth(), 0, Orient_V.TOP, Orient_H.RIGHT, i);
                DisplayPoint p2 = new DisplayPoint(display.getWidth() - displays[i].getDisplayMode().getWidth(), 0, Orient_V.TOP, Orient_H.LEFT, i);

                if (!list.contains(p1))
                    list.add(p1);
                if (!list.contains(p2))
                    list.add(p2);
            }
        }
        else
        {
            Dimension display = dimensions[0];
            
            DisplayPoint p1 = new DisplayPoint(display.getWidth(), 0, Orient_V.TOP, Orient_H.RIGHT, 0);
            DisplayPoint p2 = new DisplayPoint(0, 0, Orient_V.TOP, Orient_H.LEFT, 0);

            if (!list.contains(p1))
                list.add(p1);
            if (!list.contains(p2))
                list.add(p2);
            
            return;
        }
    }

    /**
     * Starts from the last display, so in the horizontal layout the break leaves only the
     * rightmost display's two points.
     */
    private static void getAllRightPoints(ArrayList<DisplayPoint> list)
    {
        for (int i = dimensions.length - 1; i >= 0; i--)
        {
            Dimension display = dimensions[i];
            
            DisplayPoint p1 = new DisplayPoint(display.getWidth(), display.getHeight(), Orient_V.BOTTOM, Orient_H.RIGHT, i);
            DisplayPoint p2 = new DisplayPoint(display.getWidth(), display.getHeight() - displays[i].getDisplayMode().getHeight(), Orient_V.TOP, Orient_H.RIGHT, i);
            
            if (!list.contains(p1))
                list.add(p1);
            if (!list.contains(p2))
                list.add(p2);
            
            if (layout.isHorizontal())
                break;
        }
    }

    /**
     * Only indices at or past the end of corners are ignored.
     */
    public static <W extends Window> void moveWindowToCorner(W window, int cornerIndex)
    {
        if (cornerIndex >= corners.length)
            return;
        
        DisplayPoint point = corners[cornerIndex];

        int targetX = 0;
        int targetY = 0;

        switch (point.getOrientV())
        {
            case TOP:
                targetY = (int) point.getY();
                break;
            case BOTTOM:
                // For a BOTTOM corner the window is raised by its height, so its bottom edge meets
                // the point. A RIGHT corner works the same way with the width.
                targetY = (int) (point.getY() - window.getHeight());
                break;
            default:
                break;
        }

        switch (point.getOrientH())
        {
            case LEFT:
                targetX = (int) point.getX();
                break;
            case RIGHT:
                targetX = (int) (point.getX() - window.getWidth());
                break;
            default:
                break;
        }

        moveWindow(targetX, targetY, window);
    }

    /**
     * Clamps only the low side, so a window can still extend past the right or bottom edge.
     */
    private static <W extends Window> void moveWindow(int targetX, int targetY, W window)
    {
        if (targetX < 0)
            targetX = 0;

        if (targetY < 0)
            targetY = 0;

        window.setLocation(targetX, targetY);
    }
    
    /**
     * This is the middle of the display along the chain, and the middle of the inset-reduced
     * extent across it. For display 1 of two 1920x1080 screens side by side, x is 3840 - 960 =
     * 2880 and y is 1080 / 2 = 540.
     */
    public static Point getDisplayCenter(int monitorIndex)
    {
        int centerX = 0;
        int centerY = 0;
        
        switch (layout)
        {
            case HORIZONTAL:
                centerX = (int) (dimensions[monitorIndex].getWidth() - (displays[monitorIndex].getDisplayMode().getWidth() / 2));
                centerY = (int) (dimensions[monitorIndex].getHeight()) / 2; 
                break;
            case VERTICAL:
                centerX = ((int) dimensions[monitorIndex].getWidth()) / 2;
                centerY = (int) (dimensions[monitorIndex].getHeight() - (displays[monitorIndex].getDisplayMode().getHeight() / 2));
                break;
            default:
                break;
        }
        
        return new Point(centerX, centerY);
    }
    
    public static <W extends Window> void moveWindowToNextDisplay(W window)
    {
        int currentDisplay = getParentDisplay(window);
        // If the window is on no display, -1 + 1 gives display 0. From the last display the index
        // wraps to 0.
        int nextIndex = resolveIndex(currentDisplay + 1);
        
        moveWindowToDisplay(window, nextIndex);
    }
    
    /**
     * Wraps by one step only: any index too large becomes 0 and any negative one becomes the last
     * index.
     */
    private static int resolveIndex(int i)
    {
        if (i >= displays.length) // Too large
            return 0;
        if (i < 0) // Too small
            return displays.length - 1;
        
        return i;
    }

    /**
     * Returns the first display, in device order, whose bounds cover at least half of the window's
     * width and half of its height. Returns -1 if none matches.
     */
    public static <W extends Window> int getParentDisplay(W window)
    {
        Rectangle windowBounds = window.getBounds();
        
        int index = -1;
        
        for (GraphicsDevice device : displays)
        {
            index++;
            
            // These are the devices' real desktop bounds, not the computed extents in dimensions.
            Rectangle d = device.getDefaultConfiguration().getBounds();
            Rectangle i = d.intersection(windowBounds);
            
            // The halves are compared as doubles, so an 801-pixel-wide window needs at least 400.5
            // pixels of overlap.
            if (i.getWidth() >= windowBounds.getWidth() / 2 && i.getHeight() >= windowBounds.getHeight() / 2)
                return index;
        }
        
        return -1;
    }
    
    /**
     * Lists every display whose bounds touch the window at all, in device order. The array is
     * empty when none do.
     */
    public static <W extends Window> Integer[] getAllContainingDisplays(W window)
    {
        ArrayList<Integer> list = new ArrayList<Integer>();
        
        Rectangle windowBounds = window.getBounds();
        
        int index = -1;
        
        for (GraphicsDevice device : displays)
        {
            index++;
            
            Rectangle d = device.getDefaultConfiguration().getBounds();
            
            if (d.intersects(windowBounds))
                list.add(index);
        }
        
        return list.toArray(new Integer[list.size()]);
    }
    
    public static DisplayPoint[] getCorners()
    {
        // Returns the stored array itself, so changes a caller makes to its elements are seen by
        // moveWindowToCorner.
        return corners;
    }
}
