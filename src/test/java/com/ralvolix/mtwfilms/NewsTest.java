/*
 * Opens the news screen from Home's drawer and checks how it lists cached news. In the first test
 * the content server runs during launch, so the start's sync can cache news, and it is stopped
 * before the list is read, so the rows come from what was cached. In the second no server is
 * started, so nothing is cached, and the screen shows a toast and a placeholder and sets no
 * adapter. row scrolls one position into view and renders it as a single string (title, text, url
 * line and icon resource id) for one comparison.
 */
package com.ralvolix.mtwfilms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvolix.mtwfilms.view.NewsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the news screen, reached from Home's drawer. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private static Activity openNews() {
        Activity home = AppHost.launch(null);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_news, 0);
        Activity news = AppHost.next(home);
        assertEquals(NewsActivity.class, news.getClass());
        return news;
    }

    /** The shown row at the position, scrolled into view: its title, text and url line, and its icon's resource. */
    private static String row(RecyclerView list, int position) {
        // scrollToPosition only takes effect at the next layout, so the looper is idled first.
        // Without that, an off-screen row would have no holder and the lookup would throw.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // The icon is identified by the drawable resource its background was created from, so the
        // check is on which icon was chosen, not on its pixels.
        int icon = shadowOf(item.findViewById(R.id.news_icon).getBackground()).getCreatedFromResId();
        return text(item, R.id.news_title) + " | " + text(item, R.id.news_text) + " | " + text(item, R.id.news_url) + " | " + icon;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void cachedNewsIsListedByType() throws Exception {
        HttpServer server = AppHost.startContentServer();
        Activity news;
        try {
            news = openNews();
        } finally {
            // Stopped in finally even if opening fails, so the port is released before the
            // assertions.
            server.stop(0);
        }
        assertEquals(View.GONE, news.findViewById(R.id.news_placeholder).getVisibility());
        RecyclerView list = news.findViewById(R.id.recycler_view_news);
        // Four items are listed; rows 0, 1 and 3 are compared, each with the icon of its news
        // type.
        assertEquals(4, list.getAdapter().getItemCount());

        assertEquals("MTW Films | Welcome to the film quiz! Test what you know about movies, series and film trivia."
                + " | More: https://quiz-data.example/about | " + R.drawable.news_mtw, row(list, 0));
        assertEquals("News | New time challenge: fifty questions and two minutes on the clock."
                + " | More: https://quiz-data.example/news/challenge | " + R.drawable.news_news, row(list, 1));
        assertEquals("Update | A new version of the app is available. Update to get the latest questions."
                + " | More: https://quiz-data.example/update | " + R.drawable.news_update, row(list, 3));
    }

    @Test
    public void noCachedNewsShowsToastAndPlaceholder() {
        Activity news = openNews();
        assertEquals("No news yet.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, news.findViewById(R.id.news_placeholder).getVisibility());
        assertNull(((RecyclerView) news.findViewById(R.id.recycler_view_news)).getAdapter());
    }
}
