package schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Arrays;
import mobi.evraren.errtv.domain.Show;
import mobi.evraren.errtv.domain.ShowContent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowContentAdapterTest {

    public final Gson gson = new Gson();
    public final ShowContentAdapter adapter = new ShowContentAdapter(RuntimeEnvironment.getApplication(),
            gson.fromJson("{streamGeoblocked:true}", Show.class));

    public RecyclerView.ViewHolder bind(int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(adapter.context), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    public ShowContent content(String media) {
        return gson.fromJson("{heading:A" + media + "}", ShowContent.class);
    }

    @Test
    public void rowsFollowTheHeaderAndDividerOnlyWithEpisodes() {
        adapter.setHeader(content(""));
        assertEquals(1, adapter.getItemCount());
        adapter.setContents(new ArrayList<ShowContent>());
        assertEquals(1, adapter.getItemCount());
        adapter.setContents(Arrays.asList(content(""), content("")));
        assertTrue(bind(0) instanceof ShowContentAdapter.DetailsViewHolder);
        assertTrue(bind(1) instanceof ShowContentAdapter.DividerViewHolder);
        assertTrue(bind(3) instanceof ShowContentAdapter.ArchiveViewHolder);
        assertEquals(1, adapter.toContentPosition(3));
        adapter.setHeader(null);
        assertEquals(3, adapter.getItemCount());
        assertTrue(bind(0) instanceof ShowContentAdapter.DividerViewHolder);
        assertEquals(1, adapter.toContentPosition(2));
    }

    @Test
    public void expiryTextAndGeoblockNotice() {
        String media = ",medias:[{activePeriod:{publicEnd:" + (System.currentTimeMillis() / 1000 + 3 * 86400 + 3600) + "}}]";
        adapter.setHeader(content(media));
        adapter.setContents(Arrays.asList(content(""), content(media)));
        adapter.setExpiryDays(-1);
        ShowContentAdapter.DetailsViewHolder header = (ShowContentAdapter.DetailsViewHolder) bind(0);
        assertEquals("", header.expiryView.getText().toString());
        assertEquals(View.VISIBLE, header.geoblockView.getVisibility());
        adapter.setExpiryDays(1);
        assertEquals("Järelvaadatav veel 1 päev", ((ShowContentAdapter.DetailsViewHolder) bind(0)).expiryView.getText().toString());
        assertEquals("", ((ShowContentAdapter.ArchiveViewHolder) bind(2)).expiration.getText().toString());
        assertEquals("3 päeva", ((ShowContentAdapter.ArchiveViewHolder) bind(3)).expiration.getText().toString());

        adapter.setHeader(content(""));
        assertEquals(View.GONE, ((ShowContentAdapter.DetailsViewHolder) bind(0)).geoblockView.getVisibility());
    }
}
