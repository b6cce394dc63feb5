package app.player;

import java.util.List;

import mobi.evraren.errtv.domain.Show;

// Runs when the next show starts and hands the refresh over to the main thread.
public class ShowStartTask implements Runnable {

    public final ScheduleDayFragment fragment;
    public final List shows;
    public final Show show;

    public ShowStartTask(ScheduleDayFragment fragment, Show show, List shows) {
        super();
        this.fragment = fragment;
        this.show = show;
        this.shows = shows;
    }

    @Override
    public void run() {
        // This runs on the executor thread. Views and the adapter are touched only after posting
        // to the fragment's handler.
        fragment.handler.post(new RefreshRunnable(this));
    }
}
