/*
 * Serializable connection-control message: an action code plus, depending on the constructor, a
 * user id and a secure port that stay null when not given.
 */
package florida.commoninterfaces;

import java.io.Serializable;

public class ConnectionAction implements Serializable {

    public final int actionCode;
    public final Integer securePort;
    public final Long userID;
    
    /**
     * Codes sit at the ends of the int range, three counting up from Integer.MIN_VALUE and two
     * down from Integer.MAX_VALUE, so no two are equal.
     */
    public static final int REQUESTSECURE =             Integer.MIN_VALUE;
    public static final int REQUESTLOGIN =              Integer.MIN_VALUE + 1;
    public static final int DISCONNECT =                Integer.MIN_VALUE + 2;
    public static final int REQUESTSECUREREQUEST =      Integer.MAX_VALUE;
    public static final int PROVIDE_USERID_AND_PORT =   Integer.MAX_VALUE - 1;    
    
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
    
    /**
     * The only constructor that sets securePort; userID is a Long here and may be null.
     */
    public ConnectionAction(int action, Long userID, int securePort) {
        actionCode = action;
        this.userID = userID;
        this.securePort = securePort;
    }

}
