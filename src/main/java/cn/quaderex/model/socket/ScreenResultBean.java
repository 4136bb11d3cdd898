package cn.quaderex.model.socket;

/**
 * Reply to a web-screen push (data of the server's command): status 1 shown on the web screen,
 * 0 the web screen is not logged in.
 */
public class ScreenResultBean {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
