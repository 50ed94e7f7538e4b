/*
 * Handles the logoff command. execute reads the current game token, app id and context from
 * KwaiAPIFactory and passes them to GameTokenManager.logoff on a background thread.
 * needValidateApp returns false, and the validation error hook is empty.
 */
package com.kwai.google.request;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.kwai.google.user.manager.GameTokenManager;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.internal.CoreRequest;

/**
 * 游戏注销请求
 */
public class GameLogoffRequest extends CoreRequest {

  @Override
  public boolean execute(final Activity activity) {
    // With no game token there is nothing to log off, so it returns before scheduling any work.
    if (KwaiAPIFactory.getGameToken() == null) {
      return false;
    }
    final String gameId = KwaiAPIFactory.getGameToken().getGameId();
    final String token = KwaiAPIFactory.getGameToken().getGameToken();
    final String appId = KwaiAPIFactory.getAppId();
    final Context context = KwaiAPIFactory.getContext();

    // The values are read on the calling thread and captured as finals, so the background task
    // uses the token that was current when execute ran.
    AsyncTask.execute(new Runnable() {
      @Override
      public void run() {
        GameTokenManager.logoff(context, appId, gameId, token);
      }
    });
    // Returns false both when the token is missing and after scheduling, so the result never
    // reflects whether the logoff succeeded.
    return false;
  }

  @Override
  public String getCommand() {
    return "game.kwai.logoff";
  }

  @Override
  public void onValidateAppError() {
  }

  @Override
  public boolean needValidateApp() {
    return false;
  }
}
