package com.privezo.systools.webtools;

/**
 * IPAddress sets this from the first octet alone.
 */
public enum IPType {
    INTERNAL, EXTERNAL;

    public boolean isInternal() {
        return equals(INTERNAL);
    }

    public boolean isExternal() {
        return equals(EXTERNAL);
    }
}
