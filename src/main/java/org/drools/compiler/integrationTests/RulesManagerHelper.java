/*
 * Keeps timestamps per id in one static map shared by every instance; isFirstProbe is true unless
 * an earlier timestamp is stored.
 */
package org.drools.compiler.integrationTests;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RulesManagerHelper {
  
    private static Map<Integer, Long> TopEntityToProbeTimestamp =
                new ConcurrentHashMap<Integer, Long>();
    
    public static boolean isFirstProbe(int id, long timestamp) {
        if (TopEntityToProbeTimestamp.containsKey(id)) {
            // A stored value equal to the query still counts as first: stored 100 with a query of
            // 100 gives true, and a query of 101 gives false.
            if (TopEntityToProbeTimestamp.get(id) < timestamp)
                return(false);
        }
        return(true);
    }
    
    public void addToTopEntity(Integer id, Long ts) {
        TopEntityToProbeTimestamp.put(id, ts);
    }

}
