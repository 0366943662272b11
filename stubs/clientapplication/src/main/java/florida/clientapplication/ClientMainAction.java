/*
 * Stand-in for the florida client application's ClientMainAction (another program, not part
 * of this project): only what the gameserver names.
 */
package florida.clientapplication;

import java.io.Serializable;

/**
 * An action for the client application's main part.
 */
public class ClientMainAction implements Serializable {

    public final int actionCode;

    public ClientMainAction(int actionCode) {
        this.actionCode = actionCode;
    }
}
