/*
 * Stand-in for the client's login GUI module (floridaLogin.jar, another program, not part of this
 * project): the gameserver creates it and sends it to clients; it shows nothing.
 */
package floridalogin;

import florida.clientapplication.GUIModule;
import java.io.Serializable;

/**
 * The login GUI module.
 */
public class LoginMain extends GUIModule {

    public LoginMain(long id) {
        super(id);
    }

    @Override
    public void receiveMessage(Object message) {
    }

    @Override
    public Serializable receiveMessageReply(Object message) {
        return null;
    }
}
