/*
 * Serializable envelope carrying a payload, the class its reply must have and an encryption flag,
 * plus a user id that can be set once. createReplyObject builds the reply reflectively from
 * replyClass through the shared three-type signature in parameters, and copies the user id onto
 * the reply so the answer stays tied to the same user. A class used as replyClass therefore needs
 * a public constructor taking exactly (Serializable, Class, boolean). Reflection failures are
 * logged and rethrown as ReplyCreationException.
 */
package florida.commoninterfaces;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class CommunicationObject implements Serializable {

    public final Serializable message;
    public final Class<? extends CommunicationObject> replyClass;
    public final boolean encrypt;
    
    protected long userID;
    protected boolean hasUserID = false;

    
    
    /**
     * The signature createReplyObject looks up; a reply class without a public constructor of
     * exactly these three types makes getConstructor throw NoSuchMethodException.
     */
    static final Class[] parameters = new Class[]{Serializable.class, Class.class,boolean.class};

    /**
     * Empty envelope: null payload and reply class, no encryption, and no user id set yet.
     */
    protected CommunicationObject() {
        message = null;
        replyClass = null;
        encrypt = false;
        userID = 0;
        hasUserID = false;
    }

    protected CommunicationObject(Serializable message, Class<? extends CommunicationObject> replyClass, boolean encrypt) {       
        this.message = message;
        this.replyClass = replyClass;
        this.encrypt = encrypt;
    }
    
    public final CommunicationObject createReplyObject(Serializable replyMessage, Class<? extends CommunicationObject> replyClass, boolean encrypt) throws ReplyCreationException {
        try {
            // Uses this object's replyClass to pick the reply type; the replyClass argument
            // becomes the reply's own replyClass, naming the type expected for the answer to the
            // reply.
            Constructor replyCons = this.replyClass.getConstructor(parameters);
            CommunicationObject replyObject = (CommunicationObject)replyCons.newInstance(replyMessage, replyClass,encrypt);
            // Copies userID even when this object has none set, in which case the reply gets 0 and
            // its hasUserID becomes true.
            replyObject.setUserID(userID);
            return replyObject;
            
        } catch (InstantiationException ex) {
            Logger.getLogger(CommunicationObject.class.getName()).log(Level.SEVERE, null, ex);
            throw new ReplyCreationException(ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(CommunicationObject.class.getName()).log(Level.SEVERE, null, ex);
            throw new ReplyCreationException(ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(CommunicationObject.class.getName()).log(Level.SEVERE, null, ex);
            throw new ReplyCreationException(ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(CommunicationObject.class.getName()).log(Level.SEVERE, null, ex);
            throw new ReplyCreationException(ex);
        } catch (NoSuchMethodException ex) {
            Logger.getLogger(CommunicationObject.class.getName()).log(Level.SEVERE, null, ex);
            throw new ReplyCreationException(ex);
        } catch (SecurityException ex) {
            Logger.getLogger(CommunicationObject.class.getName()).log(Level.SEVERE, null, ex);
            throw new ReplyCreationException(ex);
        }
    }
    
    /**
     * Only the first call takes effect: once hasUserID is true, later values are ignored silently
     * rather than raising an exception.
     */
    public void setUserID(long userID) throws IDSetException { 
        if (!hasUserID) {
            this.userID = userID;
            hasUserID = true;
        }
    }
    
    public long getUserID() throws IDNotSetException {
        return userID;        
    }
    
    /**
     * Returns a copy of the Class[] parameters array.
     * @return Class[] containing the parameters of constructor of the class.
     */
    public static Class[] getConstructorParameters() {
        // Returns a copy so callers cannot alter the shared signature that createReplyObject
        // relies on.
        Class[] retParameters = new Class[parameters.length];
        System.arraycopy( parameters, 0, retParameters, 0, parameters.length );
        return retParameters;
    }
    
    
    /**
     * These exception classes are inner and non-static, so creating one needs an enclosing
     * CommunicationObject instance.
     */
    public class IDNotSetException extends RuntimeException {
        IDNotSetException() {
            
        }    
    }
    
    public class IDSetException extends RuntimeException {
        IDSetException() {
            
        }    
    }
    
    public class ReplyCreationException extends Exception {
        ReplyCreationException() {
            
        }
        
        ReplyCreationException(Exception cause) {
            super(cause);       
        }
    }

}
