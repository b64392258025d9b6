/*
 * Contract for each per-feature back class: accept device data as strings or bytes, accept
 * interface messages, and track initialization.
 */
package ru.dalbedor.c12.ServiceTypes;

public interface BackClassInterface {
    void getDataFromStmInString(String key, String stateString);
    void getDataFromStmInBytes(String key, byte[] value);
    void getMessageFromInterface(ServiceMessage serviceMsg);
    boolean isInitialized();
    void setInitialized(boolean _isInitialized);
}
