package com.privezo.systools;

import java.util.Collection;
import java.util.Stack;

/**
 * Basically a Java {@link Stack} but which cannot add more than
 * {@code capacity} elements
 */
public class FixedStack<E> extends Stack<E>
{
    private static final long serialVersionUID = -558224864155205914L;
    /**
     * Capacity defaults to 10 unless it is set by the constructor or setCapacity. size is changed
     * only by add, push and pop below, and size() and capacity() report these fields rather than
     * Vector's own.
     */
    private int capacity = 10;
    private int size = 0;
    private boolean recyclingStack = false;
    
    public FixedStack(final int capacity)
    {
        super();
        this.capacity = capacity;
    }
    
    public FixedStack()
    {
        super();
    }
    
    /* (non-Javadoc)
     * @see java.util.Vector#addElement(java.lang.Object)
     */
    @Override
    public final synchronized void addElement(final E obj)
    {
        // Appends at the top of the stack, at index size.
        add(this.size, obj);
    }
    
    /* (non-Javadoc)
     * @see java.util.Vector#add(java.lang.Object)
     */
    @Override
    public final synchronized boolean add(final E e)
    {
        addElement(e);
        return true;
    }

    /* (non-Javadoc)
     * @see java.util.Vector#add(int, java.lang.Object)
     */
    @Override
    public final void add(final int index, final E element)
    {
        // When the stack is full and not recycling, the element is dropped without notice.
        if(this.size < this.capacity)
        {
            this.size++;
            super.add(index, element);
        }
        else if(this.recyclingStack)
        {
            // Removing the bottom element shifts every later index down by one, hence index-1; an
            // element for the bottom takes the place of the one removed.
            super.remove(0);
            super.add(Math.max(index-1, 0), element);
        }
        return;
    }

    /* (non-Javadoc)
     * @see java.util.Vector#addAll(java.util.Collection)
     */
    @Override
    public final synchronized boolean addAll(final Collection<? extends E> c)
    {
        // Returns true only if size changed. On a full recycling stack each push replaces an
        // element without changing size, so the result is false.
        final int vectorSize = this.size;
        for(final E item:c)
        {
            push(item);
        }
        if(this.size != vectorSize)
        {
            return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see java.util.Vector#addAll(int, java.util.Collection)
     */
    @Override
    public final synchronized boolean addAll(final int index, final Collection<? extends E> c )
    {
        final int vectorSize = this.size;
        for(final E item:c)
        {
            // Each item goes after the ones added before it, so the collection keeps its order.
            add(index + this.size - vectorSize, item);
        }
        if(this.size != vectorSize)
        {
            return true;
        }
        return false;
    }
    
    /* (non-Javadoc)
     * @see java.util.Stack#pop()
     */
    @Override
    public final synchronized E pop()
    {
        // An empty stack gives null rather than Stack's EmptyStackException.
        if(this.size > 0)
        {
            final E item = super.pop();
            this.size--;
            return item;
        }
        return null;
    }
    
    /* (non-Javadoc)
     * @see java.util.Stack#push(java.lang.Object)
     */
    @Override
    public final E push(final E item)
    {
        // Stack.push goes through addElement, which counts the element and, when recycling,
        // drops the bottom (oldest) element so the new one fits, and size stays at capacity.
        if(this.size < this.capacity || this.recyclingStack)
        {
            return super.push(item);
        }
        // A full, non-recycling stack rejects the item and returns null instead of the item.
        return null;
    }

    /**
     * @see java.util.Vector#capacity()
     */
    @Override
    public final synchronized int capacity()
    {
        return this.capacity;
    }

    /**
     * @see java.util.Vector#size()
     */
    @Override
    public final synchronized int size()
    {
        return this.size;
    }

    /**
     * @param capacity the capacity to set
     */
    public final void setCapacity(final int capacity)
    {
        // Lowering capacity below size removes nothing. Pushes are then refused, or recycle, until
        // pops bring size under the new capacity.
        this.capacity = capacity;
    }

    /**
     * @return the recyclingStack
     */
    public final boolean isRecyclingStack()
    {
        return this.recyclingStack;
    }

    /**
     * @param recyclingStack the recyclingStack to set
     */
    public final void setRecyclingStack(final boolean recyclingStack)
    {
        this.recyclingStack = recyclingStack;
    }
}
