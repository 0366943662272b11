/*
 * Tests the router's subscriptions and delivery. A single-class subscriber gets objects of exactly
 * its class. A class-mask subscriber gets objects of every subclass of its mask. A subscriber that
 * throws leaves the router routing. Subscriptions that overlap, are repeated or name the wrong
 * kind of class are refused, with false or with an exception. Subscriptions are made before
 * start(), and deliveries are awaited with timeouts or blocking takes, as they may arrive on
 * another thread.
 */
package florida.commoninterfaces;

import static org.junit.Assert.*;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/**
 * The router's subscription rules and routing.
 */
public class ObjectManagerTest {

    @Test
    public void routesToSingleClassAndClassMaskSubscribers() throws Exception {
        ObjectManager router = new ObjectManager("test router");
        LinkedBlockingQueue<CommunicationObject> single = new LinkedBlockingQueue<CommunicationObject>();
        LinkedBlockingQueue<CommunicationObject> mask = new LinkedBlockingQueue<CommunicationObject>();
        assertTrue(router.subscribeSingleClass(ClientMainObject.class, single::add));
        assertTrue(router.subscribeClassMask(ServerObject.class, mask::add));
        // Both subscriptions are in place before the router starts, so neither object can be
        // routed before its receiver exists.
        router.start();

        ClientMainObject clientObject = new ClientMainObject("a", null, false);
        ServerMainObject serverObject = new ServerMainObject("b", null, false);
        router.receiveCommunicationObject(clientObject);
        router.receiveCommunicationObject(serverObject);
        assertSame(clientObject, single.poll(5, TimeUnit.SECONDS));
        assertSame(serverObject, mask.poll(5, TimeUnit.SECONDS));
        // Each object reached only its own subscriber: the ClientMainObject isn't under the
        // ServerObject mask, and the ServerMainObject isn't the single class.
        assertTrue(single.isEmpty() && mask.isEmpty());
    }

    @Test(timeout = 10000)
    public void throwingSubscriberLeavesRouterWorking() throws Exception {
        ObjectManager router = new ObjectManager("test router");
        LinkedBlockingQueue<CommunicationObject> mask = new LinkedBlockingQueue<CommunicationObject>();
        // This subscriber throws on every object it gets, so the first routed object makes it
        // fail.
        assertTrue(router.subscribeClassMask(ServerObject.class, co -> { throw new IllegalStateException(); }));
        assertTrue(router.subscribeClassMask(ClientObject.class, mask::add));
        router.start();

        router.receiveCommunicationObject(new ServerMainObject("a", null, false));
        ClientMainObject after = new ClientMainObject("b", null, false);
        router.receiveCommunicationObject(after);
        // take() blocks, so if the thrown exception had stopped routing, the test's 10-second
        // timeout fails it here.
        assertSame(after, mask.take());
        // ClientMainObject already falls under the ClientObject mask, so the router must refuse
        // the subscription with false rather than hang.
        assertFalse("answers instead of blocking", router.subscribeSingleClass(ClientMainObject.class, mask::add));
    }

    @Test
    public void subscriptionRules() throws Exception {
        ObjectManager router = new ObjectManager("test router");
        CommunicationObjectReceiver receiver = co -> { };
        assertTrue(router.subscribeClassMask(ServerObject.class, receiver));
        assertFalse("same mask twice", router.subscribeClassMask(ServerObject.class, receiver));
        // ServerMainObject lies under the ServerObject mask subscribed above, so it can't get a
        // single-class subscriber too.
        assertFalse("final class under a mask", router.subscribeSingleClass(ServerMainObject.class, receiver));
        assertTrue(router.subscribeSingleClass(ClientMainObject.class, receiver));
        assertFalse("same class twice", router.subscribeSingleClass(ClientMainObject.class, receiver));
        // A single-class subscription needs a final class, and ClientObject has subclasses.
        assertRefused("NotFinalCommunicationObjectException", () -> router.subscribeSingleClass(ClientObject.class, receiver));
        // A mask needs a class that isn't final, and ClientGUIObject is expected to be final.
        assertRefused("FinalMaskCommunicationObjectException", () -> router.subscribeClassMask(ClientGUIObject.class, receiver));
        // Subscribing to the mask of every communication object is refused.
        assertRefused("SuperObjectException", () -> router.subscribeClassMask(CommunicationObject.class, receiver));
        try {
            // A null receiver must be refused with a NullPointerException.
            router.subscribeClassMask(ClientObject.class, null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    private interface Subscription {
        void run() throws Exception;
    }

    /**
     * fail() throws an AssertionError, which isn't a RuntimeException and so escapes the catch. A
     * refusal is accepted only if the exception's message names the expected exception.
     */
    private static void assertRefused(String message, Subscription subscription) throws Exception {
        try {
            subscription.run();
            fail(message);
        } catch (RuntimeException expected) {
            assertEquals(message, expected.getMessage());
        }
    }
}
