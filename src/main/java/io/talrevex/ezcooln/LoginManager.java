/*
 * Keeps one shared instance that logs in by POSTing id and password with Jsoup, saves the returned
 * cookies in the "COOKIES" preferences and records the outcome in loginState. Credentials live in
 * the "ACCOUNT" preferences: openLoginDialog saves what the user types and pre-fills it, and
 * loginWithLocalStoredAccount reuses it, limited by "lastTryTimestamp" unless forced. login runs
 * requestLogin in a LoginAsyncTask and reports to the listener on the main thread. logout clears
 * both stores locally and reports failure.
 */
package io.talrevex.ezcooln;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class LoginManager {

  /**
   * 30 minutes in milliseconds, 1,800,000, the least gap between unforced stored-account logins.
   */
  public static final int LOGIN_RETRY_TIME_IN_MILLIS = 30 * 60 * 1000;
  private static LoginManager singleton = null;
  private Context context;
  /**
   * Written by requestLogin on the background thread and read in onPostExecute; AsyncTask makes
   * doInBackground's writes visible to onPostExecute.
   */
  private boolean loginState = false;

  private LoginManager(Context context) {
    this.context = context;
  }

  /**
   * The context from the first call is kept for the process; contexts passed later are ignored.
   */
  public static synchronized LoginManager getInstance(Context context) {
    if (singleton == null) {
      singleton = new LoginManager(context);
    }

    return singleton;
  }

  public void login(String id, String pw, OnLoginCompleteListener onLoginCompleteListener) {
    new LoginAsyncTask().execute(id, pw, onLoginCompleteListener);
  }

  /**
   * True only when both stored id and password are non-empty.
   */
  public boolean hasLocalStoredAccount() {
    SharedPreferences prefs = context.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE);
    String id = prefs.getString("id", "");
    String pw = prefs.getString("pw", "");
    return (!TextUtils.isEmpty(id)) && (!TextUtils.isEmpty(pw));
  }

  public void loginWithLocalStoredAccount(boolean forceRetry, OnLoginCompleteListener listener) {
    SharedPreferences prefs = context.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE);
    String id = prefs.getString("id", "");
    String pw = prefs.getString("pw", "");
    long now = Calendar.getInstance().getTimeInMillis();

    // A forced call logs in when credentials exist and resets the timestamp even when none are
    // stored.
    if (forceRetry) {
      if ((!TextUtils.isEmpty(id)) && (!TextUtils.isEmpty(pw))) {
        login(id, pw, listener);
      }

      SharedPreferences.Editor editor = prefs.edit();
      editor.putLong("lastTryTimestamp", now);
      editor.apply();
    } else {
      // When no timestamp exists, the default is five hours ago, so the first unforced call passes
      // the 30-minute check.
      Long before5HoursInMillis = now - 5 * 3600 * 1000;
      Long lastTryTimestamp = Long.valueOf(prefs.getLong("lastTryTimestamp", before5HoursInMillis));

      // E.g. a last try ten minutes ago gives 600,000 ms, under 1,800,000, so nothing runs and the
      // listener is never called.
      if (now - lastTryTimestamp >= LOGIN_RETRY_TIME_IN_MILLIS) {
        if ((!TextUtils.isEmpty(id)) && (!TextUtils.isEmpty(pw))) {
          login(id, pw, listener);
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lastTryTimestamp", now);
        editor.apply();
      }
    }
  }

  /**
   * Works only on local state, with no request sent, and reports through onLoginFailed so callers
   * show the logged-out state.
   */
  public void logout(OnLoginCompleteListener onLoginCompleteListener) {
    // delete cookie
    SharedPreferences.Editor prefs = context.getSharedPreferences("COOKIES", Context.MODE_PRIVATE).edit();
    prefs.clear();
    prefs.apply();

    SharedPreferences.Editor accountPrefs = context.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE).edit();
    accountPrefs.clear();
    accountPrefs.apply();
    Toast.makeText(context, "로그아웃성공", Toast.LENGTH_LONG).show();
    loginState = false;
    onLoginCompleteListener.onLoginFailed();
  }

  public boolean isLogin() {
    return loginState;
  }

  /**
   * Fewer than four cookies in the response counts as failure and stores nothing, e.g. three
   * cookies leave loginState false. On success each cookie is saved under its name, replacing
   * equal keys while keeping older keys absent from the response.
   */
  private void requestLogin(String id, String pw) {
    try {
      Connection.Response loginResponse = Jsoup.connect("https://coolenjoy.net/login_check")
          .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 Safari/537.36")
          .data("mb_id", id, "mb_password", pw)
          .timeout(6000)
          .method(Connection.Method.POST)
          .execute();

      final Map<String, String> loginCookieMap = loginResponse.cookies();
      if (loginCookieMap.size() < 4) {
        loginState = false;
        return;
      }
      SharedPreferences.Editor prefs = context.getSharedPreferences("COOKIES", Context.MODE_PRIVATE).edit();
      for (String key: loginCookieMap.keySet()) {
        prefs.putString(key, loginCookieMap.get(key));
      }

      prefs.apply();
    } catch (IOException e) {
      e.printStackTrace();
      loginState = false;
      return;
    }

    loginState = true;
  }

  /**
   * A failed request leaves loginState true; only a completed GET sets it false.
   */
  private void requestLogout() {
    try {
      String logoutUrl = "https://coolenjoy.net/logout";
      Jsoup.connect(logoutUrl)
          .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 Safari/537.36")
          .referrer("https://coolenjoy.net/")
          .timeout(6000)
          .method(Connection.Method.GET)
          .execute();
    } catch (IOException e) {
      e.printStackTrace();
      loginState = true;
      return;
    }

    loginState = false;
  }

  /**
   * The positive button starts the login and saves the typed credentials whether or not that login
   * later succeeds; after show, both fields are filled from the stored account.
   */
  public void openLoginDialog(Context activity, final OnLoginCompleteListener onLoginCompleteListener) {
    MaterialDialog loginDialog = new MaterialDialog.Builder(activity)
        .theme(Theme.DARK)
        .title("로그인")
        .customView(R.layout.login, true)
        .positiveText("로그인")
        .negativeText("취소")
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            Snackbar.make(dialog.getView(), "positive", Snackbar.LENGTH_LONG).show();
            View view = dialog.getView();
            EditText idView = view.findViewById(R.id.id);
            EditText pwView = view.findViewById(R.id.pw);

            String id = idView.getText().toString();
            String pw = pwView.getText().toString();

            login(id, pw, onLoginCompleteListener);

            SharedPreferences.Editor prefs = context.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE).edit();
            prefs.putString("id", id);
            prefs.putString("pw", pw);
            prefs.apply();
          }
        })
        .show();

    SharedPreferences prefs = context.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE);
    String storedId = prefs.getString("id", "");
    String storedPw = prefs.getString("pw", "");

    View view = loginDialog.getView();
    EditText storedIdView = view.findViewById(R.id.id);
    EditText storedPwView = view.findViewById(R.id.pw);

    storedIdView.setText(storedId);
    storedPwView.setText(storedPw);
  }

  public String getLoginUserId() {
    SharedPreferences prefs = context.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE);
    return prefs.getString("id", "");
  }

  /**
   * Parameters must be passed in order id, password, listener, matching the casts in
   * doInBackground.
   */
  private class LoginAsyncTask extends AsyncTask<Object, Void, Void> {
    private OnLoginCompleteListener onLoginCompleteListener;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Object... params) {
      onLoginCompleteListener = (OnLoginCompleteListener) params[2];
      requestLogin((String) params[0], (String) params[1]);

      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      // Reads the state requestLogin just set, so the listener learns the result of this attempt.
      if (loginState) {
        onLoginCompleteListener.onLoginSuccessed();
      } else {
        onLoginCompleteListener.onLoginFailed();
      }
    }
  }
}
