package florida.gameserver;

import florida.commoninterfaces.ClientMainObject;
import florida.commoninterfaces.ClientObject;
import florida.commoninterfaces.CommunicationObject;
import florida.commoninterfaces.CommunicationObjectReceiver;
import florida.commoninterfaces.ConnectionAction;
import florida.commoninterfaces.ObjectManager;
import florida.commoninterfaces.ServerLoginObject;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * The server's network side: gives each client that connects to the port a user ID,
 * binds the user's secure (TLS) connection, hands what the users send to the router
 * and writes the router's ClientObjects to their users.
 * Only ServerLoginObjects pass before the user is authenticated.
 * User IDs are random, as a secure connection is bound to the user whose ID it names,
 * and only the classes of the messages are read from the users.
 */
public class ServerConnection implements CommunicationObjectReceiver {
    
    private final ObjectManager router;
    private final int securePort;
    private final SecureRandom userIDs = new SecureRandom();
    /**
     * Allows classes whose names start with florida, and classes in java.lang and java.util but
     * not in their subpackages. Every other class is rejected. The filter must be set before the
     * first readObject.
     */
    private static final ObjectInputFilter MESSAGE_CLASSES = 
            ObjectInputFilter.Config.createFilter("florida*;java.lang.*;java.util.*;!*");
    /**
     * Keyed by user ID. A user has at most one socket of each kind.
     */
    private final ConcurrentHashMap<Long, UserSocket> plainSockets = new ConcurrentHashMap<Long, UserSocket>();
    private final ConcurrentHashMap<Long, UserSocket> secureSockets = new ConcurrentHashMap<Long, UserSocket>();
    private final Set<Long> authenticatedUsers = ConcurrentHashMap.newKeySet();
    
    /**
     * Listens on both ports and subscribes to the router for ClientObjects
     * @param router
     * @param port
     * @param securePort
     * @throws IOException if a port can't be listened on
     * @throws InterruptedException
     */
    public ServerConnection(ObjectManager router, int port, int securePort) throws IOException, InterruptedException {
        this.router = router;
        this.securePort = securePort;
        ServerSocket plainServer = new ServerSocket(port);
        ServerSocket secureServer = SSLServerSocketFactory.getDefault().createServerSocket(securePort);
        // Subscribed before the acceptors start, so replies can be routed from the first
        // connection on.
        router.subscribeClassMask(ClientObject.class, this);
        new Acceptor(plainServer, false).start();
        new Acceptor(secureServer, true).start();
    }
    
    /**
     * Lets everything that the user sends through to the router
     * @param userID
     */
    public void authenticate(long userID) {
        authenticatedUsers.add(userID);
    }
    
    /**
     * Writes a ClientObject to its user, to the secure socket if it is to be encrypted
     * @param co
     */
    @Override
    public void receiveCommunicationObject(CommunicationObject co) {
        long userID = co.getUserID();
        UserSocket target = co.encrypt ? secureSockets.get(userID) : null;
        if (target == null) {
            target = plainSockets.get(userID);
        }
        if (target == null) {
            Logger.getLogger(ServerConnection.class.getName()).log(Level.SEVERE, 
                    "No connection to user " + userID + ", " + co.getClass() + " object discarded.");
            return;
        }
        try {
            target.send(co);
        } catch (IOException ex) {
            Logger.getLogger(ServerConnection.class.getName()).log(Level.SEVERE, null, ex);
            // A failed write drops all of the user's sockets and the user's authentication.
            disconnect(userID);
        }
    }
    
    /**
     * Closes and forgets the user's sockets
     * @param userID
     */
    private void disconnect(long userID) {
        // Removing from the maps returns null on a second call, so disconnect may run more than
        // once for a user. Both socket threads and failed writes call it.
        authenticatedUsers.remove(userID);
        UserSocket[] sockets = {plainSockets.remove(userID), secureSockets.remove(userID)};
        for (UserSocket socket : sockets) {
            if (socket != null) {
                socket.close();
            }
        }
    }
    
    /**
     * Accepts the connections to one port
     */
    class Acceptor extends Thread {
        private final ServerSocket server;
        private final boolean secure;
        
        Acceptor(ServerSocket server, boolean secure) {
            super("Acceptor for port " + server.getLocalPort());
            this.server = server;
            this.secure = secure;
            setDaemon(true);
        }
        
        @Override
        public void run() {
            while (true) {
                try {
                    // Each connection reads on its own thread. A failed accept ends this acceptor.
                    new UserSocket(server.accept(), secure).start();
                } catch (IOException ex) {
                    Logger.getLogger(ServerConnection.class.getName()).log(Level.SEVERE, null, ex);
                    break;
                }
            }
        }
    }
    
    /**
     * One socket of a user: reads what the user sends and writes to the user
     */
    class UserSocket extends Thread {
        private final Socket socket;
        private final boolean secure;
        private ObjectOutputStream out;
        
        UserSocket(Socket socket, boolean secure) {
            this.socket = socket;
            this.secure = secure;
            setDaemon(true);
        }
        
        /**
         * Synchronized because the router thread and this socket's own thread both write. reset
         * clears the stream's table of written objects, so a resent object is written in full
         * rather than as a back-reference.
         */
        synchronized void send(Object o) throws IOException {
            out.writeObject(o);
            out.reset();
            out.flush();
        }
        
        void close() {
            try {
                socket.close();
            } catch (IOException ex) {
                Logger.getLogger(ServerConnection.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        @Override
        public void run() {
            long userID = 0;
            try {
                // Written and flushed before any ObjectInputStream is opened. That constructor
                // blocks until the peer's stream header arrives, and writing this side's header
                // first means neither end waits on the other.
                out = new ObjectOutputStream(socket.getOutputStream());
                out.flush();
                if (secure) {
                    ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                    in.setObjectInputFilter(MESSAGE_CLASSES);
                    // The first object must be a REQUESTSECURE ConnectionAction, sent bare or as a
                    // CommunicationObject's message. It names the user this socket binds to.
                    Object request = messageOf(in.readObject());
                    if (!(request instanceof ConnectionAction) 
                            || ((ConnectionAction) request).actionCode != ConnectionAction.REQUESTSECURE) {
                        close();
                        return;
                    }
                    userID = ((ConnectionAction) request).userID;
                    // Only one secure socket per user. Both returns skip disconnect, which would
                    // otherwise drop user 0 at the first return and the already bound user at the
                    // second.
                    if (secureSockets.putIfAbsent(userID, this) != null) {
                        close();
                        return;
                    }
                    readFrom(in, userID);
                } else {
                    // A plain connection gets a fresh ID, sent together with the secure port
                    // before anything is read.
                    userID = userIDs.nextLong();
                    plainSockets.put(userID, this);
                    ClientMainObject provide = new ClientMainObject(new ConnectionAction(
                            ConnectionAction.PROVIDE_USERID_AND_PORT, userID, securePort), null, false);
                    provide.setUserID(userID);
                    send(provide);
                    ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                    in.setObjectInputFilter(MESSAGE_CLASSES);
                    readFrom(in, userID);
                }
            } catch (IOException ex) {
                // An ended connection, including a normal close, lands here.
                System.out.println("Connection of user " + userID + " closed: " + ex);
            } catch (ClassNotFoundException ex) {
                Logger.getLogger(ServerConnection.class.getName()).log(Level.SEVERE, null, ex);
            } catch (InterruptedException ex) {
                Logger.getLogger(ServerConnection.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Closing either socket of a user also drops the other socket and the user's
            // authentication.
            disconnect(userID);
            close();
        }
        
        /**
         * Hands the user's objects to the router until the user disconnects
         */
        private void readFrom(ObjectInputStream in, long userID) 
                throws IOException, ClassNotFoundException, InterruptedException {
            while (true) {
                Object read = in.readObject();
                Object message = messageOf(read);
                // DISCONNECT ends reading, whether sent bare or wrapped. Any other object that is
                // not a CommunicationObject is skipped.
                if (message instanceof ConnectionAction 
                        && ((ConnectionAction) message).actionCode == ConnectionAction.DISCONNECT) {
                    return;
                }
                if (!(read instanceof CommunicationObject)) {
                    continue;
                }
                CommunicationObject co = (CommunicationObject) read;
                // Takes effect only when the object arrived without an ID. An object carrying
                // another ID keeps it and is discarded by the check below.
                co.setUserID(userID);
                if (co.getUserID() == userID 
                        && (co instanceof ServerLoginObject || authenticatedUsers.contains(userID))) {
                    router.receiveCommunicationObject(co);
                } else {
                    Logger.getLogger(ServerConnection.class.getName()).log(Level.SEVERE, 
                            "User " + userID + " not authenticated or not the object's user, " 
                            + co.getClass() + " object discarded.");
                }
            }
        }
    }
    
    /**
     * @return the message of a CommunicationObject, or the object itself
     */
    private static Object messageOf(Object read) {
        // May return null when the message is null, which fails the instanceof checks that follow.
        return read instanceof CommunicationObject ? ((CommunicationObject) read).message : read;
    }
}
