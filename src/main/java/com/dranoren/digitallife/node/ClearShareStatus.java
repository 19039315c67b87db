package com.dranoren.digitallife.node;

import java.util.ArrayList;
import java.util.List;

/**
 * What the node's ClearSHARE reports on GET /status: whether it rents out storage, the space it
 * offers and the space renters take (GB), and its recent log lines.
 */
public class ClearShareStatus {
    private boolean enabled;
    private int sharedSpace;
    private int usedSpace;
    private List<String> log = new ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }

    public int getSharedSpace() {
        return sharedSpace;
    }

    public int getUsedSpace() {
        return usedSpace;
    }

    public List<String> getLog() {
        return log;
    }
}
