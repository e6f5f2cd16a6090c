/*
 * Robolectric tests for PullRecyclerView, the pull-to-refresh view around an inner RecyclerView.
 * open() puts a list 800 px high in a fresh activity, fills it with rows 100 px tall, routes
 * header and footer refreshes into the calls counters and enables pulling both ways. settle() then
 * advances the main looper so posted and delayed work can finish. The tests cover a manual header
 * refresh, loading more when scrolled to the end, the status view an empty list shows, and the
 * item-view registry in RvViewManager.
 */
package com.zaldanex.allclass.lib_basecore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldanex.allclass.lib_basecore.R;
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView;
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView;
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullRecyclerViewTest {

    /**
     * calls[0] counts header refreshes and calls[1] counts footer refreshes; JUnit makes a new
     * test instance for each test, so both start at 0.
     */
    private final int[] calls = new int[2];

    private PullRecyclerView open(int rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRecyclerView list = new PullRecyclerView(activity);
        // Height 800 with 100 px rows means 20 rows make 2000 px of content, more than one screen,
        // while 0 rows leave the list empty.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return rows;
            }
        });
        list.setOnRefreshListener(new PullBaseView.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                calls[0]++;
            }

            @Override
            public void onFooterRefresh() {
                calls[1]++;
            }
        });
        list.setCanPullDown(true);
        list.setCanPullUp(true);
        // Runs pending main-thread work so the first layout pass happens before the test acts.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Twenty steps of 100 ms advance the looper clock by 2 seconds, so delayed posts and
     * animations run in time order instead of in one jump.
     */
    private static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 20; i++) {
            looper.idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void refreshRunsTheHeaderCallbackAndFinishes() {
        PullRecyclerView list = open(20);
        assertNotNull(list.getHeader());
        list.startHeaderRefresh();
        settle();
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        list.onHeaderRefreshComplete();
        settle();
        // After the first refresh is completed and settled, a second start is expected to fire the
        // header callback again, bringing the count to 2.
        list.startHeaderRefresh();
        settle();
        assertEquals(2, calls[0]);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnce() {
        PullRecyclerView list = open(20);
        // With 2000 px of rows in an 800 px view the furthest scroll is 1200 px, so 3000 px
        // reaches the end; that must load the next page exactly once and never start a header
        // refresh.
        list.mRecyclerView.scrollBy(0, 3000);
        settle();
        assertEquals(1, calls[1]);
        list.onFooterRefreshComplete();
        settle();
        assertEquals(0, calls[0]);
    }

    @Test
    public void emptyListShowsTheStatusViewThatRetries() {
        PullRecyclerView list = open(0);
        list.updateStatusView(false, list.getContext().getString(R.string.net_abnormal_text_tips), R.drawable.ic_com_empty);
        // The status view replaces the inner list, and a click on it retries through the header
        // callback.
        assertEquals(View.GONE, list.mRecyclerView.getVisibility());
        CommonPageStatusView status = list.getCommonPageStatusView();
        assertEquals(View.VISIBLE, status.getVisibility());
        status.performClick();
        assertEquals(1, calls[0]);
        // The wrapper's layout manager and the inner RecyclerView's layout manager are the same
        // object.
        assertSame(list.getLayoutManager(), list.mRecyclerView.getLayoutManager());
    }

    @Test
    public void itemViewsAreRegisteredByTheirRvItemId() {
        // The context is set before getInstance, then the registry is checked both ways: from id
        // to class and from class to id.
        RvViewManager.setContext(RuntimeEnvironment.getApplication());
        RvViewManager manager = RvViewManager.getInstance();
        assertSame(DefaultRvItemView.class, manager.getViewClass(DefaultRvItemView.itemView_defaultItemView));
        assertEquals(DefaultRvItemView.itemView_defaultItemView, manager.getViewType(DefaultRvItemView.class));
    }
}
