package com.kwai.google.bean.login.tourist;

import com.kwai.google.bean.login.BaseLoginResponse;

/**
 * Answer of the guest login (TouristLoginRequest, /anonymous). Next to the login fields it may hold
 * game_cloud_user, the user name and password the server made for the guest, which the guest can
 * later log in with.
 */
public class TouristLoginResponse extends BaseLoginResponse {
    private GameCloudUserBean game_cloud_user;

    public GameCloudUserBean getGame_cloud_user() {
        return game_cloud_user;
    }

    /**
     * The guest's account: legal is the server's word that user and password can be used.
     */
    public static class GameCloudUserBean {
        private String user;
        private String password;
        private boolean legal;

        public String getUser() {
            return user;
        }

        public String getPassword() {
            return password;
        }

        public boolean isLegal() {
            return legal;
        }
    }
}
