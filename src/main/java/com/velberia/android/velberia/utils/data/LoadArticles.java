/*
 * The loader turns the article JSON into Article objects holding a title, a formatted date, a
 * source, an image and a URL. It installs them in the manager and caches the raw text only when
 * the list is not empty. The last_update time is saved under "articles" only when the text came
 * from the network.
 */
package com.velberia.android.velberia.utils.data;

import android.content.Context;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.Article;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.time.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//downloads news articles from the API
public class LoadArticles extends DataLoader {

    public LoadArticles(Context context, boolean preFetch) {
        super(context, preFetch, R.string.article_data, "articles2");
    }

    @Override
    public void setData(String s) throws JSONException, ParseException {
        ArrayList<Article> articles = new ArrayList<>();
        JSONObject obj = new JSONObject(s);
        JSONArray list = obj.getJSONArray("list");
        long time = TimeUtils.getUTCDate(obj.getString("last_update")).getTime();
        // Shown as e.g. "May 30, 2020", in UTC like the video dates.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
        // The formatter uses the same zone as the UTC parser, so the day shown is the UTC day. A
        // time late on the 30th in UTC stays the 30th on any device.
        dateFormat.setTimeZone(TimeUtils.UTC_FORMAT.getTimeZone());
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            Article article = new Article();
            article.setTitle(json.getString("title"));
            // A missing field or a date that fails to parse throws, so the whole load is dropped
            // and no article is kept.
            article.setDate(dateFormat.format(TimeUtils.getUTCDate(json.getString("date"))));
            article.setSource(json.getString("source"));
            article.setImage(json.getString("image"));
            article.setUrl(json.getString("url"));
            articles.add(article);
        }
        // Rewriting the cache on a cache read stores the same text again. An empty list stores
        // nothing.
        if (articles.size() > 0) {
            Utils.dm.setArticles(articles);
            if (getContext() != null) {
                Utils.writeString(getContext(), getContext().getString(R.string.article_data), s);
                if (isFetch()) {
                    Utils.writeLong(getContext(), "articles", time);
                }
            }
        }
    }
}
