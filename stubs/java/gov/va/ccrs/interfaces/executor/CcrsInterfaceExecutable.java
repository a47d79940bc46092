/*
 * Stand-in for the CCRS interface executor's plug-in type (the host program that loads this project
 * and calls run). Only what the project calls.
 */
package gov.va.ccrs.interfaces.executor;

import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

public interface CcrsInterfaceExecutable {
    String run(String[] args, CcrsConfigProperties conf) throws CcrsInterfaceExecutionException;
}
