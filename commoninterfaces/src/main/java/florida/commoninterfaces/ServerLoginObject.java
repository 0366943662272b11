/*
 * Final server message with only the three-argument constructor, so it has no empty form.
 */
package florida.commoninterfaces;

import java.io.Serializable;

public final class ServerLoginObject extends ServerObject {
    public ServerLoginObject (Serializable message, Class<? extends CommunicationObject> replyClass, boolean encrypt) {
    super(message,replyClass, encrypt);
    }
}
