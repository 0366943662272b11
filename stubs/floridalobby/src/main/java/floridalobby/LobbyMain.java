/*
 * Stand-in for the client's lobby GUI module (floridaLobby.jar, another program, not part of this
 * project): the gameserver creates it and sends it to clients; it shows nothing.
 */
package floridalobby;

import florida.clientapplication.GUIModule;
import java.io.Serializable;

/**
 * The lobby GUI module.
 */
public class LobbyMain extends GUIModule {

    public LobbyMain(long id) {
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
