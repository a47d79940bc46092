/*
 * Generates the inpatient, outpatient and pharmacy report files by calling DBUtil2.getReports for
 * three stored procedures in that order, each paired with the property key that names its output
 * file. Two entry points share that sequence. main passes no configuration, so DBUtil2 reads its
 * settings through PropertiesHelper. run passes the executor's configuration and may also send a
 * notification e-mail. The calls run one after another, so a failure in one report stops the ones
 * after it.
 */
package gov.va.ccrs.centralFee.generation;

import gov.va.ccrs.centralFee.generation.util.DBUtil2;
import gov.va.ccrs.centralFee.generation.util.LogHelper;
import gov.va.ccrs.centralFee.generation.util.SendMailNoAuthentication;
import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;
import gov.va.ccrs.interfaces.executor.CcrsInterfaceExecutable;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

import org.apache.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Main class to generate the Central Fee inpatient, outpatient and pharmacy files.
 * 
 * 
 */
public class CentralFeeFileGeneration implements CcrsInterfaceExecutable {
    private static final Logger logger = LogManager.getLogger(CentralFeeFileGeneration.class);

    public static void main(String[] args) {
        logger.trace("Calling the Stored procedure ResultSet");
        try {
            // Exceptions from any report are only logged here, so main returns normally even when
            // output files were not written.
            DBUtil2.getReports("Build_B9_Inpatient_Report", "InpatientCombined", null);
            DBUtil2.getReports("Build_B3_OutPatient_Report", "OutpatientB3", null);
            DBUtil2.getReports("Build_B5_Pharmacy_Report", "PharmacyB5", null);
        } catch (Exception e) {
            LogHelper.Log(Level.ERROR, e);
        }
        logger.trace("Generated output files for Stored Procedure ResultSets.");
    }

    /*
     * Calls the database procedures to generate the reports and writes them to files.
     */
    @Override
    public String run(String[] args, CcrsConfigProperties conf) throws CcrsInterfaceExecutionException {
        try {
            LogHelper.Log(Level.INFO, "Running CCRMain - Getting Report...");
            // DBUtil2 keeps this non-null conf in a static field and uses it for the connection
            // and output path of these and later calls.
            DBUtil2.getReports("Build_B9_Inpatient_Report", "InpatientCombined", conf);
            DBUtil2.getReports("Build_B3_OutPatient_Report", "OutpatientB3", conf);
            DBUtil2.getReports("Build_B5_Pharmacy_Report", "PharmacyB5", conf);
            LogHelper.Log(Level.INFO, "Getting Report Completed successfully.");

            // Send the notification e-mail only when the first argument starts with "va"
            if (args.length > 0 && args[0].startsWith("va")) {
                SendMailNoAuthentication.withConfigObject(conf);
                SendMailNoAuthentication.notifyEmail();
            }
            return "Completed";
        } catch (Exception ex) {
            ex.printStackTrace();
            LogHelper.Log(Level.ERROR, ex);
            // Any failure, including one in the mail step, reaches the caller with code -1 and the
            // original exception as its cause.
            throw new CcrsInterfaceExecutionException(ex.getMessage(), ex, -1);
        }
    }
}
