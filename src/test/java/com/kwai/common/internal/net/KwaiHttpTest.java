/*
 * Checks how KwaiHttp turns annotated request interfaces into calls on the test back end. The
 * first test sends a tourist login as a form POST and passes its token to the user dispatcher, so
 * later requests carry game_id and game_token cookies. It then sends a GET with an encoded query
 * and a bind that uses path slots, a query and a JSON body. The second test subscribes two
 * requests, one of them to a path the back end does not serve. Both subscribers must be answered
 * on the main looper, and the 404 must arrive as a failure. A synchronous call to the unserved
 * path returns null.
 */
package com.kwai.common.internal.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.kwai.common.internal.net.annotation.Cookie;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.login.GameToken;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.google.bean.EmailSendBean;
import com.kwai.google.bean.login.tourist.TouristLoginResponse;
import com.kwai.google.bean.third.ThirdLoginResponse;
import com.kwai.google.request.EmailBindRequest;
import com.kwai.google.request.EmailSendVerifyCodeRequest;
import com.kwai.google.request.TouristLoginRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class KwaiHttpTest {

    /**
     * The %1$s slot is filled by the parameter marked inPath, q becomes the query, and appId is
     * sent as the app_id cookie.
     */
    interface UnknownRequest {
        @GET(host = KwaiHttpHost.USER, path = "/no-such/%1$s")
        KwaiHttp.KwaiHttpDescriber<EmailSendBean> ask(@Param(value = "id", inPath = true) String id,
                                                     @Param("q") String q, @Cookie("app_id") String appId);
    }

    @Test
    public void requestInterfacesGoOutAsAnnotatedWithTheLoginCookies() throws Exception {
        BackendServer backend = LauncherApplication.backend();
        String appId = DataUtil.getAppId();

        // Form POST on the user host; the raw answer is handed to setJson.
        TouristLoginResponse login = KwaiHttp.ins().create(TouristLoginRequest.class).touristLogin(appId).requestSync();
        BackendServer.Request anonymous = backend.lastRequest("/anonymous");
        // The user host puts /game before the request path, so "/anonymous" goes out as
        // "/game/anonymous".
        assertEquals("POST /game/anonymous", anonymous.method + " " + anonymous.path);
        // A form POST, so the body is the app id as a single form field.
        assertEquals("app_id=" + appId, anonymous.body);
        assertEquals(1, login.getResult());
        // The login response keeps the raw reply text, which must equal what the back end sent.
        assertEquals(anonymous.response, login.getOriginJSON());

        // Passes the login's game id and token to the dispatcher so that later requests carry them
        // as cookies, as the checks on bind show.
        KwaiUserDispatcher.getInstance().handleGameToken(
                new GameToken(login.getGame_id(), login.getGame_token(), login.getToken_sign(), true, false, false));

        // GET: parameters in the query, encoded.
        String email = "a+b@example.com";
        EmailSendBean sent = KwaiHttp.ins().create(EmailSendVerifyCodeRequest.class).sendVerifyCode(appId, email).requestSync();
        BackendServer.Request code = backend.lastRequest("/account/email/code");
        assertEquals("GET", code.method);
        assertEquals("app_id=" + appId + "&email=a%2Bb%40example.com", code.query);
        assertEquals(2, sent.getEmail_biz_type());

        // Path slots filled in order, the rest as a JSON body, the logged-in player as cookies.
        ThirdLoginResponse bound = KwaiHttp.ins().create(EmailBindRequest.class)
                .bind("bind", "email", appId, email, backend.lastEmailCode(email), 2).requestSync();
        BackendServer.Request bind = backend.lastRequest("/bind");
        // The bind goes to /game/bind with platform and app_id in the query; the other arguments
        // go in the JSON body.
        assertEquals("/game/bind platform=email&app_id=" + appId, bind.path + " " + bind.query);
        JSONObject body = new JSONObject(bind.body);
        assertEquals(email, body.getString("email"));
        // The 2 passed as an argument appears in the body as the string "2".
        assertEquals("2", body.getString("email_biz_type"));
        assertEquals(login.getGame_id(), bind.cookies.get("game_id"));
        assertEquals(login.getGame_token(), bind.cookies.get("game_token"));
        assertEquals(1, bound.getResult());
    }

    /** Keeps each answer, or notes that it came off the main thread. */
    static final class Keep<T> implements KwaiHttp.KwaiHttpSubscriber<T> {
        /**
         * Static and shared by both subscribers; answers are added in the order they finish, so
         * the checks accept either order.
         */
        static final List<Object> ANSWERS = new ArrayList<>();

        @Override
        public void onResponse(T response) {
            ANSWERS.add(Looper.myLooper() == Looper.getMainLooper() ? response : "off the main thread");
        }

        @Override
        public void onFailure(Exception e) {
            ANSWERS.add(Looper.myLooper() == Looper.getMainLooper() ? e : "off the main thread");
        }
    }

    @Test
    public void subscribersAreAnsweredOnTheMainThreadAndAFailedStatusIsAFailure() throws Exception {
        BackendServer backend = LauncherApplication.backend();
        // Subscribing returns at once; the answers come later through Keep.
        KwaiHttp.ins().create(TouristLoginRequest.class).touristLogin("app-1").subscribe(new Keep<>());
        UnknownRequest unknown = KwaiHttp.ins().create(UnknownRequest.class);
        unknown.ask("a b/c", "x", "app-1").subscribe(new Keep<>());
        // Answers arrive asynchronously, so settle repeats until two have come, with 100 rounds as
        // the cap.
        for (int i = 0; i < 100 && Keep.ANSWERS.size() < 2; i++) {
            AppLauncher.settle();
        }

        String answers = Keep.ANSWERS.toString();
        // Exactly two answers: one login response and one exception, each received on the main
        // looper.
        assertEquals(answers, 2, Keep.ANSWERS.size());
        assertTrue(answers, Keep.ANSWERS.get(0) instanceof TouristLoginResponse || Keep.ANSWERS.get(1) instanceof TouristLoginResponse);
        assertTrue(answers, Keep.ANSWERS.get(0) instanceof Exception || Keep.ANSWERS.get(1) instanceof Exception);
        // The path slot is url-encoded ("/" kept), @Cookie goes as a cookie; the 404 is a failure.
        BackendServer.Request asked = backend.lastRequest("/c");
        assertEquals("/game/no-such/a b/c?q=x", asked.path + "?" + asked.query);
        assertEquals("app-1", asked.cookies.get("app_id"));
        // A synchronous call to the unserved path returns null instead of throwing.
        assertNull(unknown.ask("d", "y", "app-1").requestSync());
    }
}
