/*
 * Shows details for one show: a header from the given ShowContent and a list of past broadcasts
 * under the same parent. Inputs come from the newInstance arguments, or from saved state after
 * recreation, with saved state taking priority. When loadArchive is set, onCreate requests past
 * shows for the month up to the content's schedule start under a content-specific tag. onEvent
 * takes the matching ShowsEvent, removes the entry for the show's own content, uses its media to
 * update the expiry days, and fills the list. A failed response replaces the list with the error
 * view.
 */
package app.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ee.err.tv.etvpluss.R;

import java.util.List;

import events.ShowsEvent;
import api.ApiClient;
import mobi.evraren.errtv.domain.Show;
import mobi.evraren.errtv.domain.ShowContent;
import util.DateUtils;
import util.Utils;
import schedule.ShowContentAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class ShowDetailsFragment extends BaseFragment {

    /**
     * Argument and state keys share the full class name as a prefix. Arguments seed the first
     * creation, and state keys seed each later one.
     */
    public static final String ARG_SHOW = ShowDetailsFragment.class.getName() + ".ARG_SHOW";
    public static final String ARG_SHOW_CONTENT = ShowDetailsFragment.class.getName() + ".ARG_SHOW_CONTENT";
    public static final String ARG_LOAD_ARCHIVE = ShowDetailsFragment.class.getName() + ".ARG_LOAD_ARCHIVE";
    public static final String ARG_EXPIRY = ShowDetailsFragment.class.getName() + ".ARG_EXPIRY";

    public static final String STATE_SHOW = ShowDetailsFragment.class.getName() + ".STATE_SHOW";
    public static final String STATE_SHOW_CONTENT = ShowDetailsFragment.class.getName() + ".STATE_SHOW_CONTENT";
    public static final String STATE_LOAD_ARCHIVE = ShowDetailsFragment.class.getName() + ".STATE_LOAD_ARCHIVE";
    public static final String STATE_EXPIRY = ShowDetailsFragment.class.getName() + ".STATE_EXPIRY";


    /**
     * Set only by requestArchive. While it is null, onEvent ignores every event.
     */
    public String eventTag;
    public RecyclerView recyclerView;
    public ShowContentAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public View errorView;

    public Show show;
    public ShowContent showContent;
    public boolean loadArchive;
    /**
     * Days until expiry, handed to the adapter. It is -1 when the key is absent from the bundle
     * that was read.
     */
    public int expiry;

    /**
     * The show, header content, archive flag and expiry travel in the arguments, so they are still
     * available when the system recreates the fragment.
     */
    public static ShowDetailsFragment newInstance(Show show, ShowContent showContent, boolean loadArchive, int expiry) {
        final ShowDetailsFragment fragment = new ShowDetailsFragment();
        final Bundle args = new Bundle();
        args.putSerializable(ARG_SHOW, show);
        args.putSerializable(ARG_SHOW_CONTENT, showContent);
        args.putBoolean(ARG_LOAD_ARCHIVE, loadArchive);
        args.putInt(ARG_EXPIRY, expiry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean showsBackButton() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            show = (Show) savedInstanceState.getSerializable(STATE_SHOW);
            showContent = (ShowContent) savedInstanceState.getSerializable(STATE_SHOW_CONTENT);
            // Defaults to loading the archive and to an expiry of -1 when a key is missing.
            loadArchive = savedInstanceState.getBoolean(STATE_LOAD_ARCHIVE, true);
            expiry = savedInstanceState.getInt(STATE_EXPIRY, -1);
        } else if (getArguments() != null) {
            show = (Show) getArguments().getSerializable(ARG_SHOW);
            showContent = (ShowContent) getArguments().getSerializable(ARG_SHOW_CONTENT);
            loadArchive = getArguments().getBoolean(ARG_LOAD_ARCHIVE, true);
            expiry = getArguments().getInt(ARG_EXPIRY, -1);
        }
        // The adapter is built once per fragment, so the same adapter, with its loaded contents,
        // is reattached when the view is recreated.
        adapter = new ShowContentAdapter(getContext(), show);
        adapter.setExpiryDays(expiry);
        showState(true, false);

        adapter.setHeader(showContent);

        if (showContent != null) {
            // The request is sent once per fragment creation, not each time the view is created.
            requestArchive(showContent, loadArchive);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_show_details, container, false);

        errorView = view.findViewById(R.id.container_show_details_error);
        refreshLayout = view.findViewById(R.id.swipe_refresh_show_details);
        recyclerView = view.findViewById(R.id.recycler_view_show_details);

        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        }

        if (adapter != null) {
            adapter.setHeader(showContent);
        }

        if (errorView != null) {
            final View retryView = errorView.findViewById(R.id.text_retry);

            if (retryView != null) {
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No retry action.
                    }
                });
            }
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowsEvent e) {
        // The tag holds the content id, so archive responses for other content are ignored.
        if (eventTag != null && eventTag.equals(e.getTag())) {
            if (e.isSuccess()) {
                final List<ShowContent> contents = e.getData();

                if (show != null) {
                    // Removes the current show's own entry so it is not listed beside its header.
                    // Its media, if present, then updates the expiry shown.
                    final ShowContent removed = removeContentById(show.getContentId(), contents);

                    if (adapter != null && removed != null && removed.getMedia() != null) {
                        adapter.setExpiryDays(Utils.getDaysUntilExpiry(removed.getMedia()));
                    }
                }

                if (adapter != null) {
                    adapter.setContents(contents);
                }
            } else {
                // Only failures change visibility here. A success leaves the state that onCreate
                // set.
                showState(false, true);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved state mirrors the argument keys, so onCreate can rebuild the same fields from
        // either bundle.
        outState.putSerializable(STATE_SHOW, show);
        outState.putSerializable(STATE_SHOW_CONTENT, showContent);
        outState.putBoolean(STATE_LOAD_ARCHIVE, loadArchive);
        outState.putInt(STATE_EXPIRY, expiry);
    }

    /**
     * Finds the first entry whose id equals contentId, removes it from the caller's list in place
     * and returns it. It returns null for a non-positive id, a null list or no match.
     */
    public final ShowContent removeContentById(long contentId, List<ShowContent> contents) {
        ShowContent result = null;

        if (contentId > 0 && contents != null) {
            for (ShowContent content : contents) {
                if (contentId == content.getId()) {
                    result = content;
                    break;
                }
            }

            if (result != null) {
                // Removal happens after the loop, because removing during the for-each would throw
                // ConcurrentModificationException.
                contents.remove(result);
            }
        }
        return result;
    }

    public final void setRecyclerVisible(boolean visible) {
        if (recyclerView != null) {
            recyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setErrorVisible(boolean visible) {
        if (errorView != null) {
            errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets list and error visibility together. The views may still be null, in which case the call
     * does nothing.
     */
    public final void showState(boolean showContents, boolean showError) {
        setRecyclerVisible(showContents);
        setErrorVisible(showError);
    }

    // Loads the parent's archive for the month before this content's start.
    public final void requestArchive(ShowContent content, boolean loadArchive) {
        // Does nothing when the content is null or archive loading is off, which leaves eventTag
        // unchanged.
        if (content != null && loadArchive) {
            final DateTime scheduleStart = DateUtils.toDateTime(content.getScheduleStart());
            // For example, a start on the 15th gives a range from the 15th of the previous month up
            // to the start.
            final DateTime rangeStart = scheduleStart.minusMonths(1);
            // The tag is the class name, ".EVENT_ARCHIVE." and the content id, for example ending
            // in ".EVENT_ARCHIVE.42" for id 42.
            eventTag = ShowDetailsFragment.class.getName() + ".EVENT_ARCHIVE." + content.getId();

            // The parent id is sent as a string. The results arrive as a ShowsEvent that onEvent
            // handles.
            ApiClient.getInstance().loadPastShows(eventTag, Long.toString(content.getParentContentId()), rangeStart, scheduleStart);
        }
    }
}
