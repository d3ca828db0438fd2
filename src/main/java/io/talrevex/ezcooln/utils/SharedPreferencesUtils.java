package io.talrevex.ezcooln.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * What the app remembers between runs besides the login: the ids of read articles and whether
 * the user has donated.
 */
public class SharedPreferencesUtils {

    private static final String READ_ARTICLE = "READ_ARTICLE";
    private static final String READ_ARTICLE_IDS = "readArticleIds";
    private static final String REWARD = "REWARD";
    private static final String REWARD_USER = "rewardUser";

    public static void articleReadStoreApply(Context context, String articleId) {
        SharedPreferences prefs = context.getSharedPreferences(READ_ARTICLE, Context.MODE_PRIVATE);
        // The stored set must not be changed in place, so a copy is written back.
        Set<String> ids = new HashSet<>(prefs.getStringSet(READ_ARTICLE_IDS, new HashSet<String>()));
        ids.add(articleId);
        prefs.edit().putStringSet(READ_ARTICLE_IDS, ids).apply();
    }

    public static Set<String> findReadArticleIds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(READ_ARTICLE, Context.MODE_PRIVATE);
        return prefs.getStringSet(READ_ARTICLE_IDS, new HashSet<String>());
    }

    public static void setRewardUser(Context context, boolean rewardUser) {
        context.getSharedPreferences(REWARD, Context.MODE_PRIVATE).edit().putBoolean(REWARD_USER, rewardUser).apply();
    }
}
