package schedule;

import static org.junit.Assert.assertEquals;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatePagerAdapterTest {

    @Test
    public void daysMatchByCalendarDateAndLabelsHaveTwoStyledLines() {
        DatePagerAdapter adapter = new DatePagerAdapter(RuntimeEnvironment.getApplication(), null);
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        assertEquals(38, adapter.getCount());
        assertEquals(30, adapter.indexOfDate(today.plusHours(23)));
        assertEquals(37, adapter.indexOfDate(today.plusDays(7)));
        assertEquals(-1, adapter.indexOfDate(today.plusDays(8)));

        Spanned title = (Spanned) adapter.getPageTitle(30);
        assertEquals(String.valueOf(today.getDayOfMonth()), title.toString().split("\n")[1]);
        assertEquals(2, title.getSpans(0, title.length(), TextAppearanceSpan.class).length);
    }
}
