// Stand-in for the screen-density adaptation library, which no registry serves: an Activity implementing this is adapted to its own design size.
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    /** Whether getSizeInDp is the design's width (true) or its height (false). */
    boolean isBaseOnWidth();

    /** The design's width or height in dp that the screen is to count as. */
    float getSizeInDp();
}
