/*
 * Runnable that adds the activity's currentPath to the recent queue, with the duration of the
 * RecentQueueModel at index in items.
 */
package app.player.controls;

import com.obnebex.saaxplayer.Models.RecentQueueModel;

import java.util.ArrayList;

public class RecentDurationRunnable implements Runnable {
    public final TimerDialogCallback owner;
    public final ArrayList items;
    public final int index;

    public RecentDurationRunnable(TimerDialogCallback owner, ArrayList items, int index) {
        this.owner= owner;
        this.items = items;
        this.index = index;
    }


    @Override
    public void run() {
        // items is a raw list, so the element is cast; an entry of any other type fails here.
        owner.activity.addRecentQueue(owner.activity.currentPath,
                ((RecentQueueModel)items.get(index)).getDuration());
    }
}
