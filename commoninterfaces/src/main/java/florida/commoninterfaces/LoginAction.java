package florida.commoninterfaces;

import java.io.Serializable;

/**
 * Each constructor accepts only its own action codes and throws RuntimeException for any other, so
 * the numeric order of the codes decides which constructor a code belongs to.
 */
public class LoginAction implements Serializable {

    public final int actionCode;
    public static final int CLIENT_REQUEST_LOGIN_GUI =                  0;
    public static final int CLIENT_REQUEST_LOGIN_JAR_AND_VERSION =      1;
    public static final int CLIENT_REQUEST_LOGIN_JAR =                  2;
    
    
    public static final int SERVER_LOGIN_OK =                           3;
    public static final int SERVER_LOGIN_FAILED =                       4;
    public static final int SERVER_REGISTER_OK =                        5;
    public static final int SERVER_REGISTER_FAILED =                    6;
    
    public static final int CLIENT_LOGIN =                              7;
    public static final int CLIENT_USER_REGISTRATION =                  8;
    
    public static final int SERVER_PROVIDE_LOGIN_JAR_AND_VERSION =     9;
    public static final int SERVER_PROVIDE_LOGIN_JAR =                  10;
    
    
    /**
     * Reached only through getUsername and getPassword. Null for every code but 7 and 8.
     */
    private final String username;
    private final String password;
    public final Boolean bot;
    public final String loginVersion;
    public final String loginJar;
    public final FileBytePackage filePackage;
    
    /**
     * Returns an ActionObject according to the actionCode without username & password.
     * @param actionCode Action code corresponding to a user action, from CLIENT_REQUEST_LOGIN_GUI to SERVER_REGISTER_FAILED.
     */
    public LoginAction(int actionCode) {
        // Accepts 0 to 6, CLIENT_REQUEST_LOGIN_GUI through SERVER_REGISTER_FAILED. Codes 7 to 10
        // need the other constructors.
        if((actionCode > SERVER_REGISTER_FAILED) || (actionCode < CLIENT_REQUEST_LOGIN_GUI))
            throw new RuntimeException("Wrong action code (without username & password)");
        this.actionCode = actionCode;
        this.username = null;
        this.password = null;
        this.filePackage = null;
        this.bot = false;
        this.loginVersion = null;
        this.loginJar = null;
    }
    
    /**
     * Returns an ActionObject according to the actionCode with username & password.
     * @param actionCode Action code corresponding to a user action: CLIENT_LOGIN or CLIENT_USER_REGISTRATION.
     * @param username
     * @param password
     * @param bot
     */
    public LoginAction(int actionCode, String username, String password, boolean bot) {
        // CHECK ACTION CODE
        if((actionCode < CLIENT_LOGIN) || (actionCode > CLIENT_USER_REGISTRATION))
            throw new RuntimeException("Wrong action code (with username & password)");
       
        // Only CLIENT_LOGIN and CLIENT_USER_REGISTRATION (7 and 8) get this far, and only they
        // carry credentials.
        this.actionCode = actionCode;
        this.username = username;
        this.password = password;        
        this.bot = bot;
        filePackage = null;
        this.loginVersion = null;
        this.loginJar = null;
    }
    
    /**
     * Returns an ActionObject carrying the login jar name and version.
     * @param actionCode Action code; must be SERVER_PROVIDE_LOGIN_JAR_AND_VERSION.
     * @param loginPackage Login jar name.
     * @param loginVersion Login version.
     */
    public LoginAction(int actionCode, String loginPackage, String loginVersion) {      
        
        // Only SERVER_PROVIDE_LOGIN_JAR_AND_VERSION (9) is accepted. loginPackage is stored as
        // loginJar.
        if(actionCode == SERVER_PROVIDE_LOGIN_JAR_AND_VERSION) {
            this.actionCode = actionCode;
            this.username = null;
            this.password = null;
            // bot is left null here and in the file package constructor, unlike the false of the
            // one-argument constructor.
            this.bot = null;
            this.filePackage = null;
            this.loginVersion = loginVersion;
            this.loginJar = loginPackage;
        }
        else throw new RuntimeException("Wrong action code (with username & password)");    
  
    }
    
    //Constructor for filepackage
    public LoginAction(int actionCode, FileBytePackage filePackage) {      
        
        // Only SERVER_PROVIDE_LOGIN_JAR (10) is accepted.
        if(actionCode == SERVER_PROVIDE_LOGIN_JAR) {
            this.actionCode = actionCode;
            this.username = null;
            this.password = null;
            this.bot = null;
            this.filePackage = filePackage;
            this.loginVersion = null;
            this.loginJar = null;
        }
        else throw new RuntimeException("Wrong action code (with username & password)");    
  
    }
    
    
    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
    
    public boolean isBot() {
        return bot;
    }
}
