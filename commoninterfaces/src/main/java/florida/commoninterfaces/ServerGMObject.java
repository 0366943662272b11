/*
 * Final server message whose payload constructor takes only a ModuleAction, so createReplyObject,
 * which needs a Serializable constructor, cannot build it.
 */
package florida.commoninterfaces;

public final class ServerGMObject extends ServerObject {
    
    public ServerGMObject() {
        super();

    }
    
    public ServerGMObject(ModuleAction message, Class<? extends CommunicationObject> replyClass, boolean encrypt) {
        super(message,replyClass,encrypt);
    }
}
