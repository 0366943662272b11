package florida.commoninterfaces;

import java.io.Serializable;

public class ConnectionAction implements Serializable {

    public final int actionCode;
    public final Integer securePort;
    public final Long userID;
    
    public static final int REQUESTSECURE =             -2147483648;
    public static final int REQUESTLOGIN =              -2147483647;
    public static final int DISCONNECT =                -2147483646;
    public static final int REQUESTSECUREREQUEST =      2147483647;
    public static final int PROVIDE_USERID_AND_PORT =   2147483646;    
    
    public ConnectionAction(int action) {
        actionCode = action;
        userID = null;
        securePort = null;
    }
    
    public ConnectionAction(int action, long userID) {
        actionCode = action;
        this.userID = userID;
        this.securePort = null;
    }
    
    public ConnectionAction(int action, Long userID, int securePort) {
        actionCode = action;
        this.userID = userID;
        this.securePort = securePort;
    }

}
