package api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import events.ChannelEvent;
import events.GeoblockEvent;
import events.ScheduleEvent;
import events.ShowsEvent;
import mobi.evraren.errtv.domain.ChannelInfo;
import mobi.evraren.errtv.domain.Show;
import mobi.evraren.errtv.domain.ShowContents;

/**
 * Schedule API client: each request runs on a background thread and its answer is posted on the
 * event bus on the main thread, with the caller's tag. The base URL is the system property
 * "errtv.api.url".
 */
public class ApiClient {

    private static ApiClient instance;

    // Daemon threads, so an idle client never keeps a JVM alive.
    private final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "ApiClient");
        thread.setDaemon(true);
        return thread;
    });
    private final Gson gson = new Gson();

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    // month is 1-12; the answer is a ScheduleEvent with the day's shows in start order.
    public void loadSchedule(final String tag, final int day, final int month, final int year) {
        executor.execute(() -> {
            List<Show> shows = get("/schedule?day=" + day + "&month=" + month + "&year=" + year,
                    new TypeToken<List<Show>>() {}.getType());
            if (shows != null) {
                for (Show show : shows) {
                    show.fix();
                }
            }
            post(new ScheduleEvent(tag, shows != null, shows));
        });
    }

    // The parent's episodes that started from 'from' up to and including 'to', newest first.
    public void loadPastShows(final String tag, final String parentId, final DateTime from, final DateTime to) {
        executor.execute(() -> {
            ShowContents contents = get("/past?parentId=" + parentId + "&from=" + from.getMillis() / 1000
                    + "&to=" + to.getMillis() / 1000, ShowContents.class);
            post(new ShowsEvent(tag, contents != null, contents != null ? contents.getData() : null));
        });
    }

    public void checkInEstonia(final String tag) {
        executor.execute(() -> {
            Boolean inEstonia = get("/geo", Boolean.class);
            post(new GeoblockEvent(tag, inEstonia != null && !inEstonia, inEstonia != null));
        });
    }

    public void loadChannelInfo(final String tag) {
        executor.execute(() -> {
            ChannelInfo info = get("/channel", ChannelInfo.class);
            post(new ChannelEvent(tag, info != null, info));
        });
    }

    private void post(Object event) {
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(event));
    }

    // The parsed answer, or null when the request or the parsing failed.
    private <T> T get(String path, Type type) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(System.getProperty("errtv.api.url", "http://127.0.0.1:8765") + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                return gson.fromJson(reader, type);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
