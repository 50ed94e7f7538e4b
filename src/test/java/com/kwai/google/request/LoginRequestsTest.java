package com.kwai.google.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.utils.DataUtil;
import com.kwai.google.bean.login.BaseLoginResponse;
import com.kwai.google.bean.login.tourist.TouristLoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class LoginRequestsTest {

    @Test
    public void visitorLoginAndTheRefreshOfOnlyAnIssuedToken() {
        BackendServer backend = LauncherApplication.backend();
        String appId = DataUtil.getAppId();
        TouristLoginRequest visitor = KwaiHttp.ins().create(TouristLoginRequest.class);
        RefreshTokenRequest refresh = KwaiHttp.ins().create(RefreshTokenRequest.class);

        // Each visitor login makes a new account with its own tokens and guest credentials.
        TouristLoginResponse first = visitor.touristLogin(appId).requestSync();
        TouristLoginResponse second = visitor.touristLogin(appId).requestSync();
        assertEquals(1, first.getResult());
        assertTrue(first.isNew_user());
        assertNotEquals(first.getGame_id(), second.getGame_id());
        assertTrue(backend.accountIds().contains(first.getGame_id()));
        assertTrue(backend.isTokenValid(first.getGame_id(), first.getGame_token()));
        assertEquals("guest" + first.getGame_id(), first.getGame_cloud_user().getUser());

        // The refresh of an issued refresh token gives the same account a new game token.
        BaseLoginResponse refreshed = refresh.refreshToken(appId, first.getGame_id(), first.getRefresh_token()).requestSync();
        assertEquals(1, refreshed.getResult());
        assertEquals(first.getGame_id(), refreshed.getGame_id());
        assertFalse(refreshed.isNew_user());
        assertNotEquals(first.getGame_token(), refreshed.getGame_token());
        assertTrue(backend.isTokenValid(first.getGame_id(), refreshed.getGame_token()));
        assertFalse(backend.isTokenValid(first.getGame_id(), first.getGame_token()));

        // A refresh token it never issued, or one of another account, is refused with an error.
        BaseLoginResponse forged = refresh.refreshToken(appId, first.getGame_id(), "0123456789abcdef").requestSync();
        BaseLoginResponse crossed = refresh.refreshToken(appId, first.getGame_id(), second.getRefresh_token()).requestSync();
        assertEquals(BackendServer.ERR_TOKEN, forged.getResult());
        assertFalse(forged.getError_msg().isEmpty());
        assertEquals(BackendServer.ERR_TOKEN, crossed.getResult());
        assertEquals(null, forged.getGame_token());
    }
}
