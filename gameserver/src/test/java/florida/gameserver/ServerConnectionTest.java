/*
 * Tests the login gate and the choice of socket. Each test gets a fresh ServerConnection on two
 * free ports and its own router. The router's ServerMainObject and ServerLoginObject subscriptions
 * both feed one queue, so the queue shows exactly what the connection let through. The tests check
 * that only login objects pass before authenticate, and that encrypted ClientObjects go out on the
 * user's secure socket and plain ones on the plain socket.
 */
package florida.gameserver;

import static org.junit.Assert.*;

import florida.commoninterfaces.ClientMainObject;
import florida.commoninterfaces.CommunicationObject;
import florida.commoninterfaces.LobbyAction;
import florida.commoninterfaces.LoginAction;
import florida.commoninterfaces.ObjectManager;
import florida.commoninterfaces.ServerLoginObject;
import florida.commoninterfaces.ServerMainObject;
import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;

/**
 * The login gate and the choice of socket, on a ServerConnection with its own router.
 */
public class ServerConnectionTest {

    private ObjectManager router;
    private ServerConnection connection;
    private LinkedBlockingQueue<CommunicationObject> routed = new LinkedBlockingQueue<CommunicationObject>();
    private int port;
    private int securePort;

    @Before
    public void connect() throws Exception {
        // Binding to port 0 makes the system pick two free ports. Closing the sockets at once
        // frees the ports for ServerConnection to listen on.
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            port = a.getLocalPort();
            securePort = b.getLocalPort();
        }
        router = new ObjectManager("test router");
        // The constructor subscribes the connection to the ClientObject mask, so it must come
        // before router.start().
        connection = new ServerConnection(router, port, securePort);
        router.subscribeSingleClass(ServerMainObject.class, routed::add);
        router.subscribeSingleClass(ServerLoginObject.class, routed::add);
        router.start();
    }

    @Test
    public void onlyLoginObjectsPassBeforeAuthenticate() throws Exception {
        // On connecting, the server sends the new user's ID, and the test keeps it to compare with
        // the IDs of routed objects.
        TestClient client = new TestClient(port);
        long userID = client.provided.userID;
        client.sendMain(new LobbyAction(LobbyAction.CLIENT_REQUEST_LOBBY_GUI));
        client.sendLogin(new LoginAction(LoginAction.CLIENT_REQUEST_LOGIN_GUI));
        // Both objects come over one socket in order, so had the unauthenticated main object
        // passed, it would have been routed first. Finding the login object first shows the main
        // object was dropped.
        CommunicationObject first = routed.poll(10, TimeUnit.SECONDS);
        assertTrue(first instanceof ServerLoginObject);
        // The connection stamps each object with the ID of the socket it came over.
        assertEquals(userID, first.getUserID());

        connection.authenticate(userID);
        client.sendMain(new LobbyAction(LobbyAction.CLIENT_REQUEST_LOBBY_GUI));
        assertTrue(routed.poll(10, TimeUnit.SECONDS) instanceof ServerMainObject);
        // After authenticate exactly one object arrives, so the main object dropped earlier never
        // turns up later.
        assertTrue(routed.isEmpty());
    }

    @Test
    public void encryptedObjectsGoToTheSecureSocket() throws Exception {
        TestClient client = new TestClient(port);
        long userID = client.provided.userID;
        // The secure connection names the user ID it was given on the plain port, which binds it
        // to that same user.
        TestClient secure = new TestClient(securePort, userID);
        secure.sendLogin(new LoginAction(LoginAction.CLIENT_REQUEST_LOGIN_GUI));
        // An object sent over the secure socket is routed under the user bound to that socket.
        assertEquals(userID, routed.poll(10, TimeUnit.SECONDS).getUserID());

        ClientMainObject encrypted = new ClientMainObject("secret", null, true);
        encrypted.setUserID(userID);
        ClientMainObject plain = new ClientMainObject("open", null, false);
        plain.setUserID(userID);
        // encrypt=true makes the connection look in secureSockets first. With encrypt=false it
        // goes straight to the plain socket, so each message can only be read on its own client.
        router.receiveCommunicationObject(encrypted);
        router.receiveCommunicationObject(plain);
        assertEquals("secret", secure.read().message);
        assertEquals("open", client.read().message);
    }
}
