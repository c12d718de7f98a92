// Stand-in for the maker's Bluetooth collector SDK (not served): what one collection found.
package com.didichuxing.security.bluetooth;

import java.util.List;
import java.util.Map;

public class BtResult {
    public List<String> bondedbt;
    public List<String> connectedbt;
    public List<String> scanbt;
    public Map<String, Object> btextra;
}
