/*
 * Abstract client-side game module; all three of its module methods throw
 * UnsupportedOperationException, so subclasses must override whichever ones get called.
 */
package florida.commoninterfaces;

import java.io.Serializable;

public abstract class GameClient extends ClientGameModule {

    public GameClient(long id) {
        super(id);    
    }

    public void runModule() {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    public void receiveMessage(Object message) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    public Serializable receiveMessageReply(Object message) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
