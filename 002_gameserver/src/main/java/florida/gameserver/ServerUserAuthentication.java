package florida.gameserver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Used by ServerMain to authenticate connecting users
 */
public class ServerUserAuthentication {
    
    private ServerDatabaseOperator dbo;
    private final String LOGIN = "SELECT count(*) as truecount "+
                                 "FROM public.user "+
                                 "WHERE username= ? AND password= ?";
    private final String REGISTER = "INSERT INTO public.user VALUES (?, ?, false);";
    
    public ServerUserAuthentication() {
        dbo = new ServerDatabaseOperator();
    }
     /**
     * Checks if username and password exists in the database and returns
     * value if true or false.
     * @param userName Login username
     * @param userPassword User inputted password;
     * @return true if username and password exists in database.
     */

    public boolean userLogin(String userName, String userPassword){
       
        try {
            Connection con = dbo.connectDB();
            PreparedStatement stmt = con.prepareStatement(LOGIN);
            stmt.setString(1, userName);
            stmt.setString(2, userPassword);
            ResultSet rs = dbo.makeQuery(stmt, con);
            while( rs != null && rs.next() ){
                if ( rs.getInt("truecount") == 1){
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
            stmt.setString(2, userPassword);
            int  insertOK = dbo.makeUpdate(stmt, con);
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
