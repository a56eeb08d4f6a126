/*
 * Renders a text progress bar for the console in one of two modes. In the normal mode, a fixed
 * number of bars is filled in proportion to progress against a maximum. In indeterminate mode, the
 * bar is a looping animation of a block sliding across. toString chooses the mode, and printBar
 * and printIndeterminateBar write the result after a carriage return so that each print overwrites
 * the last one on the same line. incrementProgress caps progress at the maximum; setProgress does
 * not. startIndeterminateThread runs a background loop that prints a frame, advances nextFrame and
 * sleeps, until stopIndeterminateThread clears a shared volatile flag.
 */
package com.privezo.systools;

import java.util.ArrayList;
import java.util.Scanner;

public class ProgressBar
{
    public enum PrintType
    {
        PERCENTAGES, VALUES, NONE
    }
    
    /**
     * Kept as a double so that progress / maxValue in toString is a decimal division rather than
     * integer division.
     */
    private final double maxValue;
    private int progress = 0;
    private final int totalBars;
    private char progressChar = '#';
    private char leftBoundary = '[';
    private char rightBoundary = ']';
    private char blankChar = ' ';
    private boolean indeterminate = false;
    /**
     * Built on the first indeterminate render from totalBars; the chars set through the setters
     * are applied at render time instead of when the frames are built.
     */
    private String[] indeterminateFrames;
    /**
     * Index of the frame to show next; the animation thread advances it and wraps it in nextFrame.
     */
    private int nextFrame = 0;
    private long indeterminateDelay = 150;
    private Thread indeterminateThread;
    /**
     * volatile so the animation thread sees a stop request made from another thread.
     */
    private volatile boolean indeterminateShouldRun = true;

    
    public ProgressBar(final int maxValue, final int totalBars)
    {
        this.maxValue = maxValue + 0.0;
        this.totalBars = totalBars;
    }
    
    
    public ProgressBar(final int totalBars)
    {
        this(100, totalBars);
    }
    
    
    public ProgressBar()
    {
        this(25);
    }

    
    @Override
    public String toString()
    {
        if (indeterminate) return indeterminateToString();
        String progressString = "" + leftBoundary;
        // Truncates toward zero: progress 33 of 100 over 25 bars is 8.25, which gives 8 filled
        // bars and 17 blanks; the blank loop does nothing if its count is negative.
        final int barsToPrint = (int) (this.progress / this.maxValue * this.totalBars);
        for (int i = 0; i < barsToPrint; i++)
            progressString += this.progressChar;
        final int blanksToPrint = this.totalBars - barsToPrint;
        for (int i = 0; i < blanksToPrint; i++)
            progressString += this.blankChar;
        progressString += this.rightBoundary;
        return progressString;
    }
    
    
    private String indeterminateToString()
    {
        if (this.indeterminateFrames == null) createFrames();
        // Reads the index advanced by nextFrame; the array holds one entry per bar.
        String frame = this.indeterminateFrames[this.nextFrame];
        // Frames hold '#', '[', ']' and spaces, and are recolored on every render so the setters
        // apply without rebuilding. The replacements run in order, so a custom char equal to a
        // later placeholder gets rewritten again.
        // Plain char replacements, so a '$' or '\\' is taken as it is.
        frame = frame.replace('#', this.progressChar);
        frame = frame.replace('[', this.leftBoundary);
        frame = frame.replace(']', this.rightBoundary);
        frame = frame.replace(' ', this.blankChar);
        return frame;
    }

    
    /**
     * Builds the animation frames: a block of half the bars that moves one step right per frame.
     */
    private void createFrames()
    {
        // One frame per bar position, because a block shifted totalBars times returns to where it
        // started.
        this.indeterminateFrames = new String[this.totalBars];
        ArrayList<Boolean> currentPosition = new ArrayList<>();
        for (int i = 0; i < this.totalBars; i++)
            currentPosition.add(false);
        for (int i = 0; i < this.indeterminateFrames.length; i++)
            this.indeterminateFrames[i] = "";
        int bars = 0;
        // An odd count is lowered by one before halving, which gives the same block as halving
        // directly; for example, 25 or 24 bars both give a block of 12.
        if (this.totalBars % 2 != 0)
            bars = getBars(this.totalBars - 1);
        else
            bars = getBars(this.totalBars);
        for (int i = 0; i < bars; i++)
            currentPosition.set(i, true);
        // With 4 bars and a block of 2, the frames are "[##  ]", "[ ## ]", "[  ##]" and "[#  #]".
        for (int i = 0; i < this.totalBars; i++)
        {
            String frame = "[";
            for (int k = 0; k < currentPosition.size(); k++)
            {
                if (currentPosition.get(k))
                    frame += "#";
                else
                    frame += " ";
            }
            for (final String currentFrame : this.indeterminateFrames)
                if (currentFrame.equals(frame)) return;
            frame += "]";
            this.indeterminateFrames[i] = frame;
            currentPosition = rotatePositions(currentPosition);
        }
    }

    
    /**
     * Shifts every filled position one step right, wrapping around at the end.
     */
    private ArrayList<Boolean> rotatePositions(final ArrayList<Boolean> currentPosition)
    {
        final ArrayList<Integer> indexes = new ArrayList<>();
        final ArrayList<Boolean> newPosition = new ArrayList<>();
        for (int i = 0; i < currentPosition.size(); i++)
        {
            final Boolean value = currentPosition.get(i);
            newPosition.add(value);
            if (value) indexes.add(i);
        }
        // Moves each filled index one step right and wraps the last position to 0, so true, true,
        // false, false becomes false, true, true, false.
        for (int i = 0; i < indexes.size(); i++)
        {
            Integer value = indexes.get(i);
            value += 1;
            if (value >= currentPosition.size()) value = 0;
            indexes.set(i, value);
        }
        for (int i = 0; i < newPosition.size(); i++)
        {
            if (indexes.contains(i))
                newPosition.set(i, true);
            else
                newPosition.set(i, false);
        }
        return newPosition;
    }
    
    
    private int getBars(final int totalBars)
    {
        return totalBars / 2;
    }
    
    
    public void printBar(final PrintType printType)
    {
        String bar = this.toString();
        switch (printType)
        {
        case PERCENTAGES:
            // maxValue is a double, so this is a decimal division: progress 50 of 100 prints
            // "50.0%".
            bar += " " + (this.progress * 100 / this.maxValue) + "%";
            break;
        case VALUES:
            // The cast drops the ".0" that the double maximum would otherwise print, giving for
            // example "50/100".
            bar += " " + this.progress + "/" + (int) this.maxValue;
            break;
        default:
            break;
        }
        // A carriage return with no newline moves back to the start of the line, so each call
        // overwrites the previous bar on a console.
        System.out.print("\r" + bar);
    }
    
    
    public void printIndeterminateBar()
    {
        System.out.print("\r" + this.toString());
    }
    
    
    public void incrementProgress()
    {
        incrementProgress(1);
    }
    
    
    public void incrementProgress(final int i)
    {
        this.progress += i;
        // Caps at the maximum: progress 98 of 100 plus 5 gives 100. Negative steps have no floor.
        if (this.progress > this.maxValue) this.progress = (int) this.maxValue;
    }
    
    
    public int getProgress()
    {
        return this.progress;
    }
    
    
    public void setProgress(final int progress)
    {
        // Unlike incrementProgress, this does not clamp, so values above the maximum or below zero
        // are kept as given.
        this.progress = progress;
    }
    
    
    public double getMaxValue()
    {
        return this.maxValue;
    }
    
    
    public double getTotalBars()
    {
        return this.totalBars;
    }
    
    
    public boolean isDone()
    {
        if (this.progress >= this.maxValue) return true;
        return false;
    }
    
    
    public char getProgressChar()
    {
        return this.progressChar;
    }
    
    
    public void setProgressChar(final char progressChar)
    {
        this.progressChar = progressChar;
    }
    
    
    public char getLeftBoundary()
    {
        return this.leftBoundary;
    }
    
    
    public void setLeftBoundary(final char leftBoundary)
    {
        this.leftBoundary = leftBoundary;
    }
    
    
    public char getRightBoundary()
    {
        return this.rightBoundary;
    }
    
    
    public void setRightBoundary(final char rightBoundary)
    {
        this.rightBoundary = rightBoundary;
    }
    
    
    public char getBlankChar()
    {
        return this.blankChar;
    }
    
    
    public void setBlankChar(final char blankChar)
    {
        this.blankChar = blankChar;
    }


    public boolean isIndeterminate()
    {
        return this.indeterminate;
    }

    
    public void setIndeterminate(final boolean indeterminate)
    {
        this.indeterminate = indeterminate;
    }
    
    
    public void startIndeterminateThread()
    {
        // Each call creates and starts a new thread; any earlier thread keeps running.
        this.indeterminateThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The flag is never set back to true, so once the bar has been stopped, a thread
                // started later ends without printing.
                while (ProgressBar.this.indeterminateShouldRun)
                {
                    // Printing must come first: rendering in indeterminate mode builds the frames
                    // array, whose length nextFrame reads to wrap its index.
                    printIndeterminateBar();
                    nextFrame();
                    try
                    {
                        // The delay is read again on each pass, so a call to setIndeterminateDelay
                        // takes effect from the next frame.
                        Thread.sleep(ProgressBar.this.indeterminateDelay);
                    }
                    catch (final InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

        this.indeterminateThread.start();
    }
    
    
    private void nextFrame()
    {
        this.nextFrame++;
        if (this.nextFrame >= this.indeterminateFrames.length) this.nextFrame = 0;
    }


    public void stopIndeterminateThread()
    {
        // The loop ends once its current sleep finishes; the thread is neither interrupted nor
        // joined.
        this.indeterminateShouldRun = false;
    }


    public void setIndeterminateDelay(final long delay)
    {
        this.indeterminateDelay = delay;
    }

    public class ProgressBarLengthException extends Exception
    {
        private static final long serialVersionUID = 2309472537153582092L;

        public ProgressBarLengthException(final String message)
        {
            super("Progress bar length must be greater than 1! Chosen length: " + message);
        }
    }
    
    
    public static void main(final String[] args) throws InterruptedException
    {
        final Scanner scan = new Scanner(System.in);
        System.out.print("BARS SPEED\t");
        // Expects one line with two numbers separated by a space; for example, "20 100" gives 20
        // bars and 100 ms per frame.
        final String[] scanned = scan.nextLine().split(" ");
        scan.close();
        final ProgressBar pb = new ProgressBar(Integer.parseInt(scanned[0]));
        pb.setIndeterminate(true);
        pb.setIndeterminateDelay(Long.parseLong(scanned[1]));
        // main returns at once, but the animation thread is a non-daemon thread that nothing here
        // stops, so it keeps the program running.
        pb.startIndeterminateThread();
    }
}
