/*
 * Final client message type whose constructors only forward to ClientObject; being final lets
 * ObjectManager.subscribeSingleClass accept it.
 */
package florida.commoninterfaces;

import java.io.Serializable;

public final class ClientGameObject extends ClientObject {   
    
    public ClientGameObject() {
        super();
    }
    
    public ClientGameObject(Serializable message, Class<? extends CommunicationObject> replyClass, boolean encrypt) {
        super(message,replyClass, encrypt);
    }
}
