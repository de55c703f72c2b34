/*
 * Shows the news list from a JSON string that is already cached in prefs; nothing is fetched from
 * the network here. The device language picks the cached copy. Each array element becomes a
 * NewsData row shown through NewsAdapter in a RecyclerView. If no data is cached, a toast appears
 * and the placeholder layout stays visible. The news entry in the navigation drawer is checked and
 * disabled.
 */
package com.ralvolix.mtwfilms.view;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.model.NewsData;
import com.ralvolix.mtwfilms.presenter.NewsAdapter;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * News Activity:
 * Shows news about MTW
 */


public class NewsActivity extends BaseActivity {

    private PrefsHelper prefs;
    private String language;

    private void setupNewsList() {
        List<NewsData> news_list = new ArrayList<>();

        String myJSON;
        // A language of "sr" reads the "jsonRsNewsSP" key. Every other language reads the English
        // key.
        if (language.equals("sr"))
            myJSON = this.prefs.getString("jsonRsNewsSP", "Empty");
        else
            myJSON = this.prefs.getString("jsonEnNewsSP", "Empty");

        RelativeLayout newsText = findViewById(R.id.news_placeholder);

        // "Empty" is the default passed to getString, so it stands for a key that was never
        // written.
        if (myJSON == null || myJSON.equals("Empty")) {
            Toast.makeText(this, getString(R.string.error_news), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Processing news data
                newsText.setVisibility(View.GONE);
                JSONArray jsonArray = new JSONArray(myJSON);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    NewsData data = new NewsData();
                    data.news_id = obj.getInt("id");
                    // Only the first character of "type" is stored. For example, a type of "video"
                    // is stored as 'v'.
                    data.news_type = obj.getString("type").charAt(0);
                    data.news_text = obj.getString("text");
                    data.news_url = obj.getString("url");
                    news_list.add(data);
                }

                RecyclerView recyclerView = findViewById(R.id.recycler_view_news);
                NewsAdapter adapter = new NewsAdapter(this, news_list);
                recyclerView.setAdapter(adapter);

                recyclerView.setLayoutManager(new LinearLayoutManager(this));
            } catch (JSONException ex) {
                // A malformed array or a missing key ends the loop. The exception text is shown,
                // and no adapter is attached.
                Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Back press
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // On Create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PrefsHelper(MTWApplication.getAppContext());
        ThemeManager.applyActivityTheme(this, prefs.getInt("theme", 0));
        setContentView(R.layout.activity_news);

        // Gets current phone language
        language = Locale.getDefault().getLanguage();

        setupNewsList();

        NavigationView navigationView = findViewById(R.id.navigation_view);
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.nav_news);
        navigationView.setCheckedItem(R.id.nav_news);
        // Disabling the item for this screen stops the drawer from reopening the activity that is
        // already shown.
        menuItem.setEnabled(false);
    }
}
