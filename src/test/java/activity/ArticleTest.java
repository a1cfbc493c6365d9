/*
 * Tests the article and list screens against the server: loan rates, the introduction, work news
 * with paging, and FAQ search, including how each closes its loading dialog when requests fail or
 * come back empty. rows leaves out the load-more footer, so waits on list sizes count only real
 * rows. The search tests run for both searchable screens listed in SEARCHES, checking the dialog
 * and that results reach the list through the main looper.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.network.AppState;

import gjj.taizhou.com.taizhou.R;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class ArticleTest extends AppTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Rows of a list, its load-more footer left out. */
    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter counts as zero rows, so a wait can begin before the first load
        // has set one.
        return adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount();
    }

    @Test
    public void loanRatesListEveryRateWithItsTermAndDate() throws Exception {
        LoanRateActivity rates = Robolectric.buildActivity(LoanRateActivity.class).setup().get();
        ListView list = rates.findViewById(R.id.rate_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("3.45%", text(first, R.id.commercialLoadInterestRate));
        assertEquals("2.60%", text(first, R.id.providentFundAnnualRate));
        assertEquals("五年以下(含5年)", text(first, R.id.loadTerm));
        assertEquals("五年以上", text(list.getAdapter().getView(1, null, list), R.id.loadTerm));
        assertEquals("该利率自2025-01-01执行", ((TextView) rates.findViewById(R.id.accout_time)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loanRatesCloseTheLoadingDialogWhenThereIsNothingToShow() throws Exception {
        // null stands for no server at all; the others are a refused reply and a successful reply
        // with an empty list. All three must close the dialog and leave the list without an
        // adapter.
        String[] replies = { null, "{\"success\":\"false\",\"msg\":\"busy\"}", "{\"success\":\"true\",\"obj\":[]}" };
        for (String reply : replies) {
            if (reply == null) {
                pointAtNoServer();
            } else {
                pointAtReply(reply);
            }
            LoanRateActivity rates = Robolectric.buildActivity(LoanRateActivity.class).setup().get();
            Dialog loading = ShadowDialog.getLatestDialog();
            waitUntil(() -> !loading.isShowing());
            assertNull(((ListView) rates.findViewById(R.id.rate_list)).getAdapter());
        }
    }

    @Test
    public void introductionShowsTheFirstIntroductionArticle() throws Exception {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        TextView title = intro.findViewById(R.id.title);
        waitUntil(() -> title.getText().length() > 0);
        assertEquals("中心简介", title.getText().toString());
        assertEquals("2024-01-15", ((TextView) intro.findViewById(R.id.time)).getText().toString());
        WebView content = intro.findViewById(R.id.my_webview);
        assertEquals("<p>住房公积金管理中心负责本市住房公积金的归集、管理和使用。</p>",
                shadowOf(content).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void workNewsPagesToTheEndAndOpensAnArticle() throws Exception {
        DynamicActivity news = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        ListView list = news.findViewById(R.id.listview);
        // The first page brings 10 rows and one more load brings 12. A third load finds nothing,
        // shows a toast and hides the footer's parent view.
        waitUntil(() -> rows(list) == 10);
        View more = news.findViewById(R.id.loadmore);
        more.performClick();
        waitUntil(() -> rows(list) == 12);
        more.performClick();
        waitUntil(() -> "已经没有数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows(list));
        assertEquals(View.GONE, ((View) more.getParent()).getVisibility());

        // Opens the third article; the started intent is then used to build the article screen,
        // whose title, date and content are checked.
        list.performItemClick(null, 2, 2);
        Intent open = shadowOf(news).getNextStartedActivity();
        GuideSingleActivity article = Robolectric.buildActivity(GuideSingleActivity.class, open).setup().get();
        assertEquals("网上业务大厅上线", ((TextView) article.findViewById(R.id.title)).getText().toString());
        assertEquals("2024-01-17", ((TextView) article.findViewById(R.id.time)).getText().toString());
        assertEquals("<p>本中心网上业务大厅上线，详情请咨询12329。</p>",
                shadowOf((WebView) article.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void faqSearchReplacesTheListOrSaysNothingWasFound() throws Exception {
        QuestionActivity faq = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        ListView list = faq.findViewById(R.id.listview);
        waitUntil(() -> rows(list) == 10);
        SearchView search = faq.findViewById(R.id.seach);

        // Submitting the query with true starts a search, whose matches replace the ten loaded
        // rows.
        search.setQuery("租房", true);
        waitUntil(() -> rows(list) == 1);
        assertEquals("租房提取需要什么材料", text(list.getAdapter().getView(0, null, list), R.id.text));

        // A search with no match shows a toast and leaves the previous result in the list.
        search.setQuery("没有这个词", true);
        waitUntil(() -> "什么都没找到！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list));
    }

    /**
     * Each pair is a screen class and a query that matches exactly one item on the server.
     */
    private static final Object[][] SEARCHES = { { DynamicActivity.class, "网上业务大厅" }, { QuestionActivity.class, "租房" } };

    @SuppressWarnings("unchecked")
    private static Activity open(Object screen) {
        return Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
    }

    @Test
    public void searchAfterAFailedLoadClosesItsDialogOrShowsItsResults() throws Exception {
        for (Object[] search : SEARCHES) {
            // The first load fails against a closed port. A search must then show the dialog again
            // and close it after that request fails too; after switching back to StubServer, the
            // same query must fill the list.
            pointAtNoServer();
            Activity screen = open(search[0]);
            Dialog loading = ShadowDialog.getLatestDialog();
            waitUntil(() -> !loading.isShowing());
            SearchView box = screen.findViewById(R.id.seach);
            box.setQuery((String) search[1], true);
            // The dialog is shown by setQuery itself, before any reply has come in.
            assertTrue(loading.isShowing());
            waitUntil(() -> !loading.isShowing());

            AppState.serverUrl = StubServer.start();
            box.setQuery((String) search[1], true);
            ListView list = screen.findViewById(R.id.listview);
            waitUntil(() -> rows(list) == 1);
        }
    }

    @Test
    public void searchResultsReachTheListOnTheMainThread() throws Exception {
        for (Object[] search : SEARCHES) {
            Activity screen = open(search[0]);
            ListView list = screen.findViewById(R.id.listview);
            waitUntil(() -> rows(list) == 10);
            // Threads started by the search are found as new threads whose class is nested in the
            // screen's class, and each is joined.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            ((SearchView) screen.findViewById(R.id.seach)).setQuery((String) search[1], true);
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(t) && t.getClass().getName().startsWith(screen.getClass().getName() + "$")) {
                    t.join(5000);
                }
            }
            // After the workers have ended but before the looper runs, the list still has 10 rows,
            // so results are applied only through the main looper; idling it then brings the
            // single match.
            assertEquals(10, rows(list));
            waitUntil(() -> rows(list) == 1);
        }
    }
}
