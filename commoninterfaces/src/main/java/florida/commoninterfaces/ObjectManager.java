/*
 * Daemon thread that routes CommunicationObjects to subscribed receivers. Producers call
 * receiveCommunicationObject, which only queues the object; run takes objects one at a time and
 * delivers each on this thread. An exact-class subscription in singleMap, allowed only for final
 * classes, is tried first; otherwise maskMap is searched for a registered non-final ancestor of
 * the object's class. checkMaskMap refuses a new class when it or any ancestor below
 * CommunicationObject is already a mask. Unmatched objects are logged and dropped, and no method
 * here removes a subscription.
 */
package florida.commoninterfaces;

import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ObjectManager extends Thread implements Router {

    private ConcurrentHashMap<Class<? extends CommunicationObject>, CommunicationObjectReceiver> singleMap;
    private ConcurrentHashMap<Class<? extends CommunicationObject>, CommunicationObjectReceiver> maskMap;
    private LinkedBlockingQueue<CommunicationObject> commObjQueue;

    /**
     * End marker for the superclass walks, compared by name, so each walk stops at
     * CommunicationObject without testing it.
     */
    private final String SUPEROBJECT = "florida.commoninterfaces.CommunicationObject";

    /**
     * One fair single-permit semaphore per map; maskMapSemaphore keeps each checkMaskMap call
     * together with the put it guards, and run holds it while scanning the masks.
     */
    private Semaphore maskMapSemaphore;
    private Semaphore singleMapSemaphore;

    public ObjectManager(String name) {
        super(name);
        singleMap = new ConcurrentHashMap<Class<? extends CommunicationObject>, CommunicationObjectReceiver>(6);
        maskMap = new ConcurrentHashMap<Class<? extends CommunicationObject>, CommunicationObjectReceiver>(2);
        commObjQueue = new LinkedBlockingQueue<CommunicationObject>();
        maskMapSemaphore = new Semaphore(1,true);
        singleMapSemaphore = new Semaphore(1,true);
        // As a daemon, this thread does not keep the JVM running once all non-daemon threads have
        // ended.
        setDaemon(true);
    }

    @Override
    public boolean subscribeSingleClass(Class<? extends CommunicationObject> type, CommunicationObjectReceiver subscriber) throws NullPointerException, InterruptedException {
        System.out.println("Trying to subscribe single class " + type );
        // Check if any of the variables are null;
        if ((type == null) || (subscriber == null)) {
            throw new NullPointerException();
        }
        // If the class is final, then it can only register to single objects
        if ((type.getModifiers() & Modifier.FINAL) == Modifier.FINAL) {
                
            if (type.getName().equals(SUPEROBJECT)) {
                throw new RuntimeException("SuperObjectException");
            }
            try {
                maskMapSemaphore.acquire();
                // A final class is refused when one of its superclasses is already a mask; for
                // example, with ClientObject masked, subscribing ClientGUIObject returns false.
                if (!checkMaskMap(type)) {
                    // Every early return releases the permit first; otherwise later subscriptions
                    // and run would block forever on acquire.
                    maskMapSemaphore.release();
                    return false;
                }
                maskMapSemaphore.release();
            } catch (InterruptedException ex) {
                Logger.getLogger(ObjectManager.class.getName()).log(Level.SEVERE, null, ex);
                throw ex;
            }

            try {
                singleMapSemaphore.acquire();
                // A second subscriber for the same final class is refused rather than replacing
                // the first one.
                if (singleMap.containsKey(type)) {
                    singleMapSemaphore.release();
                    return false;                
                }              
                singleMap.put(type, subscriber);
                singleMapSemaphore.release();
                System.out.println("success");
                return true;
            } catch (InterruptedException ex) {
                Logger.getLogger(ObjectManager.class.getName()).log(Level.SEVERE, null, ex);
                throw ex;
            }
           
        } else {
            // The class is not final.
            throw new RuntimeException("NotFinalCommunicationObjectException");
        }

    }

    @Override
    public boolean subscribeClassMask(Class<? extends CommunicationObject> type, CommunicationObjectReceiver subscriber) throws InterruptedException{
        System.out.println("Trying to subscribe mask class " + type );
        // Check if any of the variables are null;
        if ((type == null) || (subscriber == null)) {
            throw new NullPointerException();
        }

        // If the class is not final, then it can only register to classmasks (as long as it does not collide with other mask registries);
        if ((type.getModifiers() & Modifier.FINAL) != Modifier.FINAL) {
                
            if (type.getName().equals(SUPEROBJECT)) {
                throw new RuntimeException("SuperObjectException");
            }

            try {
                maskMapSemaphore.acquire();
                // Only the new class's own chain is walked: with ClientObject masked, masking
                // ClientObject again fails, while a class that is a superclass of an existing mask
                // passes the check.
                if (checkMaskMap(type)) {
                    maskMap.put(type, subscriber);
                    maskMapSemaphore.release();
                    System.out.println("success");
                    return true;
                    
                } else {
                    maskMapSemaphore.release();
                    return false;
                }
            } catch (InterruptedException ex) {
                Logger.getLogger(ObjectManager.class.getName()).log(Level.SEVERE, null, ex);
                throw ex;
            }            
        } else {
            // The class is final.
            throw new RuntimeException("FinalMaskCommunicationObjectException");
        }

    }

    /**
     * Returns false when referenceClass or any superclass below CommunicationObject has the same
     * name as a registered mask, restarting the walk from referenceClass for each mask. Example:
     * masks {ClientObject}, reference ClientMainObject; the walk tests ClientMainObject, then
     * ClientObject matches, so the result is false. Names are compared, not Class objects, so
     * same-named classes count as equal.
     */
    private boolean checkMaskMap(Class<? extends CommunicationObject> referenceClass) {
        Set<Class<? extends CommunicationObject>> maskKeys = maskMap.keySet();
        Iterator<Class<? extends CommunicationObject>> it = maskKeys.iterator();
        Class i;
        while (it.hasNext()) {
            Class<? extends CommunicationObject> mapClass = it.next();
            i = referenceClass;
            // Every key type extends CommunicationObject, so the walk reaches the marker before
            // getSuperclass could return null.
            while (!i.getName().equals(SUPEROBJECT)) {
                if (i.getName().equals(mapClass.getName())) {
                    // Found a match between the two.
                    // Nothing is added to the masklist in that case and it returns false
                    System.out.println("checkmaskmap failed: " + i + " vs. " + referenceClass);
                    return false;  
                }
                i = i.getSuperclass();
            }
        }
        return true;
    }
    

    @Override
    public void receiveCommunicationObject(CommunicationObject co) {
        System.out.println(this.getName() + " got " + co);
        // Only enqueues; the queue is unbounded, so add does not block, and delivery happens later
        // on this thread.
        commObjQueue.add(co);
    }

    @Override
    public void run() {
        // Loops until interrupted; an InterruptedException from take or acquire also ends the loop
        // through the break below.
        while (!this.isInterrupted()) {
            CommunicationObject takenObject = null;

            try {
                takenObject = commObjQueue.take();
                System.out.println(this + " took " + takenObject);
                // Exact-class lookup first; single entries are final classes, so no subclass can
                // match them here.
                CommunicationObjectReceiver subscriber = singleMap.get(takenObject.getClass());
                                        System.out.println(subscriber);
                if (subscriber != null) {
                    subscriber.receiveCommunicationObject(takenObject);
                    // A single-class delivery skips the mask search entirely.
                    continue;
                }
                boolean ok = false;
                // Held during the scan so no mask can be added while it runs.
                maskMapSemaphore.acquire();
                Iterator<Class<? extends CommunicationObject>> maskIterator = maskMap.keySet().iterator();
                while (maskIterator.hasNext()) {

                    Class<? extends CommunicationObject> maskClass = maskIterator.next();
                    Class superClassSearcher = takenObject.getClass();
                    // Walks the object's class upward, and the first mask found on any chain wins,
                    // following the map's iteration order.
                    while (!superClassSearcher.getName().equals(SUPEROBJECT)) {

                        if (superClassSearcher.getName().equals(maskClass.getName())) {                           
                            // Released before delivery so a slow receiver, or one that subscribes
                            // a mask, does not hold the lock; the continue below then skips the
                            // second release.
                            maskMapSemaphore.release();
                            maskMap.get(maskClass).receiveCommunicationObject(takenObject);
                            ok = true;
                            break;
                        }
                        superClassSearcher = superClassSearcher.getSuperclass();
                    }
                    // Also leaves the outer mask loop once the object has been delivered.
                    if (ok) {
                        break;
                    }
                }
                if (ok) {
                    continue;
                }
                // Reached only when no mask matched; releases the permit taken before the scan.
                maskMapSemaphore.release();
                
                Logger.getLogger(ObjectManager.class.getName()).log(Level.SEVERE, "No receiver for " + takenObject.getClass() + " object. Discarded.");
                System.out.println(maskMap);
                System.out.println(singleMap);
            } catch (InterruptedException ex) {
                Logger.getLogger(ObjectManager.class.getName()).log(Level.SEVERE, null, ex);
                // Interruption ends the thread, and objects still in the queue are not delivered.
                break;
            } catch (RuntimeException ex) {
                // A RuntimeException, such as one thrown by a subscriber, is logged and the loop
                // goes on with the next object.
                Logger.getLogger(ObjectManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
