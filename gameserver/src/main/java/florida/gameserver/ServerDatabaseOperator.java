package florida.gameserver;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Connects the server to its PostgreSQL database (settings in database.properties) and
 * runs statements there. A module's operator works in the schema named by the module.
 */
public class ServerDatabaseOperator {
    
    /**
     * Null keeps the connection in the database's default schema; otherwise this names the schema
     * that connectDB creates and selects.
     */
    private final String module;
    private Connection connection;
    
    public ServerDatabaseOperator() {
        this(null);
    }
    
    public ServerDatabaseOperator(String module) {
        this.module = module;
    }
    
    /**
     * Connects to the database, unless already connected
     * @return the connection, or null if none could be made
     */
    public synchronized Connection connectDB() {
        try {
            // A closed or missing connection is reopened, so the same operator can be used again
            // after a failure. The method is synchronized so two threads cannot both open one.
            if (connection == null || connection.isClosed()) {
                Properties settings = new Properties();
                InputStream in = ServerDatabaseOperator.class.getResourceAsStream("/database.properties");
                settings.load(in);
                in.close();
                // The whole property set goes to the driver as connection info, so keys such as
                // user and password travel with the url.
                connection = DriverManager.getConnection(settings.getProperty("url"), settings);
                if (module != null) {
                    // Creates the module's schema, if absent, before making it this connection's
                    // default schema.
                    connection.createStatement().execute("CREATE SCHEMA IF NOT EXISTS \"" + module + "\"");
                    connection.setSchema(module);
                }
            }
            return connection;
        } catch (IOException ex) {
            Logger.getLogger(ServerDatabaseOperator.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SQLException ex) {
            Logger.getLogger(ServerDatabaseOperator.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached only after a logged failure, so callers must expect null.
        return null;
    }
    
    /**
     * Runs a query
     * @param stmt the query
     * @param con the connection it was prepared on
     * @return its result, or null on an SQL error
     */
    public ResultSet makeQuery(PreparedStatement stmt, Connection con) {
        try {
            return stmt.executeQuery();
        } catch (SQLException ex) {
            Logger.getLogger(ServerDatabaseOperator.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
    
    /**
     * Runs an update
     * @param stmt the update
     * @param con the connection it was prepared on
     * @return the count of rows it changed, 0 on an SQL error
     */
    public int makeUpdate(PreparedStatement stmt, Connection con) {
        try {
            return stmt.executeUpdate();
        } catch (SQLException ex) {
            Logger.getLogger(ServerDatabaseOperator.class.getName()).log(Level.SEVERE, null, ex);
            return 0;
        }
    }
}
