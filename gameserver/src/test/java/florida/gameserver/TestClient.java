package florida.gameserver;

import florida.commoninterfaces.ClientMainObject;
import florida.commoninterfaces.ClientObject;
import florida.commoninterfaces.CommunicationObject;
import florida.commoninterfaces.ConnectionAction;
import florida.commoninterfaces.ServerLoginObject;
import florida.commoninterfaces.ServerMainObject;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Socket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A client as the client application connects: object streams on a socket.
 */
class TestClient {

    final ObjectOutputStream out;
    final ObjectInputStream in;
    ConnectionAction provided;

    /**
     * Connects to the plain port and reads the user ID and secure port that the server provides.
     */
    TestClient(int port) throws Exception {
        this(new Socket("localhost", port));
        // The first object the server sends on the plain port carries the user ID and the secure
        // port.
        provided = (ConnectionAction) read().message;
    }

    /**
     * Connects to the secure port as the given user.
     */
    TestClient(int securePort, long userID) throws Exception {
        this(SSLSocketFactory.getDefault().createSocket("localhost", securePort));
        // The first object on the secure socket names the plain connection's user; nothing is read
        // back here.
        out.writeObject(new ConnectionAction(ConnectionAction.REQUESTSECURE, userID));
        out.flush();
    }

    private TestClient(Socket socket) throws Exception {
        // A 20-second read timeout makes a missing reply fail the test instead of hanging it.
        socket.setSoTimeout(20000);
        // The output stream is made and flushed before the input stream, because
        // ObjectInputStream's constructor blocks until the peer's stream header arrives.
        out = new ObjectOutputStream(socket.getOutputStream());
        out.flush();
        in = new ObjectInputStream(socket.getInputStream());
    }

    void sendLogin(Serializable action) throws Exception {
        send(new ServerLoginObject(action, ClientMainObject.class, false));
    }

    void sendMain(Serializable action) throws Exception {
        send(new ServerMainObject(action, ClientMainObject.class, false));
    }

    private void send(CommunicationObject co) throws Exception {
        out.writeObject(co);
        out.flush();
    }

    ClientObject read() throws Exception {
        return (ClientObject) in.readObject();
    }
}
