package com.kwai.common.login;

/**
 * A login answer in the SDK's terms: error code and message, the game token, whether it switches
 * the account, and the command that produced it.
 */
public class GameLoginResponse {
    private int errorCode;
    private String errorMsg;
    private GameToken gameToken;
    private boolean switchAccount;
    private String command;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public GameToken getGameToken() {
        return gameToken;
    }

    public void setGameToken(GameToken gameToken) {
        this.gameToken = gameToken;
    }

    public boolean isSwitchAccount() {
        return switchAccount;
    }

    public void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
