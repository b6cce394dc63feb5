/*
 * Runs on the fragment's handler after a show starts, redraws the schedule list, posts the new
 * show as the current one, and arms the timer for the following show.
 */
package app.player;

public class RefreshRunnable implements Runnable {
    public final ShowStartTask showStartTask;

    public RefreshRunnable(ShowStartTask showStartTask) {
        this.showStartTask = showStartTask;
    }

    @Override
    public void run() {
        if (showStartTask.fragment.adapter != null) {
            showStartTask.fragment.adapter.notifyDataSetChanged();
        }
        showStartTask.fragment.postShowEvent(showStartTask.show);
        showStartTask.fragment.scheduleNextUpdate(showStartTask.shows);
    }
}
