package florida.commoninterfaces;

import java.io.Serializable;

/**
 * Base class of the objects that clients send to the server.
 */
public abstract class ServerObject extends CommunicationObject {
    public ServerObject() {
        super();
    }
    
    /**
     * Concrete subclasses need their own public constructor with these parameter types to serve as
     * reply classes.
     */
    public ServerObject(Serializable message, Class<? extends CommunicationObject> replyClass, boolean encrypt) {
        super(message,replyClass, encrypt);
    }
}
