package florida.gameserver;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * The server's system class loader (started with
 * -Djava.system.class.loader=florida.gameserver.ClassPathHacker), whose search path
 * can be extended while the server runs.
 */
public class ClassPathHacker extends URLClassLoader {

    /**
     * The JVM builds its system class loader through this one-argument constructor. addFile casts
     * to this class because addURL is protected, and another loader type throws
     * ClassCastException.
     */
    public ClassPathHacker(ClassLoader parent) {
        super(new URL[0], parent);
    }

    /**
     * Adds a file or folder to the search path of a class loader.
     * @param file the file or folder to add
     * @param loader the class loader, a ClassPathHacker
     * @throws IOException if the file has no URL
     */
    public static void addFile(File file, URLClassLoader loader) throws IOException {
        ((ClassPathHacker) loader).addURL(file.toURI().toURL());
    }
}
