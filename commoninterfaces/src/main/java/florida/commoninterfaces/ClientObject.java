/*
 * Abstract, non-final layer under the client message types, so ObjectManager.subscribeClassMask
 * accepts it and can route its subclasses to one receiver.
 */
package florida.commoninterfaces;

import java.io.Serializable;

public abstract class ClientObject extends CommunicationObject {
    public ClientObject() {
        super();
    }
    
    public ClientObject(Serializable message, Class<? extends CommunicationObject> replyClass, boolean encrypt) {
        super(message,replyClass, encrypt);
    }
}
