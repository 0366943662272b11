package florida.gameserver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.mindrot.jbcrypt.BCrypt;

/**
 * Used by ServerMain to authenticate connecting users.
 * Passwords are stored as bcrypt hashes.
 */
public class ServerUserAuthentication {
    
    private ServerDatabaseOperator dbo;
    /**
     * Names public.user explicitly, as this operator is created without a module schema.
     */
    private final String LOGIN = "SELECT password "+
                                 "FROM public.user "+
                                 "WHERE username= ?";
    /**
     * Relies on the table's column order: the name, then the hash, then a boolean set to false.
     */
    private final String REGISTER = "INSERT INTO public.user VALUES (?, ?, false);";
    
    public ServerUserAuthentication() {
        dbo = new ServerDatabaseOperator();
    }
     /**
     * Checks if username exists in the database and the password matches its
     * stored hash, and returns value if true or false.
     * @param userName Login username
     * @param userPassword User inputted password;
     * @return true if username exists in database and password matches.
     */

    public boolean userLogin(String userName, String userPassword){
       
        try {
            Connection con = dbo.connectDB();
            PreparedStatement stmt = con.prepareStatement(LOGIN);
            stmt.setString(1, userName);
            ResultSet rs = dbo.makeQuery(stmt, con);
            // A null result from makeQuery counts as a failed login. Any row whose hash matches
            // succeeds.
            while( rs != null && rs.next() ){
                // checkpw reads the salt and cost from the stored hash, so no separate salt is
                // kept.
                if ( BCrypt.checkpw(userPassword, rs.getString("password"))){
                    return true;
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        System.out.println("Userlogin failed");
        return false;
    }
    /**
     * Registers a new account with a username and password into the database
     * @param userName Input username from the user
     * @param userPassword Input user's password
     * @return true : if operation was successful
     */
    public boolean userRegister(String userName, String userPassword){
        try {
            Connection con = dbo.connectDB();
            PreparedStatement stmt = con.prepareStatement(REGISTER);
            stmt.setString(1, userName);
            // gensalt gives a fresh salt on each call, so equal passwords are stored as different
            // hashes.
            stmt.setString(2, BCrypt.hashpw(userPassword, BCrypt.gensalt()));
            int  insertOK = dbo.makeUpdate(stmt, con);
            // makeUpdate returns 0 on an SQL error, such as a rejected insert, so that counts as a
            // failed registration.
            if (insertOK <= 0){
                return false;
            } else {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
    
   
}
