/*
 * Stand-in for the CCRS interface executor's start: reads the properties file named first into a
 * CcrsConfigProperties, creates the CcrsInterfaceExecutable class named second, calls run with the
 * remaining arguments and prints what it returns, or the failure's message and code.
 */
package gov.va.ccrs.interfaces.executor;

import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Properties;

public class CcrsInterfaceRunner {
    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        try (FileInputStream input = new FileInputStream(args[0])) {
            settings.load(input);
        }
        CcrsInterfaceExecutable executable =
                (CcrsInterfaceExecutable) Class.forName(args[1]).getDeclaredConstructor().newInstance();
        try {
            System.out.println(executable.run(Arrays.copyOfRange(args, 2, args.length), new CcrsConfigProperties(settings)));
        } catch (CcrsInterfaceExecutionException e) {
            System.out.println("Failed: " + e.getMessage() + " (code " + e.getCode() + ")");
            System.exit(1);
        }
    }
}
