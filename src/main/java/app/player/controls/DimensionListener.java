/*
 * Single-method callback that is given a new width and height.
 */
package app.player.controls;

public abstract interface DimensionListener
{
    public abstract void onSizeChanged(int width, int height);
}
