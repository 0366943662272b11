/*
 * Runs the game server: the constructor puts the GUI module directory on the system class path,
 * registers the login and lobby jars under fixed module ids, creates the router and connection,
 * and subscribes this object to the router for ServerMainObject and ServerLoginObject. The router
 * hands those objects to receiveCommunicationObject, which queues them. The run loop takes them
 * off the queue and starts a LoginHandler or MainHandler thread for each one. The handlers look up
 * jar files in GUIModulefiles, check credentials, record users and pass every reply back into the
 * router.
 */
package florida.gameserver;

import florida.clientapplication.ClientMainAction;
import florida.clientapplication.GUIModule;
import florida.commoninterfaces.ClientGUIObject;
import florida.commoninterfaces.ClientMainObject;
import florida.commoninterfaces.CommunicationObject;
import florida.commoninterfaces.CommunicationObjectReceiver;
import florida.commoninterfaces.FileBytePackage;
import florida.commoninterfaces.LobbyAction;
import florida.commoninterfaces.LoginAction;
import florida.commoninterfaces.ModuleAction;
import florida.commoninterfaces.ObjectManager;
import florida.commoninterfaces.ServerLoginObject;
import florida.commoninterfaces.ServerMainObject;
import florida.commoninterfaces.ServerObject;

import floridalogin.LoginMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Used to run a game server, qualifies as the server's main class
 * (run to start the whole server application)
 *
 *
 */
class ServerMain extends Thread implements CommunicationObjectReceiver {
    
    /**
     * Keyed by the connection's user id. An entry is added only after a successful login or
     * registration, so a repeated login from the same id replaces the earlier entry. The initial
     * capacity of 30 is only a sizing hint.
     */
    private ConcurrentHashMap<Long,ServerUser> connectedUsers;
    
    /**
     * Unbounded hand-off between the router thread, which fills it through
     * receiveCommunicationObject, and this thread's run loop, which drains it. Because the queue
     * is unbounded, put never blocks.
     */
    private LinkedBlockingQueue<ServerObject> communicationObjectQueue;
    
    /**
     * Maps a module id to its jar. Only LOGINID and LOBBYID are filled, in the constructor. A
     * lookup with any other id returns null.
     */
    private ConcurrentHashMap<Long, File> GUIModulefiles;
    
    /**
     * Used only by LoginHandler, for the login and registration checks.
     */
    private ServerUserAuthentication authenticator;
    private ServerConnection connector;
    /**
     * Plays two roles: it delivers incoming objects through the subscriptions made in the
     * constructor, and it accepts every outgoing reply through receiveCommunicationObject.
     */
    private ObjectManager router;
    
    /**
     * These class tokens serve as the subscription keys. MainHandler also passes mainObjectClass
     * as the reply class, while LoginHandler passes null.
     */
    private Class<ServerMainObject> mainObjectClass = ServerMainObject.class;
    private Class<ServerLoginObject> loginObjectClass = ServerLoginObject.class;
    
    private int port;                     
    private int securePort;
    /**
     * Relative to the working directory. It is added to the system class path so that
     * createGUIInstance can load module classes through the system class loader.
     */
    private File guimoduledir = new File("guimodules");
    private String loginFilename = "floridaLogin.jar";
    private String lobbyFilename = "floridaLobby.jar";
    /**
     * Manifest main attribute whose value is the fully qualified class name that createGUIInstance
     * instantiates.
     */
    private String moduleAttributeName = "GUIModule-Class";
    /**
     * Key of the login jar in GUIModulefiles, and the module id carried by every login-module
     * message. LOBBYID (1) plays the same role for the lobby jar.
     */
    private static final long LOGINID = 0;
    private static final long LOBBYID = 1;

    /**
     * Creates a gameserver for the given ports
     * @param port
     * @param securePort
     */
    ServerMain(int port, int securePort){
        try {
            this.port = port;
            this.securePort = securePort;
            System.out.println("Creating florida gameserver for ports "+port+" and "+securePort);
            
            // Must happen before any module class is loaded, or loadClass in createGUIInstance
            // cannot find classes from the module jars.
            ClassPathHacker.addFile(guimoduledir, 
                    (URLClassLoader)ClassLoader.getSystemClassLoader()); // Add gui module directory as classpath
            
            // The queue, authenticator, router and maps are created before the subscriptions
            // below. This way no object can be delivered to receiveCommunicationObject before the
            // queue exists.
            communicationObjectQueue = new LinkedBlockingQueue<ServerObject>();
            authenticator = new ServerUserAuthentication();
            router = new ObjectManager("Server router thread");
            connectedUsers = new ConcurrentHashMap<Long, ServerUser>(30);
            GUIModulefiles = new ConcurrentHashMap<Long, File>(2);
            
            // Load modules
            File loginFile = new File(ClassLoader.getSystemClassLoader().getResource(
                    loginFilename).getFile());
            // Both jars are found as system class path resources. If one is absent, getResource
            // returns null and getFile throws a NullPointerException, which neither catch below
            // handles.
            File lobbyFile = new File(ClassLoader.getSystemClassLoader().getResource(
                    lobbyFilename).getFile());
            
            GUIModulefiles.put(LOGINID, loginFile);
            GUIModulefiles.put(LOBBYID, lobbyFile);
            
            // Built with the router and both ports, after the router exists and before this object
            // subscribes to it.
            connector = new ServerConnection(router, this.port, securePort);
            // Subscribes for exactly the two types that receiveCommunicationObject accepts, so its
            // type check rejects only objects routed here some other way.
            router.subscribeSingleClass(mainObjectClass, this);
            router.subscribeSingleClass(loginObjectClass, this);
        } catch (IOException ex) {
            // Any I/O or interruption failure during setup ends the whole process with exit status
            // 1.
            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("Thank you for using florida gameserver");
            System.exit(1);
        } catch (InterruptedException ex) {
            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, "Main interrupted", ex);
            System.out.println("Thank you for using florida gameserver");
            System.exit(1);
        }
    }
    
    /**
     * Creates database connection, connects if possible
     * @param module
     * @return the created connection
     */
    ServerDatabaseOperator createDatabaseConnection(String module){
        // The Connection returned by connectDB is discarded. Callers reach the database only
        // through the returned operator.
        ServerDatabaseOperator dbOperator = new ServerDatabaseOperator(module);
        dbOperator.connectDB();
        return dbOperator;
    }
    

    @Override
    public void run(){
        // The router starts only when this thread runs, so no object is delivered before the
        // server thread is started from main.
        router.start();
        ServerObject so = null;
        // take blocks until an object arrives. Each object gets its own handler thread, so objects
        // are handled concurrently and their replies may leave in a different order than the
        // requests came in.
        while (!isInterrupted()){
            try {
                so = communicationObjectQueue.take();
                if (so instanceof ServerLoginObject){
                    new LoginHandler((ServerLoginObject)so).start();
                } else if (so instanceof ServerMainObject){
                    new MainHandler((ServerMainObject)so).start();
                }
            } catch (InterruptedException ex) {
                Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, 
                        "Main thread interrupted", ex);
                // Interruption while waiting in take exits the loop. The router thread is not
                // stopped here.
                break;
            }
        }
    }
    
    /**
     * Adds the received serverobject to this servers queue
     * @param co
     * @throws InterruptedException
     */
    @Override
    public void receiveCommunicationObject(CommunicationObject co) throws InterruptedException {
        
        // Anything other than the two server object types throws an unchecked exception back into
        // the caller, which is the router's delivery thread.
        if (!(co instanceof ServerMainObject) && !(co instanceof ServerLoginObject)){
            throw new RuntimeException("ServerMain received illegal CommunicationObject");
        }
        communicationObjectQueue.put( (ServerObject) co);
    }
    
    
    /**
     * Creates a new GUIModule instance
     * @param moduleID
     * @return
     */
    @SuppressWarnings("ConstantConditions")
    GUIModule createGUIInstance(long moduleID){
        // Reads the module jar's manifest, takes the class name from the GUIModule-Class
        // attribute, loads that class through the system class loader and invokes its constructor
        // whose parameter types come from GUIModule.getConstructorParameters. For example,
        // moduleID 1 opens the lobby jar and constructs the class that its manifest names.
        try {
            // For an id that is not registered, get returns null and the JarFile constructor
            // throws a NullPointerException, which none of the catches below handle.
            JarFile moduleJar = new JarFile(GUIModulefiles.get(moduleID));
            Manifest moduleManifest = moduleJar.getManifest();
            String moduleClassName = moduleManifest.getMainAttributes().getValue(moduleAttributeName);
            Class<GUIModule> moduleClass = (Class<GUIModule>) ClassLoader.getSystemClassLoader().loadClass(moduleClassName);
            Constructor<GUIModule> moduleConstructor = moduleClass.getConstructor(GUIModule.
                    getConstructorParameters());
            // The long moduleID is boxed to a Long and passed as the only argument, so the
            // constructor selected above must take exactly one parameter that accepts it.
            GUIModule newModule = moduleConstructor.newInstance(moduleID);
            return newModule;
            
        } catch (InstantiationException ex) {
            // Every reflection or I/O failure is logged and then rethrown unchecked. The calling
            // MainHandler thread therefore ends without sending any reply.
            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        } catch (NoSuchMethodException ex) {
            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        } catch (SecurityException ex) {
            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        } catch (IOException ex) {
            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
        
    }
    
    /**
     * Thread run when a ServerLoginObject is received
     */
    class LoginHandler extends Thread {
        ServerLoginObject task;
        LoginHandler(ServerLoginObject task){
            this.task = task;
        }
        @Override
        public void run() {
            // Login messages arrive either bare or wrapped in a ModuleAction whose inner message
            // is the LoginAction. In both cases a message of another type makes the cast throw a
            // ClassCastException, which ends this thread.
            ModuleAction moduleAction = null;
            LoginAction loginTask;
            if (task.message instanceof ModuleAction){
                loginTask = (LoginAction) ((ModuleAction)task.message).message;
                moduleAction = (ModuleAction) task.message;
            } else {
                loginTask = (LoginAction) task.message;
            }
            // After the casts above this test is false only when the message is null, in which
            // case nothing is sent.
            if (loginTask instanceof LoginAction){
                switch (loginTask.actionCode){
                    // Builds a LoginMain for LOGINID and sends it as a module instance reply. It
                    // then sends a separate ClientMainAction(0) addressed by user id, and the
                    // router receives the instance first.
                    case LoginAction.CLIENT_REQUEST_LOGIN_GUI: // login GUI requested
                        System.out.println(this+" got LoginAction.CLIENT_REQUESTLOGINGUI");
                        LoginMain li = new LoginMain(LOGINID);
                        try {
                            CommunicationObject replyObject = 
                                    task.createReplyObject(new ModuleAction(
                                        ModuleAction.PROVIDE_MODULE_INSTANCE, LOGINID, li), null, false);
                            System.out.println("Sending login gui");
                            router.receiveCommunicationObject(replyObject);

                            // This object is not a reply, so its recipient is set explicitly from
                            // the task's user id.
                            ClientMainObject cmo = new ClientMainObject(new ClientMainAction(0), null, false);
                            cmo.setUserID(task.getUserID());
                            router.receiveCommunicationObject(cmo);
                        } catch (CommunicationObject.ReplyCreationException rce){
                            String error = this+" could not create reply for user "+ 
                                    task.getUserID() + "\nAction: " + loginTask.actionCode;
                            Logger.getLogger(CommunicationObject.class.getName()).log(Level.SEVERE, 
                                    error, rce);
                        }
                        break;
                        
                    case LoginAction.CLIENT_REQUEST_LOGIN_JAR_AND_VERSION: // login file name and version requested
                        
                        try {
                            File loginfile = GUIModulefiles.get(LOGINID);
                            JarFile loginJar = new JarFile(loginfile);
                            Manifest loginManifest = loginJar.getManifest();
                            Attributes loginAttributes = loginManifest.getMainAttributes();
                            // A manifest without Implementation-Version yields null here, and that
                            // null version is still sent to the client.
                            String loginVersion = loginAttributes.getValue("Implementation-Version");
                            String loginFileName = loginfile.getName();
                            LoginAction replyAction = new LoginAction(
                                    LoginAction.SERVER_PROVIDE_LOGIN_JAR_AND_VERSION, loginFileName, loginVersion);
                            CommunicationObject replyObject = task.createReplyObject(replyAction, 
                                    null, false);
                            System.out.println("Sending login filename and version");
                            router.receiveCommunicationObject(replyObject);
                        } catch (CommunicationObject.ReplyCreationException ex) {
                            String error = this+" could not create reply for user "+ 
                                    task.getUserID() + "\nAction: " + loginTask.actionCode;
                            Logger.getLogger(CommunicationObject.class.getName()).log(Level.SEVERE, 
                                    error, ex);
                        } catch (IOException ex) {
                            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IllegalArgumentException ex){
                            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        break;
                        
                    case LoginAction.CLIENT_REQUEST_LOGIN_JAR: // login file requested
                        // try-with-resources closes the channel even on failure. The jar is
                        // memory-mapped read-only over its whole length and copied into a byte
                        // array. For example, a 40,000-byte jar becomes a 40,000-byte array inside
                        // the FileBytePackage.
                        try (FileChannel filechan = new FileInputStream(GUIModulefiles.get(LOGINID)).getChannel()) {
                            File loginfile = GUIModulefiles.get(LOGINID);
                            ByteBuffer buffy = filechan.map(FileChannel.MapMode.READ_ONLY, 0, loginfile.length());
                            // The int cast and the mapping both limit this path to files under 2
                            // GiB.
                            byte[] filedata = new byte[(int)loginfile.length()];
                            buffy.get(filedata);
                            FileBytePackage replyBytes = new FileBytePackage(loginfile.getName(), 
                                    filedata);
                            LoginAction replyAction = new LoginAction(LoginAction.SERVER_PROVIDE_LOGIN_JAR, replyBytes);
                            CommunicationObject replyObject = task.createReplyObject(replyAction, 
                                    null, false);
                            System.out.println("Sending login file");
                            router.receiveCommunicationObject(replyObject);
                        } catch (CommunicationObject.ReplyCreationException ex){
                            String error = this+" could not create reply for user "+ 
                                    task.getUserID() + "\nAction: " + loginTask.actionCode;
                            Logger.getLogger(CommunicationObject.class.getName()).log(Level.SEVERE, 
                                    error, ex);
                        } catch (IllegalArgumentException ex) {
                            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (SecurityException ex) {
                            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IOException ex) {
                            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        break;
                    // On success the user is recorded, the connection is marked authenticated and
                    // SERVER_LOGIN_OK goes to the client main object. For users that are not bots,
                    // SERVER_LOGIN_OK is also sent to the login module through
                    // SEND_MESSAGE_TO_MODULE.
                    case LoginAction.CLIENT_LOGIN: // login attempt
                        System.out.println(this+" got LoginAction.CLIENT_LOGIN");
                        // userLogin returns false for an unknown user, a password that fails the
                        // bcrypt check, or an SQL error. All three take the failure branch below.
                        if (authenticator.userLogin(loginTask.getUsername(), loginTask.getPassword())){
                            ServerUser newUser = new ServerUser(loginTask.getUsername(), 
                                    task.getUserID(), loginTask.bot);
                            connectedUsers.put(task.getUserID(), newUser);
                            // The user is stored in connectedUsers before authenticate is called,
                            // so the map already holds the user once the connection counts as
                            // authenticated.
                            connector.authenticate(task.getUserID());
                            
                            ClientMainObject cmo1 = new ClientMainObject(
                                    new LoginAction(LoginAction.SERVER_LOGIN_OK), null, false);
                            cmo1.setUserID(task.getUserID());
                            router.receiveCommunicationObject(cmo1);
                            
                            if (!newUser.getBot()){
                                // Clear fields only for real users
                                ClientGUIObject cgo1 = new ClientGUIObject(new ModuleAction(
                                        ModuleAction.SEND_MESSAGE_TO_MODULE, LOGINID, 
                                        new LoginAction(LoginAction.SERVER_LOGIN_OK)), null, false);
                                cgo1.setUserID(task.getUserID());
                                router.receiveCommunicationObject(cgo1);
                            }
                            
                        } else {
                            // A failure sends two messages: one to the client main object and one
                            // to the login module with the same failure code. Both are sent
                            // regardless of whether the user is a bot.
                            System.out.println("ServerMain: Login Failed");
                            ClientMainObject cmo1 = new ClientMainObject(
                                    new LoginAction(LoginAction.SERVER_LOGIN_FAILED), null, false);
                            cmo1.setUserID(task.getUserID());
                            router.receiveCommunicationObject(cmo1);
                            LoginAction loginFailed = new LoginAction(LoginAction.SERVER_LOGIN_FAILED);
                            ModuleAction clearFields = new ModuleAction(ModuleAction.SEND_MESSAGE_TO_MODULE, 
                                    LOGINID, loginFailed);
                            ClientGUIObject loginObject = new ClientGUIObject(clearFields, null, false);
                            loginObject.setUserID(task.getUserID());
                            router.receiveCommunicationObject(loginObject);
                        }
                        break;
                    // userRegister stores a bcrypt hash and succeeds only if the insert changes at
                    // least one row. A successful registration also logs the user in, but only the
                    // client main object is told, and no module message is sent.
                    case LoginAction.CLIENT_USER_REGISTRATION: // user registration
                        System.out.println(this+" got LoginAction.CLIENT_USERREGISTRATION");
                        if (authenticator.userRegister(loginTask.getUsername(), 
                                loginTask.getPassword())){
                            connectedUsers.put(task.getUserID(), 
                                    new ServerUser(loginTask.getUsername(), 
                                    task.getUserID(), loginTask.bot));
                            connector.authenticate(task.getUserID());
                            ClientMainObject cmo1 = new ClientMainObject(
                                    new LoginAction(LoginAction.SERVER_REGISTER_OK), null, false);
                            cmo1.setUserID(task.getUserID());
                            router.receiveCommunicationObject(cmo1);
                        } else {
                            System.out.println("ServerMain: Login Failed");
                            ClientMainObject cmo1 = new ClientMainObject(
                                    new LoginAction(LoginAction.SERVER_REGISTER_FAILED), null, false);
                            cmo1.setUserID(task.getUserID());
                            router.receiveCommunicationObject(cmo1);
                            LoginAction registerFailed = new LoginAction(LoginAction.SERVER_REGISTER_FAILED);
                            ModuleAction clearFields = new ModuleAction(ModuleAction.SEND_MESSAGE_TO_MODULE, 
                                    LOGINID, registerFailed);
                            ClientGUIObject loginObject = new ClientGUIObject(clearFields, null, false);
                            loginObject.setUserID(task.getUserID());
                            router.receiveCommunicationObject(loginObject);
                        }
                        break;
                    // An unknown action code throws, which ends only this handler thread. Other
                    // handlers and the run loop keep going.
                    default:
                        throw new RuntimeException("Illegal action: " + loginTask.actionCode);
                }
            }
        }
    }
    
    /**
     * Handles received MainServerObjects
     */
    class MainHandler extends Thread {
        
        ServerMainObject task;
        MainHandler(ServerMainObject task){
            this.task = task;
        }
        @Override
        public void run() {
            // Only LobbyAction and ModuleAction messages are handled. A message of any other type
            // produces no reply.
            if (task.message instanceof LobbyAction){
                try {
                    LobbyAction la = (LobbyAction)task.message;
                    switch (la.actionCode){
                        // Sends only the lobby jar's file name, version and LOBBYID, not the jar
                        // bytes. The jar itself is served by the CLIENT_REQUEST_MODULE_FILE branch
                        // below.
                        case LobbyAction.CLIENT_REQUEST_LOBBY_GUI: // lobby GUI requested
                            System.out.println(this+" got LobbyAction.CLIENT_REQUESTLOBBYGUI");
                            File lobbyfile = GUIModulefiles.get(LOBBYID);
                            JarFile lobbyjar = new JarFile(lobbyfile);
                            Manifest lobbyManifest = lobbyjar.getManifest();
                            String lobbyVersion = lobbyManifest.getMainAttributes().
                                    getValue("Implementation-Version");
                            // Checked only when assertions are enabled. Without them a null
                            // version is sent in the reply.
                            assert(lobbyVersion != null);
                            ModuleAction ma = new ModuleAction(
                                    ModuleAction.PROVIDE_MODULE_FILENAME_AND_VERSION, lobbyfile.getName(), 
                                    lobbyVersion, LOBBYID);
                            try {
                                CommunicationObject replyObject = task.createReplyObject(
                                        ma, mainObjectClass, false);
                                router.receiveCommunicationObject(replyObject);
                            } catch (CommunicationObject.ReplyCreationException rce){
                                Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, rce);
                            }
                            break;
                        // Other lobby action codes are ignored without any reply.
                        default:
                            break;
                    }
                } catch (IOException ex) {
                    Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
                } catch (CommunicationObject.IDSetException ex) {
                    Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
                } catch (CommunicationObject.IDNotSetException ex) {
                    Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else if (task.message instanceof ModuleAction) {
                ModuleAction ma = (ModuleAction)task.message;
                switch (ma.actionCode){
                    case ModuleAction.CLIENT_REQUEST_MODULE_FILE: // module file requested
                        System.out.println(this+" got ModuleAction.CLIENT_REQUEST_MODULE_FILE");
                        // Works the same way as the login jar transfer but is keyed by the
                        // requested moduleID, so it serves either registered jar. For an
                        // unregistered id, FileInputStream receives null and throws a
                        // NullPointerException, which is not caught here.
                        try (FileChannel filechan = new FileInputStream(GUIModulefiles.get(ma.moduleID)).getChannel()) {
                            File modulefile = GUIModulefiles.get(ma.moduleID);
                            ByteBuffer buffy = filechan.map(FileChannel.MapMode.READ_ONLY, 
                                    0, modulefile.length());
                            byte[] filedata = new byte[(int)modulefile.length()];
                            buffy.get(filedata);
                            FileBytePackage replyBytes = new FileBytePackage(modulefile.getName(), 
                                    filedata);
                            ModuleAction replyAction = new ModuleAction(ModuleAction.PROVIDE_MODULE_FILE, 
                                    replyBytes, ma.moduleID);
                            CommunicationObject replyObject = task.createReplyObject(replyAction, 
                                    mainObjectClass, false);
                            router.receiveCommunicationObject(replyObject);
                        } catch (CommunicationObject.ReplyCreationException ex) {
                            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IOException ex) {
                            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        break;
                        
                    case ModuleAction.CLIENT_REQUEST_MODULE_INSTANCE: // module instance requested
                        System.out.println(this+" got ModuleAction.CLIENT_REQUEST_MODULE_INSTANCE");
                        File modulefile = GUIModulefiles.get(ma.moduleID);
                        // Compares the file name the client sent with the registered jar's name,
                        // but only when assertions are enabled.
                        assert(modulefile.getName().contentEquals(ma.moduleFilename));
                        // Any failure inside createGUIInstance arrives as a RuntimeException that
                        // propagates out of run, so no reply is sent.
                        GUIModule newInstance = createGUIInstance(ma.moduleID);
                        ModuleAction newAction = new ModuleAction(
                                ModuleAction.PROVIDE_MODULE_INSTANCE, ma.moduleID, newInstance);
                        try {
                            
                            CommunicationObject replyObject = task.createReplyObject(
                                    newAction, mainObjectClass, false);
                            router.receiveCommunicationObject(replyObject);
                        } catch (CommunicationObject.ReplyCreationException ex) {
                            String error = "Module " + ma.moduleID + " couldn't be sent to " 
                                    + task.getUserID()+" (No replyclass)";
                            Logger.getLogger(ServerMain.class.getName()).log(Level.SEVERE, error, ex);
                        }
                        
                        break;
                    default:
                        throw new RuntimeException("Illegal actioncode: " + ma.actionCode);
                }
            }
        }
        
    }
    /**
     * Main
     * @param args
     */
    
    public static void main(String[] args){
        // With exactly two arguments they become the port and the secure port, for example "6000
        // 6001" gives 6000 and 6001. Any other argument count uses 51515 and 51516. A non-numeric
        // argument throws a NumberFormatException.
        int defport = 51515;
        int defsecport = 51516;
        int port;
        int secureport;
        if (args.length == 2 ){
            port = Integer.parseInt(args[0]);
            secureport = Integer.parseInt(args[1]);
            // Equal ports are rejected with exit status 16 before any setup is done.
            if (port == secureport){
                System.out.println("Invalid port");
                System.exit(16);
            }
        } else {
            port = defport;
            secureport = defsecport;
        }
        // Setup runs in the constructor on the main thread. start then runs the dispatch loop on a
        // new thread, and main returns while that thread keeps running.
        ServerMain sm = new ServerMain(port, secureport);
        sm.start();
        
        
    }
    
}
