/*
 * Final server message type; both constructors pass straight to ServerObject, and being final lets
 * it take an exact-class subscription.
 */
package florida.commoninterfaces;

import java.io.Serializable;

public final class ServerMainObject extends ServerObject {  
    public ServerMainObject() {
        super();
    }
    
    public ServerMainObject(Serializable message, Class<? extends CommunicationObject> replyClass, boolean encrypt) {
        super(message,replyClass, encrypt);
    }
    
}
