/*
 * Tests ServerMain as a connecting client sees it. One ServerMain runs on two free ports for the
 * whole class, and TestClients talk to it as users would. They cover user IDs, the login module's
 * jar, name and version, registration and login against the database, the lobby module, module
 * files and instances, disconnecting and a module's database schema. Two tests start ServerMain in
 * its own JVM to read its output and exit code. The checks on open files read /proc/self/fd, so
 * they need a system that provides it. Tests share one server and one database, so each
 * registration uses a fresh name.
 */
package florida.gameserver;

import static org.junit.Assert.*;

import florida.clientapplication.ClientMainAction;
import florida.commoninterfaces.ClientGUIObject;
import florida.commoninterfaces.ClientMainObject;
import florida.commoninterfaces.ClientObject;
import florida.commoninterfaces.ConnectionAction;
import florida.commoninterfaces.FileBytePackage;
import florida.commoninterfaces.LobbyAction;
import florida.commoninterfaces.LoginAction;
import florida.commoninterfaces.ModuleAction;
import floridalobby.LobbyMain;
import floridalogin.LoginMain;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.jar.JarFile;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the server does, as a client connecting to a running ServerMain sees it.
 */
public class ServerMainTest {

    private static ServerMain server;
    private static int port;
    private static int securePort;

    @BeforeClass
    public static void startServer() throws Exception {
        port = freePort();
        securePort = freePort();
        // One server, started once, serves every test in the class; state such as registered users
        // carries over between tests.
        server = new ServerMain(port, securePort);
        server.start();
    }

    /**
     * Opening port 0 makes the system choose a free port, and closing the socket frees it for the
     * server.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * The child JVM runs with the test's java binary and classpath, with ClassPathHacker as system
     * class loader, as ServerMain expects. Its stderr is merged into stdout, so one stream shows
     * everything it prints.
     */
    private static Process startMain(int port, int securePort) throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        return new ProcessBuilder(java, "-Djava.system.class.loader=florida.gameserver.ClassPathHacker",
                "-cp", System.getProperty("java.class.path"), "florida.gameserver.ServerMain",
                "" + port, "" + securePort).redirectErrorStream(true).start();
    }

    /**
     * @return how many files the test's JVM (and so the server) holds open under the path
     */
    private static long openFiles(String path) throws Exception {
        long open = 0;
        // Each entry in /proc/self/fd links to a file this JVM holds open, and getCanonicalPath
        // follows the link to the file's real path. Because the server runs in this same JVM, this
        // counts the server's handles too.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().endsWith(path)) {
                open++;
            }
        }
        return open;
    }

    /**
     * Waits for the server to hold the file open no more often than before.
     */
    private static void assertClosedAgain(String path, long before) throws Exception {
        // Polls for up to about five seconds (50 tries of 100 ms), as the server may close the
        // file after its reply has been sent.
        for (int tries = 0; openFiles(path) > before; tries++) {
            assertTrue(path + " left open", tries < 50);
            Thread.sleep(100);
        }
    }

    @Test
    public void startListensOnBothPorts() throws Exception {
        int plain = freePort();
        int secure = freePort();
        Process main = startMain(plain, secure);
        try {
            BufferedReader output = new BufferedReader(new InputStreamReader(main.getInputStream()));
            String line;
            // Skips output until the line starting with "Creating". line is null if the process
            // ends without printing one, which then fails the assertEquals.
            while ((line = output.readLine()) != null && !line.startsWith("Creating")) {
            }
            assertEquals("Creating florida gameserver for ports " + plain + " and " + secure, line);
            // Retries for up to about ten seconds until both ports accept a connection. The
            // try-with-resources closes the two sockets before the break.
            for (int tries = 0; ; tries++) {
                try (Socket a = new Socket("localhost", plain); Socket b = new Socket("localhost", secure)) {
                    break;
                } catch (java.io.IOException notYet) {
                    assertTrue(tries < 100);
                    Thread.sleep(100);
                }
            }
        } finally {
            // Destroying in finally keeps the child server from outliving a failed test.
            main.destroy();
        }
    }

    @Test
    public void equalPortsAreRefused() throws Exception {
        // Giving the same port twice must make ServerMain exit; readAllBytes reads until the child
        // closes its output.
        Process main = startMain(port, port);
        String output = new String(main.getInputStream().readAllBytes());
        // Equal ports must end the child JVM with exit code 16.
        assertEquals(16, main.waitFor());
        assertTrue(output, output.contains("Invalid port"));
    }

    @Test
    public void connectProvidesUserIDAndSecurePort() throws Exception {
        ConnectionAction first = new TestClient(port).provided;
        ConnectionAction second = new TestClient(port).provided;
        assertEquals(ConnectionAction.PROVIDE_USERID_AND_PORT, first.actionCode);
        assertEquals(securePort, (int) first.securePort);
        // Two connections get different user IDs, and both are told the server's secure port.
        assertNotEquals(first.userID, second.userID);
    }

    @Test
    public void secureChannelCountsAsTheUsers() throws Exception {
        TestClient client = new TestClient(port);
        TestClient secure = new TestClient(securePort, client.provided.userID);
        // The request goes over the secure socket, but its reply isn't marked encrypted, so the
        // server writes it to the same user's plain socket, where the test reads it.
        secure.sendLogin(new LoginAction(LoginAction.CLIENT_REQUEST_LOGIN_JAR_AND_VERSION));
        ClientObject reply = client.read();
        assertEquals(LoginAction.SERVER_PROVIDE_LOGIN_JAR_AND_VERSION, ((LoginAction) reply.message).actionCode);
        assertEquals((long) client.provided.userID, reply.getUserID());
    }

    @Test
    public void loginGUI() throws Exception {
        TestClient client = new TestClient(port);
        client.sendLogin(new LoginAction(LoginAction.CLIENT_REQUEST_LOGIN_GUI));
        // Asking for the login GUI gives two replies in order. The first is the LoginMain instance
        // as module 0. The second is a ClientMainObject whose ClientMainAction has code 0.
        ModuleAction module = (ModuleAction) client.read().message;
        assertEquals(ModuleAction.PROVIDE_MODULE_INSTANCE, module.actionCode);
        assertEquals(0, (long) module.moduleID);
        assertTrue(module.message instanceof LoginMain);
        ClientObject main = client.read();
        assertTrue(main instanceof ClientMainObject);
        assertEquals(0, ((ClientMainAction) main.message).actionCode);
    }

    @Test
    public void loginJarNameAndVersion() throws Exception {
        TestClient client = new TestClient(port);
        client.sendLogin(new LoginAction(LoginAction.CLIENT_REQUEST_LOGIN_JAR_AND_VERSION));
        LoginAction reply = (LoginAction) client.read().message;
        assertEquals("floridaLogin.jar", reply.loginJar);
        // The expected version is the Implementation-Version in the jar's manifest, so the reply
        // must match the jar on disk.
        String version = new JarFile("guimodules/floridaLogin.jar").getManifest().getMainAttributes().getValue("Implementation-Version");
        assertEquals(version, reply.loginVersion);
    }

    @Test
    public void loginJar() throws Exception {
        TestClient client = new TestClient(port);
        // Counting the jar's handles before the request lets assertClosedAgain check that sending
        // the file left no extra handle open.
        long open = openFiles("guimodules/floridaLogin.jar");
        client.sendLogin(new LoginAction(LoginAction.CLIENT_REQUEST_LOGIN_JAR));
        LoginAction reply = (LoginAction) client.read().message;
        assertEquals(LoginAction.SERVER_PROVIDE_LOGIN_JAR, reply.actionCode);
        assertArrayEquals(Files.readAllBytes(Paths.get("guimodules/floridaLogin.jar")), reply.filePackage.bytes);
        assertClosedAgain("guimodules/floridaLogin.jar", open);
    }

    /**
     * Registers a new user on the client's connection.
     * @return the user's name
     */
    private static String register(TestClient client) throws Exception {
        // System.nanoTime makes the name new in a database shared by all tests and runs, so
        // registration shouldn't fail as a taken name.
        String name = "user" + System.nanoTime();
        client.sendLogin(new LoginAction(LoginAction.CLIENT_USER_REGISTRATION, name, "secret", false));
        assertEquals(LoginAction.SERVER_REGISTER_OK, ((LoginAction) client.read().message).actionCode);
        return name;
    }

    private static void assertLobbyAnswered(TestClient client) throws Exception {
        client.sendMain(new LobbyAction(LobbyAction.CLIENT_REQUEST_LOBBY_GUI));
        ModuleAction lobby = (ModuleAction) client.read().message;
        // The lobby reply names its jar file, version 1.0 and module ID 1. It doesn't send the
        // module itself.
        assertEquals(ModuleAction.PROVIDE_MODULE_FILENAME_AND_VERSION, lobby.actionCode);
        assertEquals("floridaLobby.jar", lobby.moduleFilename);
        assertEquals("1.0", lobby.moduleVersion);
        assertEquals(1, (long) lobby.moduleID);
    }

    /**
     * After a login reply, a ClientGUIObject is expected to pass the same action code to the login
     * module, whose module ID is 0.
     */
    private static void assertLoginModuleTold(TestClient client, int actionCode) throws Exception {
        ClientObject gui = client.read();
        assertTrue(gui instanceof ClientGUIObject);
        ModuleAction toLogin = (ModuleAction) gui.message;
        assertEquals(0, (long) toLogin.moduleID);
        assertEquals(actionCode, ((LoginAction) toLogin.message).actionCode);
    }

    @Test
    public void registerStoresUserAndRefusesTakenName() throws Exception {
        TestClient client = new TestClient(port);
        String name = register(client);
        assertTrue(new ServerUserAuthentication().userLogin(name, "secret"));
        // Reads the stored password straight from public.user, which must differ from the plain
        // one sent.
        PreparedStatement stored = new ServerDatabaseOperator().connectDB().prepareStatement(
                "SELECT password FROM public.user WHERE username = ?");
        stored.setString(1, name);
        ResultSet row = stored.executeQuery();
        assertTrue(row.next());
        assertNotEquals("the password is stored hashed", "secret", row.getString("password"));
        // Registering also authenticates the connection: a lobby request sent as a main object is
        // now answered instead of dropped.
        assertLobbyAnswered(client);

        TestClient other = new TestClient(port);
        // The name just registered is taken, so a second connection trying to register it is
        // refused.
        other.sendLogin(new LoginAction(LoginAction.CLIENT_USER_REGISTRATION, name, "other", false));
        assertEquals(LoginAction.SERVER_REGISTER_FAILED, ((LoginAction) other.read().message).actionCode);
        assertLoginModuleTold(other, LoginAction.SERVER_REGISTER_FAILED);
    }

    @Test
    public void loginChecksPassword() throws Exception {
        String name = register(new TestClient(port));
        TestClient client = new TestClient(port);
        // A wrong password is refused and the connection stays open, so the same client can then
        // log in with the right one.
        client.sendLogin(new LoginAction(LoginAction.CLIENT_LOGIN, name, "wrong", false));
        assertEquals(LoginAction.SERVER_LOGIN_FAILED, ((LoginAction) client.read().message).actionCode);
        assertLoginModuleTold(client, LoginAction.SERVER_LOGIN_FAILED);

        client.sendLogin(new LoginAction(LoginAction.CLIENT_LOGIN, name, "secret", false));
        assertEquals(LoginAction.SERVER_LOGIN_OK, ((LoginAction) client.read().message).actionCode);
        assertLoginModuleTold(client, LoginAction.SERVER_LOGIN_OK);
        assertLobbyAnswered(client);
    }

    @Test
    public void botLoginGetsNoGUIObject() throws Exception {
        String name = register(new TestClient(port));
        TestClient bot = new TestClient(port);
        // The last argument, true, marks a bot login. The next object read is the lobby reply, so
        // no ClientGUIObject came between.
        bot.sendLogin(new LoginAction(LoginAction.CLIENT_LOGIN, name, "secret", true));
        assertEquals(LoginAction.SERVER_LOGIN_OK, ((LoginAction) bot.read().message).actionCode);
        assertLobbyAnswered(bot);
    }

    @Test
    public void moduleFileAndInstance() throws Exception {
        TestClient client = new TestClient(port);
        register(client);
        long open = openFiles("guimodules/floridaLobby.jar");
        // The file request names the jar and module ID 1, and the reply must hold the jar's exact
        // bytes.
        client.sendMain(new ModuleAction(ModuleAction.CLIENT_REQUEST_MODULE_FILE, "floridaLobby.jar", 1));
        ModuleAction file = (ModuleAction) client.read().message;
        assertEquals(ModuleAction.PROVIDE_MODULE_FILE, file.actionCode);
        assertArrayEquals(Files.readAllBytes(Paths.get("guimodules/floridaLobby.jar")), ((FileBytePackage) file.message).bytes);
        assertClosedAgain("guimodules/floridaLobby.jar", open);

        client.sendMain(new ModuleAction(ModuleAction.CLIENT_REQUEST_MODULE_INSTANCE, "floridaLobby.jar", 1));
        ModuleAction instance = (ModuleAction) client.read().message;
        assertEquals(ModuleAction.PROVIDE_MODULE_INSTANCE, instance.actionCode);
        // The instance request gives a LobbyMain built for the module ID that was asked for.
        assertEquals(1, ((LobbyMain) instance.message).getModuleID());
    }

    @Test(expected = EOFException.class)
    public void disconnectClosesTheSocket() throws Exception {
        TestClient client = new TestClient(port);
        // The DISCONNECT action ends the server's read loop, which then drops the user and closes
        // the socket. The client's next read meets the end of the stream and throws EOFException.
        client.sendLogin(new ConnectionAction(ConnectionAction.DISCONNECT));
        client.read();
    }

    @Test
    public void moduleDatabaseWorksInModuleSchema() throws Exception {
        // A module's operator creates its schema if missing and sets it on the connection, so the
        // connection reports "lobby".
        ServerDatabaseOperator lobby = server.createDatabaseConnection("lobby");
        assertEquals("lobby", lobby.connectDB().getSchema());
    }
}
