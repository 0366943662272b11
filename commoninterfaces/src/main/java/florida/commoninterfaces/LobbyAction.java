/*
 * Serializable lobby request or reply: an action code from the constants below and a list index,
 * which the one-argument constructor sets to -1.
 */
package florida.commoninterfaces;

import java.io.Serializable;

public class LobbyAction implements Serializable {

    public final int actionCode;
    public final int listIndex;
    /**
     * No constructor or setter assigns this, so getGamePassword always returns its initial value.
     */
    private String gamePassword = "";
    
    
    public static final int CLIENT_REQUEST_LOBBY_GUI =          1;
    public static final int CLIENT_REQUEST_GAME_DETAILS =       2;
    public static final int CLIENT_REQUEST_TABLE_INFO =         3;
    
    public static final int SERVER_PROVIDE_GAMEDETAILS =        4;

    public LobbyAction(int actionCode) {
        this.actionCode = actionCode;
        this.listIndex = -1;
    }
    
    public LobbyAction(int actionCode, int listIndex) {
        this.actionCode = actionCode;
        this.listIndex = listIndex;
    }
    
    public String  getGamePassword() {
        return gamePassword;
    }
    
    
}
