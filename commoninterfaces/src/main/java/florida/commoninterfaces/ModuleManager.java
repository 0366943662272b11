/*
 * Receiver of communication objects with no extra methods; Game stores one through
 * setModuleManager.
 */
package florida.commoninterfaces;

public interface ModuleManager extends CommunicationObjectReceiver {
        
}
