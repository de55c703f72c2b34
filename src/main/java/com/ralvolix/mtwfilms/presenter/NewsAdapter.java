/*
 * Shows news entries in a RecyclerView, each with an icon and title chosen by its type plus its
 * text and a link line. onCreateViewHolder inflates a news_item row and NewsViewHolder looks up
 * its four views once; onBindViewHolder fills them for each position.
 */
package com.ralvolix.mtwfilms.presenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.model.NewsData;

import java.util.Collections;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty default is replaced by the constructor's list, which is kept by reference, not
     * copied.
     */
    private List<NewsData> newsItems = Collections.emptyList();

    public NewsAdapter(Context context, List<NewsData> newsItems){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.newsItems = newsItems;
    }

    @Override
    public int getItemCount() {
        return newsItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a NewsViewHolder.
        NewsViewHolder holderView = (NewsViewHolder) holder;
        NewsData currentNews = newsItems.get(position);
        // Only types 'n', 'a' and 'u' set the title and icon; any other type leaves both as the
        // holder last showed them.
        if(currentNews.news_type=='n'){
            holderView.title.setText(R.string.menu_news);
            holderView.icon.setBackgroundResource(R.drawable.news_news);
        }
        if(currentNews.news_type=='a'){
            holderView.title.setText(R.string.app_name);
            holderView.icon.setBackgroundResource(R.drawable.news_mtw);
        }
        if(currentNews.news_type=='u'){
            holderView.title.setText(R.string.update);
            holderView.icon.setBackgroundResource(R.drawable.news_update);
        }
        holderView.text.setText(currentNews.news_text);
        // The URL is passed as the format argument of the click_here string resource.
        holderView.url.setText(context.getString(R.string.click_here, currentNews.news_url));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.news_item, parent, false);
        return new NewsViewHolder(view);
    }

    private class NewsViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView text;
        TextView url;

        NewsViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.news_icon);
            title = (TextView) itemView.findViewById(R.id.news_title);
            text = (TextView) itemView.findViewById(R.id.news_text);
            url = (TextView) itemView.findViewById(R.id.news_url);
        }
    }
}
